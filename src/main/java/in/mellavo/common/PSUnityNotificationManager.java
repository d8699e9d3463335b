/*
 * Builds local notifications and reports sent, not-sent and click events for them. Building is
 * handed to GameNotifications, and the helpers here add default icons or attach the expanded
 * custom view. Each tracking entry point passes the notification's JSON payload, an action and an
 * optional reason to FireNotificationTracking. That method fills each tracking field from the
 * payload, falls back to stored preferences or the user's login-activity label, and sends one
 * immediate counter event.
 */
package in.mellavo.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.unity3d.player.R;

import in.mellavo.GameNotifications;

import org.json.JSONObject;

public class PSUnityNotificationManager {

    /**
     * Stored fallbacks for trackO and trackS are read from PREFS_NAME under this prefix, then the
     * notification type, then the field name; for example, type "daily" gives "notifdailytrackO".
     */
    public static final String PREF_NOTIF_PREFIX="notif";
    public static final String KEY_NOTIF_TYPE="notifType";
    public static final String KEY_TRACK_C ="trackC";
    public static final String KEY_TRACK_O ="trackO";
    public static final String KEY_TRACK_F ="trackF";
    public static final String KEY_TRACK_S ="trackS";
    public static final String KEY_TRACK_G ="trackG";

    public static Notification UpdateBuilderWithData(Notification.Builder b, Context context,
                                                     Intent intent) {
        return GameNotifications.HandleNotification(b, context, intent);
    }

    // Fills in the default large and small icons when the intent names none.
    public static Notification HandleDefaultLocalNotif(Notification.Builder b, Context context,
                                                       Intent intent) {

        String largeIcon = intent.getStringExtra("largeIconStr");
        // A missing or empty name counts as absent, so the default is set; a non-empty name leaves
        // the builder's icon untouched here.
        if (largeIcon == null || largeIcon.isEmpty()) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_large);
            b.setLargeIcon(bm);
        }
        String smallIcon = intent.getStringExtra("smallIconStr");
        if (smallIcon == null || smallIcon.isEmpty()) {
            b.setSmallIcon(R.drawable.app_icon_small);
        }

        return b.build();
    }

    public static Notification HandleDefaultImageNotif(Notification.Builder b,
                                                       Intent intent,
                                                       RemoteViews contentView,
                                                       RemoteViews bigContentView) {
        // The tap action comes from the "tapIntent" extra; when it is missing, the content intent
        // is set to null.
        PendingIntent tapCustomIntent = intent.getParcelableExtra("tapIntent");
        b.setContentIntent(tapCustomIntent);
        b.setContent(contentView);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //API level 24 onwards the notification content view is not shown when we expand the notification.
            //For that we are going to override the bigcontentview
            b.setCustomBigContentView(bigContentView);
            notification = b.build();
        } else {
            // Before API 24 the expanded view is attached to the built notification's field rather
            // than through the builder.
            notification = b.build();
            notification.bigContentView = bigContentView;
        }
        return notification;
    }

    public static void SendNotificationSentTracking(Context c, Intent notifIntent) {
        // A missing "data" extra makes trim throw here, before FireNotificationTracking's own null
        // check is reached.
        String data = notifIntent.getStringExtra("data").trim();
        String action = PSConstants.TRACK_SENT;
        String due_to = "";
        FireNotificationTracking(c, data, action, due_to);
    }

    public static void SendNotificationClickTracking(Context c, String data) {
        String action = PSConstants.TRACK_CLICK;
        String due_to = "";
        FireNotificationTracking(c, data, action, due_to);
    }

    public static void SendNotificationNotSentTracking(Context c, Intent notifIntent,
                                                       String due_to) {
        String data = notifIntent.getStringExtra("data").trim();
        String action = PSConstants.TRACK_NOT_SENT;
        FireNotificationTracking(c, data, action, due_to);
    }

    private static void FireNotificationTracking(Context c, String data, String action, String due_to) {

        // Construct notif json from notif data
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            JSONObject notifData = new JSONObject(data.trim());
            if (!notifData.has(KEY_NOTIF_TYPE)) {
                Log.d(PSConstants.TAG, "Non-notif intent received");
                return;
            }
            String notifType = notifData.getString(KEY_NOTIF_TYPE);
            String trackC;
            // trackC falls back to the login-activity label both when it is absent and when it is
            // present but empty.
            if (notifData.has(KEY_TRACK_C)) {
                trackC = notifData.getString(KEY_TRACK_C);
            } else {
                trackC = GetUserActivityTracking(c);
            }
            // Making sure that trackC is not empty
            if (trackC.isEmpty()) trackC = GetUserActivityTracking(c);
            SharedPreferences mPrefs = c.getSharedPreferences(PSConstants.PREFS_NAME, Context.MODE_PRIVATE);

            String trackO;
            if (notifData.has(KEY_TRACK_O)) {
                trackO = notifData.getString(KEY_TRACK_O);
            } else {
                trackO = mPrefs.getString(PREF_NOTIF_PREFIX + notifType + "trackO", "");
            }

            String trackF;
            if (notifData.has(KEY_TRACK_F)) {
                trackF = notifData.getString(KEY_TRACK_F);
            } else {
                trackF = "";
            }

            String trackG;
            if (notifData.has(KEY_TRACK_G)) {
                trackG = notifData.getString(KEY_TRACK_G);
            } else {
                trackG = "";
            }
            // A non-empty due_to replaces trackG
            if (!due_to.isEmpty()) trackG = due_to;

            String trackS;
            if (notifData.has(KEY_TRACK_S)) {
                trackS = notifData.getString(KEY_TRACK_S);
            } else {
                trackS = mPrefs.getString(PREF_NOTIF_PREFIX + notifType + "trackS", "");
            }
            // value and uniqueName are always sent empty.
            String value = "";
            String uniqueName = "";

            // A JSON parse error or any failure in the tracking call is printed, and nothing else
            // happens.
            Track.trackCounterImmediate(PSConstants.TRACK_LOCAL, action, trackC, trackO, trackF, trackG,
                    trackS, value, uniqueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetUserActivityTracking(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PSConstants.SHARED_PREFERENCE_KEY,
                Context.MODE_PRIVATE);
        // 0 is the default for a day never stored, and it counts as consecutive.
        int lastSyncDay = preferences.getInt(PSConstants.PREF_LAST_SYNC_DAY, 0);
        int consLoginDays = preferences.getInt(PSConstants.PREF_CONS_LOGIN_DAYS, 0);
        int today = PSUtil.getDayOfYear();
        // Example: today 100, last sync 99 and 5 login days give "C5"; a last sync of 95 gives
        // "L4", the four days missed between them.
        boolean cons_flag = (lastSyncDay == 0 || lastSyncDay == today || lastSyncDay == today - 1);
        if (cons_flag) {
            return "C" + consLoginDays;
        } else {
            return "L" + (today - lastSyncDay - 1);
        }
    }
}
