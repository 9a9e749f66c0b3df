/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 */
package com.umeng.socialize.net.utils;

public class SocializeNetUtils {
	public static boolean startWithHttp(String s) {
		return s != null && s.startsWith("http");
	}
}
