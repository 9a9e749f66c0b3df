/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. It holds the game's
 * activity and logs each message sent to the game under the tag "Unity" as object|method|message.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		// Unity's real UnitySendMessage calls the named method on the named game object; this stub
		// only logs.
		Log.i(TAG, object + "|" + method + "|" + message);
	}
}
