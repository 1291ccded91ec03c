package anetwork.channel.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import anetwork.channel.anet.AEngine;

import org.apache.http.HttpHost;

/**
 * Keeps the device's network status, read from the ConnectivityManager when connectivity changes,
 * and hands each reading on to the SPDY engine (AEngine.upNetWorkType). Until it is started with a
 * Context the status is NONE (unknown), which lets requests go.
 */
public class NetworkStatusHelper {

    public enum NetworkStatus {
        /** no network */
        NO,
        /** connected, kind unknown */
        NONE,
        WIFI, GPRS, EDGE, CDMA, G3, G4
    }

    private static volatile NetworkStatus status = NetworkStatus.NONE;
    private static Context context;

    public static synchronized void startListener(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        update(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(c);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void update(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        status = toStatus(info);
        AEngine.upNetWorkType(status);
    }

    private static NetworkStatus toStatus(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.NONE;
        }
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return NetworkStatus.GPRS;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return NetworkStatus.EDGE;
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return NetworkStatus.CDMA;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return NetworkStatus.G4;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return NetworkStatus.NONE;
        default:
            return NetworkStatus.G3;
        }
    }

    public static NetworkStatus getStatus() {
        return status;
    }

    /** The system's HTTPS proxy, or null when none is set. */
    public static HttpHost getHttpsProxyInfo() {
        String host = System.getProperty("https.proxyHost");
        if (host == null || host.length() == 0) {
            return null;
        }
        int port = 443;
        try {
            port = Integer.parseInt(System.getProperty("https.proxyPort", "443"));
        } catch (NumberFormatException e) {
            // keep the default port
        }
        return new HttpHost(host, port);
    }
}
