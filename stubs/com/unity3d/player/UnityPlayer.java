/*
 * Stand-in for Unity's player (the engine cannot be had here). It only keeps the activity that
 * created it and writes each message sent to Unity to the log (tag "Unity"), so that runs and
 * tests can read what Unity got.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
