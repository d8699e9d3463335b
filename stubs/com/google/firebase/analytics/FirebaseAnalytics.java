package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Analytics, a service that is not rebuilt here: it logs what it is given
 * under the tag "FirebaseAnalytics", and its app instance id is made once per install.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    /**
     * This stub only logs the event; Firebase Analytics checks event names and parameters and
     * drops invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    /**
     * This stub returns an already completed task, kept in "firebase_analytics" preferences, while
     * Firebase's task completes asynchronously.
     */
    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String METHOD = "method";
        public static final String CONTENT_TYPE = "content_type";
        public static final String SUCCESS = "success";
        public static final String SOURCE = "source";
        public static final String MEDIUM = "medium";
        public static final String TERM = "term";
        public static final String CONTENT = "content";
        public static final String CAMPAIGN = "campaign";
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_END = "level_end";
    }
}
