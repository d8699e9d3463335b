package in.mellavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: plays the Unity player's part (launching AppActivity, writing the files the game's
 * scripts write) and reads what reached the game and the Flutter module.
 */
public class GameHost {
    public static final String METHOD_CHANNEL = "in.mellavo.flutter.method";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ActivityController<AppActivity> launch(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    public static ActivityController<AppActivity> launch() {
        return launch(new Intent(app(), AppActivity.class));
    }

    /** Launches and waits until the Flutter module has started and taken the config message. */
    public static ActivityController<AppActivity> launchWithFlutter() {
        ActivityController<AppActivity> controller = launch();
        idle(2600);
        return controller;
    }

    /** Calls through the one engine that FlutterBridge makes and keeps for the life of the process. */
    public static DartExecutor.Reply callFromDart(String method, Object arguments) {
        DartExecutor.Reply reply = FlutterBridge.flutterEngine.getDartExecutor().invokeMethod(METHOD_CHANNEL, method, arguments);
        idle(10);
        return reply;
    }

    public static void writePlayerInfo(String trackingRefId) throws Exception {
        write("playerInfo.dat", "{\"scriptsData\":{\"UserWrapper\":{\"refId\":\"ps1\",\"name\":\"Ann\","
                + "\"email\":\"ann@mail.example\",\"gender\":\"f\",\"fbId\":\"\",\"deviceId\":\"dev1\","
                + "\"infoHash\":\"ih1\",\"created\":\"2026-01-02\",\"gi\":\"gi1\",\"xh\":\"xh1\","
                + "\"trackingRefId\":\"" + trackingRefId + "\",\"syncId\":\"sync1\",\"xpromoId\":\"xp1\","
                + "\"gpsid\":\"gp1\",\"deviceHash\":\"dh1\"}}}");
    }

    public static void write(String name, String contents) throws Exception {
        Files.write(new File(app().getFilesDir(), name).toPath(), contents.getBytes(StandardCharsets.UTF_8));
    }

    /** The internal file's contents, "" while it doesn't exist. */
    public static String read(String name) {
        File file = new File(app().getFilesDir(), name);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets Track's queue and its loaded state, as a new process starts without them. */
    public static void newProcess() throws Exception {
        Field track = Track.class.getDeclaredField("track");
        track.setAccessible(true);
        track.set(null, null);
        Field queue = Track.class.getDeclaredField("trackingData");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game's scripts received, as "object.method: message". */
    public static List<String> toGame() {
        return logs("Unity");
    }

    /** What was sent to the Flutter module on its message channel. */
    public static List<String> toFlutter() {
        List<String> messages = new ArrayList<>();
        for (String message : logs("FlutterEngine")) {
            if (message.startsWith("in.mellavo.flutter.message: ")) {
                messages.add(message.substring("in.mellavo.flutter.message: ".length()));
            }
        }
        return messages;
    }
}
