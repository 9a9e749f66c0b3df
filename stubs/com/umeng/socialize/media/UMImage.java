/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * Where an image is: a remote url or a local file.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {
	public final Uri location;

	public UMImage(Context context, String url) {
		location = Uri.parse(url);
	}

	public UMImage(Context context, File file) {
		location = Uri.fromFile(file);
	}
}
