/*
 * Runs every plug-in once inside a single Robolectric test and prints what each did, in a fixed
 * order: the launch and the game activity first, then Social, the WeChat mini-program Main,
 * InviteCode, Awake, and the ad Main with its download. Robolectric only records what the plug-ins
 * start, so each started activity or service is taken from the application's shadow and run by
 * hand, through system() or buildService. Unity messages are read back from ShadowLog under
 * UnityPlayer.TAG. The printed field makes print() show each message once, labelled with the
 * plug-in called just before.
 */
package com.obdanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldalio.Social;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

/**
 * The start, run under Robolectric as the host: the launcher opens JumpActivity, which opens the
 * game's activity; then the plug-ins are called as a Unity script calls them, and the Unity
 * messages that come back are printed. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Index of the first UnityPlayer.TAG log item that print() has not shown yet; it only grows,
	 * so each message is printed once although the log keeps them all.
	 */
	private int printed = 0;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(JumpActivity.class, launch).setup();
		// JumpActivity's start is only recorded, so its intent is taken from the application's
		// queue and the activity is built by hand below.
		Intent game = shadowOf(app).getNextStartedActivity();
		System.out.println("launcher -> JumpActivity -> " + game.getComponent().getClassName());
		Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();

		Social social = new Social();
		social.init("demo-app-key");
		social.setKey("WEIXIN", "wx-key", "wx-secret");
		social.setKey("QQ", "qq-key", "qq-secret");
		// The four-argument Share opens the board: system() runs the ShareActivity it started, and
		// the next line taps the board's first entry.
		social.Share("Title", "Text", "http://127.0.0.1/image.png", "http://127.0.0.1/page");
		system(shadowOf(app).getNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The platform-named form skips the board; with no image and no url it shares plain text.
		social.Share("QQ", "Title", "Text", null, null);
		system(shadowOf(app).getNextStartedActivity());
		print("Social");

		// Loaded by name and driven through call(), which also reaches methods that are not
		// public; com.ralnetix.Main below shares its simple name.
		Object mini = Class.forName("com.draneria.wxmini.Main").newInstance();
		call(mini, "initWeixin", "wx-demo-appid");
		call(mini, "openMini", "gh_demo", "pages/index");
		// The WeChat SDK logs under this tag, so its lines show how far the openMini request got.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			System.out.println("wxmini -> WeChat SDK: " + item.msg);
		}

		InviteCode invite = new InviteCode();
		// Before init() the check gives the not-initialised answer; after it, the first good code
		// is accepted and a second is refused as used, as InviteCodeTest shows.
		System.out.println("InviteCode before init: " + invite.JudgeCode("A1B2C3"));
		invite.init();
		System.out.println("InviteCode A1B2C3: " + invite.JudgeCode("A1B2C3") + ", then X7Y8Z9: " + invite.JudgeCode("X7Y8Z9"));

		Awake awake = new Awake();
		// 2.5 s away is longer than the wait time of 1; the 1.5 s back in front gives Awake time
		// to notice the return before it is stopped.
		awake.startAwake(1);
		setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		Thread.sleep(2500);
		setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Thread.sleep(1500);
		awake.stopAwake();
		print("Awake");

		// Port 0 lets the system pick a free loopback port; every path answers 200 with the 4
		// bytes of "demo", so both the page and the file download succeed.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, 4);
				OutputStream out = exchange.getResponseBody();
				out.write("demo".getBytes());
				out.close();
			}
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		com.ralnetix.Main ad = new com.ralnetix.Main();
		ad.openUrl("7", "Promo", host + "/promo.html");
		system(shadowOf(app).getNextStartedActivity());
		ad.addPackages("7", "Promo", "com.example.promo,com.example.other");
		ad.downloadFile("7", "Promo", host + "/promo.apk");
		// startCommand(0, 1) calls onStartCommand with no flags and start id 1, which begins the
		// download on its own thread.
		Robolectric.buildService(com.ralnetix.DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		print("Main");
		// Polls for up to 50 × 100 ms = 5 s; idling the main looper runs the result that
		// DownloadService posts there, and the loop ends once the end message is printed.
		for (int i = 0; i < 50 && !print("Main"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		// The installer intent a finished download starts; null if it failed.
		System.out.println("installer: " + shadowOf(app).getNextStartedActivity());
	}

	/** Does the system's part for an activity that the plug-ins started. */
	private void system(Intent intent) {
		String cls = intent.getComponent().getClassName();
		try {
			Robolectric.buildActivity(Class.forName(cls).asSubclass(android.app.Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// Lets the started activity's main-thread work run, including posts delayed by up to 100
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A Unity call reaches package-private methods too, as reflection does. */
	private static void call(Object target, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is looked up as String, so only a method with exactly args.length String
		// parameters matches, and getDeclaredMethod finds only methods declared on the target's
		// own class.
		java.util.Arrays.fill(types, String.class);
		Method method = target.getClass().getDeclaredMethod(name, types);
		// Without this, invoke refuses methods that are not public with IllegalAccessException.
		method.setAccessible(true);
		method.invoke(target, (Object[]) args);
	}

	private static void setImportance(Application app, int importance) {
		// Uses this process's pid and package so the entry stands for the app itself; setProcesses
		// replaces the whole list, so this is the only entry getRunningAppProcesses returns.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(info));
	}

	/** Prints the Unity messages that came back since the last call; true when there were any. */
	private boolean print(String plugin) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		// Taken before the loop moves printed up to the log size, so it tells whether this call
		// printed anything.
		boolean any = logs.size() > printed;
		for (; printed < logs.size(); printed++) {
			System.out.println(plugin + " -> Unity: " + logs.get(printed).msg);
		}
		return any;
	}
}
