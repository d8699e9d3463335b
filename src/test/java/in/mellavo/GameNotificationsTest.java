/*
 * Feeds JSON payloads to the notification plug-in and checks which notification it builds, or that
 * it refuses with null. Each case first stores a login state through PSUtil.SaveDayLoginData,
 * either a streak counted up to today or a lapsed last-sync day. It then reads the result in three
 * places: the RemoteViews layouts and image resources, the choice kept in the "GamePrefs"
 * preferences, and the trackO and trackS values added to the intent's data extra.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.unity3d.player.R;

import in.mellavo.common.PSUnityNotificationManager;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification plug-in's call, UpdateBuilderWithData, with the game running offline so that
 * the notification tracking records stay in the queue where they can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class GameNotificationsTest {
    /**
     * Read once per test instance; streak and lapse count back from it, and morning(today, ...)
     * passes it as dbs_claim, meaning that the bonus was claimed today.
     */
    private final int today = PSUtil.getDayOfYear();
    /**
     * Kept so that a test can read back the data extra after the call, because the plug-in writes
     * trackO and trackS into it.
     */
    private Intent intent;

    @Before
    public void startGame() throws Exception {
        // Offline comes first, so any tracking record made from here on stays in Track's queue for
        // lastRecord to read.
        offline();
        // The ref id "tr1" written here is the prefix of the not_sent record checked in the last
        // test.
        writePlayerInfo("tr1");
        launch();
    }

    /**
     * Returns null when the plug-in rejects the payload; several tests assert on that null.
     */
    private Notification show(String payload) {
        intent = new Intent().putExtra("data", payload);
        return PSUnityNotificationManager.UpdateBuilderWithData(new Notification.Builder(app(), "game"), app(), intent);
    }

    private String morning(int dbsClaim, int dbsStreak, boolean travelLocked, boolean travelClaimed) {
        // The booleans go in as bare JSON values and the numbers as strings; for example,
        // morning(0, 2, false, false) gives
        // {"notifType":"1","dbs_claim":"0","dbs_streak":"2","travel_bonus_locked":false,"travel_bonus_claimed":false}.
        return "{\"notifType\":\"1\",\"dbs_claim\":\"" + dbsClaim + "\",\"dbs_streak\":\"" + dbsStreak
                + "\",\"travel_bonus_locked\":" + travelLocked + ",\"travel_bonus_claimed\":" + travelClaimed + "}";
    }

    /** A streak of n consecutive days, or a lapse of n days ("L" + n). */
    private void streak(int days) {
        PSUtil.SaveDayLoginData("" + today, "" + days);
    }

    /**
     * A stored day of 0 reads as "never synced" (a C user), so on the day that lapse(days) would
     * store it, the other stage of the same branch is stored.
     */
    private void lapse(int days, int sameBranch) {
        // The last sync is one day before the lapse starts; for example, with today at 40,
        // lapse(3, 6) stores day 36.
        int lastSync = today - days - 1;
        // On day of year 5, lapse(4, 9) would give 0, so it stores 5 - 9 - 1 = -5 instead. The
        // second value is "4" for every lapse.
        PSUtil.SaveDayLoginData("" + (lastSync != 0 ? lastSync : today - sameBranch - 1), "4");
    }

    private int image(RemoteViews views, int id) {
        // Inflates the RemoteViews under a throwaway parent, then reads the resource id that
        // Robolectric recorded for the ImageView's drawable; a missing view or one that is not an
        // ImageView fails with an exception.
        View root = views.apply(app(), new FrameLayout(app()));
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
    }

    private String lastRecord() throws Exception {
        // The newest queued record; it throws if the queue is empty.
        return Track.get().getTrackingData().get(Track.get().getNumEntries() - 1);
    }

    @Test
    public void morningNotificationForAC3UserWithTheBonusUnclaimedShowsDayThree() throws Exception {
        streak(3);
        Notification notification = show(morning(0, 2, false, false));

        // A streak of 3 decides the art, not dbs_streak 2: the tracked stage below is also "3".
        assertEquals(R.layout.daily_bonus_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.daily_bonus_large, notification.bigContentView.getLayoutId());
        assertEquals(R.drawable.gift_box_blue, image(notification.contentView, R.id.dbs_small_gift_box));
        assertEquals(R.drawable.tag_day_3, image(notification.contentView, R.id.dbs_small_gift_box_tag));
        assertEquals(R.drawable.dbs_day3_text_small, image(notification.contentView, R.id.dbs_small_text));
        assertEquals(R.drawable.gift_box_blue, image(notification.bigContentView, R.id.dbs_large_gift_box));
        assertEquals(R.drawable.dbs_day3_text_large, image(notification.bigContentView, R.id.dbs_large_text));
        // The morning choice is stored under the notif1 keys, matching notifType 1.
        assertEquals("daily_bonus", prefs().getString("notif1trackO", ""));
        assertEquals("3", prefs().getString("notif1trackS", ""));
        JSONObject data = new JSONObject(intent.getStringExtra("data"));
        assertEquals("daily_bonus", data.getString("trackO"));
        assertEquals("3", data.getString("trackS"));
    }

    @Test
    public void eveningNotificationGetsTheAppIcons() {
        streak(2);
        Notification notification = show("{\"notifType\":\"2\"}");
        assertEquals(R.drawable.app_icon_small, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void morningChoiceForConsecutiveUsers() {
        streak(5);
        // A five-day streak at stage 4 adds the rays image.
        assertEquals(R.drawable.gift_box_rays, image(show(morning(0, 4, false, false)).contentView, R.id.dbs_small_gift_box_rays));

        // A streak past five takes the C5+ art whatever the stage.
        streak(2);
        Notification beyondFive = show(morning(0, 5, false, false));
        assertEquals(R.drawable.gift_box_yellow, image(beyondFive.contentView, R.id.dbs_small_gift_box));
        assertEquals(R.drawable.dbs_day6_text_small, image(beyondFive.contentView, R.id.dbs_small_text));

        // Bonus claimed today: the travel bonus while it is open, else the challenge.
        assertEquals(R.layout.travel_bonus_small, show(morning(today, 2, false, false)).contentView.getLayoutId());
        // Each call overwrites notif1trackO, so it always holds the latest choice.
        assertEquals("travel_bonus", prefs().getString("notif1trackO", ""));
        assertEquals(R.layout.challenge_notif_small, show(morning(today, 2, false, true)).contentView.getLayoutId());
        assertEquals("challenge", prefs().getString("notif1trackO", ""));
    }

    @Test
    public void morningChoiceForLapsedUsers() {
        lapse(3, 6);
        Notification dailyBonus = show(morning(0, 2, false, false));
        assertEquals(R.drawable.dbs_lapser_text_small, image(dailyBonus.contentView, R.id.dbs_small_text));
        assertEquals(R.drawable.gift_box_pink, image(dailyBonus.contentView, R.id.dbs_small_gift_box));
        // A lapsed user's daily bonus stores no stage in the preferences.
        assertFalse(prefs().contains("notif1trackS"));

        lapse(4, 9);
        // A four-day lapse gives the travel bonus while it is unlocked, and the challenge once it
        // is locked.
        assertEquals(R.layout.travel_bonus_large, show(morning(0, 2, false, false)).bigContentView.getLayoutId());
        assertEquals(R.layout.challenge_notif_large, show(morning(0, 2, true, false)).bigContentView.getLayoutId());
        lapse(5, 7);
        // A five-day lapse goes straight to the challenge, even with the travel bonus open.
        assertEquals(R.layout.challenge_notif_large, show(morning(0, 2, false, false)).bigContentView.getLayoutId());
    }

    @Test
    public void afternoonAndEveningRejections() {
        lapse(2, 5);
        // A lapsed user gets neither the afternoon (type 3) nor the evening (type 2) notification.
        assertNull(show("{\"notifType\":\"3\",\"travel_bonus_locked\":false,\"travel_bonus_claimed\":false}"));
        assertNull(show("{\"notifType\":\"2\"}"));

        streak(2);
        assertEquals(R.layout.travel_bonus_small,
                show("{\"notifType\":\"3\",\"travel_bonus_locked\":false,\"travel_bonus_claimed\":false}").contentView.getLayoutId());
        // With a streak, the afternoon travel bonus is refused once claimed, and also when the
        // payload lacks both travel fields.
        assertNull(show("{\"notifType\":\"3\",\"travel_bonus_locked\":false,\"travel_bonus_claimed\":true}"));
        assertNull(show("{\"notifType\":\"3\"}"));
        // Any other type is the default notification.
        assertEquals(R.drawable.app_icon_small, show("{\"notifType\":\"9\"}").getSmallIcon().getResId());
    }

    @Test
    public void aStageWithoutArtIsRejectedWithNotSentTracking() throws Exception {
        streak(6);
        // A six-day streak at stage 2 has no art, so the plug-in returns null and queues a
        // not_sent record with stage C6 and the daily_bonus choice.
        assertNull(show(morning(0, 2, false, false)));
        assertTrue(lastRecord(), lastRecord().startsWith("tr1:local:not_sent:C6:daily_bonus::layout_config:3:38:"));
    }
}
