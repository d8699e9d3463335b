/*
 * Keeps one process-wide user record loaded from local storage and exposes its ids and profile
 * values to the rest of the app. setContext must be called before get, which creates the single
 * instance on first use and rereads the stored JSON on every call. The id getters reload when
 * their field is empty, and getBaseMap and getPurchaseToken read the static instance. The update
 * and privacy methods pass user choices on as JSON, either to the game through
 * GameSpecific.sendCallBack or to the Flutter module through FlutterBridge.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class User {
    /**
     * Set to true by load when the stored user data is empty; nothing in this class sets it back
     * to false.
     */
    public static boolean isFirstLaunch = false;
    private static final String CLASS_NAME = "User";
    /**
     * Storage context shared by every load; get throws until setContext has supplied it.
     */
    private static Context context = null;
    private static User user = null;
    private String refId = "";
    private String syncId = "";
    private String trackingRefId = "";
    private String gpsid = "";
    private String xpromoId = "";
    private String name = "";
    private String email = "";
    private String gender = "";
    private String fbid = "";
    private String isPayer = "0";
    private String curDevice = "";
    private String deviceId = "";
    private String deviceHash = "";
    private String infoHash = "";
    private String gameUserInfoHash = "";
    private String xpromoHash = "";
    private String created = "";

    /**
     * Held only in memory: updateNameEmail sets these, and load never reads or overwrites them.
     */
    private String chosenName = "";
    private String chosenEmail = "";

    private User() {
    }

    /**
     * Because load runs on every call, each caller gets the same instance refreshed from whatever
     * the user file currently holds. Load failures are logged, not thrown, so the fields then keep
     * their earlier values.
     */
    public static User get() throws Exception {
        if (User.context == null) {
            throw new Exception("User context must be initialized before asking for user object.");
        }
        if (User.user == null) {
            User.user = new User();
        }
        User.user.load();
        return User.user;
    }

    public static void setContext(Context context) {
        User.context = context;
    }


    /**
     * Returns true when the file is empty or fully parsed and false on any exception. The values
     * sit under scriptsData then UserWrapper, and getString throws on a missing key, so fields are
     * assigned in order until the first absent one. If "gender" were missing, refId, name and
     * email would be updated while every later field kept its previous value.
     */
    private boolean load() {
        try {
            String user_data = GameSpecific.loadFromLocalStorage(User.context, Constants.USER_DATA_FILE, false);
            // An empty file means no user has been saved yet, and the fields keep their current
            // values.
            if(user_data.equals("")) {
                Log.d("DestinationSolitaire", "no data in user file");
                isFirstLaunch = true;
                return true;
            }
            JSONObject userConfig = new JSONObject(user_data).getJSONObject("scriptsData").getJSONObject("UserWrapper");
            this.refId = userConfig.getString("refId");
            this.name = userConfig.getString("name");
            this.email = userConfig.getString("email");
            this.gender = userConfig.getString("gender");
            this.fbid = userConfig.getString("fbId");
            this.deviceId = userConfig.getString("deviceId");
            this.infoHash = userConfig.getString("infoHash");
            this.created = userConfig.getString("created");
            this.gameUserInfoHash = userConfig.getString("gi");
            this.xpromoHash = userConfig.getString("xh");
            this.trackingRefId = userConfig.getString("trackingRefId");
            this.syncId = userConfig.getString("syncId");
            this.xpromoId = userConfig.getString("xpromoId");
            this.gpsid = userConfig.getString("gpsid");
            this.deviceHash = userConfig.getString("deviceHash");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DestinationSolitaire", "No data for user yet.");
            return false;
        }
    }

    /**
     * Each id getter below rereads storage while the field it checks is empty. Repeated calls
     * before the user file exists therefore cost one file read each and still return an empty
     * string.
     */
    public String getRefId() {
        if(this.syncId == null || this.syncId.isEmpty())
            this.load();
        return this.syncId;
    }

    public String getPsId() {
        if(this.refId == null || this.refId.isEmpty())
            this.load();
        return this.refId;
    }

    public String getSyncId() {
        if(this.syncId == null || this.syncId.isEmpty())
            this.load();
        return this.syncId;
    }

    public String getTrackingRefId() {
        if(this.trackingRefId == null || this.trackingRefId.isEmpty())
            this.load();
        return this.trackingRefId;
    }

    public String getXpromoId() {
        if(this.xpromoId ==null || this.xpromoId.isEmpty())
            this.load();
        return this.xpromoId;
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }

    public String getGender() {
        return this.gender;
    }

    public String getFbid() {
        return this.fbid;
    }

    public String getCurDevice() {
        return this.curDevice;
    }

    public String getDeviceId() {
        return this.deviceId;
    }


    public String getDeviceHash() {
        return this.deviceHash;
    }


    public String getInfoHash() {
        return this.infoHash;
    }

    public String getCreated() {
        return this.created;
    }

    public String getIsPayer() {
        return this.isPayer;
    }

    public String getGameUserInfoHash() {
        return this.gameUserInfoHash;
    }

    public String getXpromoHash() {
        return this.xpromoHash;
    }

    /**
     * Example: getRefId returning "a1", productIndex 3 and timestamp T give "a1_3_T". Before get
     * has created the instance, the prefix is "unknown".
     */
    public static String getPurchaseToken(int productIndex) {
        String purchaseToken = "";
        if (User.user != null)
            purchaseToken = User.user.getRefId();
        else
            purchaseToken = "unknown";
        purchaseToken += "_" + productIndex;
        purchaseToken += "_" + PSUtil.getCurrentTimestamp();
        return purchaseToken;
    }

    /**
     * Reads the static instance directly, so get must have run first. The stored refId is exposed
     * through getPsId, and created is sent under "createdAt".
     */
    public static HashMap<String, String> getBaseMap() {
        HashMap<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("refId", user.getPsId());
        baseParams.put("syncId", user.getSyncId());
        baseParams.put("xpromoId", user.getXpromoId());
        baseParams.put("trackingRefId", user.getTrackingRefId());
        baseParams.put("name", user.getName());
        baseParams.put("email", user.getEmail());
        baseParams.put("gender", user.getGender());
        baseParams.put("fbid", user.getFbid());
        baseParams.put("curDevice", user.getCurDevice());
        baseParams.put("deviceId", user.getDeviceId());
        baseParams.put("infoHash", user.getInfoHash());
        baseParams.put("deviceHash", user.getDeviceHash());
        baseParams.put("gi", user.getGameUserInfoHash());
        baseParams.put("xh", user.getXpromoHash());
        baseParams.put("createdAt", user.getCreated());
        return baseParams;
    }

    public String getChosenName(){
        return this.chosenName;
    }

    public String getChosenEmail(){
        return this.chosenEmail;
    }

    /**
     * Stores the choice in memory and forwards it to the game under the keys "cn" and "ce". If a
     * put fails, the callback still goes out with the keys added so far.
     */
    public void updateNameEmail(String name, String email){
        this.chosenName = name;
        this.chosenEmail = email;
        JSONObject data = new JSONObject();
        try{
            data.put("cn", this.chosenName);
            data.put("ce", this.chosenEmail);
        }
        catch(Exception ex){

        }
        GameSpecific.sendCallBack(CLASS_NAME, "updateNameEmail", data.toString());
    }

    /**
     * Builds a "privacy" route message and sends it as a critical activity message. FlutterBridge
     * queues it when its channels are not yet set up and otherwise opens FlutterViewActivity with
     * it. The route parameter travels as "theme", while "route" is always "privacy".
     */
    public static void showPrivacy(String route, String modalId, String eu, String ageGroup, String skipUpdate, String chosenCountry ){
        JSONObject dataParams = new JSONObject();
        try{
            dataParams.put("route", "privacy");
            dataParams.put("theme", route);
            dataParams.put("r", modalId);
            dataParams.put("tr", eu);
            dataParams.put("g", "" + Constants.GAME_ID);
            dataParams.put("c", "" + Constants.CLIENT);
            dataParams.put("cc", ageGroup);
            dataParams.put("su", skipUpdate);
            dataParams.put("law", chosenCountry);
        }catch (Exception e){

        }
        FlutterBridge.sendDataToFlutterModule(dataParams.toString(), true, true);
    }

    /**
     * Forwards the chosen country to the game as {"cc": value}; the Flutter method handler calls
     * this for "updateChosenCountry".
     */
    public void updateChosenCountry(String cc){
        JSONObject paramsObj = new JSONObject();
        try{
            paramsObj.put("cc", cc);
        }catch (Exception e){}
        GameSpecific.sendCallBack(CLASS_NAME, "updateChosenCountry", paramsObj.toString());
    }

    public void updateAgeRange(String cMin, String cMax){
        JSONObject paramsObj = new JSONObject();
        try{
            paramsObj.put("cmin", cMin);
            paramsObj.put("cmax", cMax);
        }catch (Exception e){}
        GameSpecific.sendCallBack(CLASS_NAME, "updateAgeRange", paramsObj.toString());
    }

    /**
     * The callback carries no parameters, only its name.
     */
    public void acceptPrivacyPolicy(){
        JSONObject paramsObj = new JSONObject();
        GameSpecific.sendCallBack(CLASS_NAME, "acceptPrivacyPolicy", paramsObj.toString());
    }

}
