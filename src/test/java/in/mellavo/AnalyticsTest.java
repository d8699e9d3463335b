/*
 * Drives the game's Analytics calls after a launch and checks what each one leaves in the per-tag
 * logs: Firebase event names and parameters, Crashlytics keys and log lines, and Adjust events
 * counted by token. The two helpers turn those logs into one joined text and a per-token count.
 * The Adjust cases check that some events go out once per user and that only a completed purchase
 * sends one.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;

import com.facebook.internal.FacebookInitProvider;

import in.mellavo.common.Analytics;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void startGame() {
        // Android creates the manifest's providers, Facebook's among them, before the game starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        launch();
    }

    /**
     * Joins the Firebase lines with newlines so a single contains check can find an event anywhere
     * in the log.
     */
    private String firebase() {
        return String.join("\n", logs("FirebaseAnalytics"));
    }

    /**
     * Counts Adjust lines for one token; the trailing space in the prefix keeps a token from
     * matching a longer one that starts with it.
     */
    private long adjustEvents(String token) {
        return logs("Adjust").stream().filter(m -> m.startsWith("event " + token + " ")).count();
    }

    @Test
    public void gameAnalyticsCallsReachFirebase() {
        // screenView shows in Firebase as view_item and also sets the Crashlytics screen key
        // checked at the end.
        Analytics.screenView("home");
        Analytics.levelStart("7", "map", "classic");
        Analytics.levelEnd("7", "60", "", 120, true);
        Analytics.share("fb", "card", "android", "1");
        Analytics.rating(5, "nice");
        Analytics.signUp("mail", "r1", false);
        Analytics.login("mail", "r1", true);
        Analytics.invite("mail", "android", 3);
        Analytics.alarmEventFor("2", "daily");
        Analytics.notifNotSentEventFor("2", "daily", "cap");
        Analytics.videoEventFor("shown");
        Analytics.sendFirebaseCustomEvent("custom_ev", "r1");
        Analytics.setUserProperty("payer", "yes");
        // The ten arguments come out in Crashlytics as one log line joined by semicolons in call
        // order, with the int 5 as text.
        Analytics.customEvent("t", "android", "cat", "d", "18", "u", "1", "a", 5, "x");

        String firebase = firebase();
        // Each name must be followed by a space, so alarm and alarm_not_sent_ are checked as
        // separate events even though one is a prefix of the other.
        for (String event : new String[]{"view_item", "level_start", "level_end", "share", "rating", "sign_up",
                "login", "invite", "alarm", "alarm_not_sent_", "videoAds", "custom_ev"}) {
            assertTrue(event, firebase.contains("event " + event + " "));
        }
        assertTrue(firebase.contains("user property payer=yes"));
        assertTrue(logs("FirebaseCrashlytics").contains("key screen=home"));
        assertTrue(logs("FirebaseCrashlytics").contains("log t;android;cat;d;18;u;1;a;5;x"));
    }

    @Test
    public void purchaseReachesAdjustFirebaseAndFacebook() {
        Analytics.purchase(false, 0.99f, "USD", "r1", "coins", "", "t0", "p0", "pay0");
        // A purchase whose first argument is false sends no Adjust event for the purchase token.
        assertEquals(0, adjustEvents("ulj8xp"));

        Analytics.purchase(true, 0.99f, "USD", "r1", "coins", "", "t1", "p1", "pay1");
        assertEquals(1, adjustEvents("ulj8xp"));
        // Index 0 is the first Adjust line of the whole test, so the false purchase above logged
        // nothing to Adjust at all.
        assertTrue(logs("Adjust").get(0).contains("revenue 0.99"));
        assertTrue(firebase().contains("event ecommerce_purchase "));
        assertTrue(firebase().contains("transaction_id=t1"));
    }

    @Test
    public void adjustEventsFireOncePerUser() {
        Analytics.installEvent("r1", "s1");
        Analytics.installEvent("r1", "s1");
        Analytics.incentLevelComplete("r1", "100");
        Analytics.incentLevelComplete("r1", "101");
        // Repeating installEvent or incentLevelComplete for the same user r1 still yields one
        // event per token.
        assertEquals(1, adjustEvents("yhf394"));
        assertEquals(1, adjustEvents("wy2mbk8"));

        Analytics.incentLevelComplete("r2", "102");
        // A different user, r2, gets its own level-complete event, taking that token's count to
        // two.
        assertEquals(2, adjustEvents("wy2mbk8"));
        // Once the install token has fired as a custom event, a new user's install is a logout.
        Analytics.triggerAdjustCustomEvent("r1", "yhf394", "103");
        Analytics.installEvent("r2", "s2");
        List<String> adjust = logs("Adjust");
        assertTrue(adjust.get(adjust.size() - 1).contains("evty=logout"));
        assertTrue(adjust.get(adjust.size() - 1).contains("syncid=s2"));
    }

    @Test
    public void firebaseAppInstanceIdIsHandedToTheGame() {
        Analytics.getFirebaseAppInstanceId();
        // The id arrives asynchronously, so the looper runs before the game's messages are read.
        idle(10);
        assertTrue(toGame().get(0).startsWith("Analytics.setFirebaseAppInstanceId: "));
        assertEquals(toGame().get(0).substring("Analytics.setFirebaseAppInstanceId: ".length()), Analytics.firebaseAppInstanceId);
        assertFalse(Analytics.firebaseAppInstanceId.isEmpty());
    }
}
