/*
 * Static helpers for the game's native side: file reads and writes, device and network queries,
 * toasts, crash logging and Unity messages. The activity, context and two cached device values are
 * static and shared by every caller, and each file method overwrites the shared context with its
 * argument. Writes go to the app's internal files directory and are mirrored to an external path
 * built by trimming four characters from an external files directory. Reads try the internal copy
 * first and fall back to that external path. Methods that use context without a null check need
 * setActivity, init or setContext to have run first.
 */
package in.mellavo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import in.mellavo.common.Consumer;
import in.mellavo.common.Listener;
import in.mellavo.common.ReadFileAsync;
import in.mellavo.common.WriteFileAsync;
import in.mellavo.destinationsolitaire.UserSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class Util {
    private static final String TAG = "DestinationSolitaire";
    private static Activity activity;
    private static Context context;
    /**
     * Starts empty; getDeviceId fills it on first use and returns the cached value afterwards.
     */
    private static String deviceId = "";

    public static String permissionScreen = "";

    /**
     * Null until getCountry caches a value; it is public, so other code may preset it.
     */
    public static String deviceCountry;

    public static void setActivity(Activity actvty) {
        activity = actvty;
        context = activity;
    }

    public static void init(Activity actvty) {
        setActivity(actvty);
        // The activity also serves as UserSupport's context.
        UserSupport.setContext(activity);
    }


    public static void setContext(Context ctxt) {
        context = ctxt;
    }

    public static String getCountry() {
        Activity unityPlayerActivity = UnityPlayer.currentActivity;
        if (deviceCountry == null) {
            String countryIso = "";
            if (unityPlayerActivity == null) {
                Log.i(TAG, "Activity not set in getCountry");
                // Returns without caching, so a later call retries once UnityPlayer has an
                // activity.
                return "";
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) unityPlayerActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // If this throws, countryIso stays "" and that empty value is cached, so later
                // calls do not retry.
                countryIso = telephonyManager.getSimCountryIso();

            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceCountry = countryIso;
        }
        // Lowercasing happens on every return, so a preset upper-case value still comes back in
        // lower case.
        return deviceCountry.toLowerCase();
    }

    /**
     * Checks if a given package is installed on the device
     *
     * @param uri String packageName
     * @return True if package is installed, false otherwise
     */
    public static boolean isPackageInstalled(String uri) {
        // Needs the shared context to be set.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        long ms = getCurrentTimestampMs();
        // Integer division drops the milliseconds: 12999 ms gives 12 seconds.
        return ms / 1000;
    }

    public static String getInternalPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /*Writes content to fileName in internal storage and mirrors it to external storage*/
    public static void writeToFile(Context context, String content, String fileName, boolean appendData) {
        try {
            // Replaces the shared context, which later calls such as isNetworkAvailable also use.
            setContext(context);
            String internalPath = getInternalPath() + "/";

            File internalFile = new File(internalPath, fileName);

            if (!internalFile.isFile()) {
                internalFile.createNewFile();
            }

            // With appendData false the file is truncated; println appends a line separator, so a
            // later readFileContents returns the content with a trailing newline.
            PrintWriter internalDocWriter = new PrintWriter(new FileWriter(internalFile, appendData));
            internalDocWriter.println(content);
            internalDocWriter.close();

            try {
                // If this line throws anything other than IOException, the outer catch prints it,
                // but the internal copy written above is kept.
                String externalDirPath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();

                // strip the trailing "data" segment, keeping the slash before it
                externalDirPath = externalDirPath.substring(0, externalDirPath.length() - 4);

                File externalStorageFile = new File(externalDirPath, fileName);
                if (!externalStorageFile.isFile())
                    externalStorageFile.createNewFile();

                PrintWriter externalDocWriter = new PrintWriter(new FileWriter(externalStorageFile, appendData));
                externalDocWriter.println(content);
                externalDocWriter.close();
            } catch (IOException io) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeToFileAsync(Context context, String content, String fileName, boolean appendData, Listener<String> writeFileComplete) {
        try {
            setContext(context);
            String internalPath = getInternalPath() + "/";
            String fullInternalPath = internalPath + fileName;


            String externalDirPath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
            externalDirPath = externalDirPath.substring(0, externalDirPath.length() - 4);
            // Plain concatenation works only because the trimmed path still ends in a slash.
            String fullExternalPath = externalDirPath + fileName;

            // Both paths are handed over in internal, external order, and the result is reported
            // through writeFileComplete.
            new WriteFileAsync(context, content, appendData, writeFileComplete).execute(fullInternalPath, fullExternalPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Reads the file from internal storage, falling back to external storage
    */
    public static String readFileContents(Context context, String fileName, boolean publicStorage) {
        setContext(context);
        String contents = "";
        try {
            String internalPath = getInternalPath() + "/";
            File fileObject = new File(internalPath + fileName);
            // The external path is tried only when no internal file exists, so an existing empty
            // internal file wins over the external copy.
            if (!fileObject.exists()) {
                // check external storage now
                String externalPath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
                externalPath = externalPath.substring(0, externalPath.length() - 4);
                fileObject = new File(externalPath + fileName);
            }
            if (fileObject.exists()) {
                try (Scanner scanner = new Scanner(fileObject)) {
                    // The \A delimiter makes the whole file one token; an empty file makes next()
                    // throw, the generic catch prints it, and contents stays "".
                    contents = scanner.useDelimiter("\\A").next();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing file, an empty file and a failed read all return "", so callers cannot tell
        // them apart.
        return contents;
    }

    public static void readFileContentsAsync(Context context, String fileName, boolean publicStorage, Consumer<String> readFileComplete) {
        setContext(context);
        try {
            String internalPath = getInternalPath() + "/";
            String fullInternalPath = internalPath + fileName;

            String externalDirPath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
            externalDirPath = externalDirPath.substring(0, externalDirPath.length() - 4);
            String externalFullPath = externalDirPath + fileName;


            // Both paths are handed over, and the result is delivered to readFileComplete.
            new ReadFileAsync(context, readFileComplete).execute(fullInternalPath, externalFullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logException(Exception ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static int getVersionCode() {
        int versionCode = 0;
        if (context == null) {
            Log.i(TAG, "Context not set in getVersionCode");
            // Returns 0 when no context is set; a failed lookup also yields 0 after being reported
            // to Crashlytics.
            return 0;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /* flags */).versionCode;

        } catch (Exception e) {
            logException(e);
        }
        return versionCode;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or when it exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void saveFileAs(String filename, byte[] data) {
        try {
            Log.d(TAG, "saving file " + filename);

            String internalPath = getInternalPath() + "/";
            File localFile = new File(internalPath + filename);
            // createNewFile does nothing for an existing file, and FileOutputStream then
            // overwrites it from the start.
            localFile.createNewFile();

            try (FileOutputStream fileOutput = new FileOutputStream(localFile)) {
                fileOutput.write(data);
            }

            String externalDirPath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
            externalDirPath = externalDirPath.substring(0, externalDirPath.length() - 4);

            // Concatenated like the async paths, relying on the trailing slash kept by the trim.
            File externalStorageFile = new File(externalDirPath + filename);
            externalStorageFile.createNewFile();

            try (FileOutputStream externalStorageOutput = new FileOutputStream(externalStorageFile)) {
                externalStorageOutput.write(data);
            }
        } catch (Exception e) {
            // A failure after the internal write leaves the internal file saved without its
            // external mirror.
            logException(e);
            Log.e(TAG, "Failed to save fileName:" + filename);
        }
    }

    public static void sendCallbackToUnity(String objectName, String methodName, String data) {
        // Unity delivers the string to the named method on the named game object.
        UnityPlayer.UnitySendMessage(objectName, methodName, data);
    }

    public static void showMessage(final String msg) {
        // Without a live activity the message is only logged, never shown.
        if (activity == null || activity.isFinishing()) {
            Log.i(TAG, "Activity not set in showMessage");
        } else {
            // The toast is created and shown on the UI thread, so this method can be called from
            // any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    public static String getNetworkOperatorName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();

        // Removes every pipe character, so "A|B" becomes "AB".
        return carrierName.replace("|", "");
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceRam() {
        // ActivityManager.MemoryInfo.totalMem needs API 16; older devices get "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            // Total memory in bytes, as a decimal string.
            return Long.toString(memInfo.totalMem);
        }

        return "";
    }

    public static String getDeviceId() {
        if (deviceId.equals(""))
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }
}
