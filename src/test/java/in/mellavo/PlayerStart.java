package in.mellavo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as the Unity player does, with Robolectric as the Android host, and prints
 * what reached the game and the Flutter module. Not a test: surefire's default run leaves it out.
 * -Duri=... launches it with a deep link (a VIEW intent), -Dnotif=... with a notification payload.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    @Test
    public void start() {
        // Android creates the manifest's content providers before the app starts; Robolectric
        // leaves that to the host.
        Robolectric.setupContentProvider(FacebookInitProvider.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        String notif = System.getProperty("notif");
        if (notif != null && !notif.isEmpty()) {
            intent.putExtra(Constants.NOTIF_DATA_KEY, notif);
        }
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        // The Flutter module starts 1.5 s after launch and takes its queued messages a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity")) {
                System.out.println("game    <- " + item.msg);
            } else if (item.tag.equals("FlutterEngine")) {
                System.out.println("flutter <- " + item.msg);
            }
        }
    }
}
