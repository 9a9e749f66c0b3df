/*
 * Hosts a full-screen WebView that opens with id, title and url extras. Each navigation is
 * reported to Unity with the id and title as prefix. Links that are not http or https go to other
 * apps through ACTION_VIEW, and downloads go to DownloadService with the same id and title. The
 * back key walks back through page history before closing the activity.
 */
package com.ralnetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class TJWebView extends Activity {
	private String TAG="Unity_TJAD_WebView";
	private WebView webView;
	private FrameLayout webViewContainer;
	/**
	 * Copied from the extras in onCreate; they prefix every Unity message and go with every
	 * download intent.
	 */
	private String id,title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before openUrl: it builds webView and sets the content view.
		InitMyWebViewClient();
		Bundle bundle=getIntent().getExtras();
		id=bundle.getString("id");
		title=bundle.getString("title");
		String url=bundle.getString("url");
		openUrl(url);
	}
	
	@Override  
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without calling super.
		boolean isReturned = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
			} else {
				finish();
			}
			isReturned = true;
		}
		return isReturned;
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void InitMyWebViewClient() {
		webViewContainer = new FrameLayout(this);
		this.setContentView(webViewContainer);
		webView = new WebView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webViewContainer.addView(webView, params);
		// 初始化webview设置
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		//允许DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		//支持缩放 
		webView.getSettings().setSupportZoom(true);
		//设置内置的缩放控件
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		//每个HTML中的列将自动调整大小，以便不需要水平滚动
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		//支持内容重新布局  
		webView.getSettings().setLoadWithOverviewMode(true);
		//支持文件下载
		webView.setDownloadListener(new MyWebViewDownLoadListener());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean bRequestJumpApp = false;
				if (url == null) {
					Main.UnitySendMessage("ID:"+id+"|"+title+"|打开链接为空");
				} else if (!url.startsWith("http:")&& !url.startsWith("https:")) {
					try {
						Main.UnitySendMessage("ID:"+id+"|"+title+"|拉起应用");
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// With no component or selector, only the URI and the BROWSABLE category
						// decide which app receives the intent.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
						finish();
						bRequestJumpApp = true;
						
						
					} catch (Exception e) {
						Main.UnitySendMessage("ID:"+id+"|"+title+"|拉起应用失败");
						// A failed hand-off still returns true, so the WebView never tries to load
						// the URL.
						bRequestJumpApp = true;
					}
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					Main.UnitySendMessage("ID:"+id+"|"+title+"|打开Web内链接");
					
					bRequestJumpApp = false;
				}	

				return bRequestJumpApp;
			}
		});
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i(TAG, "URL: " + url);
			
			// The download carries this page's id and title, so its reports match the link that
			// started it.
			Intent intent = new Intent(TJWebView.this, DownloadService.class);
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startService(intent);
		}
		
	}

	void openUrl(String url) {
		// webView is null only if InitMyWebViewClient has not run.
		if (webView != null) {
			webView.loadUrl(url);
		} else {
			Log.e(TAG, "webView 为空，可能初始化有误");
		}
	}
}
