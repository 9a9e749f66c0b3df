/*
 * Stand-in for the Unity engine's game activity, which is not rebuilt here. Once created it is
 * UnityPlayer.currentActivity, as the plug-ins expect.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity's real activity also creates and shows the player view; this stub displays
		// nothing.
		UnityPlayer.currentActivity = this;
	}
}
