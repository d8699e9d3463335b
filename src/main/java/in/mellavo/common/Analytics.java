/*
 * Collects the app's analytics calls in one static class that sends them to Firebase Analytics,
 * Crashlytics, Adjust and the Facebook event logger. One of the init overloads must run first,
 * because most methods use the cached Firebase and Crashlytics instances without a null check.
 * Most methods build a Bundle and log one Firebase event. The Adjust helpers attach the same
 * partner parameters: game id, client and version code. installEvent and triggerAdjustCustomEvent
 * store boolean flags in the PSConstants.PREFS_NAME preferences so their events fire at most once
 * per key. They, the Facebook logger in purchase and the app instance id fetch all read the
 * Activity that only init(Activity) stores.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Analytics {

    final static private String CLASS_NAME = "Analytics";

    /**
     * Set by either init overload; stays null until then, and only install and setUserProperty
     * check for that.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseCrashlytics crashlytics;
    /**
     * Only init(Activity) assigns this. installEvent, triggerAdjustCustomEvent, the Facebook
     * logger in purchase and the listener in fetchFirebaseAppInstanceId all depend on it.
     */
    private static Activity activity = null;
    /**
     * Empty until setFirebaseAppInstanceId runs after the asynchronous fetch completes, so a read
     * before then sees the empty value.
     */
    public static String firebaseAppInstanceId = "";

    /**
     * A failure getting either instance is swallowed and leaves the fields as they were. The
     * activity is stored anyway, because that assignment sits outside the try.
     */
    public static void init(Activity activity) {
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            crashlytics = FirebaseCrashlytics.getInstance();
        }catch(Exception e){}

        Analytics.activity = activity;
    }

    /**
     * Overload for callers without an Activity. It leaves the stored activity untouched, so
     * Activity-dependent methods still need init(Activity) to have run.
     */
    public static void init(Context context) {
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            crashlytics = FirebaseCrashlytics.getInstance();
        }catch(Exception e){}
    }

    /**
     * Calls FirebaseCrashlytics.getInstance() rather than the cached field, so it works even when
     * init never ran; a failure while recording is dropped.
     */
    public static void logException(Exception ex){
        try{
            FirebaseCrashlytics.getInstance().recordException(ex);
        }catch(Exception e){

        }
    }

    public static void setAppOpen(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("app_open", bundle);
    }

    /**
     * The same id is stored both as the Crashlytics user id and as the custom key "rid", so
     * reports can be filtered by either.
     */
    public static void setUserId(String userId) {
       crashlytics.setUserId(userId); //1st level id
       crashlytics.setCustomKey("rid", userId); //2nd level id
    }

    public static void updateVirtualCurrency(String type, int num, String cur, String extra){
    }

    /**
     * Each value becomes a Crashlytics custom key attached to later reports. The ""+ concatenation
     * turns a null width, height or online value into the text "null".
     */
    public static void setDeviceInfo(String cpuArch,String width,String height,String model, String os, String countryCode, String isOnline) {
       crashlytics.setCustomKey("cpu_arch", cpuArch);
       crashlytics.setCustomKey("device_width", ""+width);
       crashlytics.setCustomKey("device_height", ""+height);
       crashlytics.setCustomKey("device_model", model);
       crashlytics.setCustomKey("country",countryCode);
       crashlytics.setCustomKey("online",""+isOnline);
    }


    /**
     * Overwrites the "screen" Crashlytics key with the latest screen, then logs a Firebase
     * view_item event with the screen name as item name.
     */
    public static void screenView(String screenName) {

        crashlytics.setCustomKey("screen", screenName);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Does nothing unless initiateCheckout is true. The revenue then goes to Adjust, Firebase and
     * Facebook, in that order; userId, type, mail, pur_id and pay_id are not sent.
     * Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217, and
     * that happens after the Adjust and Firebase events are already sent.
     */
    public static void purchase(boolean initiateCheckout, float price, String currency, String userId, String type, String mail,
                                String tran_id, String pur_id, String pay_id) {

        if (initiateCheckout) {
            // The float's own decimal form, so 0.99f is sent as 0.99 and not widened to
            // 0.9900000095367432.
            double revenue = Double.parseDouble(Float.toString(price));
            // Constants.ADJUST_PURCHASE_TOKEN picks the Adjust event this counts as, and
            // setRevenue attaches the amount and currency code.
            AdjustEvent adjustEvent = new AdjustEvent(Constants.ADJUST_PURCHASE_TOKEN);
            adjustEvent.setRevenue(revenue, currency);
            Adjust.trackEvent(adjustEvent);

            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, tran_id);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

            //Facebook logs
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            // BigDecimal.valueOf takes the double's shortest decimal form, so a revenue of 0.99
            // stays 0.99 here.
            logger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance(currency));
        }
    }

    /**
     * Logs begin_checkout with value and currency only. The float goes through its string form as
     * in purchase, and userId, mail and amount are not sent.
     */
    public static void purchaseBegin(float price,String currency,String userId,String mail,String amount) {

        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(Float.toString(price)));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }



    /**
     * The os argument travels in Firebase's content_type slot, so reports show the platform under
     * that parameter.
     */
    public static void share(String platform, String itemName, String os, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, platform);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, os);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

    }
    /**
     * Custom "rating" event: the star count goes under "rate" and the remarks under item_name.
     */
    public static void rating(int star, String remarks) {
        Bundle bundle=new Bundle();
        bundle.putInt("rate",star);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,remarks);
        mFirebaseAnalytics.logEvent("rating",bundle);

    }
    /**
     * The email goes under Firebase's method slot and the isFb flag under success, with the user
     * id under a custom "rid" key.
     */
    public static void signUp(String email, String userId, boolean isFb) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, email);
        bundle.putString("rid", userId);
        bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, isFb);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

    }

    /**
     * The email argument is not sent; the user id goes under a "screen" key and isFb under
     * success.
     */
    public static void login(String email, String userId, boolean isFb) {

        Bundle bundle = new Bundle();
        bundle.putString("screen", userId);
        bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, isFb);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    /**
     * Custom "invite" event; the os value goes under "screen" and the amount under "count".
     */
    public static void invite(String email, String os, int amount) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, email);
        bundle.putString("screen", os);
        bundle.putInt("count",amount);
        mFirebaseAnalytics.logEvent("invite",bundle);
    }

    /**
     * Records the last started level as a Crashlytics key so later reports carry it; caller and
     * mode are not sent.
     */
    public static void levelStart(String level, String caller, String mode) {
        crashlytics.setCustomKey("level_start", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);

    }

    /**
     * Keeps its own level_end key beside level_start, so a report shows both the last level
     * started and the last one ended. The time and buff arguments are not sent.
     */
    public static void levelEnd(String level, String time, String buff, int point, boolean isWin) {
        crashlytics.setCustomKey("level_end", level);
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putInt("score", point);
        bundle.putBoolean("success", isWin);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
    }

    /**
     * Joins all ten fields with ';' into one Crashlytics log line. For example, score 50 and
     * custom "x" end the line with ";50;x", and a null field appears as "null".
     */
    public static void customEvent(String eventTime, String platform, String cat, String datetime, String gameid, String uuid, String ver, String agent, int score, String custom) {
        sendReport(eventTime + ";" + platform + ";" + cat + ";" + datetime + ";" + gameid + ";" + uuid + ";" + ver + ";" + agent + ";" + score + ";" + custom);
    }

    /**
     * Crashlytics log lines are not sent alone; they travel with the next crash or non-fatal
     * report.
     */
    public static void sendReport(String data){
        crashlytics.log(data);
    }

    /**
     * A null source drops the event entirely, while the other null campaign fields become empty
     * strings so that every parameter is present. The Firebase event name is the caller's id.
     * Unlike most methods here, it checks that Firebase was initialized and catches failures.
     */
    public static void install(String id, String source, String medium, String term, String content, String campaign) {
        if(source==null)
           return;

        if(medium==null)
            medium = "";
        if(term==null)
            term = "";
        if(content==null)
            content = "";
        if(campaign==null)
            campaign = "";

        try {
            if(mFirebaseAnalytics==null){
                Log.i("DestinationSolitaire","Null objects while tracking installs");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SOURCE, source);
            bundle.putString(FirebaseAnalytics.Param.MEDIUM, medium);
            bundle.putString(FirebaseAnalytics.Param.TERM, term);
            bundle.putString(FirebaseAnalytics.Param.CONTENT, content);
            bundle.putString(FirebaseAnalytics.Param.CAMPAIGN, campaign);
            mFirebaseAnalytics.logEvent(id, bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
     }

    /**
     * Pairs with userSyncEnd; both carry hasRefId so start and end counts can be compared for each
     * case.
     */
    public static void userSyncStart(boolean hasRefId) {
        Bundle bundle=new Bundle();
        bundle.putBoolean("hasRefId",hasRefId);
        mFirebaseAnalytics.logEvent("SyncStartUser", bundle);
    }

    /**
     * Logs the sync outcome with the action taken and whether it succeeded.
     */
    public static void userSyncEnd(boolean hasRefId,String action,boolean success) {
        Bundle bundle=new Bundle();
        bundle.putBoolean("hasRefId",hasRefId);
        bundle.putString("action",action);
        bundle.putBoolean("success",success);
        mFirebaseAnalytics.logEvent("SyncEndUser", bundle);
    }

    public static void refIdMissing(int level){
        // Captures the network state at the moment the reference id was found missing.
        boolean online = PSUtil.isOnline();
        Bundle bundle = new Bundle();
        bundle.putInt("level",level);
        bundle.putBoolean("online",online);
        mFirebaseAnalytics.logEvent("RefIdMissing",bundle);
    }

    /**
     * Fires Adjust event "yhf394" at most once per syncId, guarded by the preference
     * "install_"+syncId. evty is "logout" when any key in GamePrefs contains "yhf394", otherwise
     * "install".
     */
    public static void installEvent(String refId, String syncId){

        // Default type, replaced only if the scan below finds a key containing the install token.
        String eventType = "install";

        SharedPreferences sharedPreferences = activity.getSharedPreferences(PSConstants.PREFS_NAME, Context.MODE_PRIVATE);

        // The flag is keyed by syncId rather than refId, so a new sync id fires the event again
        // even for the same refId.
        String prefKey = "install_" + syncId;

        Map<String,?> keys = sharedPreferences.getAll();

        // Any key containing the token counts, for example one written by triggerAdjustCustomEvent
        // as token + "_" + refId. The first match ends the scan.
        for(Map.Entry<String,?> entry : keys.entrySet()){
            String checkRef = entry.getKey();
            if(checkRef.contains(Constants.ADJUST_CUSTOM_INSTALL_TOKEN)){
                eventType = "logout";
                break;
            }
        }

        // The flag is set only after trackEvent. apply() writes to disk later but updates the
        // in-memory preferences at once, so an immediate second call with the same syncId already
        // sees true and skips.
        if (sharedPreferences != null && !sharedPreferences.getBoolean(prefKey, false)) {
            AdjustEvent adjustEvent = new AdjustEvent(Constants.ADJUST_CUSTOM_INSTALL_TOKEN);
            adjustEvent.addPartnerParameter("refid", refId);
            adjustEvent.addPartnerParameter("gid", "" + Constants.GAME_ID);
            adjustEvent.addPartnerParameter("cli", "" + Constants.CLIENT);
            adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
            adjustEvent.addPartnerParameter("evty", "" + eventType);
            adjustEvent.addPartnerParameter("syncid", syncId);

            Adjust.trackEvent(adjustEvent);

            Log.i("DestinationSolitaire","firing custom install event with refid::"+ refId);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(prefKey, true);
            editor.apply();
        }
    }

    /**
     * Passes the fixed token Constants.ADJUST_INCENT_LEVEL_REACHED, so this event fires at most
     * once per refId.
     */
    public static void incentLevelComplete(String refId, String ts) {
        triggerAdjustCustomEvent(refId,Constants.ADJUST_INCENT_LEVEL_REACHED,ts);
    }

    /**
     * Once-only wrapper around triggerAdjustEvent, with the flag key built as id + "_" + refId.
     * For example, id "abc" and refId "42" give "abc_42", and that pair fires once for as long as
     * the preferences persist.
     */
    public static void triggerAdjustCustomEvent(String refId, String id, String ts){

        SharedPreferences sharedPreferences = activity.getSharedPreferences(PSConstants.PREFS_NAME, Context.MODE_PRIVATE);

        String prefKey = id + "_" + refId;

        if (sharedPreferences != null && !sharedPreferences.getBoolean(prefKey, false)) {
            triggerAdjustEvent(refId,id, ts);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(prefKey, true);
            editor.apply();
        }
    }


    /**
     * Sends with no once-only guard. ts goes both as a callback parameter and as a partner
     * parameter, while refid, gid, cli and b are partner parameters only.
     */
    public static void triggerAdjustEvent(String refId, String id, String ts){

        AdjustEvent adjustEvent = new AdjustEvent(id);
        adjustEvent.addPartnerParameter("refid", refId);
        adjustEvent.addPartnerParameter("gid", "" + Constants.GAME_ID);
        adjustEvent.addPartnerParameter("cli", "" + Constants.CLIENT);
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        adjustEvent.addCallbackParameter("ts", ts);
        adjustEvent.addPartnerParameter("ts", ts);

        Adjust.trackEvent(adjustEvent);

        Log.i("DestinationSolitaire","firing adjust event with refid::"+ refId);
    }



     public static void crashEvent(String status,String customMessage,String sub) {
              // Forwards to Track.trackCounter under PSConstants.TRACK_CRASH with a fixed "1" and
              // empty strings in the other slots; nothing goes to Firebase here.
              Track.trackCounter(PSConstants.TRACK_CRASH,status,customMessage,sub,"","","","1","");
    }


    // handle notifications sent events
    public static void alarmErrorEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        mFirebaseAnalytics.logEvent("alarm_error",bundle);
    }

    /**
     * alarmEvent and alarmEventFor log the same event name "alarm"; alarmEventFor adds a day
     * parameter.
     */
    public static void alarmEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        mFirebaseAnalytics.logEvent("alarm",bundle);
    }

    public static void alarmEventFor(String day, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("day",day);
        bundle.putString("type",type);
        mFirebaseAnalytics.logEvent("alarm",bundle);
    }

    /**
     * The id and typeid arguments are sent as "name" and "graphic"; the event name keeps its
     * trailing underscore.
     */
    public static void notifSentEventFor(String day, String type, String id, String typeid) {
            Bundle bundle = new Bundle();
            bundle.putString("day",day);
            bundle.putString("type",type);
            bundle.putString("name", id);
            bundle.putString("graphic", typeid);
            mFirebaseAnalytics.logEvent("alarm_sent_",bundle);
    }

    /**
     * Counterpart of notifSentEventFor that records why a notification was not sent.
     */
    public static void notifNotSentEventFor(String day, String type, String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("day",day);
        bundle.putString("type",type);
        bundle.putString("reason", reason);
        mFirebaseAnalytics.logEvent("alarm_not_sent_",bundle);
    }

    /**
     * Each ad format below has its own event name, with the caller's status text under "status".
     */
    public static void bannerEventFor(String banner) {
        Bundle bundle = new Bundle();
        bundle.putString("status",banner);
        mFirebaseAnalytics.logEvent("BannerAds",bundle);
    }

    public static void interstitialEventFor(String interstitial) {
        Bundle bundle = new Bundle();
        bundle.putString("status",interstitial);
        mFirebaseAnalytics.logEvent("interstitialAds",bundle);
    }

    public static void videoEventFor(String video) {
        Bundle bundle = new Bundle();
        bundle.putString("status",video);
        mFirebaseAnalytics.logEvent("videoAds",bundle);
    }

    /**
     * Offerwall events also carry the offerwall type.
     */
    public static void offerwallEventFor(String offerwalEvent, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("status",offerwalEvent);
        bundle.putString("offerwallType",type);
        mFirebaseAnalytics.logEvent("offerwallAds",bundle);
    }

    /**
     * The caller chooses the event name; the value is always sent under "SpriteName".
     */
    public static void sendFirebaseErrorEvents(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("SpriteName", value);
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    /**
     * Same pattern as sendFirebaseErrorEvents, with the value under "ScreenName".
     */
    public static void sendFirebasePositionEvents(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", value);
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    public static void sendFirebaseScreenErrorEvent(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("Updating", value);
        mFirebaseAnalytics.logEvent("ScreenUpdateError", bundle);
    }

    /**
     * Sends refid plus the shared gid, cli and b values. Here those three go as integers, where
     * the Adjust helpers send them as strings.
     */
    public static void sendFirebaseCustomEvent(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("refid", value);
        bundle.putInt("gid", Constants.GAME_ID);
        bundle.putInt("cli", Constants.CLIENT);
        bundle.putInt("b", PSUtil.getVersionCode());
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    /**
     * Same shared partner parameters as triggerAdjustEvent but without refid or ts, and with no
     * once-only guard.
     */
    public static void triggerAdsAdjustEvents(String eventToken) {

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("gid", "" + Constants.GAME_ID);
        adjustEvent.addPartnerParameter("cli", "" + Constants.CLIENT);
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        Adjust.trackEvent(adjustEvent);
    }

    public static void syncFabricEvent(String evs,String stt){
    }

    /**
     * Firebase user properties stay on the device and are attached to later events; eventName is
     * the property name and screen its value.
     */
    public static void setUserProperty(String eventName, String screen) {

        if(mFirebaseAnalytics == null){
            Log.i("DestinationSolitaire","setUserProperty: firebase analytics not initialized");
            return;
        }
        mFirebaseAnalytics.setUserProperty(eventName,screen);
    }
    /**
     * Asynchronous: returns before the id is known. The listener is tied to the stored activity
     * and is removed when that activity stops. An uninitialized Firebase instance ends in the
     * outer catch.
     */
    public static void fetchFirebaseAppInstanceId() {
        try{
            Task<String> appinstance = mFirebaseAnalytics.getAppInstanceId();
            appinstance.addOnCompleteListener(activity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try{
                        // getResult throws if the task failed; the inner catch absorbs that, so
                        // firebaseAppInstanceId keeps its previous value.
                        String id = task.getResult();
                        setFirebaseAppInstanceId(id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the id, then passes it back through GameSpecific.sendCallBack with target "Analytics"
     * and method "setFirebaseAppInstanceId".
     */
    public static void setFirebaseAppInstanceId(String id){
        firebaseAppInstanceId = id;
        GameSpecific.sendCallBack("Analytics", "setFirebaseAppInstanceId", id);
        Log.d("DestinationSolitaire","Checking Firebase id setted -"+firebaseAppInstanceId);
    }
    /**
     * Returns nothing itself; it starts the fetch, and the id arrives later through
     * setFirebaseAppInstanceId.
     */
    public static void getFirebaseAppInstanceId(){
        fetchFirebaseAppInstanceId();
    }
}
