/*
 * Joins what was logged under UnityPlayer.TAG so far, each item followed by ';', so a test
 * compares the whole sequence as one string; nothing logged gives "".
 */
package com.unity3d.player;

import org.robolectric.shadows.ShadowLog;

/** The messages that the plug-ins sent to Unity so far in a test, each as object|method|message; */
public class UnityMessages {
	public static String all() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			all.append(item.msg).append(';');
		}
		return all.toString();
	}
}
