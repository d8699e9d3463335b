/*
 * Hosts the Flutter UI in an activity that reuses the engine held in FlutterBridge instead of
 * building its own. startActivity stores a payload in a static field before launching, and
 * configureFlutterEngine forwards that payload to Flutter once the engine is attached. Each
 * lifecycle callback reports its state name for PSUtil.FLUTTER_ROUTE_NAME to Flutter and notifies
 * GameSpecific and Analytics. isMovingToFlutter is true from onResume until onStop. Whenever the
 * window gains focus, it switches to sticky immersive fullscreen.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import in.mellavo.GameSpecific;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterViewActivity extends FlutterActivity {

    /**
     * Tag passed to GameSpecific.sendCallBack so the receiver can tell which class raised the
     * callback.
     */
    private static final String CLASS_NAME = "FlutterViewActivity";

    /**
     * Static, so other classes can read it. It is set in onResume and cleared in onStop, so it
     * stays true while this activity is resumed or paused but not stopped.
     */
    public static boolean isMovingToFlutter = false;

    /**
     * Returns the static engine held by FlutterBridge, so every instance of this activity drives
     * that same engine.
     */
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        Log.i("FlutterBridge", "About to send to flutter provideFlutterEngine - ");
        return FlutterBridge.flutterEngine;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Log.i("FlutterBridge", "About to send to flutter 1 - ");
        // Sends the payload stored by startActivity once the engine is attached. A null or empty
        // payload sends nothing.
        if (params != null && !params.isEmpty()) {
            FlutterBridge.sendDataToFlutterModule(params, false);
        }
    }

    /**
     * Static, and never cleared after sending. A later configureFlutterEngine call, for example on
     * a recreated activity, sends the last payload again.
     */
    private static String params;

    /**
     * The payload must be stored before the intent is started, because the new instance only reads
     * it later in configureFlutterEngine.
     */
    public static void startActivity(Context context, String params) {
        FlutterViewActivity.params = params;
        Intent intent = new Intent(context, FlutterViewActivity.class);
        context.startActivity(intent);
        Log.i("FlutterBridge", "About to send to flutter - ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("FlutterBridge", "About to send to flutter start - ");
        FlutterBridge.sendFlutterStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FlutterBridge", "About to send to flutter resume - ");
        // Set before any callbacks run, so code reached from GameSpecific or Analytics already
        // sees the flag as true.
        isMovingToFlutter = true;
        FlutterBridge.sendFlutterStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onResume");

        GameSpecific.sendCallBack(CLASS_NAME, "flutterAppResume", "");

        // App-open analytics and GameSpecific.onResume run only when PSUtil reports a real app
        // resume. The Flutter state message, the callback and the report are sent on every resume.
        if (PSUtil.isActualAppResume()) {
            Analytics.setAppOpen();
            GameSpecific.onResume();
        }
        Analytics.sendReport("Flutter resumed");


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("FlutterBridge", "About to send to flutter pause - ");
        FlutterBridge.sendFlutterStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onPause");
        GameSpecific.sendCallBack(CLASS_NAME, "flutterAppPause", "");
        // Unlike onResume, this path calls GameSpecific.onPause unconditionally.
        GameSpecific.onPause();
        Analytics.sendReport("Flutter paused");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isMovingToFlutter = false;
        FlutterBridge.sendFlutterStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onStop");
        GameSpecific.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FlutterBridge.sendFlutterStateToFlutterModule(PSUtil.FLUTTER_ROUTE_NAME, "onRestart");
        // If GameSpecific asks for a restart, this activity is finished. Otherwise the recorded
        // background time is reset to 0.
        if (GameSpecific.shouldGameRestart()) {
            finish();
        } else {
            GameSpecific.setActivityBackgroundTime(0L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FlutterBridge.getShouldShowBanner()) {
            addBannerToFlutterView(this);
        }
    }

    private static void addBannerToFlutterView(Activity context) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideSystemUI();
    }

    private void hideSystemUI() {
        // Hide UI first
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
