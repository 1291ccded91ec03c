/*
 * setCookie reads from CookieManager before a request, and storeCookies hands the answer's headers
 * to anetwork's ConnectionHelper afterwards.
 */
package android.taobao.apirequest.cookie;

import android.webkit.CookieManager;

import anetwork.channel.http.ConnectionHelper;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Cookies of the legacy API channel, kept in the WebView CookieManager as anetwork keeps them.
 */
public class CookieMgr {

	/** Sends the cookies stored for url. */
	public static void setCookie(HttpURLConnection conn, String url) {
		String cookie = CookieManager.getInstance().getCookie(url);
		// A null or empty cookie string adds no header.
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
	}

	/** Keeps the cookies the answer sets. */
	public static void storeCookies(String url, Map<String, List<String>> headers) {
		ConnectionHelper.storeCookies(url, headers);
	}
}
