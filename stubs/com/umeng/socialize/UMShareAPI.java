/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * Hands the platform app's answer to the share waiting for it; the app key is not needed for that.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	static final int REQUEST_CODE = 10103;
	private static final UMShareAPI instance = new UMShareAPI();

	private SHARE_MEDIA pendingPlatform;
	private UMShareListener pendingListener;

	public static void init(Context context, String appKey) {
	}

	public static UMShareAPI get(Context context) {
		return instance;
	}

	void waitFor(SHARE_MEDIA platform, UMShareListener listener) {
		pendingPlatform = platform;
		pendingListener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareListener listener = pendingListener;
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		pendingListener = null;
		if (resultCode == Activity.RESULT_OK) {
			listener.onResult(pendingPlatform);
		} else {
			listener.onCancel(pendingPlatform);
		}
	}
}
