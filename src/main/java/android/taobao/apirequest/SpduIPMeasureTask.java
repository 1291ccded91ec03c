/*
 * run times the fetch through the httpDNS IP, then fetches the system-IP URL without timing it. It
 * then builds a report from the shared DnsResult, logs it and commits it as a TBS event. Each
 * fetch reads only the status code.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the same URL through the httpDNS IP and the system IP, times both and reports them.
 */
class SpduIPMeasureTask implements Runnable {
	private final String host;
	private final String ipUrl;
	private final String androidIpUrl;
	private final DnsResult res;

	SpduIPMeasureTask(String host, String ipUrl, String androidIpUrl, DnsResult res) {
		this.host = host;
		this.ipUrl = ipUrl;
		this.androidIpUrl = androidIpUrl;
		this.res = res;
	}

	@Override
	public void run() {
		long start = System.nanoTime();
		res.spduResult = fetch(ipUrl);
		res.spduTime = (System.nanoTime() - start) / 1000000;
		res.androidResult = fetch(androidIpUrl);
		String report = SpdnDnsMgr.report(res);
		TaoLog.Logd(SpdnDnsMgr.TAG, "measured " + host + ": " + report);
		TBS.Ext.commitEvent(29014, report);
	}

	/** The status code, or the exception's name. */
	private String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The IP-based URL carries the real host name in the Host header so the server can
			// route the request.
			conn.setRequestProperty("Host", host);
			// Connect and read both use ApiRequestMgr's current adaptive timeout.
			conn.setConnectTimeout(ApiRequestMgr.getInstance().getTimeout());
			conn.setReadTimeout(ApiRequestMgr.getInstance().getTimeout());
			return String.valueOf(conn.getResponseCode());
		} catch (Exception e) {
			return e.getClass().getSimpleName();
		} finally {
			// The connection is released whether the fetch succeeded or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
