/*
 * Shared compile-time values for the app: log tag, storage file and preference names, time spans,
 * notification payload keys, tracking labels and limits, server base URLs, experiment variant
 * numbers and online-check settings. The activity reads the log tag, the notification data key and
 * the Unity callback object name. The notification builder reads the preference file name and the
 * data key.
 */
package in.mellavo;

/**
 * This class contains constant values to be used. 
 */
public class Constants {

    /************************ API Calling Constants ************************/
    
    public static final String TAG = "DestinationSolitaire";
	public static final String PACKAGE_NAME = "in.mellavo.destinationsolitaire";

    public static final String QUESTS_DATA = "ds_quests.json";

    public static final int GAME_ID = 18;

    /**
     * Names of a preference file, one of its keys, and several local data files.
     */
    public static final String PREFS_MISC = "prefs_misc";
    public static final String PREFS_MISC_INSTALL_REFERRER_KEY = "install_referrer";
    public static final String USER_DATA_FILE = "playerInfo.dat";
    public static final String EXPERIMENTS_FILE = "expinfo.dat";
    public static final String GAME_DATA_FILE = "gameInfo.dat";
    public static final String NATIVE_TRACK_FILE = "track_android.dat";
    public static final String RUNTIME_CONFIG_FILE = "runtime.dat";
    public static final String FIREBASE_NOTIF_INFO_FILE = "firebaseInfo.dat";

    public static final String PREFS_NAME = "GamePrefs";

    public static final String NOT_FOUND_STR = "not_defined";
    /**
     * Sentinels for lookups that find nothing: the string form for text values and -1 for numeric
     * ones.
     */
    public static final int NOT_FOUND = -1;

    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * Derived from the minute: 60 * 60 = 3600 seconds per hour, then 3600 * 24 = 86400 seconds per
     * day.
     */
    public static final int HOUR_IN_SECONDS = SECONDS_IN_MINUTE * 60;
    public static final int DAY_IN_SECONDS = HOUR_IN_SECONDS * 24;

    public static final String NOTIF_PREF = "notification";
    /**
     * Name of the intent extra that holds the notification payload JSON; the activity reads it
     * from extras and the notification builder reads and rewrites it.
     */
    public static final String NOTIF_DATA_KEY = "data";

	public static final int CLIENT = 0;
	/************************ Tracking Constants ************************/

	public static final int ADJUST_SEC_0 = 2;
	/**
	 * Integer settings grouped with the attribution tokens that follow.
	 */
	public static final int ADJUST_SEC_1 = 0;
	public static final int ADJUST_SEC_2 = 0;
	public static final int ADJUST_SEC_3 = 0;
	public static final int ADJUST_SEC_4 = 0;

	public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
	public static final String ADJUST_INCENT_LEVEL_REACHED = "wy2mbk8";
	public static final String ADJUST_PURCHASE_TOKEN = "ulj8xp";
	public static final String ADJUST_CUSTOM_INSTALL_TOKEN = "yhf394";

	
	/**
	 * String labels for tracking events. Most values repeat the lowercase constant name, for
	 * example TRACK_APP_OPEN is "app_open", though TRACK_INIT_NOT_DONE is "init_not_complete".
	 */
	public static final String TRACK_INIT_NOT_DONE = "init_not_complete";
	public static final String TRACK_SCREEN = "screen";
	public static final String TRACK_ONLINE = "online";
	public static final String TRACK_BLOCKED = "blocked";
	public static final String TRACK_NOT_BLOCKED = "not_blocked";
	public static final String TRACK_CRASH = "crash";

	public static final String TRACK_FB_API = "fb_api";
	public static final String TRACK_EXCEPTION = "exception";
	public static final String TRACK_LOAD = "load";

	public static final String TRACK_LOAD_FAIL = "load_fail";
	public static final String TRACK_REQUEST = "request";
	public static final String TRACK_REQUEST_FAIL = "request_fail";
	public static final String TRACK_DEBUG = "debug";
	public static final String TRACK_DEVICE_ID = "device_id";
	public static final String TRACK_DEVICE_MODEL = "device_model";
	public static final String TRACK_DEVICE_WIDTH = "device_width";
	public static final String TRACK_DEVICE_HEIGHT = "device_height";
	public static final String TRACK_CPU_ARCH = "cpu_arch";
	public static final String TRACK_ERROR = "error";
	public static final String TRACK_GAME = "game";
	public static final String TRACK_INCENT = "incent";
	public static final String TRACK_PAYMENTS = "payments";
	public static final String TRACK_PUSH = "push";
	public static final String TRACK_VIEW = "view";
	public static final String TRACK_CLICK = "click";
	public static final String TRACK_APP_OPEN = "app_open";
	public static final String TRACK_CLOSE = "close";
	public static final String TRACK_SUCCESS = "success";
	public static final String TRACK_FAIL = "fail";
	public static final String TRACK_SENT = "sent";
	public static final String TRACK_INSTALL ="install";
	public static final String TRACK_INSTALL_GROWTH = "install_growth";

	public static final String TRACK_FIREBASE = "firebase";
	public static final String TRACK_OTHER = "other";
	/**
	 * TRACK_ORIGIN_MAX is ten times TRACK_MOD_VAL, and the per-field limit of 40 is well below the
	 * overall limit of 600.
	 */
	public static final int TRACK_MOD_VAL = 10000;
	public static final int TRACK_SYNC_INTERVAL = 300;
	public static final int TRACK_ORIGIN_MAX = 100000;
	public static final int MAX_TRACKING_LEN = 600;
	public static final int MAX_TRACKING_FIELD_LEN = 40;
	

	/**
	 * Login, game and tracking servers share one host on different ports; login and game each pair
	 * a staging URL with the production one, while tracking and ad servers have a single URL.
	 */
	public static final String LOGIN_SERVER = "https://studio.example:9001/rest";
	public static final String LOGIN_SERVER_STAGING = "https://studio.example:12001/rest";

	public static final String GAME_SERVER = "https://studio.example:11018/rest";
	public static final String GAME_SERVER_STAGING = "https://studio.example:13018/rest";

	public static final String TRACKING_SERVER = "https://studio.example:11000/rest";

	public static final String AD_INTEL_SERVER = "https://adintel.example:2096/";

	public static final String SUPPORT_EMAIL = "support@studio.example";
	
	/**
	 * Name of the Unity scene object that receives the activity's HandleBridgeCall messages.
	 */
	public static final String UNITY_NATIVE_CALLBACK_MANAGER = "NativeCallbackHandler";
	
	public static final String GRAPH_API_BASE = "https://graph.facebook.com";


	/**
	 * Experiment variant numbers, with the control group as 0.
	 */
	public static final int EXP_VAR_CONTROL = 0;
	public static final int EXP_VAR_1 = 1;
	public static final int EXP_VAR_2 = 2;
	



	// ping server parameters
	public static final String ONLINE_CHECK_HOST = "ping.example";
	/**
	 * Settings for the online check against the host above.
	 */
	public static final int PING_CHECK_INTERVAL = 30;
	public static final int KEEP_ACTIVITY = 1;

	public static final int DURATION_FOR_RESTART = 5;
	
}
