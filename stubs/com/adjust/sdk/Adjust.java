package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the Adjust SDK, a tracking service that is not rebuilt here: it logs the events
 * with their parameters under the tag "Adjust". It is never started, so it has no adid.
 */
public class Adjust {
    static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        Log.i(TAG, "deep link " + url);
    }

    public static String getAdid() {
        return null;
    }
}
