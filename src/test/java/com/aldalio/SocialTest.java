/*
 * Tests Social against the Umeng classes: each test sets up the game activity, clears Social's
 * static platform list and content map, and sets the Unity callback to Game/OnShare, so every
 * message reads Game|OnShare|platform|event. A share starts ShareActivity, which the tests run by
 * hand. Platform apps are faked by registering ACTION_SEND activities with the package manager,
 * and an app's answer is fed back with receiveResult.
 */
package com.aldalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Social social;

	@Before
	public void startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Both are static, so without clearing they would keep entries from earlier tests.
		Social.share_mediasList.clear();
		Social.contentMap.clear();
		social = new Social();
		social.init("app-key");
		social.setCallBack("Game", "OnShare");
	}

	/** Installs an app of that package that takes ACTION_SEND. */
	private void install(String appPackage) throws Exception {
		ComponentName component = new ComponentName(appPackage, appPackage + ".Share");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/** Does the system's part for the ShareActivity that Social started, and lets its delay pass. */
	private ShareActivity shareActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}


	@Test
	public void setKeyBuildsThePlatformListAndChecksTheWeChatCallback() {
		social.setKey("WEIXIN", "wx", "wx-secret");
		// With no WXEntryActivity declared for the app, a toast names the missing callback
		// activity, but the WEIXIN key is still added.
		assertEquals("未设置微信回调Activity: com.obdanex.wxapi.WXEntryActivity", ShadowToast.getTextOfLatestToast());
		social.setKey("QQ", "qq", "qq-secret");
		social.setKey("SINA", "sina", "sina-secret");
		social.setKey("FACEBOOK", "fb", "fb-secret");
		social.setKey("wx", "s1", "qq", "s2", "sina", "s3");
		SHARE_MEDIA[] all = SHARE_MEDIA.values();
		// The four-argument calls add all[0] to all[4] in turn, FACEBOOK adds none, and the
		// six-argument call appends the same five again rather than replacing them.
		assertEquals(Arrays.asList(all[0], all[1], all[2], all[3], all[4], all[0], all[1], all[2], all[3], all[4]), Social.share_mediasList);
	}

	@Test
	public void setShareMakesAWebCardWithAUrlAndTextWithImageWithout() {
		social.setKey("WEIXIN", "wx", "wx-secret");
		// With a url the content is a web card: title and text become its title and description,
		// the image its thumbnail, and mText stays null.
		social.SetShare("Title", "Text", "http://127.0.0.1/a.png", "http://127.0.0.1/page", true);
		ShareContent circle = Social.contentMap.get(SHARE_MEDIA.WEIXIN_CIRCLE);
		UMWeb web = (UMWeb) circle.mMedia;
		assertNull(circle.mText);
		assertEquals("http://127.0.0.1/page|Title|Text", web.url + "|" + web.title + "|" + web.description);
		assertEquals(Uri.parse("http://127.0.0.1/a.png"), web.thumb.location);

		// Without a url it is text plus an image; a plain path becomes a file uri.
		social.SetShare("WEIXIN", "Title", "Text", "/sdcard/a.png", null);
		ShareContent weixin = Social.contentMap.get(SHARE_MEDIA.WEIXIN);
		assertEquals("Text", weixin.mText);
		assertEquals(Uri.fromFile(new File("/sdcard/a.png")), ((UMImage) weixin.mMedia).location);

		social.setKey("QQ", "qq", "qq-secret");
		// This general call fills QZONE with the new text but leaves the WEIXIN and WEIXIN_CIRCLE
		// entries as the same objects set above.
		social.SetShare("Other", "Other text", null, null, false);
		assertSame(weixin, Social.contentMap.get(SHARE_MEDIA.WEIXIN));
		assertSame(circle, Social.contentMap.get(SHARE_MEDIA.WEIXIN_CIRCLE));
		assertEquals("Other text", Social.contentMap.get(SHARE_MEDIA.QZONE).mText);
	}

	@Test
	public void boardShareHandsTheCardToTheAppAndEndsInAResult() throws Exception {
		install("com.tencent.mm");
		social.setKey("WEIXIN", "wx", "wx-secret");
		social.Share("Title", "Text", "http://127.0.0.1/a.png", "http://127.0.0.1/page");
		ShareActivity activity = shareActivity();
		// Entry 1 of the board is WEIXIN_CIRCLE, as the messages below show; idling runs the
		// click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The activity stays open while it waits for the app's answer.
		assertFalse(activity.isFinishing());
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.mm", sent.getPackage());
		// A web card sends its url as the text and its thumbnail as the stream.
		assertEquals("http://127.0.0.1/page", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://127.0.0.1/a.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// Delivering the app's answer produces onResult and closes ShareActivity.
		shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
		assertEquals("Game|OnShare|WEIXIN_CIRCLE|onStart;Game|OnShare|WEIXIN_CIRCLE|onResult;", UnityMessages.all());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void directShareToAMissingAppEndsInAnError() {
		social.setKey("SINA", "sina", "sina-secret");
		// com.sina.weibo is never installed here, so the share fails at once with onError and
		// ShareActivity closes without waiting.
		social.Share("SINA", "Title", "Text", null, null);
		ShareActivity activity = shareActivity();
		assertEquals("Game|OnShare|SINA|onStart;Game|OnShare|SINA|onError|com.sina.weibo is not installed;", UnityMessages.all());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelledAnswerAndADismissedBoardCloseShareActivity() throws Exception {
		install("com.tencent.mobileqq");
		social.setKey("QQ", "qq", "qq-secret");
		// QZONE goes to com.tencent.mobileqq, installed above; text-only content is sent as
		// EXTRA_TEXT.
		social.Share("QZONE", "Title", "Text", null, null);
		ShareActivity direct = shareActivity();
		Intent sent = shadowOf(direct).getNextStartedActivityForResult().intent;
		assertEquals("Text", sent.getStringExtra(Intent.EXTRA_TEXT));
		// A cancelled answer gives onCancel and closes the activity.
		shadowOf(direct).receiveResult(sent, Activity.RESULT_CANCELED, null);
		assertEquals("Game|OnShare|QZONE|onStart;Game|OnShare|QZONE|onCancel;", UnityMessages.all());
		assertTrue(direct.isFinishing());

		social.Share("Title", "Text", null, null, false);
		ShareActivity board = shareActivity();
		// Cancelling the board dismisses it, and that dismiss alone closes ShareActivity.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.isFinishing());
	}
}
