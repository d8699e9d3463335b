/*
 * Builds the custom local notification for a scheduled reminder, chosen by the payload's notifType
 * and by the user activity type from PSUnityNotificationManager. The payload is the JSON string in
 * the intent's data extra. Morning reminders choose a daily bonus, travel bonus or challenge
 * layout; afternoon reminders show only an open travel bonus; evening reminders use the default
 * notification; other types go to the default handler. Each generator records the chosen kind
 * under "notif<type>trackO" in the game preferences and as trackO in the payload. It writes the
 * payload back into the intent and hands small and large RemoteViews to the shared
 * image-notification builder. A null result means the reminder is rejected.
 */
package in.mellavo;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import com.unity3d.player.R;

import in.mellavo.common.PSUnityNotificationManager;
import in.mellavo.common.PSUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameNotifications {

    /**
     * Compared with the payload's notifType string; evening is "2" and afternoon is "3".
     */
    public static final String NOTIF_DAILY_MORNING = "1";
    public static final String NOTIF_DAILY_EVENING = "2";
    public static final String NOTIF_DAILY_AFTERNOON = "3";

    /**
     * An exception here, such as a payload without notifType or unparseable JSON, falls back to
     * the plain builder result instead of a custom layout.
     */
    public static Notification HandleNotification(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        try {
            JSONObject data = ParseJsonData(localNotifIntent);
            String notifType = data.getString("notifType");
            Log.d("MellaVo", String.format("received %s notification", notifType));
            switch (notifType) {
                case NOTIF_DAILY_MORNING: {
                    return HandleMorningNotification(localNotifBuilder, context, localNotifIntent);
                }
                case NOTIF_DAILY_AFTERNOON: {
                    return HandleAfternoonNotification(localNotifBuilder, context, localNotifIntent);
                }
                case NOTIF_DAILY_EVENING: {
                    return HandleEveningNotification(localNotifBuilder, context, localNotifIntent);
                }
                default: {
                    return PSUnityNotificationManager.HandleDefaultLocalNotif(localNotifBuilder, context, localNotifIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localNotifBuilder.build();
    }

    /**
     * A missing payload, or one that is empty after trimming, gives an empty object, so callers'
     * getString or getBoolean on required fields throw JSONException.
     */
    private static JSONObject ParseJsonData(Intent localNotifIntent) throws JSONException {
        JSONObject json = new JSONObject();
        String data = localNotifIntent.getStringExtra(Constants.NOTIF_DATA_KEY);
        if(data != null && !data.trim().isEmpty())
            json = new JSONObject(data.trim());
        return json;
    }

    /**
     * "C" types branch on whether today's daily bonus was already claimed; all other types branch
     * on the number after their first letter.
     */
    private static Notification HandleMorningNotification(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        String userType = PSUnityNotificationManager.GetUserActivityTracking(context);

        if(userType.startsWith("C")) {
            try {
                JSONObject data = ParseJsonData(localNotifIntent);
                // Both fields arrive as strings and are parsed here; a missing or non-numeric
                // value lands in the catch below, and the plain notification is built.
                int dbsClaim = Integer.parseInt(data.getString("dbs_claim"));
                int dbsStreak = Integer.parseInt(data.getString("dbs_streak"));
                // A claim day equal to today's day of year means today's bonus is taken. The
                // reminder then offers the travel bonus if it is unlocked and unclaimed, and a
                // challenge otherwise.
                if(PSUtil.getDayOfYear() == dbsClaim) {
                    boolean travelLocked = data.getBoolean("travel_bonus_locked");
                    boolean travelCompleted = data.getBoolean("travel_bonus_claimed");
                    if(!travelLocked && !travelCompleted) {
                        Log.d("MellaVo", "generating travel bonus C notif");
                        return GenerateTravelBonusNotif(localNotifBuilder, context, localNotifIntent);
                    } else {
                        Log.d("MellaVo", "generating challenge C notif");
                        return GenerateChallengeNotif(localNotifBuilder, context, localNotifIntent);
                    }
                } else {
                    Log.d("MellaVo", "generating dbs C notif");
                    // Passes the streak the next claim would reach, e.g. a stored 2 becomes 3; the
                    // layout generator switches to the C5+ entry only once this exceeds 5.
                    return GenerateDailyBonusNotif(localNotifBuilder, context, localNotifIntent, userType, dbsStreak+1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Takes the digits after the first letter, e.g. "L9" gives 9. An empty type or a
                // non-numeric rest throws, and the catch leads to the plain notification.
                int stage = Integer.parseInt(userType.substring(1));
                JSONObject data = ParseJsonData(localNotifIntent);
                boolean travelLocked = data.getBoolean("travel_bonus_locked");
                switch (stage) {
                    case 3:
                    case 6:
                    case 8:
                    case 11: {
                        Log.d("MellaVo", String.format("generating dbs L %d notif", stage));
                        // -1 stands for no streak; for these types the layout is always the "L"
                        // entry.
                        return GenerateDailyBonusNotif(localNotifBuilder, context, localNotifIntent, userType, -1);
                    }
                    case 1:
                    case 4:
                    case 9:
                    case 12: {
                        Log.d("MellaVo", String.format("generating dbs L %d notif", stage));
                        // On these stages only the lock flag decides between the travel bonus and
                        // a challenge.
                        if(!travelLocked)
                            return GenerateTravelBonusNotif(localNotifBuilder, context, localNotifIntent);
                        else
                            return GenerateChallengeNotif(localNotifBuilder, context, localNotifIntent);
                    }
                    default: {
                        Log.d("MellaVo", String.format("generating challenge L %d notif", stage));
                        return GenerateChallengeNotif(localNotifBuilder, context, localNotifIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localNotifBuilder.build();
    }

    /**
     * Lapsed types are always rejected; other types get a notification only while the travel bonus
     * is unlocked and unclaimed. Unlike the morning handler, a payload error also ends in null
     * rather than the plain notification.
     */
    private static Notification HandleAfternoonNotification(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        String userType = PSUnityNotificationManager.GetUserActivityTracking(context);
        if(userType.startsWith("L")) {
            Log.d("MellaVo", "rejecting afternoon L notif");
            return null;
        } else {
            try {
                JSONObject data = ParseJsonData(localNotifIntent);
                boolean travelLocked = data.getBoolean("travel_bonus_locked");
                boolean travelCompleted = data.getBoolean("travel_bonus_claimed");
                if(!travelLocked && !travelCompleted) {
                    return GenerateTravelBonusNotif(localNotifBuilder, context, localNotifIntent);
                } else {
                    Log.d("MellaVo", "rejecting afternoon travel bonus notif");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lapsed types are rejected; every other type gets the default local notification.
     */
    private static Notification HandleEveningNotification(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        String userType = PSUnityNotificationManager.GetUserActivityTracking(context);
        if(userType.startsWith("L")) {
            Log.d("MellaVo", "rejecting evening L notif");
            return null;
        } else {
            return PSUnityNotificationManager.HandleDefaultLocalNotif(localNotifBuilder, context, localNotifIntent);
        }
    }

    /**
     * Records tracking, then builds both layouts from the layout table. For notifType "1" and
     * streak 3 on a "C" user, it stores notif1trackO = "daily_bonus" and notif1trackS = "3", and
     * adds the same trackO and trackS to the payload.
     */
    private static Notification GenerateDailyBonusNotif(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent, String userType, int streak) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        // use only for daily bonus and travel bonus notif reward bonus claimed in the day and streak
        try {
            JSONObject data = ParseJsonData(localNotifIntent);
            String notifType = data.getString("notifType");
            preferencesEditor.putString("notif" + notifType + "trackO", "daily_bonus");
            data.put("trackO", "daily_bonus");
            // add tracking for reward bonus distributed in dbs notification
            if (userType.startsWith("C")) {
                data.put("trackS", ""+streak);
                preferencesEditor.putString("notif" + notifType + "trackS", ""+streak);
            } else {
                // Non-"C" users have no streak, so a streak stored by an earlier daily bonus of
                // the same notifType is cleared.
                preferencesEditor.remove("notif" + notifType + "trackS");
            }
            // Writing the updated payload back lets later readers of the intent's data extra see
            // trackO and trackS. If parsing throws before this point, neither the intent nor the
            // preferences change, but the layout is still built.
            localNotifIntent.putExtra(Constants.NOTIF_DATA_KEY, data.toString());
            preferencesEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DailyBonusNotificationLayoutConfiguration layoutConfiguration = new DailyBonusNotificationLayoutConfiguration();
        HashMap<String, Integer> config;
        if(userType.startsWith("C")) {
            // Any streak above 5 shares the C5+ entry; up to 5, the user's own type picks the
            // entry.
            if(streak > 5)
                userType = "C5+";
            config = layoutConfiguration.GetNotifLayoutConfiguration(userType);
        } else {
            config = layoutConfiguration.GetNotifLayoutConfiguration("L");
        }
        // With no entry for the type, a not-sent event with reason "layout_config" is recorded and
        // null rejects the notification.
        if(config == null) {
            Log.d("MellaVo", String.format("rejecting dbs notif, no layout configuration found for userType %s", userType));

            // send failed tracking event
            PSUnityNotificationManager.SendNotificationNotSentTracking(context, localNotifIntent, "layout_config");

            return null;
        } else {
            // Large and small views fill the same four slots from one entry and differ only in
            // which text image they use.
            RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.daily_bonus_large);
            bigContentView.setImageViewResource(R.id.dbs_large_gift_box_rays, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_RAYS));
            bigContentView.setImageViewResource(R.id.dbs_large_gift_box, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_ASSET));
            bigContentView.setImageViewResource(R.id.dbs_large_gift_box_tag, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_TAGS));
            bigContentView.setImageViewResource(R.id.dbs_large_text, config.get(DailyBonusNotificationLayoutConfiguration.TEXT_LARGE));

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.daily_bonus_small);
            contentView.setImageViewResource(R.id.dbs_small_gift_box_rays, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_RAYS));
            contentView.setImageViewResource(R.id.dbs_small_gift_box, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_ASSET));
            contentView.setImageViewResource(R.id.dbs_small_gift_box_tag, config.get(DailyBonusNotificationLayoutConfiguration.GIFT_BOX_TAGS));
            contentView.setImageViewResource(R.id.dbs_small_text, config.get(DailyBonusNotificationLayoutConfiguration.TEXT_SMALL));

            return PSUnityNotificationManager.HandleDefaultImageNotif(localNotifBuilder, localNotifIntent, contentView, bigContentView);
        }
    }

    /**
     * Same tracking steps as the daily bonus, with trackO "travel_bonus" and no streak; the views
     * are fixed layouts with no per-user images.
     */
    private static Notification GenerateTravelBonusNotif(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();

        // use only for daily bonus and travel bonus notif reward bonus claimed in the day and streak
        try {
            JSONObject data = ParseJsonData(localNotifIntent);
            String notifType = data.getString("notifType");
            preferencesEditor.putString("notif" + notifType + "trackO", "travel_bonus");
            preferencesEditor.apply();
            data.put("trackO", "travel_bonus");
            localNotifIntent.putExtra(Constants.NOTIF_DATA_KEY, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.travel_bonus_large);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.travel_bonus_small);
        return PSUnityNotificationManager.HandleDefaultImageNotif(localNotifBuilder, localNotifIntent, contentView, bigContentView);
    }

    /**
     * Same as the travel bonus, but tagged "challenge" and using the challenge layouts.
     */
    private static Notification GenerateChallengeNotif(Notification.Builder localNotifBuilder, Context context, Intent localNotifIntent) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();

        // use only for daily bonus and travel bonus notif reward bonus claimed in the day and streak
        try {
            JSONObject data = ParseJsonData(localNotifIntent);
            String notifType = data.getString("notifType");
            preferencesEditor.putString("notif" + notifType + "trackO", "challenge");
            preferencesEditor.apply();
            data.put("trackO", "challenge");
            localNotifIntent.putExtra(Constants.NOTIF_DATA_KEY, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.challenge_notif_large);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.challenge_notif_small);
        return PSUnityNotificationManager.HandleDefaultImageNotif(localNotifBuilder, localNotifIntent, contentView, bigContentView);
    }

}
