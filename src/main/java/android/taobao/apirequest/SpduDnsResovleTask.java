/*
 * Writes into the shared DnsResult. A null httpDNS answer becomes an empty string, so the field
 * stays non-null.
 */
package android.taobao.apirequest;

/**
 * Asks httpDNS for a host and notes whether its IP differs from the system's.
 */
class SpduDnsResovleTask implements Runnable {
	private final String host;
	private final DnsResult res;

	SpduDnsResovleTask(String host, DnsResult res) {
		this.host = host;
		this.res = res;
	}

	@Override
	public void run() {
		String ip = SpdnDnsMgr.dnsResolve(host);
		res.spduIP = ip == null ? "" : ip;
		res.diffIP = SpdnDnsMgr.checkDiffIP(host);
	}
}
