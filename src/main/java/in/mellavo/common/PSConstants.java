/*
 * Collects the string keys, preference file names, tracking labels and numeric markers used across
 * the common package, so the code that writes a value and the code that reads it use the same
 * literal. Nothing here holds state. Changing a value changes what every reader stores or sends,
 * and preferences already written under an old key are no longer found.
 */
package in.mellavo.common;

/**
 * Holder for constants that are shared by all games
 * */

public class PSConstants {

    public static final String SHARED_PREFERENCE_KEY = "PS_SHARED_PREF";
    public static final String PACKAGE_NAME="in.mellavo.common";
    public static final int NETWORK_CHECK_INTERVAL=5;
    /**
     * The negative markers -1 to -4 here and below are distinct and each has a string form, so a
     * caller can tell the cases apart from each other and from any non-negative value.
     */
    public static final int NOT_FOUND=-1;
    /**
     * Both day keys are read by PSUnityNotificationManager.GetUserActivityTracking from the
     * SHARED_PREFERENCE_KEY file to build its C or L label.
     */
    public static final String PREF_CONS_LOGIN_DAYS="cons_login_days";
    public static final String PREF_LAST_SYNC_DAY="LAST_SYNC_DAY";

    public static final String LOGIN_SERVER = "https://gameserver.example:9001/rest";
    public static final String LOGIN_SERVER_STAGING = "https://gameserver.example:12001/rest";

    //Shared Preferences
    public static final String PREFS_NAME = "GamePrefs";
    /**
     * InstallReferrer keeps its one-shot flag in this file under PREFS_MISC_INSTALL_REFERRER_KEY;
     * while the flag is true, startConnection returns without fetching the referrer.
     */
    public static final String PREFS_MISC = "prefs_misc";
    public static final String PREFS_MISC_INSTALL_REFERRER_KEY = "install_referrer";

    //Smaato GDPR keys
    public static final String PREFS_SMAATO_CONSENT = "IABConsent_CMP";
    public static final String PREFS_SMAATO_CONSENT_PRESENT_KEY = "IABConsent_CMPresent";
    public static final String PREFS_SMAATO_GDPR_APPLICABLE_KEY = "IABConsent_SubjectToGDPR";

    public static final String TAG = "GameStudio";
    public static final String NOT_FOUND_STR = "not_defined";
    /**
     * 24 * 3600 = 86400, the number of seconds in a day.
     */
    public static final int FRIENDS_FETCH_INTERVAL = 24 * 3600;
    public static final int NO_FB_CONNECT = -2;
    public static final String NO_FB_CONNECT_STR = "no_fbconnect";

    public static final int NO_INVITABLE_FRIENDS = -3;
    public static final String NO_INVITABLE_FRIENDS_STR = "no_invitable";
    public static final int NO_INVITE_IMAGE = -4;
    public static final String NO_INVITE_IMAGE_STR = "no_image";

    public static final String GRAPH_API_BASE = "https://graph.facebook.com";

    public static final String SMALL_IMAGE = "image_small";
    public static final String BIG_IMAGE = "image_big";

    public static final String AD_INTELLIGENCE_FILE = "ad_intelligence.json";
    public static final String AD_INTEL_SERVER = "https://adintel.example:2096/";

    public static final String TRACKING_SERVER = "https://gameserver.example:11000/rest";

    public static final int REQ_CODE_SPEECH_INPUT = 100 ;

    public static final String TRACK_AD_TRACKING = "ad_tracking";
    public static final String TRACK_INTERSTITIAL = "interstitial";
    public static final String TRACK_BANNER = "banner";
    public static final String TRACK_NATIVE_LOAD_COMPLETE = "native_load_complete";
    public static final String TRACK_EXPIRED = "expired";
    public static final String TRACK_LEVEL_START = "level_start";
    public static final String TRACK_LEVEL_END = "level_end";
    public static final String TRACK_LEVEL_HIGH = "level_high";
    public static final String TRACK_SCREEN_LOADED = "screen_loaded";
    public static final String TRACK_ANY = "any";

    public static final String TRACK_ONLINE = "online";
    /**
     * Used as the category of every notification tracking event in PSUnityNotificationManager.
     */
    public static final String TRACK_LOCAL = "local";
    public static final String TRACK_DEBUG = "debug";
    public static final String TRACK_ALARM = "alarm";

    public static final String TRACK_EXCEPTION = "exception";
    public static final String TRACK_ERROR = "error";
    public static final String TRACK_SCREEN = "screen";
    public static final String TRACK_BIDMACHINE = "bidmachine";
    public static final String TRACK_PERF = "perf";
    public static final String TRACK_LOADTIME = "loadtime";
    public static final String TRACK_FAIL = "fail";
    public static final String TRACK_VIEW_FAIL = "view_fail";
    public static final String TRACK_VIEW_ERROR = "view_error";
    public static final String TRACK_REQUEST_FAIL = "request_fail";
    public static final String TRACK_CLOSE = "close";
    public static final String TRACK_MINIMIZE = "minimize";
    public static final String TRACK_W2E = "w2e";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_START = "start";
    public static final String TRACK_VIEW = "view";
    public static final String TRACK_LOAD_FAIL = "load_fail";
    /**
     * InstallReferrer labels a first install with TRACK_INSTALL and switches to TRACK_REACT when a
     * ref id is already stored.
     */
    public static final String TRACK_INSTALL = "install";
    public static final String TRACK_INSTALL_GROWTH = "install_growth";
    public static final String TRACK_SUCCESS = "success";
    public static final String TRACK_CRASH = "crash";
    public static final String TRACK_ALARM_RECEIVED = "alarm_received";
    public static final String TRACK_COUNTRY = "country";
    public static final String TRACK_FIREBASE = "firebase";
    public static final String TRACK_REACT = "react";
    public static final String TRACK_HIDDEN = "hidden";
    public static final String TRACK_ROUNDED = "rounded";
    public static final String TRACK_ADMOB_ILRD = "admob_ilrd";
    public static final String TRACK_MOPUB_ILRD = "mopub_ilrd";

    //Device Data
    public static final String TRACK_DEVICE_ID = "device_id";
    public static final String TRACK_DEVICE_MODEL = "device_model";
    public static final String TRACK_DEVICE_WIDTH = "device_width";
    public static final String TRACK_DEVICE_HEIGHT = "device_height";
    public static final String TRACK_CPU_ARCH = "cpu_arch";

    public static final String TRACK_REQUEST = "request";
    public static final String TRACK_RESPONSE = "response";
    public static final String TRACK_LOAD_SUCCESS_FAIL = "load_s_fail";
    public static final String TRACK_SESSION_SUCCESS = "session_success";
    public static final String TRACK_GOOGLE_INSTALL = "google_install";
    public static final String TRACK_FIRST_LAUNCH = "first_launch";
    public static final String TRACK_FIRST_LAUNCH_PII = "pii_first_launch";

    public static final String TRACK_RID = "rid";
    /**
     * TRACK_SENT, TRACK_NOT_SENT and TRACK_CLICK are the action values for notification events.
     */
    public static final String TRACK_SENT = "sent";
    public static final String TRACK_NOT_SENT = "not_sent";
    /**
     * Chosen from InstallReferrer.verifyInstallerId: playstore_dl when the installer is one of the
     * recognised packages, unknown_dl otherwise.
     */
    public static final String TRACK_PLAY_STORE_DL = "playstore_dl";
    public static final String TRACK_UNKNOWN_DL = "unknown_dl";
    public static final String TRACK_ADJUST_DEBUG = "pii_debug_adjust";

    static public final String RUNTIME_RENDER_RATE_THRESHOLD ="psciMinRRT";
    public static final int TRACK_MOD_VAL = 10000;
    public static final int TRACK_ORIGIN_MAX = 100000;


    public static final String EXP_RENDER_RATE_INTERSTITIALS = "psciRenderRateInterstitials";

    static public final String EXP_BID_MACHINE ="psciBidMachine";
    /**
     * Experiment variant indices, with the control group at 0 and variants 1 to 3.
     */
    public static final int EXP_VAR_CONTROL = 0;
    public static final int EXP_VAR_1 = 1;
    public static final int EXP_VAR_2 = 2;
    public static final int EXP_VAR_3 = 3;
}
