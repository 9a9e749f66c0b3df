/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * What is shared: a text, and a UMImage or a UMWeb.
 */
package com.umeng.socialize;

public class ShareContent {
	public String mText;
	public Object mMedia;
}
