package anetwork.channel.http;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import anetwork.channel.cookie.CookieMgr;

/**
 * SDK-wide settings of the network channel: the SSL socket factory and hostname verifier every
 * request uses (null: the platform's), and the start of the cookie store and network status.
 */
public class NetworkSdkSetting {

    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;

    public static void init(Context context) {
        CookieMgr.onCreate(context);
        NetworkStatusHelper.startListener(context);
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public static void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }
}
