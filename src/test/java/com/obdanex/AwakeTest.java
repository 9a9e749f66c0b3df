/*
 * Tests Awake by faking the app's process importance: CACHED stands for the game being in the
 * background, FOREGROUND for its return, and real sleeps let Awake's own timing pass. Each return
 * is reported as on or off with the seconds spent away, judged against the wait time.
 */
package com.obdanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AwakeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	private void setImportance(int importance) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		info.importance = importance;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(info));
	}

	/**
	 * Goes to the background for millis, comes back, then waits 1.5 s so Awake sees the return
	 * before the messages are read.
	 */
	private void stayInBackground(long millis) throws InterruptedException {
		setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		Thread.sleep(millis);
		setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Thread.sleep(1500);
	}


	@Test
	public void backgroundStretchesAreReportedAgainstTheWaitTimeUntilStopped() throws Exception {
		Awake awake = new Awake();
		awake.setCallBack("Game", "OnAwake");
		awake.startAwake(2);
		stayInBackground(2600);
		String on = UnityMessages.all();
		// 2.6 s away against a wait time of 2 gives on; the seconds may read 2 or 3 depending on
		// when Awake looked.
		assertTrue(on, on.matches("Game\\|OnAwake\\|on\\|[23];"));
		awake.setTime(5);
		stayInBackground(1200);
		String off = UnityMessages.all();
		// After setTime(5), 1.2 s away is short of the wait, so off with 1 or 2 seconds follows
		// the first message.
		assertTrue(off, off.matches(Pattern.quote(on) + "Game\\|OnAwake\\|off\\|[12];"));
		awake.stopAwake();
		stayInBackground(2200);
		// Once stopped, a further stretch adds nothing.
		assertEquals(off, UnityMessages.all());
	}
}
