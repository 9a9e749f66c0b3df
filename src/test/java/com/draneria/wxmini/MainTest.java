/*
 * Checks that opening a mini program reaches the WeChat SDK once initWeixin has run, and that
 * setCallBack changes where Unity messages go.
 */
package com.draneria.wxmini;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void openMiniReachesTheWeChatSdkAfterInitWeixin() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		Main mini = new Main();
		mini.initWeixin("wx-appid");
		mini.openMini("gh_mini", "pages/index");
		List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
		// The SDK's last log line shows openMini got as far as sendReq, where it stops at the
		// signature check on the test device.
		assertEquals("sendReq failed for wechat app signature check failed", sdk.get(sdk.size() - 1).msg);
	}

	@Test
	public void setCallBackMovesTheUnityTarget() {
		// Set through a throwaway instance yet used by the static UnitySendMessage, so the target
		// is shared state.
		new Main().setCallBack("Game", "OnMini");
		Main.UnitySendMessage("ready");
		assertEquals("Game|OnMini|ready;", UnityMessages.all());
	}
}
