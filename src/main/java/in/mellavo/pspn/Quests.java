/*
 * Singleton holding daily-quest notification state and cross-promotion (xpromo) notification
 * settings, read from PSPNGameSpecific local storage. The static save methods write JSON under two
 * keys. get() requires setContext first and re-runs load on every call. load reads the quest JSON,
 * falling back to the QUESTS_DATA key, then takes xpromo settings from their own key or else from
 * that quest JSON. Getters return the last loaded values. The per-type lookups index parallel
 * lists by notif type and return defaults when out of range.
 */
package in.mellavo.pspn;

import android.content.Context;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quests {
    /**
     * Only checked for null by get and isContextSet. load itself does not use it.
     */
    private static Context context = null;
    private static Quests quests = null;
    /**
     * Each field keeps its default or previous value until a load finds its key, because load
     * never resets fields.
     */
    private boolean shouldShowDailyQuestNotif = false, isDailyQuestCompleted = false;
    private long dailyQuestUnlockTime = 0;
    private boolean shouldObeyGlobalNotifCap = true;
    private int xpromoNotifCap = 0;
    private JSONObject xpromoNotifInformation = new JSONObject();
    private JSONArray xpromoNotifAlarmsInformation = new JSONArray();
    private boolean shouldSetXpromoAlarm = false;
    private ArrayList<String> xpromoNotifStrings = new ArrayList<>();
    private ArrayList<Double> xpromoNotifRewards = new ArrayList<>();
    private ArrayList<Integer> xpromoNotifRewardType = new ArrayList<>();

    private Quests() {

    }

    public static Quests get() throws Exception {
        if (context == null)
            throw new Exception("Quest context must be initialized before asking for game object.");

        if (quests == null) {
            quests = new Quests();
        }
        quests.load();
        return quests;
    }

    public static void setContext(Context cont) {
        context = cont;
    }

    public static boolean isContextSet() {
        if (context != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Overwrites the whole QUESTS_NOTIF_DATA entry with just these three keys. That entry then
     * holds no "xpromoNotifs", so load's fallback to it finds no xpromo settings.
     */
    public static void saveNotifData(int dailyQuestTime, boolean notif, boolean questCompleted) {
        try {
            JSONObject questsJson = new JSONObject();
            questsJson.put("shouldShowDailyQuestNotif", notif);
            questsJson.put("isDailyQuestCompleted", questCompleted);
            questsJson.put("dailyQuestUnlockTime", dailyQuestTime);
            String encodedString = questsJson.toString();
            PSPNGameSpecific.saveToLocalStorage(PSPNGameSpecific.QUESTS_NOTIF_DATA, encodedString);
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }

    /**
     * Parsing checks the string is a JSON object. Invalid JSON is logged and nothing is saved.
     */
    public static void saveXpromoNotifData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            PSPNGameSpecific.saveToLocalStorage(PSPNGameSpecific.QUESTS_COME_BACK_NOTIF, dataJson.toString());
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }

    private boolean load() {

        try {
            String encodedString = PSPNGameSpecific.loadFromLocalStorage(PSPNGameSpecific.QUESTS_NOTIF_DATA);
            // A null or empty primary entry falls back to QUESTS_DATA. If that is null the method
            // returns false. If it is empty, the JSON parse below throws and the method also
            // returns false.
            if (encodedString == null || encodedString.equals("")) {
                encodedString = PSPNGameSpecific.loadFromLocalStorage(PSPNGameSpecific.QUESTS_DATA);
                if (encodedString == null) {
                    return false;
                }
            }
            JSONObject questsJson = new JSONObject(encodedString);

            // Keys that are absent or JSON null leave the current value untouched.
            if (!questsJson.isNull("shouldShowDailyQuestNotif"))
                shouldShowDailyQuestNotif = questsJson.getBoolean("shouldShowDailyQuestNotif");

            if (!questsJson.isNull("isDailyQuestCompleted"))
                isDailyQuestCompleted = questsJson.getBoolean("isDailyQuestCompleted");

            if (!questsJson.isNull("dailyQuestUnlockTime"))
                dailyQuestUnlockTime = questsJson.getLong("dailyQuestUnlockTime");

            // Xpromo settings come from their own entry when it is non-empty, otherwise from the
            // quest JSON itself.
            String xpromoJsonString = PSPNGameSpecific.loadFromLocalStorage(PSPNGameSpecific.QUESTS_COME_BACK_NOTIF);
            if (xpromoJsonString != null && !xpromoJsonString.isEmpty()) {
                JSONObject xpromoJson = new JSONObject(xpromoJsonString);
                setUpXpromoNotifInformation(xpromoJson);
            } else
                setUpXpromoNotifInformation(questsJson);

            // True even when xpromo parsing failed, because setUpXpromoNotifInformation swallows
            // its own errors.
            return true;

        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
            Log.i("DestinationSolitaire", "No data for quest yet.");
        }

        return false;
    }

    public boolean getShouldShowDailyQuestNotif() {
        return shouldShowDailyQuestNotif;
    }

    public boolean getIsDailyQuestCompleted() {
        return isDailyQuestCompleted;
    }

    public long getDailyQuestUnlockTime() {
        return dailyQuestUnlockTime;
    }

    public JSONArray getXpromoNotifAlarmsInformation() {
        return xpromoNotifAlarmsInformation;
    }

    public int getXpromoNotifCap() {
        return xpromoNotifCap;
    }

    public boolean getShouldObeyGlobalNotifCap() {
        return shouldObeyGlobalNotifCap;
    }

    /**
     * notifType is a list index and must not be negative. Example: with notifString ["a","b"],
     * type 1 gives "b" and type 2 gives "".
     */
    public String getNotifStringForType(int notifType) {
        if (notifType < xpromoNotifStrings.size()) {
            return xpromoNotifStrings.get(notifType);
        }
        return "";
    }

    /**
     * Same indexing as getNotifStringForType, with 0 as the out-of-range default.
     */
    public double getNotifRewardForType(int notifType) {
        if (notifType < xpromoNotifRewards.size()) {
            return xpromoNotifRewards.get(notifType);
        }
        return 0;
    }

    public int getNotifRewardType(int notifType) {
        if (notifType < xpromoNotifRewardType.size()) {
            return xpromoNotifRewardType.get(notifType);
        }
        return 0;
    }

    public boolean isShouldSetXpromoAlarm() {
        return shouldSetXpromoAlarm;
    }

    /**
     * All keys are read from the nested "xpromoNotifs" object. Any exception stops processing of
     * the remaining keys without logging. Fields already set keep their new values, and a list may
     * be left partly filled: notifRewards [1, "x"] leaves [1.0].
     */
    public void setUpXpromoNotifInformation(JSONObject notifsJson) {
        try {
            if (!notifsJson.isNull("xpromoNotifs")) {
                xpromoNotifInformation = notifsJson.getJSONObject("xpromoNotifs");

                if (!xpromoNotifInformation.isNull("xpromoNotfInformation"))
                    xpromoNotifAlarmsInformation = xpromoNotifInformation.getJSONArray("xpromoNotfInformation");

                if (!xpromoNotifInformation.isNull("xpromoNotifCap"))
                    xpromoNotifCap = xpromoNotifInformation.getInt("xpromoNotifCap");

                if (!xpromoNotifInformation.isNull("globalNotifCap")) {

                    // Accepts 1 or a boolean: 1 gives true, 0 gives false, true gives true. Any
                    // other type, such as the string "1", is logged and sets false. An absent key
                    // keeps the previous value, which defaults to true.
                    Object globalNotifCapObj = xpromoNotifInformation.get("globalNotifCap");
                    boolean globalCapAllows = false;
                    try {
                        if (globalNotifCapObj instanceof Integer) {
                            globalCapAllows = xpromoNotifInformation.getInt("globalNotifCap") == 1;
                        } else if (globalNotifCapObj instanceof Boolean) {
                            globalCapAllows = xpromoNotifInformation.getBoolean("globalNotifCap");
                        } else {
                            throw new Exception("XpromoNotifs globalNotifCap exception " + globalNotifCapObj.toString());
                        }
                    } catch (Exception e) {
                        PSPNGameSpecific.logException(e);
                    }
                    shouldObeyGlobalNotifCap = globalCapAllows;


                }

                if (!xpromoNotifInformation.isNull("shouldSetXpromoAlarm"))
                    shouldSetXpromoAlarm = xpromoNotifInformation.getBoolean("shouldSetXpromoAlarm");

                // Each list given here replaces the loaded one, and the position in each list is
                // the notif type used by the getters.
                if (!xpromoNotifInformation.isNull("notifString")) {
                    JSONArray notifStringJsonArray = xpromoNotifInformation.getJSONArray("notifString");
                    xpromoNotifStrings.clear();
                    for (int i = 0; i < notifStringJsonArray.length(); i++) {
                        xpromoNotifStrings.add(notifStringJsonArray.getString(i));
                    }
                }
                if (!xpromoNotifInformation.isNull("notifRewards")) {
                    JSONArray rewardsJsonArray = xpromoNotifInformation.getJSONArray("notifRewards");
                    xpromoNotifRewards.clear();
                    for (int i = 0; i < rewardsJsonArray.length(); i++) {
                        xpromoNotifRewards.add(rewardsJsonArray.getDouble(i));
                    }
                }

                if (!xpromoNotifInformation.isNull("notifRewardType")) {
                    JSONArray typeJsonArray = xpromoNotifInformation.getJSONArray("notifRewardType");
                    xpromoNotifRewardType.clear();
                    for (int i = 0; i < typeJsonArray.length(); i++) {
                        xpromoNotifRewardType.add(typeJsonArray.getInt(i));
                    }
                }


            }
        } catch (Exception e) {
        }
    }
}
