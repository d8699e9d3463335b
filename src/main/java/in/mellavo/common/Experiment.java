/*
 * Holds experiment-to-variant assignments read from the local experiments file. setContext must
 * run before get(), which throws otherwise; get() creates the single instance on first use.
 * Lookups are static and read the shared map, returning "0" for an unknown experiment.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton. Every get() reloads expinfo.dat into the static map. Once the file's array is read,
 * it replaces the earlier entries.
 */
public class Experiment {

    private String chosenVariant = null;
    private String chosenExp = null;

    private static Context context;

    private static HashMap<String, String> map = new HashMap<>();


    private static Experiment experiment = null;

    private Experiment() {
    }

    static public Experiment get() throws Exception {
        if (context == null) throw new Exception("Experiment context must be initialized before asking for Experiment object.");

        if (experiment == null) experiment = new Experiment();

        experiment.load();

        return experiment;
    }

    static public void setContext(final Context context) {
        Experiment.context = context;
    }

    private boolean load() {
        try {
            String data=GameSpecific.loadFromLocalStorage(context,Constants.EXPERIMENTS_FILE,false);
            JSONObject object = new JSONObject(data);
            JSONArray array = object.getJSONArray("arr");
            // Cleared only after the file parses and has an "arr" array, so a missing or malformed
            // file keeps the old entries. An error inside the loop leaves the map partly filled.
            map.clear();

            int len = array.length();


            for(int i = 0; i<len; i++){
                JSONObject entry = array.getJSONObject(i);

                // A later entry with the same expName overwrites an earlier one.
                map.put(entry.getString("expName"),entry.getString("chosenVariant"));
            }
        }
        catch (Exception e) {
            Log.i("DestinationSolitaire", "No data for Experiment yet.");
            return false;
        }

        return true;
    }
        /**
         * Returns "0" when the name is absent, for example before any load has succeeded.
         */
        public static String getChosenVariant(String experimentName) {
          if (map.containsKey(experimentName)) {

            return map.get(experimentName);
          } else {
              return "0";
          }
        }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in getChosenVariant.
     */
    public static HashMap getExpMap(){

        return map;
    }
}
