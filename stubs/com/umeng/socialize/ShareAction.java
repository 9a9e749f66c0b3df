/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * share() hands the content to the platform's app with an ACTION_SEND intent started for a
 * result; open() shows a plain board of the display platforms.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * share() reports to the listener and sends a plain ACTION_SEND intent to the platform's app,
 * whereas the Umeng SDK shares through each platform's own SDK. open() lists enum names in an
 * AlertDialog and takes only the dismiss listener from its config, whereas the SDK shows its own
 * styled share board popup.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private ShareContent content;
	private SHARE_MEDIA[] displayList;
	private ShareContent[] contentList;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setShareContent(ShareContent content) {
		this.content = content;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		displayList = platforms;
		return this;
	}

	public ShareAction setContentList(ShareContent... contents) {
		contentList = contents;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		listener.onStart(platform);
		String cause;
		if (!PlatformConfig.hasKey(platform)) {
			cause = "no key set for " + platform;
		} else if (content == null) {
			cause = "no content set for " + platform;
		} else {
			Intent intent = sendIntent();
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				UMShareAPI.get(activity).waitFor(platform, listener);
				activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
				return;
			}
			cause = platform.appPackage + " is not installed";
		}
		listener.onError(platform, new Throwable(cause));
	}

	private Intent sendIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.appPackage);
		UMImage image;
		if (content.mMedia instanceof UMWeb) {
			UMWeb web = (UMWeb) content.mMedia;
			intent.putExtra(Intent.EXTRA_TEXT, web.url);
			intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
			intent.putExtra(Intent.EXTRA_TITLE, web.description);
			image = web.thumb;
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, content.mText);
			image = (UMImage) content.mMedia;
		}
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, image.location);
		}
		return intent.setType(image != null ? "image/*" : "text/plain");
	}

	public void open(final ShareBoardConfig config) {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPlatform(displayList[which]).setShareContent(contentList[which]).share();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (config.dismissListener != null) {
							config.dismissListener.onDismiss();
						}
					}
				})
				.show();
	}
}
