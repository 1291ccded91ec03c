/*
 * Wraps the HTTP DNS library for a fixed set of host names. Class loading fills hostMaps with
 * those names as keys, then registers the same names with HttpDns. mInitSuc records whether that
 * registration finished. getHttpDnsResult turns the library's answer for one host into an
 * HttpDnsResult, while isCdnhost and isSupportSpdyHost both only test list membership.
 * DnsMgr.check and DegradableNetwork.isNeedDegrande act on the results.
 */
package anetwork.channel.dns;

import com.spdu.httpdns.HttpDns;
import com.spdu.httpdns.HttpDnsOrigin;

import java.util.HashMap;

import mtopsdk.common.util.TBSdkLog;

public class SpdnDnsMgr {
	static final String TAG = "ANet.SpdnDnsMgr";
	static boolean mInitSuc = false;
	/**
	 * Only membership is tested in this class; every value stays null, so no lookup answer is kept
	 * here.
	 */
	private static HashMap<String, HttpDnsResult> hostMaps = new HashMap<String, SpdnDnsMgr.HttpDnsResult>();
	static{
		hostMaps.put("gw.alicdn.com", null);
		hostMaps.put("gw1.alicdn.com", null);
		hostMaps.put("gw2.alicdn.com", null);
		hostMaps.put("gw3.alicdn.com", null);
		hostMaps.put("gw4.alicdn.com", null);

		hostMaps.put("img.taobaocdn.com", null);
		hostMaps.put("img01.taobaocdn.com", null);
		hostMaps.put("img02.taobaocdn.com", null);
		hostMaps.put("img03.taobaocdn.com", null);
		hostMaps.put("img04.taobaocdn.com", null);

		hostMaps.put("q.i01.wimg.taobao.com", null);
		hostMaps.put("q.i02.wimg.taobao.com", null);
		hostMaps.put("q.i03.wimg.taobao.com", null);
		hostMaps.put("q.i04.wimg.taobao.com", null);
		hostMaps.put("i.mmcdn.cn", null);
		hostMaps.put("gtms01.alicdn.com", null);
		hostMaps.put("wwc.taobaocdn.com", null);
		hostMaps.put("a.tbcdn.cn", null);
		hostMaps.put("api.m.taobao.com", null);
	}

	/**
	 * The same names as the map keys, joined into one comma-separated string, which is the form
	 * passed to setHosts.
	 */
	private static String hosts = "gw.alicdn.com,"
		+ "gw1.alicdn.com,"
		+ "gw2.alicdn.com,"
		+ "gw3.alicdn.com,"
		+ "gw4.alicdn.com,"
		+ "img.taobaocdn.com,"
		+ "img01.taobaocdn.com,"
		+ "img02.taobaocdn.com,"
		+ "img03.taobaocdn.com,"
		+ "img04.taobaocdn.com,"
		+ "q.i01.wimg.taobao.com,"
		+ "q.i02.wimg.taobao.com,"
		+ "q.i03.wimg.taobao.com,"
		+ "q.i04.wimg.taobao.com,"
		+ "i.mmcdn.cn,"
		+ "gtms01.alicdn.com,"
		+ "wwc.taobaocdn.com,"
		+ "a.tbcdn.cn,"
		+ "api.m.taobao.com";
	
	static {
		// Must stay below the hosts field because static initializers run in textual order. The
		// flag is raised before the calls and lowered on any Exception or Error. A missing or
		// failing library therefore still leaves the class loaded, with mInitSuc false.
		try {
			mInitSuc = true;
			HttpDns httpDns = HttpDns.getInstance();
			TBSdkLog.e(TAG, "HttpDns.getInstance().setHosts(hosts)");
			httpDns.setHosts(hosts);

		} catch (Exception e) {
			mInitSuc = false;
			TBSdkLog.e(TAG, "init spdu failed:" + e.getMessage(), e);
		}catch(Error e){
			mInitSuc = false;
			e.printStackTrace();
		}
	}


	/**
	 * The flag only chooses the log level in getHttpDnsResult; the lookup is attempted either way.
	 */
	static boolean isSupportSpdn() {
		return mInitSuc;
	}

	static public class HttpDnsResult {
		String host;
		String ip;
		int port;
		public boolean supportSpdy;

	}

	public static HttpDnsResult getHttpDnsResult(String host) {
		if (isSupportSpdn()) {
			TBSdkLog.i(TAG, "[getHttpDnsResult] isSupportSpdn()=" + isSupportSpdn() );
		} else {
			TBSdkLog.e(TAG, "[getHttpDnsResult] isSupportSpdn()=" + isSupportSpdn() );
		}
		     HttpDnsResult res = null;
        try {
            HttpDnsOrigin origin = HttpDns.getInstance().getOriginByHttpDns(host);
            if (origin == null) {
                res = null;
                TBSdkLog.i(TAG, "spdy httpdns return HttpDnsOrigin=null for host:" + host);
            } else {
                String ip = origin.getOriginIP();
                int port = origin.getOriginPort();

                if (ip == null || ip.length() < 1) {
                    TBSdkLog.i(TAG, "spdy httpdns return ip=null for host:" + host);
                    res = null;
                } else {
                    res = new HttpDnsResult();
                    res.ip = ip;
                    if (port != 0) {
                        res.port = port;
                    } else {
                        res.port = 80;
                    }
                    res.supportSpdy = HttpDns.getInstance().isSupportSpdy(ip);
                    res.host = host;
                }
            }
        } catch (Error e) {
            TBSdkLog.e(TAG, "[getHttpDnsResult] error" + e);
            res = null;
        }
        return res;
	}

	/**
	 * Query whether a host is CDN host
	 * @param host
	 * @return true if is CDN host or false.
	 */
	public static boolean isCdnhost(String host) {
		if (null == host) return false;
		return hostMaps.containsKey(host);
	}

	/**
	 * Query whether a host is in the known host list
	 * @param host
	 * @return true if the host is listed or false.
	 */
	public static boolean isSupportSpdyHost(String host) {
		if (null == host) return false;
		return hostMaps.containsKey(host);
	}
}
