/*
 * Hosts the Unity player and relays the app's lifecycle and incoming intents to native helpers and
 * to the Unity scene. onCreate records the launch time and initializes the helpers. It then passes
 * the launch intent through onNewIntent, so a cold start and a later intent follow the same path.
 * onNewIntent sends Unity a JSON message through UnitySendMessage on the callback handler object,
 * with "handle" set to "dlink" for a view link or "notif" for extras. Each other lifecycle
 * callback forwards to the matching PSUtil method.
 */
package in.mellavo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import in.mellavo.common.PSUnityNotificationManager;
import in.mellavo.common.PSUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends UnityPlayerActivity
{
	private static long appLaunchTime;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        // Taken before super.onCreate, so the stored time also covers the Unity player's own
        // setup.
        appLaunchTime = PSUtil.getCurrentTimestampMs();

        super.onCreate(savedInstanceState);

		GameSpecific.setActivity(AppActivity.this);
		PSUtil.init(this);
		Util.init(this);

        PSUtil.onCreate(savedInstanceState);
		// Reuses the new-intent path, so a link or extras that launched the app reach Unity just
		// as a later intent would.
		onNewIntent(getIntent());
		
		FirebaseManager.SetTrackingIdInFirebase();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		PSUtil.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		PSUtil.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		PSUtil.onResume();
	}
	@Override
    protected void onStart()
	{
        super.onStart();
        PSUtil.onStart();
    }
    
    @Override
    protected void onRestart()
	{
        super.onRestart();
        PSUtil.onRestart(this);
    }
    
    @Override
	protected void onStop()
	{
		// Unlike the other callbacks, the helper runs before the superclass call here, while the
		// activity is still started.
		PSUtil.onStop();
		super.onStop();
	}
    
    protected void onNewIntent(Intent intent) {

    	Log.i(Constants.TAG, "New intent received " + intent.getDataString());
    	if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
    	{
    		// Gets the data.
    		Uri uri = intent.getData();
    		Log.i(Constants.TAG, "view action received "+uri.toString());
    		Bundle extras = intent.getExtras();
    		// Gets the parameter that needs to be checked.
    		String data = uri.getQueryParameter("data");

    		// A link carrying the dynamic-link extra skips this branch and falls through to the
    		// extras path. For example, a view URI with query data=abc and no such extra sends
    		// {"handle":"dlink","data":"abc"} and returns without calling setIntent.
    		if(data != null && !data.equals("") && (extras == null || !extras.containsKey("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"))) {
    			Log.i(Constants.TAG, "data received " + data);

    			JSONObject json = new JSONObject();
    			try {
    				json.put("handle", "dlink");
    				json.put("data", data);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}

    			UnityPlayer.UnitySendMessage(Constants.UNITY_NATIVE_CALLBACK_MANAGER, "HandleBridgeCall", json.toString());
    			return;
    		}
    	}

    	Bundle bundle = intent.getExtras();
        if(bundle != null) {
            JSONObject json = new JSONObject();
            String notifJson = "";
            try {
                if(bundle.containsKey(Constants.NOTIF_DATA_KEY)) {
                    notifJson = bundle.getString(Constants.NOTIF_DATA_KEY);
                } else { // if no value of Key NOTIF_DATA_KEY then data is extracted from extras
                    // Every extra is copied as a string, and getString with a default yields ""
                    // for a non-string value, so extras {a:"1", b:2} become {"a":"1","b":""}.
                    Set<String> keys = bundle.keySet();
                    Iterator<String> it = keys.iterator();
					Log.i(Constants.TAG, bundle.toString());
                    while (it.hasNext()) {
                        String key = it.next();
						Log.i(Constants.TAG, key);
                        json.put(key, bundle.getString(key, ""));
                    }
                    notifJson = json.toString().trim();
                }

                Log.d(Constants.TAG, "Intent content "+notifJson);
                // add the tracking in the helper
                PSUnityNotificationManager.SendNotificationClickTracking(this, notifJson);
                // A fresh object wraps the payload, so the extras copy built above is not sent as
                // the message itself.
                json = new JSONObject();
                try {
                    json.put("handle", "notif");
                    json.put("data", notifJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(Constants.UNITY_NATIVE_CALLBACK_MANAGER, "HandleBridgeCall", json.toString());

            } catch(Exception e) {
                Log.d("wordBingo", "Error while parsing");
                e.printStackTrace();
            }
        } else {
            Log.d(Constants.TAG, "no new intent");
            return;
        }
        // Reached only when extras were present; both the deep-link return and the no-extras
        // return leave the activity's stored intent unchanged.
        setIntent(intent);
	}

	/**
	 * Holds the time from the most recent onCreate, and zero before any onCreate has run.
	 */
	public static long getAppLaunchTime() {
		return appLaunchTime;
	}
}
