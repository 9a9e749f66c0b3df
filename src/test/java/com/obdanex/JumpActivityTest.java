/*
 * Tests JumpActivity started from the app's launcher intent: it starts the class named by the
 * LauncherActivity meta-data of its manifest entry and finishes; when that class can't be found it
 * starts nothing, stays open and shows a toast.
 */
package com.obdanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private JumpActivity launch() {
		// The manifest's launcher intent, so the activity starts as it would from the home screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(JumpActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherJumpsToMetaDataTargetAndFinishes() {
		JumpActivity jump = launch();
		assertEquals("com.unity3d.player.UnityPlayerActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(jump.isFinishing());
	}

	@Test
	public void unknownTargetStaysOpenWithToast() throws Exception {
		// GET_META_DATA is needed for metaData to be filled in; the changed entry is written back
		// with addOrUpdateActivity so JumpActivity reads the missing class name.
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, JumpActivity.class), PackageManager.GET_META_DATA);
		info.metaData.putString("LauncherActivity", "com.example.Missing");
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		JumpActivity jump = launch();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(jump.isFinishing());
		assertEquals("未设置跳转Activity", ShadowToast.getTextOfLatestToast());
	}
}
