/*
 * Turns a URL into a lock key and gives ApiLockHelper seconds, dividing the callers' milliseconds
 * by 1000.
 */
package android.taobao.apirequest;

import android.net.Uri;

import mtopsdk.mtop.common.ApiLockHelper;

/**
 * The local lock after a "too busy" answer, kept by mtopsdk's ApiLockHelper: per API (the URL's
 * api parameter, else the URL without its query), times in milliseconds.
 */
public class LockedSDKHelper {

	public static boolean checkIsLocked(String url, long now) {
		return ApiLockHelper.isLocked(key(url), now / 1000);
	}

	public static void locked(String url, long now) {
		ApiLockHelper.lock(key(url), now / 1000);
	}

	private static String key(String url) {
		if (url == null) {
			return null;
		}
		String api = Uri.parse(url).getQueryParameter("api");
		if (api != null) {
			return api;
		}
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}
}
