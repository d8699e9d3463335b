/*
 * Receives the install referrer broadcast and hands it unchanged to Adjust's own referrer
 * receiver. Any failure is reported to Crashlytics through Analytics.logException.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Send tracking data to Adjust.
        try {
            // A fresh Adjust receiver is created for each broadcast.
            AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
            adjustReferrerReceiver.onReceive(context, intent);
        } catch (Exception e) {
            Log.i("DestinationSolitaire","Failed to send install tracking to Adjust");
            Analytics.logException(e);
        }
    }
}
