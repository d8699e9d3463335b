/*
 * Reads the Play install referrer once per install, turns its query string into campaign fields,
 * and reports them as an install or reactivation event. A static context, set by
 * setInstallConnectionContext or startConnection, is shared by every instance and by the delayed
 * timer tasks. startConnection skips all work when a preferences flag is set. Otherwise the setup
 * callback reads the details and hands them to handleReferrer, which logs analytics at once and
 * schedules the counter event for 30 seconds later. Only that delayed task sets the flag, so any
 * earlier failure leaves the next launch to try again.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallReferrer implements InstallReferrerStateListener {
    /**
     * Static, so the value set through one instance is the one every later instance and timer task
     * reads.
     */
    private static Context  context;
    /**
     * Shared with the timer tasks, which read the ref id from it when they fire, not when they are
     * scheduled.
     */
    private static User user;

    public static void setInstallConnectionContext(Context con){
        context = con;
    }

    /**
     * Uses the static context, so setInstallConnectionContext must run first; a null context makes
     * startConnection throw when it reads preferences.
     */
    public static void sendInstallTimeStampTracking() {
        InstallReferrer referrerClientTracking=new InstallReferrer();
        referrerClientTracking.startConnection(context);
    }

    /**
     * Kept in a field so the setup callback can read the details from, and then close, the same
     * client.
     */
    InstallReferrerClient referrerClient;

    public void startConnection(Context context) {
        // The static context is replaced before anything else, so later callbacks and timers use
        // this argument.
        InstallReferrer.context=context;
        SharedPreferences sharedpreferences = context.getSharedPreferences(PSConstants.PREFS_MISC,
                Context.MODE_PRIVATE);
        // Set only after the delayed tracking task in handleReferrer finishes without an
        // exception; while it is true, nothing is fetched.
        boolean preFetched=sharedpreferences.getBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY,false);
        if(preFetched){
            Log.d("DestinationSolitaire", "install referrer data: details already fetched");
            return;
        }
        try {
            // startConnection returns at once and the result arrives later through
            // onInstallReferrerSetupFinished on this object; a RuntimeException here is logged and
            // the run ends with the flag unset.
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(this);
        }
        catch(RuntimeException e){
            Analytics.logException(e);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only OK leads on to handleReferrer; every other code is just logged, which leaves the
        // flag unset for a later launch.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    Log.v("DestinationSolitaire", "InstallReferrer connected");
                    // The details are read while the connection is still open, so endConnection
                    // comes after handleReferrer, and runs even when reading them throws.
                    handleReferrer(referrerClient.getInstallReferrer());
                }
                catch (RemoteException e){
                }
                finally {
                    referrerClient.endConnection();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                Log.w("DestinationSolitaire", "InstallReferrer not supported");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                Log.w("DestinationSolitaire", "Unable to connect to the service");
                break;
            default:
                Log.w("DestinationSolitaire", "responseCode not found.");
        }
    }

    /**
     * Does nothing, so a dropped connection is not reopened here.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * Steps: choose install or react from the stored ref id, parse the utm fields, maybe schedule
     * a referral-code check, log the install at once, then schedule the counter event and the flag
     * write for 30 seconds later.
     */
    public void handleReferrer(final ReferrerDetails response) {
        String referrer = response.getInstallReferrer();
        // Click and install-begin times in seconds joined by an underscore; for example 1000 and
        // 1060 give "1000_1060".
        final String timestampTracking = response.getReferrerClickTimestampSeconds()+"_"+response.getInstallBeginTimestampSeconds();
        String install_type = PSConstants.TRACK_INSTALL;
        // check if first install or reactivate
        try{
            // The contexts must be set before User.get and Track.get run; a failure in any of
            // these is printed and the label stays install.
            Controller.setContext(context);
            User.setContext(context);
            Track.setContext(context);

            user = User.get();
            Track.get();


            // A non-empty stored ref id switches the label from install to react.
            if(!user.getRefId().equals("")){
                install_type = PSConstants.TRACK_REACT;
            }
        } catch (Exception e) {e.printStackTrace();}

        // gather install track params
        String utm_medium = "";
        String utm_term = "";
        // Stays "unknown" when the referrer is null or has no utm_source; the other fields default
        // to empty.
        String utm_source = "unknown";
        String utm_content = "";
        String utm_campaign = "";

        if (referrer != null) {
            try {
                // The whole string is decoded before splitting, so an encoded & or = inside a
                // value also acts as a separator.
                String referrerDecoded = URLDecoder .decode(referrer, "UTF-8");

                Log.d("DestinationSolitaire","install referrer data: referrer decoded: "+referrerDecoded);

                String[] nameValuePairs = referrerDecoded.split("&");
                HashMap<String, String> pairs = new HashMap<String, String>();
                for (int i = 0; i < nameValuePairs.length; ++i) {
                    String nameValuePair = nameValuePairs[i];
                    String[] nameValue = nameValuePair.split("=");
                    String name = "", value = "";
                    // A pair with no '=' gives a one-element array, so reading index 1 throws, is
                    // caught and that pair is skipped; "a=b=c" keeps "b", and a repeated name
                    // keeps its last value.
                    try {
                        name = nameValue[0];
                        value = nameValue[1];
                        pairs.put(name, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pairs.containsKey("utm_source")) {
                    utm_source = pairs.get("utm_source");
                }
                if (pairs.containsKey("utm_medium")) {
                    utm_medium = pairs.get("utm_medium");
                }
                if (pairs.containsKey("utm_term")) {
                    utm_term = pairs.get("utm_term");
                }
                if (pairs.containsKey("utm_content")) {
                    utm_content = pairs.get("utm_content");
                }
                if (pairs.containsKey("utm_campaign")) {
                    utm_campaign = pairs.get("utm_campaign");
                }

                // Example: utm_term=ref&utm_content=ABC schedules tryRefCode with "ABC"; it waits
                // 10 s when a ref id already exists and 30 s when it does not.
                if (utm_term != null && utm_term.equals("ref") && utm_content != null && !utm_content.equals("")) {
                    int sleep_duration = 10000;
                    if (user.getRefId().equals("")) {
                        sleep_duration = 30000;
                    }
                    final String refcode = utm_content;
                    // Each Timer owns a thread; cancelling it inside run ends that thread after
                    // the single run.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            tryRefCode(user.getRefId(), refcode);
                            timer.cancel();
                        }
                    }, sleep_duration);
                }
            }

            catch (UnsupportedEncodingException e) {
                Analytics.logException(e);
                e.printStackTrace();
                // Returning here skips both the install log and the delayed event, so the flag
                // stays unset.
                return;
            }
        }
        final String utm_source_final=utm_source;
        final String utm_medium_final=utm_medium;
        final String utm_content_final=utm_content;
        final String utm_campaign_final=utm_campaign;
        final String utm_install_final=install_type;
        // The delayed task passes this copy to Track, while its installer check and preferences
        // write read the static field at run time.
        final Context appContext = context;
        //track finally
        Analytics.install(utm_install_final, utm_source_final, utm_medium_final, utm_term, utm_content_final, utm_campaign_final);
        Log.i("DestinationSolitaire", "Install info:"+utm_install_final+";"+utm_source_final+";"+utm_medium_final+";"+utm_term+";"+utm_content_final+";"+utm_campaign_final);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    user = User.get();
                    Track.setContext(appContext);
                    Track.get();
                    String play_source_type = PSConstants.TRACK_UNKNOWN_DL;
                    if (InstallReferrer.verifyInstallerId(context)) play_source_type=PSConstants.TRACK_PLAY_STORE_DL;
                    // Without a ref id the event goes through trackCounter; with one it goes
                    // through trackCounterImmediate.
                    if (user.getRefId().equals("")) {
                        Track.trackCounter(utm_install_final, utm_source_final, utm_medium_final, play_source_type, utm_content_final, utm_campaign_final, timestampTracking, "0", "");
                    } else {
                        Track.trackCounterImmediate(utm_install_final, utm_source_final, utm_medium_final, play_source_type, utm_content_final, utm_campaign_final, timestampTracking, "0", "");
                    }
                    Log.i("DestinationSolitaire", "Install - Attempting pending tracking sync:" + user.getRefId());

                    // Set flag in prefs such that we don't perform this task anymore.
                    final SharedPreferences sharedpreferences = context.getSharedPreferences(PSConstants.PREFS_MISC,
                            Context.MODE_PRIVATE);
                    // Written last, after the tracking calls return, so an exception from them
                    // skips the flag and the next startConnection fetches the referrer again.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY,true);
                    editor.apply();
                } catch(Exception e){
                    Analytics.logException(e);
                }
                // Reached after both success and a caught exception, stopping the timer thread
                // either way.
                timer.cancel();
            }
        },30000);
    }

    /**
     * True only when the installer package name is one of the two listed; a null name or any
     * exception gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        try {
            List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
            PackageManager packageManager = context.getPackageManager();
            final String installer = packageManager.getInstallerPackageName(context.getPackageName());
            return installer != null && validInstallers.contains(installer);
        } catch (Exception e ){
            Analytics.logException(e);
        }
        return false;
    }

    private void tryRefCode(String current_ref, String refcode)
    {

        // Uses the ref id as it was when the timer fired: empty reports the code as missing,
        // otherwise it is reported with the "validating" label and logged.
        if (current_ref.equals("")) {
            Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "missing", "refid", refcode, "", "", "0", "");
        }
        else{
            Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "validating", "server", refcode, "auto", "", "0", "");
            Log.i("DestinationSolitaire", "Trying refcode:"+refcode);

        }
    }
}
