/*
 * Forwards activity lifecycle events, consent and privacy messages, and local storage calls to
 * PSPNGameSpecific, Util, XPromoUtil and Unity. onStop stores a background timestamp in a static
 * field and onDestroy resets it to 0. shouldGameRestart compares that field with the current time
 * to decide whether enough time has passed. A Dart method call enters through handleMopubDartCall,
 * which parses the opt-out string and calls the grant or revoke hook. Many of the hooks have empty
 * bodies.
 */
package in.mellavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.mellavo.common.Consumer;
import in.mellavo.common.Listener;
import in.mellavo.common.PSUtil;
import in.mellavo.pspn.XPromoUtil;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSpecific {

    /**
     * Holds a timestamp in the units of PSUtil.getCurrentTimestamp, where 0 means no background
     * time is recorded; being static, it is shared by every caller of the getter and setter.
     */
    private static long backgroundTime;

    /* Core functions */
    /**** Start Hooks ****/
    public static void onCreate() {

    }

    public static void onStart()
    {

    }

    public static void onResume()
    {
        // Sends a quests message to the Flutter module on each resume.
        PSPNGameSpecific.onAppResume();
    }

    public static void onPause()
    {
        // Sends a quests message to the Flutter module on each pause.
        PSPNGameSpecific.onAppPause();
    }

    public static void onStop() {
        // store the activity background time in a variable
        if(!PSUtil.isOnAnyAppActivity()) {
            // The time is recorded only when PSUtil.isOnAnyAppActivity() returns false; otherwise
            // the earlier stored value stays in place and shouldGameRestart keeps measuring from
            // it.
            setActivityBackgroundTime(PSUtil.getCurrentTimestamp());
        }
    }

    /**
     * Stores 0, the never-set value, so a later onRestart does not read it as a time.
     */
    public static void onDestroy() {
        // reset backgroundTime flag
        setActivityBackgroundTime(0);
    }
    
    public static boolean shouldGameRestart() {
        long timeNow = PSUtil.getCurrentTimestamp();
        long bgTime = getActivityBackgroundTime();
        // The threshold is the product of the two constants, and the comparison is strict; if that
        // product were 300 and bgTime were 1000, a timeNow of 1301 restarts but 1300 does not, and
        // a bgTime of 0 never restarts.
        return (bgTime != 0 && (timeNow - bgTime) > Constants.DURATION_FOR_RESTART * Constants.SECONDS_IN_MINUTE); // should restart if more than 5 min have passed
    }

    public static void handlePreRestart(Context context) {
        // any cleanup game specific operations
    }

    public static void onRestart(Context context) {

    }

    public static void onBackPressed()
    {

    }

    public static long getActivityBackgroundTime() {
        return backgroundTime;
    }

    public static void setActivityBackgroundTime(long backgroundTime) {
        GameSpecific.backgroundTime = backgroundTime;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /* Custom functions */

    public static void setActivity(Activity activity) {
        // Only XPromoUtil receives the activity here; Util keeps its own activity, set through
        // Util.setActivity or Util.init.
        XPromoUtil.setActivity(activity);
    }

    public static void sendCallBack(String gameObjectName, String methodName, String data) {
        Util.sendCallbackToUnity(gameObjectName, methodName, data);
    }

    public static void updateCurrentConsentStatusToGame(boolean userChoice) {
        return;
    }

    public static void updateUserChosenConsentStatusToGame(boolean userChosen,String optReason){
        return;
    }

    public static String loadFromLocalStorage(Context context, String filename, boolean saveInPublicExternalDir) {
        // Util.readFileContents reads internal storage first and falls back to the external copy
        // whatever this flag holds.
        return Util.readFileContents(context, filename, saveInPublicExternalDir);
    }

    public static void loadFromLocalStorageAsync(Context context, String filename, boolean saveInPublicExternalDir, Consumer<String> readFileContentsFunction) {
        Util.readFileContentsAsync(context, filename, saveInPublicExternalDir, readFileContentsFunction);
    }

    public static void saveToLocalStorage(Context context, String data, String filename, boolean saveInPublicExternalDir) {
        // The flag arrives in Util.writeToFile as appendData, so true appends to the existing file
        // and false replaces it.
        Util.writeToFile(context, data, filename, saveInPublicExternalDir);

    }

    public static void saveToLocalStorageAsync(Context context, String data, String filename, boolean saveInPublicExternalDir, Listener<String> writeToFileFunction) {
        Util.writeToFileAsync(context, data, filename, saveInPublicExternalDir, writeToFileFunction);
    }

    public static boolean handleMopubDartCall(MethodCall call) {
        // The action name comes from the "a" argument; an unmatched action returns false, so the
        // caller sees the call as unhandled.
        String action = call.argument("a");
        switch (action) {
            case "updateMopubConsentStatus":
                return updateCurrentConsentStatusFromDart(call.argument("optedOut"),call.argument("optReason"));
        }
        return false;
    }

    private static boolean updateCurrentConsentStatusFromDart(String userChoice,String optReason) {
        // Only the exact string "true" counts as opted out; any other value, including "TRUE",
        // grants consent.
        boolean userChoiceBoolean = userChoice.equals("true");

        if(userChoiceBoolean)
            RevokeMopubConsent();
        else
            GrantMopubConsent();
            

        updateUserChosenConsentStatusToGame(userChoiceBoolean,optReason);        
        // Once the action has matched, the result is true whatever the hooks did.
        return true;
    }

    public static void GrantMopubConsent() {

    }

    public static void RevokeMopubConsent() {

    }

    public static void updateUserPrivacyDataFromDart(String userPrivacyData) {
        // If parsing fails, result stays an empty object, and that empty JSON is still sent to
        // Unity below.
        JSONObject result = new JSONObject();
        JSONObject data;
        try {
             data = new JSONObject(userPrivacyData);
            // The "handle" value lets the Unity callback manager route the payload, with the
            // parsed privacy object nested under "data".
            result.put("handle", "SendDataToCCPAv3");
            result.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
           
        }
                Util.sendCallbackToUnity(Constants.UNITY_NATIVE_CALLBACK_MANAGER, "HandleBridgeCall", result.toString());
    }

    public static void processResponse(String requestType, String controller, String action, String data) {

    }

    public static void processError(String requestType, String controller, String action, String error) {

    }

    public static long getAppLaunchTime() {
        // Delegates to AppActivity, which owns the launch time.
        return AppActivity.getAppLaunchTime();
    }

}
