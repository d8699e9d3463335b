/*
 * Writes one string to one or more files on an AsyncTask background thread, then calls an optional
 * listener on the main thread. The constructor fixes the data, append mode and listener, and
 * execute supplies the target paths.
 */
package in.mellavo.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class WriteFileAsync extends AsyncTask<String, Integer, Void> {
    private String data;
    private Context context;
    private boolean append = false;
    private Listener listener = null;

    public WriteFileAsync(Context context, String data, boolean append, Listener listener) {
        this.context = context;
        this.data = data;
        this.append = append;
        this.listener = listener;
    }

    /*
     * Writes the data to each of the given file paths.
     */
    @Override
    protected Void doInBackground(String... paths) {

        for (String path : paths) {
            try {

                File file = new File(path);
                if (!file.isFile()) {
                    file.createNewFile();
                }
                // With append false, FileWriter truncates the file; println adds a line separator
                // after the data.
                PrintWriter writer = new PrintWriter(new FileWriter(file, this.append));
                writer.println(data);
                writer.close();
            } catch (Exception e) {
                // A failure on one path is only printed, and the loop moves on to the next path.
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after every path was tried, whether or not any write failed.
        if (this.listener != null) this.listener.inform();
    }
}
