/*
 * Static helper that the host activity drives through its lifecycle. init stores the activity and
 * passes its context to the analytics, experiment, tracking, user, runtime and install-referrer
 * helpers. Each lifecycle callback then forwards its state name to the Flutter module and to
 * GameSpecific. Between onResume and onPause a connectivity receiver stays registered, and its
 * broadcasts become a JSON NetworkChange callback for the game side. The remaining methods read
 * device, network, package and display facts from the stored activity or context. Several of them
 * return 0, an empty string or false instead of failing when that field is still unset.
 */
package in.mellavo.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.flutter.FlutterViewActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PSUtil {
    /**
     * Route name sent with each lifecycle state string to FlutterBridge.
     */
    public static final String FLUTTER_ROUTE_NAME = "psUtil";
    private static RequestQueue mRequestQueue;
    /**
     * Time in seconds, from getCurrentTimestamp, of the last real ConnectivityManager query.
     * Together with userIsNetworkConnected it forms the cache that hasNetworkConnectivity reuses
     * within PSConstants.NETWORK_CHECK_INTERVAL.
     */
    private static long lastNetworkCheck;
    /**
     * Answer of the last real connectivity query, returned unchanged while the check interval has
     * not elapsed.
     */
    private static boolean userIsNetworkConnected = true;
    /**
     * The activity given to init. Display, telephony, battery, audio and UI calls go through it,
     * while context can later be replaced by setContext.
     */
    private static Activity activity;
    private static Context context;
    /**
     * Delay in milliseconds before init hands the activity to FlutterBridge. setDelayedInitTime
     * only affects an init call made after it.
     */
    private static int delayedInitTime = 1500;
    /**
     * Set true in onResume and false in onStop. It is combined with
     * FlutterViewActivity.isMovingToFlutter by isOnAnyAppActivity and isActualAppResume.
     */
    private static boolean isMovingToGame = false;
    private static boolean appPaused = false;
    /**
     * Set once onRestart decides to restart and never cleared here. While it is set, onResume and
     * onPause both skip the receiver, so registering and unregistering stay paired.
     */
    private static boolean gameRestarting = false;
    /**
     * Registered in onResume and unregistered in onPause. Each broadcast that carries extras
     * triggers a fresh connectivity read, which is reported to the game side.
     */
    private static BroadcastReceiver connectionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MellaVo", "INTERNET RECEIVE");
            // Broadcasts with no intent or no extras are only logged and produce no callback.
            if (intent == null || intent.getExtras() == null) {
                Log.d("MellaVo", "intent ,extras null");
            } else {
                PSUtil.checkCurrentConnectivityStatus();
            }
        }
    };

    /**
     * Must run first, with the host activity. It stores the activity, sets up the helpers through
     * setContext, flushes queued tracking and reports device info. FlutterBridge gets the activity
     * only when the timer below finishes.
     */
    public static void init(Activity context) {
        activity = context;
        setContext(context);
        Analytics.init(activity);
        // Single-shot timer: the tick interval equals the total, so onTick has no work and
        // onFinish fires once. With the default 1500 the bridge receives the activity 1.5 seconds
        // after init.
        new CountDownTimer(delayedInitTime, delayedInitTime) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                FlutterBridge.setActivity(activity);
            }
        }.start();
        // Track.get throws when the tracking context is unset. Catching here lets init still
        // report device info. If online, any records queued from earlier runs are flushed now.
        try {
            Experiment.get();
            Track.get().syncPendingImmediateTracking();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Pixel width and height and the online flag are converted to strings for Analytics.
        Analytics.setDeviceInfo(getCpuArch(), getDeviceWidth() + "", getDeviceHeight() + "",
                getDeviceModel(), getDeviceId(), getCountry(), isOnline() + "");

    }

    /**
     * Passes the same context to every helper that keeps its own copy. onRestart calls this again
     * with the stored activity to refresh them.
     */
    public static void setContext(Context context) {
        PSUtil.context = context;
        Analytics.init(context);
        Controller.setContext(context);
        Experiment.setContext(context);
        Track.setContext(context);
        User.setContext(context);
        PSRuntime.init(context);
        InstallReferrer.setInstallConnectionContext(context);
    }

    public static void setDelayedInitTime(int time) {
        PSUtil.delayedInitTime = time;
    }

    public static void onCreate(Bundle savedInstanceState) {
        GameSpecific.onCreate();
    }

    public static void onStart() {
        Log.d("MellaVo", "activity starting");
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStart");
        GameSpecific.onStart();
    }

    /**
     * If GameSpecific asks for a restart, this reports it, lets the game prepare, and schedules a
     * relaunch. Otherwise it refreshes helper contexts and clears the recorded background time.
     * When restartGame succeeds, System.exit ends the process, so the lines after the if are only
     * reached when no restart happened or context was unset.
     */
    public static void onRestart(Context ctx) {
        Log.d("MellaVo", "activity re-starting");
        if (GameSpecific.shouldGameRestart()) {
            Analytics.sendReport("App force restart");
            gameRestarting = true;
            GameSpecific.handlePreRestart(ctx);
            restartGame();
        } else {
            setContext(activity);
            GameSpecific.setActivityBackgroundTime(0L);
        }
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onRestart");
        GameSpecific.onRestart(ctx);
    }

    public static void onResume() {
        Log.d("MellaVo", "activity resuming");
        appPaused = false;
        isMovingToGame = true;
        // Skipped while a restart is pending, matching the same skip in onPause.
        if (!gameRestarting) {
            context.registerReceiver(connectionBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onResume");
        // isMovingToGame was just set true, so this reduces to
        // FlutterViewActivity.isMovingToFlutter being false. Only then is the resume counted as an
        // app open.
        if (isActualAppResume()) {
            Analytics.setAppOpen();
            GameSpecific.onResume();
        }
        // Reported on every resume, including those not counted as an app open.
        Analytics.sendReport("App resumed");
    }

    public static void onPause() {
        appPaused = true;
        if (!gameRestarting) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered. This therefore relies on onResume having registered it on the same
            // context.
            context.unregisterReceiver(connectionBroadcastReceiver);
        }
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onPause");
        GameSpecific.onPause();
        Analytics.sendReport("App paused");
    }

    public static void onStop() {
        isMovingToGame = false;
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStop");
        GameSpecific.onStop();
    }

    public static void onDestroy() {
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onDestroy");
        GameSpecific.onDestroy();
    }

    public static void onBackPressed() {
        FlutterBridge.sendStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onBackPressed");
        GameSpecific.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        GameSpecific.onActivityResult(requestCode, resultCode, intent);
    }

    public static String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Parent of the cache directory, which is the app's own data directory on internal storage.
     */
    public static String getBaseDirPath() {
        return context.getCacheDir().getParent();
    }

    public static String getCacheDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getExternalBaseDirPath() {
        String path = null;
        try {
            // getExternalCacheDir returns null when external storage is unavailable. The resulting
            // exception is swallowed and null is returned.
            path = context.getExternalCacheDir().getParent();
        } catch (Exception e) {
        }
        return path;
    }

    public static boolean getAppPaused() {
        return appPaused;
    }

    /**
     * Method to restart the app
     */
    public static void restartGame() {
        if (context == null) {
            Log.i("MellaVo", "Context not set in restartGame");
            return;
        }

        // Wraps the package's launcher intent in a PendingIntent that AlarmManager fires 100 ms
        // from now on the wall clock. System.exit then ends this process, so the alarm starts a
        // fresh one.
        Intent i = PSUtil.context.getPackageManager().getLaunchIntentForPackage(PSUtil.context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(PSUtil.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) PSUtil.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, getCurrentTimestampMs() + 100, pendingIntent);
        System.exit(2);
    }

    /**
     * function to get the current battery level
     *
     * @return batteryPct in int
     */
    public static int getBatteryLevel() {
        int batteryPct;
        // From API 21 the capacity percentage is read directly. Older versions read the sticky
        // battery broadcast, registering a null receiver only to fetch its last Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            batteryPct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            Intent intent = new ContextWrapper(activity.getApplicationContext()).
                    registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Converts level out of scale into a percentage with integer math. For example, level
            // 45 with scale 50 gives 45 * 100 / 50 = 90.
            batteryPct = intent.getIntExtra("level", -1) * 100 / intent.getIntExtra("scale", -1);
        }
        return batteryPct;
    }

    public static String getAndroidId() {
        // Reads through activity with no null check, unlike getDeviceId, which reads the same
        // setting through context.
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("MellaVo", "Android id for user:" + id);
        return id;
    }

    public static boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division truncates each side to whole inches before the diagonal is taken. For
        // example, 1080x2340 px at 420 dpi gives 2 and 5, and sqrt(4 + 25) is about 5.39, below
        // 5.7, so the result is false.
        int widthInInches = dm.widthPixels / dm.densityDpi;
        int heightInInches = dm.heightPixels / dm.densityDpi;
        return Math.sqrt(widthInInches * widthInInches + heightInInches
                * heightInInches) >= 5.7;
    }

    public static RequestQueue getmRequestQueue() {
        // Created on the first call and shared by every later caller. It is built on the
        // application context, not the activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(activity.getApplicationContext(), new HurlStack());
        }
        return mRequestQueue;
    }

    public static void handleNewIntent(Intent intent) {
        Log.d("MellaVo", "Adjust log: the deeplinkg parameters: " + intent.getDataString());
        // Passes the deep-link URI of the incoming intent to the Adjust SDK.
        Adjust.appWillOpenUrl(intent.getData(), context);
    }

    public static boolean isOnline() {
        // Same answer as hasNetworkConnectivity, including its cached value.
        if (!hasNetworkConnectivity()) {
            return false;
        } else {
            return true;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCpuArch() {
        return Build.CPU_ABI;
    }

    public static boolean hasNetworkConnectivity() {
        long now = getCurrentTimestamp();
        // Both sides are in seconds. A real check at t=100 with an interval of 5 means calls up to
        // t=104 return the cached answer.
        if (now - lastNetworkCheck < PSConstants.NETWORK_CHECK_INTERVAL) {
            return userIsNetworkConnected;
        }

        // With no context this returns false without updating lastNetworkCheck, so the next call
        // queries again.
        if (context == null) {
            Log.i("MellaVo", "Context not set in hasNetworkConnectivity");
            return false;
        } else {
            lastNetworkCheck = now;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Any active network counts as connected whatever its state. Only the absence of one
        // counts as offline, unlike in checkCurrentConnectivityStatus.
        if (networkInfo == null) {
            userIsNetworkConnected = false;
        } else {
            userIsNetworkConnected = true;
        }

        return userIsNetworkConnected;
    }

    public static int getRandomIntInRange(int beginInclusive, int endInclusive) {
        // Both ends are inclusive, and begin must not exceed end. For 3..5 this is 3 + (int)(r *
        // 3) with r in [0, 1), so the result is 3, 4 or 5.
        return beginInclusive + (int) (Math.random() * (endInclusive - beginInclusive + 1));
    }

    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        // Whole seconds since the epoch, truncated. Tracking records and the network cache use
        // this unit.
        return getCurrentTimestampMs() / 1000;
    }

    /**
     * function to get the system Up time
     *
     * @return seconds in int
     */
    public static int getSystemUpTime() {
        // Time since boot including deep sleep, truncated to whole seconds.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    public static boolean isSoundPlayable() {
        // Defaults to true. Only the silent and vibrate ringer modes make it false, and any
        // exception, such as one from a null activity, is logged and still answers true.
        boolean isPlayable = true;
        try {
            int ringerMode = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                isPlayable = false;
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return isPlayable;
    }

    public static boolean isAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        // The argument is compared with each installed package name for an exact match, so it must
        // be a package name.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(uri))
                return true;
        }
        return false;
    }

    public static void showMessage(final String msg) {
        if (activity == null || activity.isFinishing()) {
            Log.i("MellaVo", "Activity not set in showMessage");
            return;
        }
        // Toasts must be built on the UI thread, so the work is posted there. Calls while the
        // activity is missing or finishing are dropped.
        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });

    }

    /**
     * function to get the unique ID of the device
     *
     * @return device id
     */
    public static String getDeviceId() {
        String deviceId = "";
        if (context == null) {
            Log.i("MellaVo", "Context not set in getDeviceId");
            return deviceId;
        }
        // Returns the empty string only when context is unset. Otherwise it returns the ANDROID_ID
        // setting as read.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * function to get the version code of the app
     *
     * @return version code
     */
    public static int getVersionCode() {
        int versionCode = 0;
        if (context == null) {
            Log.i("MellaVo", "Context not set in getVersionCode");
            return versionCode;
        }
        try {
            // Stays 0 when the package lookup throws.
            versionCode = context.getPackageManager().getPackageInfo(PSUtil.context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    public static String getAdvertiserId() {
        String advertiser_id = "";
        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread. Any failure
            // leaves the empty string.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertiser_id = adInfo.getId();
        } catch (Exception ex) {
        }
        return advertiser_id;
    }

    public static String getAdjustId() {
        return Adjust.getAdid();
    }

    /**
     * function to get the OS version
     *
     * @return OS version name
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * function to get the OS version code
     *
     * @return OS version code
     */
    public static int getOsCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * function to get the device's screen width
     *
     * @return width
     */
    public static int getDeviceWidth() {
        if (activity == null) {
            Log.i("MellaVo", "Activity not set in getDeviceWidth");
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Pixel size of the default display in the current orientation. Height below is read the
        // same way.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * function to get the device's screen height
     *
     * @return height
     */
    public static int getDeviceHeight() {
        if (activity == null) {
            Log.i("MellaVo", "Activity not set in getDeviceHeight");
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static String getBuildVersion() {
        if (activity == null) {
            Log.i("MellaVo", "Activity not set in contactUs");
            return "0";
        }
        String versionNumber = "0";
        try {
            PackageInfo i = activity.getPackageManager().getPackageInfo(PSUtil.activity.getPackageName(), 0);
            // Returns the versionName string, or "0" when the activity is unset or the lookup
            // throws.
            versionNumber = i.versionName;
        } catch (Exception e) {
        }
        return versionNumber;
    }

    public static void showAlert(final String title, final String msg) {
        if (activity == null || activity.isFinishing()) {
            Log.i("MellaVo", "Activity not set in showAlert");
            return;
        }

        Log.i("MellaVo", "Showing Alert " + title + msg);
        // The dialog is built on the UI thread. OK or the back button closes it, but touching
        // outside does not.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg).setTitle(title);
                builder.setCancelable(true)
                        .setPositiveButton("OK",
                                (dialog, id) -> dialog.dismiss());

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public static String getCountry() {
        if (activity == null) {
            Log.i("MellaVo", "Activity not set in getCountry");
            return "";
        }
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            // ISO country code of the SIM provider. It stays empty when an exception is thrown and
            // logged.
            country = tm.getSimCountryIso();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
        return country;
    }

    public static boolean isOnAnyAppActivity() {
        // True from onResume until onStop, or while FlutterViewActivity.isMovingToFlutter is set.
        return (isMovingToGame || FlutterViewActivity.isMovingToFlutter);
    }

    public static boolean isActualAppResume() {
        // False only when both flags are set.
        return (!isMovingToGame || !FlutterViewActivity.isMovingToFlutter);
    }

    public static int getDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        // Day of the year in the default time zone, starting at 1 for the first day.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean launchAnotherGame(String url) {
        // The argument is used as a package name. When no launch intent exists for it, nothing
        // starts and false is returned.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(url);
        if (launchIntent != null) {
            context.startActivity(launchIntent);//null pointer check in case package name was not found
            return true;
        }
        return false;
    }

    /**
     * Queries afresh, ignoring and not updating the hasNetworkConnectivity cache. Only the
     * CONNECTED state counts as online, so connecting or suspended networks report false.
     */
    private static void checkCurrentConnectivityStatus(){
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected;
        JSONObject resObject = new JSONObject();
        try {
            resObject.put("handle", "NetworkChange");
            if(activeNetwork!=null) {
                if(activeNetwork.getState() == NetworkInfo.State.CONNECTED){
                    isConnected = true;
                    Log.d("MellaVo", "INTERNET CONNECTED");
                } else
                if(activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
                    isConnected = false;
                    Log.d("MellaVo", "INTERNET DISCONNECTED");
                }else {
                    isConnected = false;
                    Log.d("MellaVo", "INTERNET state = " + activeNetwork.getState());
                }
            } else {
                isConnected = false;
                Log.d("MellaVo", "INTERNET DISCONNECTED");
            }

            resObject.put("data", isConnected);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to the game as {"handle":"NetworkChange","data":bool}. It is sent even if a put
        // failed, in which case data may be missing.
        GameSpecific.sendCallBack(Constants.UNITY_NATIVE_CALLBACK_MANAGER, "HandleBridgeCall", resObject.toString());
    }


    /*
    * store Daily login data
    * */

    public static void SaveDayLoginData( String last_sync_d, String cons_days)
    {
        SharedPreferences shared_data = context.getSharedPreferences(PSConstants.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_data.edit();

        // Both arguments must be decimal integer strings. Otherwise Integer.parseInt throws before
        // apply and nothing is stored.
        editor.putInt(PSConstants.PREF_CONS_LOGIN_DAYS, Integer.parseInt(cons_days));
        editor.putInt(PSConstants.PREF_LAST_SYNC_DAY, Integer.parseInt(last_sync_d));

        editor.apply();
    }
    /*
    * function to track the app load time in seconds
    * */
    public static void trackAppLoadTime() {
        // Milliseconds since the launch time recorded by GameSpecific, turned into fractional
        // seconds. For example, 2350 ms becomes "2.35" and is sent as param with value "1".
        long diff =(getCurrentTimestampMs() - GameSpecific.getAppLaunchTime());
        double load_time = (double)diff/1000;
        Track.trackCounter(PSConstants.TRACK_PERF, PSConstants.TRACK_LOADTIME, PSConstants.TRACK_NATIVE_LOAD_COMPLETE, String.valueOf(load_time), "" ,"", "","1", "");
    }
}
