/*
 * Calls the game-facing Java API directly after a launch and checks the results. The cases cover
 * local storage that keeps an internal and an external copy, its asynchronous form, player data
 * and the privacy screen, experiment variants and runtime settings read from their files, the help
 * center's stored name and email, and device and utility helpers. Two helpers find the external
 * copy of a file and open the Flutter screen a call asked for, returning the first message that
 * screen sent to the module.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import in.mellavo.common.Experiment;
import in.mellavo.common.PSRuntime;
import in.mellavo.common.PSUtil;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterViewActivity;
import in.mellavo.destinationsolitaire.UserSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The public calls that the game's scripts make for storage, player data, settings, support and
 * device facts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private File external(String name) {
        // Dropping the last four characters of a directory ending in /data leaves its parent path
        // with the separator kept, so the name lands beside that directory.
        String dir = app().getExternalFilesDir("/data").getAbsolutePath();
        return new File(dir.substring(0, dir.length() - 4) + name);
    }

    /** Opens the Flutter screen that the last call asked for and returns what it passed on. */
    private String openedFlutterScreen() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(FlutterViewActivity.class.getName(), started.getComponent().getClassName());
        // The list size before the screen is created marks where its first message will land.
        int before = toFlutter().size();
        Robolectric.buildActivity(FlutterViewActivity.class, started).create();
        return toFlutter().get(before);
    }

    @Test
    public void localStorageKeepsAnExternalCopyAndReadsFromEither() throws Exception {
        Activity game = launch().get();
        GameSpecific.saveToLocalStorage(game, "hello", "save.dat", false);
        // The append call adds to the first write, and each write ends with a newline, giving
        // hello, newline, more, newline.
        GameSpecific.saveToLocalStorage(game, "more", "save.dat", true);
        assertEquals("hello\nmore\n", GameSpecific.loadFromLocalStorage(game, "save.dat", false));

        // Deleting the internal copy shows the load falling back to the external one; with both
        // gone the load gives an empty string.
        new File(app().getFilesDir(), "save.dat").delete();
        assertEquals("hello\nmore\n", GameSpecific.loadFromLocalStorage(game, "save.dat", false));
        external("save.dat").delete();
        assertEquals("", GameSpecific.loadFromLocalStorage(game, "save.dat", false));

        // saveFileAs writes the same bytes to both the internal files directory and the external
        // location.
        Util.saveFileAs("card.png", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app().getFilesDir(), "card.png").toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(external("card.png").toPath()));
    }

    @Test
    public void asyncStorageInformsTheListenerAndHandsTheContentsToTheConsumer() throws Exception {
        Activity game = launch().get();
        // One-element arrays carry results out of the lambdas, which may only capture effectively
        // final locals.
        boolean[] written = {false};
        GameSpecific.saveToLocalStorageAsync(game, "async", "async.dat", false, () -> written[0] = true);
        waitFor(() -> written[0]);

        // null means not yet delivered, so the empty string for the missing file can be told apart
        // from no answer.
        String[] read = {null, null};
        GameSpecific.loadFromLocalStorageAsync(game, "async.dat", false, contents -> read[0] = contents);
        GameSpecific.loadFromLocalStorageAsync(game, "missing.dat", false, contents -> read[1] = contents);
        // Both reads are started before waiting, so they may finish in either order.
        waitFor(() -> read[0] != null && read[1] != null);
        assertEquals("async\n", read[0]);
        assertEquals("", read[1]);

        // Internal copy gone: the external one answers.
        new File(app().getFilesDir(), "async.dat").delete();
        read[0] = null;
        GameSpecific.loadFromLocalStorageAsync(game, "async.dat", false, contents -> read[0] = contents);
        waitFor(() -> read[0] != null);
        assertEquals("async\n", read[0]);
    }

    @Test
    public void playerDataComesFromPlayerInfoAndGoesBackToTheGame() throws Exception {
        writePlayerInfo("tr1");
        launchWithFlutter();
        User user = User.get();
        // User.getRefId and the base map's refId differ, sync1 against ps1, so they read different
        // fields of the written player info.
        assertEquals("sync1", user.getRefId());
        HashMap<String, String> base = User.getBaseMap();
        assertEquals("ps1", base.get("refId"));
        assertEquals("tr1", base.get("trackingRefId"));
        assertEquals("2026-01-02", base.get("createdAt"));
        // The token is the ref id, the given number 3 and a run of digits, joined by underscores.
        assertTrue(User.getPurchaseToken(3).matches("sync1_3_\\d+"));

        user.updateNameEmail("Bo", "bo@mail.example");
        // The name and email reach the game under the short keys cn and ce.
        assertTrue(toGame().contains("User.updateNameEmail: {\"cn\":\"Bo\",\"ce\":\"bo@mail.example\"}"));

        User.showPrivacy("dark", "m1", "1", "18-24", "0", "in");
        // The privacy payload starts with route privacy, the theme, and the next two arguments as
        // r and tr, and carries the last argument as law.
        String privacy = openedFlutterScreen();
        assertTrue(privacy, privacy.startsWith("{\"route\":\"privacy\",\"theme\":\"dark\",\"r\":\"m1\",\"tr\":\"1\""));
        assertTrue(privacy, privacy.contains("\"law\":\"in\""));
    }

    @Test
    public void experimentsAndRuntimeSettingsComeFromTheirFiles() throws Exception {
        write("expinfo.dat", "{\"arr\":[{\"expName\":\"deck\",\"chosenVariant\":\"2\"},"
                + "{\"expName\":\"hint\",\"chosenVariant\":\"1\"}]}");
        write("runtime.dat", "{\"psciMinRRT\":\"0.5\",\"cap\":3}");
        launch();
        assertEquals("2", Experiment.getChosenVariant("deck"));
        assertEquals("1", Experiment.getChosenVariant("hint"));
        // A name with no entry in the file answers "0".
        assertEquals("0", Experiment.getChosenVariant("other"));
        // The game rewrites the file: variants it no longer holds are gone.
        write("expinfo.dat", "{\"arr\":[{\"expName\":\"deck\",\"chosenVariant\":\"3\"}]}");
        // Experiment.get() reloads the file, so hint, which is no longer listed, falls back to
        // "0".
        Experiment.get();
        assertEquals("3", Experiment.getChosenVariant("deck"));
        assertEquals("0", Experiment.getChosenVariant("hint"));
        assertEquals("0.5", PSRuntime.getRawRuntimeString("psciMinRRT"));
        assertEquals(3, PSRuntime.getRawRuntimeInt("cap"));
        assertNull(PSRuntime.getRawRuntimeString("none"));
        // psciMinRRT holds a string, so reading it as an int gives 0, while a missing key reads as
        // null through the string getter.
        assertEquals(0, PSRuntime.getRawRuntimeInt("psciMinRRT"));
    }

    @Test
    public void userSupportKeepsTheChosenNameAndEmailForTheHelpCenter() throws Exception {
        launchWithFlutter();
        // No name chosen yet: the defaults are used and kept.
        UserSupport.openHelpCenter("help", "r1", "tr1", "ps1", "Ann", "ann@mail.example", true, "2", "1.38.0",
                "USD", "15", "maker", "35", "gaid", "2026", "p1");
        // With no stored name, the passed Ann and her email go out as cn and ce, the true flag as
        // pnp "1", and UserSupport.dat is written.
        String help = openedFlutterScreen();
        assertTrue(help, help.contains("\"cn\":\"Ann\",\"ce\":\"ann@mail.example\""));
        assertTrue(help, help.contains("\"pnp\":\"1\""));
        waitFor(() -> new File(app().getFilesDir(), "UserSupport.dat").exists());

        UserSupport.updateNameEmail("Bo", "bo@mail.example");
        // The file holds each field as key:value followed by a comma, then a newline.
        waitFor(() -> read("UserSupport.dat").equals("cn:Bo,ce:bo@mail.example,\n"));
        assertEquals("Bo", UserSupport.get().getChosenName());
        UserSupport.openHelpCenter("help", "r1", "tr1", "ps1", "Ann", "ann@mail.example", false, "2", "1.38.0",
                "USD", "15", "maker", "35", "gaid", "2026", "p1");
        help = openedFlutterScreen();
        // The stored name and email now replace the passed ones as cn and ce, the passed email
        // still goes out under its own email key, and false gives pnp "0".
        assertTrue(help, help.contains("\"cn\":\"Bo\",\"ce\":\"bo@mail.example\""));
        assertTrue(help, help.contains("\"email\":\"ann@mail.example\""));
        assertTrue(help, help.contains("\"pnp\":\"0\""));
    }

    @Test
    public void deviceAndUtilityCalls() {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("in");
        // The pipe in the operator name is stripped, so Tel|Co comes back as TelCo.
        shadowOf(phone).setNetworkOperatorName("Tel|Co");
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        launch();

        assertEquals(38, PSUtil.getVersionCode());
        assertEquals("1.38.0", PSUtil.getBuildVersion());
        assertEquals(35, PSUtil.getOsCode());
        assertEquals("in", PSUtil.getCountry());
        assertEquals("in", Util.getCountry());
        assertEquals("TelCo", Util.getNetworkOperatorName());
        // False because the ringer was set to silent before the launch.
        assertFalse(PSUtil.isSoundPlayable());
        assertFalse(PSUtil.isTablet());
        assertTrue(PSUtil.isOnline());
        Set<Integer> values = new HashSet<>();
        // 500 draws make it all but certain that every value appears, so matching {1, 2, 3} shows
        // that both ends of the range are included.
        for (int i = 0; i < 500; i++) {
            values.add(PSUtil.getRandomIntInRange(1, 3));
        }
        assertEquals(Set.of(1, 2, 3), values);

        // in.ixsato.solitaire counts as installed, while the other package was never installed in
        // this test.
        assertTrue(PSUtil.isAppInstalled("in.ixsato.solitaire"));
        assertFalse(PSUtil.isAppInstalled("in.mellavo.wordtrip"));
        // launchAnotherGame returns false for a package that is not installed, and true for one
        // that is, starting its activity.
        assertFalse(PSUtil.launchAnotherGame("in.mellavo.wordtrip"));
        assertTrue(PSUtil.launchAnotherGame("in.ixsato.solitaire"));
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        PSUtil.showMessage("saved");
        // The toast and the dialog show only after the looper runs, so idle comes before each
        // check.
        idle(10);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        PSUtil.showAlert("Title", "Message");
        idle(10);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
    }
}
