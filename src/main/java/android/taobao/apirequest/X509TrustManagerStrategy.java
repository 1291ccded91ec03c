/*
 * getX509TrustManager holds no state and returns null on every call.
 */
package android.taobao.apirequest;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager for https calls; null means the system's, which is the only one here.
 */
public class X509TrustManagerStrategy {

	public static X509TrustManager getX509TrustManager() {
		return null;
	}
}
