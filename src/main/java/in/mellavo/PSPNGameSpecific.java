/*
 * Bridges quest features to storage, cross-promotion, analytics, Unity and the Flutter module,
 * using a static Context that setContext must supply before any storage call. The storage methods
 * wrap GameSpecific storage with internal-only, replace-mode defaults. onAppResume and onAppPause
 * each build a small JSON routing message and send it to the Flutter module. Unity callbacks go to
 * the object named by CLASS_NAME.
 */
package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoUtil;

import org.json.JSONObject;

public class PSPNGameSpecific {
    public static final String TAG = "DestinationSolitaire";
    /**
     * Used as the Unity game object name in sendJSCallBack, not as a Java class name.
     */
    private static final String CLASS_NAME = "Quests";

    public static final int GAME_ID = 18;

    public static final String QUESTS_DATA = "ds_quests.json";
    public static final String QUESTS_NOTIF_DATA = "notif_ds_quests.json";
    public static final String QUESTS_COME_BACK_NOTIF = "xpromo_notif_ds_quests.json";



    /**
     * Shared by the storage methods; it stays null until setContext runs.
     */
    private static Context context;

    public static void setContext(Context context) {
        PSPNGameSpecific.context = context;
        // Track receives the same context, so one call configures both classes.
        Track.setContext(context);
    }

    public static void sendJSCallBack(String methodName, String data) {
        Util.sendCallbackToUnity(CLASS_NAME, methodName, data);
    }

    public static String loadFromLocalStorage(String fileName) {
        // The false flag reaches Util.readFileContents, which still falls back to the external
        // copy.
        return GameSpecific.loadFromLocalStorage(context, fileName, false);
    }

    /**
     * Replaces the file; false is the append flag of GameSpecific.saveToLocalStorage.
     */
    public static boolean saveToLocalStorage(String fileName, String fileContent) {
        GameSpecific.saveToLocalStorage(context, fileContent, fileName, false);
        // Always true, because Util.writeToFile catches and prints its own failures.
        return true;
    }

    public static void saveFileAs(String fileName, byte[] fileContent) {
        // Util.saveFileAs writes through Util's own stored context, not the one kept here.
        Util.saveFileAs(fileName, fileContent);
    }

    public static void showMessage(String string) {
        Util.showMessage(string);
    }

    public static void logException(java.lang.Exception e) {
        Analytics.logException(e);
    }

    public static void gettingSharedData(String data, String sharedGameName) {
        XPromoUtil.gettingSharedData(data, sharedGameName);
    }

    public static void shareDataBetweenGames(String shareKey, String shareData) {
        XPromoUtil.shareDataBetweenGames(shareKey, shareData);
    }

    public static void saveNotifData(int days, boolean isNotif, boolean isBackAnsTimer) {
        Quests.saveNotifData(days, isNotif, isBackAnsTimer);
    }



    public static void sendDataToFlutterModule(String payload, boolean launchWhenOnlyPausedInRAM){
        // The boolean is passed straight through to FlutterBridge's two-argument overload.
        FlutterBridge.sendDataToFlutterModule(payload,launchWhenOnlyPausedInRAM);
    }

    public static void sendDataToFlutterModule(String payload,boolean launchWhenExitedFromRAM, boolean restorePrevState){
        FlutterBridge.sendDataToFlutterModule(payload,launchWhenExitedFromRAM,restorePrevState);
    }

    public static void onAppResume() {
        // The route, action and controller fields tell the Flutter side to run the quests
        // gettingSharedData action.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", "pspn");
            jsonObject.put("action", "gettingSharedData");
            jsonObject.put("controller", "quests");
        }catch (Exception e){
        }
        // Both flags are false, passed through unchanged to FlutterBridge.
        sendDataToFlutterModule(jsonObject.toString(), false, false);
    }

    // This function is called from android when app goes to background
    public static void onAppPause() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("route", "pspn");
            // Same routing as onAppResume, but the action name asks Flutter to run
            // shareDataBetweenGames.
            jsonObject.put("action", "shareDataBetweenGames");
            jsonObject.put("controller", "quests");

        }catch (Exception e){
        }
        sendDataToFlutterModule(jsonObject.toString(), false, false);

    }
}
