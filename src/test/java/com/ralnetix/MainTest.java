/*
 * Tests the ad Main and what it starts: DownloadService, TJWebView and BootReceiver. Each test
 * sets up the game activity, sets the Unity target to Game/OnAd and starts a loopback HTTP server,
 * stopped after the test, that serves only /game.apk. Robolectric only records started services
 * and activities, so the tests take them from the application's shadow and run them; every message
 * reads Game|OnAd|ID:id|title|event.
 */
package com.ralnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String host;
	private Main main;

	@Before
	public void startGame() throws IOException {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		main = new Main();
		main.setCallBack("Game", "OnAd");
		// Port 0 picks a free port, read back into host.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
				// /game.apk answers 200 with the 3 bytes of "apk"; any other path answers 404 with
				// -1, which means no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
				exchange.getResponseBody().write(found ? "apk".getBytes() : new byte[0]);
				exchange.close();
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}


	/** Runs the DownloadService start that was asked for, then waits for its download to end. */
	private void runDownload() throws InterruptedException {
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Waits at most 100 × 50 ms = 5 s for the last message to be an end or a failure; idling
		// the main looper runs the finished() step the download thread posts there.
		for (int i = 0; i < 100 && !UnityMessages.all().matches(".*下载(完成|失败);"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadSavesTheFileAndHandsItToTheInstaller() throws Exception {
		main.downloadFile("7", "Game", host + "/game.apk");
		runDownload();
		assertEquals("Game|OnAd|ID:7|Game|开始下载;Game|OnAd|ID:7|Game|下载完成;", UnityMessages.all());
		// The file is named from the url and lands in the download folder under the app's files.
		assertEquals("apk", new String(Files.readAllBytes(new File(app.getFilesDir(), "download/game.apk").toPath())));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// com.obdanex is the app's package here, so this is the authority DownloadProvider answers
		// to.
		assertEquals("content://com.obdanex.download/game.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aFailedDownloadIsReported() throws Exception {
		main.downloadFile("7", "Game", host + "/missing.apk");
		runDownload();
		assertEquals("Game|OnAd|ID:7|Game|开始下载;Game|OnAd|ID:7|Game|下载失败;", UnityMessages.all());
		// A failed download starts no installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openUrlShowsThePageThatHandlesLinksAndDownloads() {
		main.openUrl("7", "Game", host + "/page.html");
		TJWebView page = Robolectric.buildActivity(TJWebView.class, shadowOf(app).getNextStartedActivity()).setup().get();
		FrameLayout content = page.findViewById(android.R.id.content);
		// The page's content holds a FrameLayout whose first child is the WebView.
		WebView web = (WebView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
		assertEquals(host + "/page.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		// Back goes back in the page's history while it can, instead of closing the page.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A null link is not taken over and is reported as empty, an http link stays in the page,
		// and a market: link goes to the system, after which the page closes.
		assertFalse(client.shouldOverrideUrlLoading(web, (String) null));
		assertFalse(client.shouldOverrideUrlLoading(web, host + "/next.html"));
		assertFalse(page.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example"));
		assertEquals(Uri.parse("market://details?id=com.example"), shadowOf(app).getNextStartedActivity().getData());
		assertTrue(page.isFinishing());
		assertEquals("Game|OnAd|ID:7|Game|打开链接为空;Game|OnAd|ID:7|Game|打开Web内链接;Game|OnAd|ID:7|Game|拉起应用;", UnityMessages.all());

		// A download from the page starts DownloadService with the page's id and title and the
		// file url.
		shadowOf(web).getDownloadListener().onDownloadStart(host + "/game.apk", "agent", null, "application/vnd.android.package-archive", 3);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("7|Game|" + host + "/game.apk", download.getStringExtra("id") + "|" + download.getStringExtra("title") + "|" + download.getStringExtra("url"));
	}

	@Test
	public void installEventsOfRegisteredPackagesAreReported() {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		// The manifest must register BootReceiver for package-added broadcasts with a package:
		// uri.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		assertEquals(BootReceiver.class.getName(), receiver.activityInfo.name);

		ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Start");
		// A launcher activity for the package, so an install has something to start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// Only packages registered here, given as a comma-separated list with their id and title,
		// are reported.
		main.addPackages("7", "Game", "com.example.game,com.example.other");

		BootReceiver boot = new BootReceiver();
		// A fresh install gives 安装应用 and starts the package's launcher activity, which gives 启动应用.
		boot.onReceive(app, added);
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
		// The three broadcasts of an update give one 更新应用 between them and start nothing.
		boot.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_REPLACING, true));
		boot.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_REPLACING, true));
		boot.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.game")));
		assertNull(shadowOf(app).getNextStartedActivity());
		boot.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		// A package that was not registered gives no message.
		boot.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.unknown")));
		assertEquals("Game|OnAd|ID:7|Game|安装应用|com.example.game;Game|OnAd|ID:7|Game|启动应用|com.example.game;"
				+ "Game|OnAd|ID:7|Game|更新应用|com.example.game;Game|OnAd|ID:7|Game|卸载应用|com.example.game;", UnityMessages.all());
	}
}
