/*
 * checkUrl returns its argument unchanged for every input, null included.
 */
package android.taobao.apirequest;

import java.net.URL;

/**
 * Reroutes a URL to another address when one is set for its host; the same instance when not.
 * No host is rerouted here: ApiConnector's own DNS resolves the gateway.
 */
public class DnsChecker {

	public static URL checkUrl(URL url) {
		return url;
	}
}
