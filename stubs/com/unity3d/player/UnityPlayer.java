/*
 * Stand-in for the Unity engine's player view; no engine runs here. The player is a FrameLayout
 * that remembers the activity that created it, and a message to a game object is logged under
 * the tag "Unity" instead of reaching a script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
        Log.i("Unity", gameObject + "." + methodName + "(" + parameter + ")");
    }
}
