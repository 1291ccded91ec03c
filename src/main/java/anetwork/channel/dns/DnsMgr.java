/*
 * Rewrites a URL's host to an IP address. A listed CDN host on a SPDY connection takes the HTTP
 * DNS answer from SpdnDnsMgr when that answer reports SPDY support. An override list from
 * onHackHost wins over that answer, with one address picked at random on each call. When nothing
 * applies or the new URL cannot be built, the original URL is returned, and a null URL stays null.
 */
package anetwork.channel.dns;

import anetwork.channel.entity.ConnTypeEnum;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import mtopsdk.common.util.TBSdkLog;

public class DnsMgr {
    private final static String TAG = "ANet.DnsMgr";

    /**
     * Maps each host to its override addresses, filled by DNSReceiver through onHackHost;
     * Hashtable synchronizes those writes against the reads in check.
     */
    private static Hashtable<String, ArrayList<String>> mtopIpMaps = new Hashtable<String, ArrayList<String>>();

    public static URL check(URL url, ConnTypeEnum connType) {
        if (url != null) {
            String host = url.getHost();
            String ip = null;
            int port = 0;
            URL retUrl = null;
            if (SpdnDnsMgr.isCdnhost(host) && connType == ConnTypeEnum.SPDY) {
            	SpdnDnsMgr.HttpDnsResult result = SpdnDnsMgr.getHttpDnsResult(host);
                if (result != null && result.supportSpdy == true) {
                    ip = result.ip;
                    port = result.port;
                    TBSdkLog.d(TAG, "host=" + host + ", ip:" + ip +",port="+port);
                }
            }
            

            // dns hack host
            boolean isHack = false;
            ArrayList<String> ips = mtopIpMaps.get(host);
            if (ips != null && ips.size() > 0) {
                int count = ips.size();
                Random random = new Random();
                int index = random.nextInt(count);

                ip = ips.get(index);
                isHack = true;
                TBSdkLog.d(TAG, "mtop ip:" + ip);
            }

            try {
                if (ip != null) {

                    if (port != 0&&!isHack) {
                        retUrl = new URL(url.getProtocol(), ip, port, url.getFile());
                    }else{
                    	retUrl = new URL(url.getProtocol(), ip, url.getPort(), url.getFile());
                    }
                }
            } catch (MalformedURLException e) {
                TBSdkLog.e(TAG, "gen retUrl error.", e);
            }

            if (retUrl == null) {
                retUrl = url;
            }
            url = retUrl;
        }

        return url;
    }
    
    
    /**
     * Replaces any earlier list for the host.
     */
    public static void onHackHost(String host, ArrayList<String> ips){
        mtopIpMaps.put(host, ips);

    }
}
