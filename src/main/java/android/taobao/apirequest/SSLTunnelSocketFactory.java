/*
 * Adds no behaviour: the constructor passes the proxy host and port, the wrapped SSL factory and
 * the user agent straight to the anetwork class.
 */
package android.taobao.apirequest;

import javax.net.ssl.SSLSocketFactory;

/**
 * anetwork's tunnelling SSL socket factory (CONNECT through an HTTP proxy) under this package's
 * name.
 */
public class SSLTunnelSocketFactory extends anetwork.channel.https.SSLTunnelSocketFactory {

	public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory factory, String ua) {
		super(proxyHost, proxyPort, factory, ua);
	}
}
