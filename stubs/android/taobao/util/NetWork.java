/*
 * Stand-in for the Taobao utility library's network helper (android.taobao.util.NetWork): the
 * connection state from ConnectivityManager and the system's HTTP proxy.
 */
package android.taobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;

public class NetWork {

    /** True while requests go through a proxy (the system's HTTP proxy is set). */
    public static boolean proxy = false;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The system's HTTP proxy, or null when there is none. */
    public static HttpHost getHttpsProxyInfo(Context context) {
        String host = System.getProperty("http.proxyHost");
        proxy = host != null && host.length() > 0;
        if (!proxy) {
            return null;
        }
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            // keep 80
        }
        return new HttpHost(host, port);
    }
}
