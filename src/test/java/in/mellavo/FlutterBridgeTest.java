package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;

import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.flutter.FlutterViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Flutter module's start after launch. Its channels start once a process, so this class holds
 * that one start.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {

    @Test
    public void moduleStartsAfterLaunchWithTheConfigThenTheQueuedMessages() throws Exception {
        writePlayerInfo("tr1");
        launch();
        FlutterBridge.sendDataToFlutterModule("{\"n\":1}", false, true);
        FlutterBridge.sendDataToFlutterModule("{\"lost\":1}", false);
        FlutterBridge.sendDataToFlutterModule("{\"n\":2}", false, true);
        idle(1300);
        assertTrue(logs("FlutterEngine").isEmpty());

        // Started at 1.5 s; the queue goes out a message a second.
        idle(1300);
        List<String> sent = toFlutter();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("{\"route\":\"config\",\"g\":\"18\",\"c\":\"0\",\"pi\":\"ps1\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"tr\":\"tr1\""));
        idle(2000);
        assertEquals(List.of(sent.get(0), "{\"n\":1}", "{\"n\":2}"), toFlutter());

        // A screen opened for the module passes its payload, then its lifecycle, on.
        FlutterBridge.sendDataToFlutterModule("{\"route\":\"help\"}", true);
        ActivityController<FlutterViewActivity> screen = Robolectric.buildActivity(FlutterViewActivity.class).setup();
        assertEquals("{\"route\":\"help\"}", toFlutter().get(3));
        assertTrue(toFlutter().get(5), toFlutter().get(5).startsWith("{\"route\":\"psUtil\",\"action\":\"onResume\""));
        assertTrue(toGame().contains("FlutterViewActivity.flutterAppResume: "));
        screen.pause();
        assertTrue(toGame().contains("FlutterViewActivity.flutterAppPause: "));
    }
}
