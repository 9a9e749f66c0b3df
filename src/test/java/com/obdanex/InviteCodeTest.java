/*
 * Tests InviteCode's answers in the order it checks them: initialisation, length, characters,
 * existence, then whether the invite is used up.
 */
package com.obdanex;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {
	@Before
	public void startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@Test
	public void checksRunInOrderAndOneAcceptedCodeUsesUpTheInvite() {
		InviteCode invite = new InviteCode();
		assertEquals(invite.notInit, invite.JudgeCode("A1B2C3"));
		assertEquals("没有初始化", ShadowToast.getTextOfLatestToast());
		invite.init();
		// "ab#1234" has 7 characters and "ab1" 3, so length is checked before characters; "ab#123"
		// has the right length of 6 and fails only on '#'.
		assertEquals(invite.overLong, invite.JudgeCode("ab#1234"));
		assertEquals(invite.overShort, invite.JudgeCode("ab1"));
		assertEquals(invite.illegal, invite.JudgeCode("ab#123"));
		assertEquals(invite.notExist, invite.JudgeCode("ZZZZZZ"));
		assertEquals(invite.ok, invite.JudgeCode("A1B2C3"));
		// After one accepted code, even a valid one is refused as used, and a new instance says
		// the same for a code that does not exist, so the used state outlives the instance and is
		// checked before existence.
		assertEquals(invite.used, invite.JudgeCode("X7Y8Z9"));
		InviteCode later = new InviteCode();
		later.init();
		assertEquals(later.used, later.JudgeCode("ZZZZZZ"));
	}
}
