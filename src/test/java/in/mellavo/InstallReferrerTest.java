/*
 * Runs the install referrer flow against Robolectric, which has no Play Store. The test hands
 * referrer details straight to InstallReferrer.handleReferrer. It then reads the Firebase
 * Analytics log for the install or react event, and Track's queue for the records made on delayed
 * timers. A second case sends the Play Store's install broadcast and checks that the receiver for
 * it logged the referrer.
 */
package in.mellavo;

import static in.mellavo.GameHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.installreferrer.api.ReferrerDetails;

import in.mellavo.common.InstallReferrer;
import in.mellavo.common.Track;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    /**
     * The Bundle keys are the ones ReferrerDetails reads; the two timestamps reappear joined as
     * "120_150" in the react record.
     */
    private static ReferrerDetails referrer(String installReferrer) {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", installReferrer);
        bundle.putLong("referrer_click_timestamp_seconds", 120);
        bundle.putLong("install_begin_timestamp_seconds", 150);
        return new ReferrerDetails(bundle);
    }

    /**
     * Scans the Firebase log from newest to oldest; it returns "" when no event matches, so a
     * failing assertion prints an empty message.
     */
    private static String lastInstallEvent() {
        List<String> firebase = logs("FirebaseAnalytics");
        for (int i = firebase.size() - 1; i >= 0; i--) {
            if (firebase.get(i).startsWith("event install ") || firebase.get(i).startsWith("event react ")) {
                return firebase.get(i);
            }
        }
        return "";
    }

    @Test
    public void referrerIsReportedOnceToAnalyticsAndTracking() throws Exception {
        offline();
        // Player info without a trackingRefId, so the first referrer is handled for a user with no
        // ref id.
        write("playerInfo.dat", "{}");
        // Records the Play Store's package as the installer of the app.
        app().getPackageManager().setInstallerPackageName("in.ixsato.solitaire", "com.android.vending");
        launch();
        // Robolectric has no Play Store: the connection answers that it is not supported.
        InstallReferrer.sendInstallTimeStampTracking();
        assertTrue(logs("DestinationSolitaire").contains("InstallReferrer not supported"));

        // The Play Store's part: handing over the referrer details.
        new InstallReferrer().handleReferrer(referrer(null));
        // With no ref id and a null referrer, the event is "install", with the source reported as
        // unknown.
        assertTrue(lastInstallEvent(), lastInstallEvent().startsWith("event install "));
        assertTrue(lastInstallEvent(), lastInstallEvent().contains("source=unknown"));

        writePlayerInfo("tr1");
        // URL-encoded (%3D is '=', %26 is '&'); the empty utm_medium is why the event shows
        // "medium=,".
        new InstallReferrer().handleReferrer(referrer(
                "utm_source%3Dgoogle%26utm_medium%3D%26utm_term%3Dref%26utm_content%3DCODE1%26utm_campaign%3Dspring"));
        String event = lastInstallEvent();
        assertTrue(event, event.startsWith("event react "));
        assertTrue(event, event.contains("source=google"));
        assertTrue(event, event.contains("medium=,"));
        assertTrue(event, event.contains("content=CODE1"));
        assertTrue(event, event.contains("campaign=spring"));

        // The referral code is checked after 10 s and the install tracked after 30 s.
        Thread.sleep(31000);
        List<String> records = Track.get().getTrackingData();
        assertTrue(records.toString(), records.stream().anyMatch(r -> r.startsWith("tr1:install:code:validating:server:CODE1:auto:")));
        assertTrue(records.toString(), records.stream().anyMatch(r -> r.startsWith("tr1:react:google::playstore_dl:CODE1:spring:120_150:38:")));
        // The flag set once the details are handled makes the second call below stop early.
        assertTrue(app().getSharedPreferences("prefs_misc", Context.MODE_PRIVATE).getBoolean("install_referrer", false));
        InstallReferrer.sendInstallTimeStampTracking();
        assertTrue(logs("DestinationSolitaire").contains("install referrer data: details already fetched"));
    }

    @Test
    public void installBroadcastGoesToAdjust() {
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("in.ixsato.solitaire").putExtra("referrer", "utm_source=google"));
        // Lets the main looper deliver the broadcast to the receiver.
        idle(10);
        assertTrue(logs("Adjust").contains("install referrer utm_source=google"));
    }
}
