/*
 * Keeps a runtime configuration as one static JSON object loaded from local storage and serves its
 * values by key. init sets the context and then loads; a direct call to load must come after
 * setContext, since it reads the file through the stored context.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import org.json.JSONObject;

public class PSRuntime {
    private static JSONObject rawRuntime = new JSONObject();
    private static Context context;

    public static void init(Context context){
        setContext(context);
        load();
    }

    public static void setContext(Context con){
        context = con;
    }

    /**
     * On any failure the previous object is kept, empty at first, and false is returned.
     */
    public static boolean load(){
        boolean ret = false;
        try {
            String data = GameSpecific.loadFromLocalStorage(context,Constants.RUNTIME_CONFIG_FILE,false);
            Log.d("DestinationSolitaire",data);
            rawRuntime = new JSONObject(data);
            ret = true;
        } catch(Exception e){
            Log.i("DestinationSolitaire","No data for PSRuntime yet.");
        }
        return ret;
    }

    public static String getRawRuntimeString(String key){
        Log.d("DestinationSolitaire","calling getRawRuntime PSRuntime" + key);
        // A missing or unreadable key is logged and yields null here and 0 in getRawRuntimeInt, so
        // a stored 0 cannot be told apart from absence.
        String val = null;
        try {
            val = rawRuntime.getString(key);
            Log.d("DestinationSolitaire","value getRawRuntime PSRuntime" + val);
        } catch (Exception e){
            Analytics.logException(e);
        }
        return val;
    }

    public static int getRawRuntimeInt(String key){
        Log.d("DestinationSolitaire","calling getRawRuntime PSRuntime" + key);
        int val = 0;
        try {
            val = rawRuntime.getInt(key);
            Log.d("DestinationSolitaire","value getRawRuntime PSRuntime" + val);
        } catch (Exception e){
            Analytics.logException(e);
        }
        return val;
    }
}
