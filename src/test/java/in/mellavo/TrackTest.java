/*
 * Drives Track's record queue through an offline launch and back online. Every test first clears
 * Track's static queue and loaded instance, goes offline and writes player info with ref id "tr1",
 * so records pile up in the queue. The tests then check the queue's size and last entry, the saved
 * track_android.dat file, and the count of "sending request" log lines. Together these cover
 * record format, field cleaning, the ref-id rule, notification records and load time.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.mellavo.common.PSUnityNotificationManager;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * The log line Track writes for each post; counting it shows how many posts were made.
     */
    private static final String SENT = "Native call: Controller:track;Action:sync sending request";

    @Before
    public void offlineGame() throws Exception {
        // Track keeps its queue and instance in static fields, so they are cleared before each
        // test.
        newProcess();
        offline();
        writePlayerInfo("tr1");
    }

    private List<String> queue() throws Exception {
        return Track.get().getTrackingData();
    }

    private String last() throws Exception {
        // Fails with an exception if the queue is empty.
        return queue().get(queue().size() - 1);
    }

    @Test
    public void offlineRecordsAreQueuedSavedAndSentWithTheNextPost() throws Exception {
        // One saved record in the file's line format, ending with "^" and a newline; the launch
        // loads it as the queue's first entry.
        write("track_android.dat", "tr1:game:earlier:run::::::38:1::0:^\n");
        launch();
        // The launch loads what an earlier run saved; offline, it keeps it.
        assertEquals(0, Collections.frequency(logs("DestinationSolitaire"), SENT));
        assertEquals(1, queue().size());

        // The ninth argument lands before the eighth at the end: "...:u1:5:^".
        Track.trackCounter("game", "level", "won", "p1", "p2", "p3", "p4", "5", "u1");
        assertEquals(2, queue().size());
        assertTrue(last(), last().startsWith("tr1:game:level:won:p1:p2:p3:p4:38:"));
        assertTrue(last(), last().endsWith(":u1:5:^"));
        // The file is written off the test thread, so waitFor polls until the new record appears.
        waitFor(() -> read("track_android.dat").contains("tr1:game:level:won"));
        // Records are saved after what the file already held.
        assertTrue(read("track_android.dat").startsWith("tr1:game:earlier:run"));

        // Back online (the connectivity check is cached for five seconds): the next record is
        // posted, and the queue goes with it.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network replaces the null one set by offline().
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sleeps just past the five-second cache so that the next check sees the network.
        Thread.sleep(5100);
        // Clears the logs so the count below covers this post alone.
        ShadowLog.clear();
        Track.trackCounter("game", "level", "lost", "", "", "", "", "1", "");
        // Two sending lines and an empty queue afterwards.
        assertEquals(2, Collections.frequency(logs("DestinationSolitaire"), SENT));
        assertEquals(0, queue().size());
        // The file keeps only what is still queued.
        waitFor(() -> read("track_android.dat").trim().isEmpty());

        // The other tests here run offline.
        offline();
        // Waits out the cache again, then checks once, so the cached state becomes offline before
        // the next test runs.
        Thread.sleep(5100);
        PSUtil.isOnline();
    }

    @Test
    public void recordFieldsAreCleanedAndNeedARefId() throws Exception {
        launch();
        // Null fields become empty; in "a:b\nc" the colon turns into '-' and the newline is
        // dropped, giving "a-bc". The null count becomes the "0" near the end.
        Track.trackCounter("game", null, "a:b\nc", null, null, null, null, null, null);
        assertTrue(last(), last().matches("tr1:game::a-bc:::::38:\\d+::0:\\^"));

        int size = queue().size();
        Track.trackCounter(null, "a", "b", "", "", "", "", "1", "");
        // An empty type from the game is a string of its own, not the literal.
        Track.trackCounter(new String(""), "a", "b", "", "", "", "", "1", "");
        // Neither the null type nor the new empty string adds a record.
        assertEquals(size, queue().size());

        writePlayerInfo("");
        Track.trackCounter("game", "a", "b", "", "", "", "", "1", "");
        // With an empty trackingRefId, ordinary records are dropped.
        assertEquals(size, queue().size());
        Track.trackCounter("first_launch", "a", "b", "", "", "", "", "1", "");
        // A first_launch record is still queued, under "dummy_refid".
        assertTrue(last(), last().startsWith("dummy_refid:first_launch:a:b:"));
    }

    @Test
    public void notificationAndLoadTimeRecords() throws Exception {
        // A launch carrying notification data queues a click record built from its track fields.
        launch(new Intent(app(), AppActivity.class).putExtra("data",
                "{\"notifType\":\"2\",\"trackC\":\"C1\",\"trackO\":\"o\",\"trackF\":\"f\",\"trackG\":\"g\",\"trackS\":\"s\"}"));
        assertTrue(last(), last().startsWith("tr1:local:click:C1:o:f:g:s:38:"));

        // Missing fields come from the login streak and the choice stored when it was built.
        PSUtil.SaveDayLoginData("" + PSUtil.getDayOfYear(), "2");
        app().getSharedPreferences("GamePrefs", Context.MODE_PRIVATE).edit()
                .putString("notif1trackO", "daily_bonus").putString("notif1trackS", "3").commit();
        PSUnityNotificationManager.SendNotificationSentTracking(app(), new Intent().putExtra("data", "{\"notifType\":\"1\"}"));
        // C2 comes from today's stored streak of 2, and daily_bonus and 3 from the notif1
        // preferences; the F and G fields stay empty.
        assertTrue(last(), last().startsWith("tr1:local:sent:C2:daily_bonus:::3:38:"));

        int size = queue().size();
        PSUnityNotificationManager.SendNotificationClickTracking(app(), "{\"screen\":\"home\"}");
        PSUnityNotificationManager.SendNotificationClickTracking(app(), "not json");
        // A payload without notifType, or one that is not JSON, adds no click record.
        assertEquals(size, queue().size());

        PSUtil.trackAppLoadTime();
        // The load time is a decimal in the fifth field, and the record ends with "1:^".
        assertTrue(last(), last().matches("tr1:perf:loadtime:native_load_complete:[0-9.]+::::38:\\d+::1:\\^"));
    }
}
