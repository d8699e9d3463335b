/*
 * Launches AppActivity with different intents and lifecycle steps and checks what reaches the
 * game, the Flutter module, Crashlytics and the alarm service. The cases cover the tracking sync
 * and Crashlytics keys at launch, deep links and notification taps turned into bridge calls,
 * lifecycle events forwarded to Flutter, a connectivity broadcast, and the rule that a restart
 * after long enough in the background ends the process and schedules an alarm to relaunch the
 * activity.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import in.mellavo.common.PSUtil;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchHandsTheActivityOnAndSetsTheTrackingIdInCrashlytics() throws Exception {
        // Player info and a new process are set up before the launch, so the launch starts with
        // this player info on disk.
        writePlayerInfo("tr1");
        newProcess();
        // An unsent tracking line from an earlier run is left in the file that the launch then
        // syncs.
        write("track_android.dat", "tr1:game:earlier:run::::::38:1::0:^\n");
        AppActivity activity = launch().get();

        assertSame(activity, UnityPlayer.currentActivity);
        // Online, the tracking an earlier run saved goes out with the launch and leaves the file.
        assertTrue(logs("DestinationSolitaire").contains("Native call: Controller:track;Action:sync sending request"));
        // The file empties after the sync request rather than during the launch, so it is awaited
        // instead of checked at once.
        waitFor(() -> read("track_android.dat").trim().isEmpty());
        assertTrue(logs("FirebaseCrashlytics").contains("key tracking_id=tr1"));
        // sync1 is the player's ref id from the written player info, set as the Crashlytics user
        // id next to the tracking id key.
        assertTrue(logs("FirebaseCrashlytics").contains("user id sync1"));
        assertTrue(logs("FirebaseCrashlytics").contains("key online=true"));
    }

    @Test
    public void launchWithoutTrackingIdLeavesCrashlyticsAlone() throws Exception {
        writePlayerInfo("");
        launch();
        // With an empty tracking id no tracking_id key is set at all; the logs are joined so the
        // check covers every line.
        assertFalse(String.join("\n", logs("FirebaseCrashlytics")).contains("tracking_id"));
    }

    @Test
    public void deepLinkWithDataReachesTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://open?data=hello"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes a browsable
        // solitaire link to AppActivity, not only that a direct launch works.
        ResolveInfo target = app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(AppActivity.class.getName(), target.activityInfo.name);
        launch(link);
        // The link's data query value, hello, is passed on as the data of a dlink bridge call.
        assertTrue(toGame().contains("NativeCallbackHandler.HandleBridgeCall: {\"handle\":\"dlink\",\"data\":\"hello\"}"));
    }

    @Test
    public void viewIntentsWithoutDataOrFromDynamicLinksAreNotDlinks() {
        // An empty data value sends nothing to the game.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://open?data=")));
        assertTrue(toGame().isEmpty());

        Intent dynamicLink = new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://open?data=hello"));
        dynamicLink.putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", "x");
        launch(dynamicLink);
        // An intent carrying the Firebase dynamic-link extra is not sent as a dlink; exactly one
        // game message is expected, and it is a notif.
        assertEquals(1, toGame().size());
        assertTrue(toGame().get(0).contains("\"handle\":\"notif\""));
    }

    @Test
    public void notificationTapSendsTheNotifMessage() {
        Intent tap = new Intent(app(), AppActivity.class).putExtra("data", "{\"notifType\":\"2\"}");
        launch(tap);
        // The data extra's JSON text goes on as a string, so its quotes arrive escaped inside the
        // bridge payload.
        assertTrue(toGame().contains("NativeCallbackHandler.HandleBridgeCall: {\"handle\":\"notif\",\"data\":\"{\\\"notifType\\\":\\\"2\\\"}\"}"));

        // Without a "data" extra the payload is built from the plain extras.
        launch(new Intent(app(), AppActivity.class).putExtra("notifType", "3"));
        // Index 1 is this second launch's message, after the one from the first launch.
        assertTrue(toGame().get(1).contains("\"data\":\"{\\\"notifType\\\":\\\"3\\\"}\""));
    }

    @Test
    public void lifecycleReachesTheFlutterModuleAndTheGame() {
        ActivityController<AppActivity> controller = launchWithFlutter();
        controller.pause().resume();
        idle(10);
        String flutter = String.join("\n", toFlutter());
        // Alongside the pause and resume messages, Flutter receives the quests controller's
        // shareDataBetweenGames and gettingSharedData requests.
        assertTrue(flutter.contains("{\"route\":\"psUtil\",\"action\":\"onPause\""));
        assertTrue(flutter.contains("{\"route\":\"psUtil\",\"action\":\"onResume\""));
        assertTrue(flutter.contains("{\"route\":\"pspn\",\"action\":\"shareDataBetweenGames\",\"controller\":\"quests\"}"));
        assertTrue(flutter.contains("{\"route\":\"pspn\",\"action\":\"gettingSharedData\",\"controller\":\"quests\"}"));

        // noConnectivity false marks the connection as up, which the game receives as
        // NetworkChange with data true.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", false);
        app().sendBroadcast(change);
        idle(10);
        assertTrue(toGame().contains("NativeCallbackHandler.HandleBridgeCall: {\"handle\":\"NetworkChange\",\"data\":true}"));

        // restart follows a stop, as on a device, so onStop and onRestart both reach Flutter.
        controller.pause().stop().restart().resume();
        controller.pause().stop().destroy();
        // A destroyed activity leaves no background time for the next activity's restart check.
        assertFalse(GameSpecific.shouldGameRestart());
        flutter = String.join("\n", toFlutter());
        assertTrue(flutter.contains("\"action\":\"onStop\""));
        assertTrue(flutter.contains("\"action\":\"onRestart\""));
        assertTrue(flutter.contains("\"action\":\"onDestroy\""));
    }

    @Test
    public void restartAfterMoreThanFiveMinutesInTheBackgroundRelaunchesTheGame() {
        ActivityController<AppActivity> controller = launch();
        controller.pause().stop();
        // 290 seconds back is just under the five-minute limit the test name gives, so the restart
        // carries on: the stored time is cleared and no relaunch alarm is set.
        GameSpecific.setActivityBackgroundTime(PSUtil.getCurrentTimestamp() - 290);
        controller.restart().resume();
        assertEquals(0, GameSpecific.getActivityBackgroundTime());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        controller.pause().stop();
        // 302 seconds back is just over that limit, so this restart ends the process.
        GameSpecific.setActivityBackgroundTime(PSUtil.getCurrentTimestamp() - 302);
        SecurityManager previous = System.getSecurityManager();
        // System.exit would stop the test JVM; this manager turns the exit into a
        // SecurityException while letting every other permission check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.restart();
            // Reached only if the restart returned without trying to exit.
            fail("the game should have ended its process");
        } catch (RuntimeException expected) {
        } finally {
            // Restoring the previous manager keeps the exit block from reaching later tests.
            System.setSecurityManager(previous);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm's pending intent is what relaunches the game, so its saved intent must target
        // AppActivity.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
