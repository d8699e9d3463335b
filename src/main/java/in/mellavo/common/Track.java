/*
 * Builds colon-separated tracking records, each ending in ":^", and sends them through a
 * Controller as JSON with c=track, a=sync and the record in d.tr. When PSUtil reports offline, the
 * record is added to an in-memory list and handed to GameSpecific for a local track file instead.
 * The singleton from get loads that file once. syncPendingImmediateTracking later sends the whole
 * backlog in one request and rewrites the file with what remains. setContext must run before get.
 * Events other than the first-launch types are dropped while the user's ref id is empty.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Track {

    /**
     * Controller and action names for sendHttpRequest. The JSON body repeats them as c and a.
     */
    final static String controller = "track";
    final static String actionSync = "sync";
    private static HashMap<String, Boolean> trackingMap = new HashMap<String, Boolean>();
    /**
     * Copy-on-write, so the loop in syncPendingImmediateTracking iterates a snapshot and does not
     * throw when another thread appends.
     */
    private static CopyOnWriteArrayList<String> trackingData = new CopyOnWriteArrayList<String>();
    private static Controller trackController;
    /**
     * Set by the constructor and refreshed by each trackCounterImmediate. The sync path reads it
     * without reloading.
     */
    private static User user;
    private static int trackingIndex = 0;
    private static Context context;
    private static boolean attemptImmediateSync;
    private static Track track;
    private long lastSync = 0;

    private Track() {
        try {
            // User.get can throw before user data exists. user then stays null and the sync path
            // sends empty rid and gps.
            user = User.get();
        } catch (Exception ex) {
            Log.i("DestinationSolitaire", "No tracking data yet");
        }
    }

    public static Track get() throws Exception {
        if (context == null)
            throw new Exception(
                    "Tracking context needs to be set before getting tracking object.");

        // Created on the first call, and the saved records are loaded into the list only at that
        // point.
        if (track == null) {
            track = new Track();
            track.load();
        }

        return track;
    }

    public static void setContext(Context context) {
        Track.context = context;
    }

    public static boolean attemptSync() {
        return attemptImmediateSync;
    }

    private static void setAttemptSync(boolean attemptImm) {
        Track.attemptImmediateSync = attemptImm;
    }

    public long getLastSync() {
        return this.lastSync;
    }

    public CopyOnWriteArrayList<String> getTrackingData() {
        // Returns the live shared list itself.
        return Track.trackingData;
    }

    public int getNumEntries() {
        return Track.trackingData.size();
    }

    private void load() {
        try {
            String saved = GameSpecific.loadFromLocalStorage(context,
                    Constants.NATIVE_TRACK_FILE, true);

            // One record per line. StringTokenizer skips empty lines, and loaded records are added
            // after any already in the list.
            StringTokenizer st = new StringTokenizer(saved, "\n");

            while (st.hasMoreTokens()) {
                trackingData.add(st.nextToken());
            }
        } catch (Exception ex) {
            Analytics.logException(ex);
        }
    }

    public boolean save() {
        return true;
    }

    private static String sanitizeTrackingFields(String s) {
        // Colons would break the record's field layout and newlines would split it in the track
        // file. For example, "a:b\nc" becomes "a-bc".
        return (s.replace(":", "-").replace("\n", ""));
    }

    public static void trackCounter(String event_type, String event_action,
                                    String event_name, String param, String param2,
                                    String param3, String param4, String value, String unique_name) {
        // Delegates unchanged to trackCounterImmediate.
        trackCounterImmediate(event_type, event_action, event_name, param,
                param2, param3, param4, value, unique_name);
    }

    public static void trackCounterImmediate(String event_type,
                                             String event_action, String event_name, String param, String param2,
                                             String param3, String param4, String value, String unique_name) {
        try {

           HashMap<String, String> keyVals = new HashMap<String, String>();
            //Create update
            JSONObject edit_data_top = new JSONObject();
             edit_data_top.put("c", "track");
            edit_data_top.put("a", "sync");

            // A null or empty event type drops the event silently, discarding the JSON built
            // above.
            if (event_type == null || event_type.isEmpty())
                return;

            // Other nulls become empty strings, except value, which becomes "0", so every field is
            // present in the record.
            if (event_action == null)
                event_action = "";
            if (event_name == null)
                event_name = "";
            if (param == null)
                param = "";
            if (param2 == null)
                param2 = "";
            if (param3 == null)
                param3 = "";
            if (param4 == null)
                param4 = "";
            if (value == null)
                value = "0";
            if (unique_name == null)
                unique_name = "";

            event_action = sanitizeTrackingFields(event_action);
            event_name = sanitizeTrackingFields(event_name);
            param = sanitizeTrackingFields(param);
            param2 = sanitizeTrackingFields(param2);
            param3 = sanitizeTrackingFields(param3);
            param4 = sanitizeTrackingFields(param4);
            value = sanitizeTrackingFields(value);
            unique_name = sanitizeTrackingFields(unique_name);

            JSONObject data = new JSONObject();

            String user_id = "";
            String ref_id = "";

            // If User.get throws, both ids stay empty, which drops the event unless it is a
            // first-launch type.
            try {
                user = User.get();
                ref_id = user.getTrackingRefId() + "";
                user_id = user.getPsId() + "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // First-launch events get a placeholder ref id when none exists and are still sent.
            // Any other event without a ref id is dropped here.
            if (event_type.equals(PSConstants.TRACK_FIRST_LAUNCH)
                    || event_type.equals(PSConstants.TRACK_FIRST_LAUNCH_PII)) {
                if (ref_id.isEmpty()) {
                    ref_id = "dummy_refid";
                }
            } else if (ref_id.isEmpty())
                return;

            // Field order: ref id, type, action, name, four params, app version code, timestamp in
            // seconds, unique name, value. The ":^" terminator marks the record's end when several
            // are concatenated in a sync.
            String s = ref_id + ":" + event_type + ":" + event_action + ":"
                    + event_name + ":" + param + ":" + param2 + ":" + param3
                    + ":" + param4 + ":" + PSUtil.getVersionCode() + ":"
                    + PSUtil.getCurrentTimestamp() + ":" + unique_name + ":"
                    + value + ":^";

            data.put("tid", "1");
            data.put("gid", "" + Constants.GAME_ID);
            data.put("cli", "" + Constants.CLIENT);
            data.put("or", "1");
            data.put("rid", ref_id);
            // rid and gps carry the ids just read from User, the same ones the record starts with.
            data.put("gps", user_id);

            data.put("tr", s);
            edit_data_top.put("d", data);

            keyVals.put("data", edit_data_top.toString());

            // Created on the first send and shared with the sync path.
            if (Track.trackController == null) {
                trackController = new Controller("https://track.example:11000/rest");
            }

            // Online, the event is sent now and the backlog is flushed right after. Offline, it is
            // queued for a later sync.
            if (PSUtil.isOnline()) {
                trackController.sendHttpRequest(controller, actionSync, keyVals);
                get().syncPendingImmediateTracking();
            } else {
                storeTracking(s);
            }

        } catch (Exception ex) {
            // Any failure is logged and not rethrown, and nothing here retries the event.
            Analytics.logException(ex);
        }
    }

    private static void storeTracking(String s) {
        // Keeps the record for the next sync and hands it to GameSpecific for the track file
        // without waiting for the write.
        trackingData.add(s);

        GameSpecific.saveToLocalStorageAsync(context, s, Constants.NATIVE_TRACK_FILE, true,
                null);
    }

    /**
     * When online, sends every pending record in one "tr" field, then removes those records from
     * the queue and the file once the request has been handed to the controller. Offline, they stay
     * queued. This uses the cached user, so rid and gps may be empty.
     */
    public static void syncPendingImmediateTracking() {
      
            if (!trackingData.isEmpty() && PSUtil.isOnline()) {
                try {

                    HashMap<String, String> keyVals = new HashMap<String, String>();
                    //Create update
                    JSONObject edit_data_top = new JSONObject();
                    edit_data_top.put("c", "track");
                    edit_data_top.put("a", "sync");

                    String user_id = "";
                    String ref_id = "";
                    try {
                        if (user != null) {
                            ref_id = user.getTrackingRefId() + "";
                            user_id = user.getPsId() + "";
                        }
                    } catch (Exception ex) {
                    }

                    JSONObject data = new JSONObject();

                    data.put("tid", "1");
                    data.put("gid", "" + Constants.GAME_ID);
                    data.put("cli", "" + Constants.CLIENT);
                    data.put("or", "1");
                    data.put("rid", ref_id);
                    data.put("gps", user_id);

                    StringBuilder sbtr = new StringBuilder();
                    // sent counts the records in the iteration snapshot, and only that prefix is
                    // cleared afterwards. For example, with 3 records sent and a fourth added
                    // during the request, clearing the first 3 leaves the fourth queued.
                    int sent = 0;
                    for (String tr : trackingData) {
                        // Records are joined with no separator. Each already ends in ":^", which
                        // marks the boundary.
                        sbtr.append(tr);
                        sent++;
                    }

                    data.put("tr", sbtr.toString());
                    edit_data_top.put("d", data);

                    keyVals.put("data", edit_data_top.toString());

                    if (Track.trackController == null) {
                        trackController = new Controller("https://track.example:11000/rest");
                    }

                    trackController.sendHttpRequest(controller, actionSync, keyVals);
                    // A record queued by another thread while this one was sending stays queued.
                    trackingData.subList(0, sent).clear();
                    // Rewrites the track file from the remaining records joined by newlines, the
                    // format load splits on. An empty list gives an empty string.
                    GameSpecific.saveToLocalStorageAsync(context, String.join("\n", trackingData),
                            Constants.NATIVE_TRACK_FILE, false, null);

                } catch (Exception ex) {
                    Analytics.logException(ex);
                }
            }
    }

    private static int getNextTrackingIndex() {
        trackingIndex = (++trackingIndex % PSConstants.TRACK_MOD_VAL);
        return trackingIndex;
    }

    public static void respHandler(String action, JSONObject data,
                                   boolean status) {
        // For the sync action neither data nor status is examined. Any other action is logged with
        // its data.
        if (action.equals(actionSync)) {
            Log.d("DestinationSolitaire", "track sync succesfull");
        } else {
            Log.i("DestinationSolitaire", "Unknown action received from server."
                    + "Action:" + action + ";Data:" + data);
        }
    }
}
