/*
 * Stand-in for part of the Umeng share SDK, which no registry here serves; written from its callers in com.aldalio.
 * Keeps each platform's key and secret.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
	static final Map<SHARE_MEDIA, String[]> keys = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	public static void setWeixin(String key, String secret) {
		put(new String[] {key, secret}, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public static void setQQZone(String key, String secret) {
		put(new String[] {key, secret}, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	public static void setSinaWeibo(String key, String secret, String redirectUrl) {
		put(new String[] {key, secret, redirectUrl}, SHARE_MEDIA.SINA);
	}

	private static void put(String[] config, SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA platform : platforms) {
			keys.put(platform, config);
		}
	}

	static boolean hasKey(SHARE_MEDIA platform) {
		String[] config = keys.get(platform);
		return config != null && config[0] != null && !config[0].isEmpty();
	}
}
