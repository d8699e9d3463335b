/*
 * Plays the Dart side of the Flutter module: each test sends method calls through callFromDart,
 * checks the reply, and then checks the side effects in game messages, Flutter messages, logs,
 * files, toasts and started activities. A launch with Flutter before each test provides the
 * handler. The cases cover the game-facing calls, a rotation that recreates the activity, and the
 * cross-game quest and shared-data calls.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import in.mellavo.common.flutter.FlutterViewActivity;
import in.mellavo.pspn.Quests;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The method calls that the Flutter module's Dart side makes, through FlutterBridge's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DartCallsTest {

    /**
     * Kept from setup so the rotation test can read the activity before and after the change.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() throws Exception {
        writePlayerInfo("tr1");
        game = launchWithFlutter();
    }

    /**
     * Fails unless the call got a reply with no error code; the method name leads each failure
     * message so a broken call can be told apart, and the reply value is returned for the caller
     * to check.
     */
    private static Object answer(String method, Object arguments) {
        DartExecutor.Reply reply = callFromDart(method, arguments);
        assertTrue(method, reply.answered);
        assertNull(method + ": " + reply.errorMessage, reply.errorCode);
        return reply.value;
    }

    @Test
    public void dartCallsAreAnswered() throws Exception {
        // showNativeToast replies null and shows its msg argument as a toast.
        assertNull(answer("showNativeToast", Map.of("msg", "hi")));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertTrue(answer("getBatteryLevel", null) instanceof Integer);

        // The name and email update replies 1 and writes UserSupport.dat in the background, so the
        // file is awaited; it sends nothing to the game, since the expected list below starts with
        // the country update.
        assertEquals(1, answer("updateNameEmail", Map.of("name", "Bo", "email", "bo@mail.example")));
        waitFor(() -> new File(app().getFilesDir(), "UserSupport.dat").exists());
        assertEquals(1, answer("updateChosenCountry", Map.of("cc", "in")));
        assertEquals(1, answer("updateAgeRange", Map.of("cmin", "18", "cmax", "24")));
        assertEquals(1, answer("acceptPrivacyPolicy", null));
        // data_privacy takes a raw JSON string rather than a map, and the game gets it as a JSON
        // object under the SendDataToCCPAv3 handle.
        assertEquals(1, answer("data_privacy", "{\"ccpa\":true}"));
        assertEquals(List.of("User.updateChosenCountry: {\"cc\":\"in\"}",
                "User.updateAgeRange: {\"cmin\":\"18\",\"cmax\":\"24\"}",
                "User.acceptPrivacyPolicy: {}",
                "NativeCallbackHandler.HandleBridgeCall: {\"handle\":\"SendDataToCCPAv3\",\"data\":{\"ccpa\":true}}"), toGame());

        assertEquals(1, answer("sendTrackingFlutter", Map.of("k", "game", "p", "quest", "c", "done")));
        assertTrue(logs("DestinationSolitaire").contains("Native call: Controller:track;Action:sync sending request"));
        // mopub answers true only for the updateMopubConsentStatus action; any other value of a
        // gets false.
        assertEquals(true, answer("mopub", Map.of("a", "updateMopubConsentStatus", "optedOut", "true", "optReason", "ccpa")));
        assertEquals(false, answer("mopub", Map.of("a", "other")));
        // An experiment with no chosen variant answers "0".
        assertEquals("0", answer("experiment", Map.of("name", "deck")));

        // Only the message e appears in the Crashlytics non-fatal line, wrapped as a
        // java.lang.Exception; the Dart stack in s is not part of the checked text.
        assertEquals(1, answer("logFlutterException", Map.of("e", "boom", "s", "#0      Quests.load (package:quests/quests.dart:42:7)")));
        assertTrue(logs("FirebaseCrashlytics").contains("non-fatal java.lang.Exception: boom"));

        assertNull(answer("initializeCustomView", null));
        // initializeCustomView replies null and starts FlutterViewActivity.
        assertEquals(FlutterViewActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Two kinds of unhandled call: LetterRush gets no reply at all, while an unknown name gets
        // a not-implemented reply.
        assertFalse(callFromDart("LetterRush", null).answered);
        assertTrue(callFromDart("nothingHere", null).notImplemented);
    }

    @Test
    public void dartCallsAreAnsweredAfterARotationCreatesTheGameAgain() {
        Configuration landscape = new Configuration(app().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        AppActivity first = game.get();
        // configurationChange destroys and recreates the activity, so the handler must still
        // answer once the new activity has run for a while.
        game.configurationChange(landscape);
        assertNotSame(first, game.get());
        idle(2600);
        assertEquals("0", answer("experiment", Map.of("name", "deck")));
    }

    @Test
    public void crossGameCalls() throws Exception {
        // The interaction's method and args reach the game as a PSPNFlutterBridge call named after
        // the method.
        assertNull(answer("onPspnModuleInteracted", Map.of("method", "openQuest", "args", "q1")));
        assertTrue(toGame().contains("PSPNFlutterBridge.openQuest: q1"));

        // Another game is installed, but has shared nothing.
        PackageInfo otherGame = new PackageInfo();
        otherGame.packageName = "in.mellavo.wordtrip";
        shadowOf(app().getPackageManager()).installPackage(otherGame);

        assertNull(answer("shareDataBetweenGames", Map.of("allGamesData", "{\"18\":5}", "crossGameProgress", "p1")));
        // The second share is the one read back below, so the row holds the latest call's values.
        assertNull(answer("shareDataBetweenGames", Map.of("allGamesData", "{\"18\":6}", "crossGameProgress", "p2")));
        // The two lists pair by position, giving wordtrip with 9 and solitaire with 18; wordtrip
        // passes the install check but yields no row, which leaves only game 18's row.
        assertNull(answer("gettingSharedData", Map.of("androidBundleIds", "in.mellavo.wordtrip,in.ixsato.solitaire", "androidGameIds", "9,18")));
        JSONObject shared = new JSONObject(toFlutter().get(toFlutter().size() - 1));
        assertEquals("pspn", shared.getString("route"));
        assertEquals("quests", shared.getString("controller"));
        assertEquals("gettingSharedData", shared.getString("action"));
        JSONArray rows = shared.getJSONArray("data");
        assertEquals(1, rows.length());
        assertEquals(18, rows.getJSONObject(0).getInt("game_id"));
        assertEquals("{\"18\":6}", rows.getJSONObject(0).getString("allGamesData"));
        assertEquals("p2", rows.getJSONObject(0).getString("crossGameProgress"));
        // The last-update value is the timestamp taken when the share was stored, so any positive
        // value passes.
        assertTrue(rows.getJSONObject(0).getLong("last_update") > 0);

        // getInstalledApps returns the game ids whose bundle is installed, in list order: wordtrip
        // counts because it was installed above, while tripcross is not installed, leaving only
        // 18.
        assertEquals(List.of("9", "18"), answer("getInstalledApps", Map.of("bundleIds", "in.mellavo.wordtrip,in.ixsato.solitaire", "gameIds", "9,18")));
        assertEquals(List.of("18"), answer("getInstalledApps", Map.of("bundleIds", "in.mellavo.tripcross,in.ixsato.solitaire", "gameIds", "11,18")));

        // updateQuestNotifs stores the three values, which Quests.get() hands back through its
        // getters.
        assertNull(answer("updateQuestNotifs", Map.of("dailyQuestUnlockTime", 3600, "shouldShowDailyQuestNotif", true, "isDailyQuestCompleted", false)));
        Quests quests = Quests.get();
        assertEquals(3600, quests.getDailyQuestUnlockTime());
        assertTrue(quests.getShouldShowDailyQuestNotif());
        assertFalse(quests.getIsDailyQuestCompleted());
        // Each load takes the cross-promo lists as the file now has them.
        Quests.saveXpromoNotifData("{\"xpromoNotifs\":{\"notifString\":[\"old\"],\"notifRewards\":[5],\"notifRewardType\":[1]}}");
        Quests.get();
        Quests.saveXpromoNotifData("{\"xpromoNotifs\":{\"notifString\":[\"new\"],\"notifRewards\":[7],\"notifRewardType\":[2]}}");
        quests = Quests.get();
        // Index 0 picks the first entry of each list; the reward is compared with zero tolerance.
        assertEquals("new", quests.getNotifStringForType(0));
        assertEquals(7, quests.getNotifRewardForType(0), 0);
        assertEquals(2, quests.getNotifRewardType(0));

        // Launching this game's own package starts AppActivity.
        assertNull(answer("launchAnotherApp", Map.of("bundleId", "in.ixsato.solitaire")));
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
