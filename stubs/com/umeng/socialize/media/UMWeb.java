/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * A web card: url, title, description and an optional thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {
	public final String url, title, description;
	public final UMImage thumb;

	public UMWeb(String url, String title, String description, UMImage thumb) {
		this.url = url;
		this.title = title;
		this.description = description;
		this.thumb = thumb;
	}
}
