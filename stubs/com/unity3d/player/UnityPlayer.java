package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity player, which is not rebuilt here. It keeps the activity that the player
 * runs in and logs each message sent to the game's scripts under the tag "Unity", so that runs and
 * tests can read what reached the game.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
