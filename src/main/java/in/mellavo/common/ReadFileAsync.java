package in.mellavo.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.Scanner;

/**
 * Reads the first of the given paths that exists in the background, then hands its contents to
 * the consumer on the UI thread. The reading twin of WriteFileAsync.
 */
public class ReadFileAsync extends AsyncTask<String, Integer, String> {
    private Context context;
    private Consumer<String> consumer = null;

    public ReadFileAsync(Context context, Consumer<String> consumer) {
        this.context = context;
        this.consumer = consumer;
    }

    /*
     * Returns "" when no path exists or the file can't be read, as Util.readFileContents does.
     */
    @Override
    protected String doInBackground(String... paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                try (Scanner scanner = new Scanner(file)) {
                    return scanner.useDelimiter("\\A").next();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String contents) {
        super.onPostExecute(contents);
        if (this.consumer != null) this.consumer.accept(contents);
    }
}
