/*
 * Builds a browser-style user-agent string from the device's SDK level and model on the first
 * call, then returns that cached string on every later call.
 */
package cn.ralvonex.util;

import android.os.Build;

public final class UserAgent {
	private static String cachedUserAgent;

	/**
	 * Synchronized so concurrent first calls cannot both build and store the string at once.
	 */
	public static synchronized String getUserAgent() {
		String userAgent;
		if (cachedUserAgent != null) {
			userAgent = cachedUserAgent;
		} else {
			userAgent = "Mozilla/5.0 (Linux; U; Android "
					+ Build.VERSION.SDK
					+ "; zh-cn; "
					+ Build.MODEL
					+ " Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
			cachedUserAgent = userAgent;
		}

		return userAgent;
	}
}
