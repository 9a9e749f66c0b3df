/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * The platforms that the callers name, each with the package of the app that takes its shares.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"),
	WEIXIN_CIRCLE("com.tencent.mm"),
	QQ("com.tencent.mobileqq"),
	QZONE("com.tencent.mobileqq"),
	SINA("com.sina.weibo");

	public final String appPackage;

	SHARE_MEDIA(String appPackage) {
		this.appPackage = appPackage;
	}
}
