package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Adjust's install referrer receiver: it logs the referrer that the install
 * broadcast carries.
 */
public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Adjust.TAG, "install referrer " + intent.getStringExtra("referrer"));
    }
}
