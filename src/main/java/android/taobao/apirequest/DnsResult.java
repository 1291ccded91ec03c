/*
 * A mutable record that SpduDnsResovleTask and SpduIPMeasureTask fill in. Its string fields start
 * empty, not null.
 */
package android.taobao.apirequest;

/**
 * What SpdnDnsMgr learnt of one host: the system's and httpDNS's IPs and the measurements of both.
 */
class DnsResult {
	String androidIP = "";
	String spduIP = "";
	boolean diffIP;
	boolean compared;
	boolean androidTimeout;
	long androidConnTime;
	long androidDnsTime;
	long spduTime;
	String spduResult = "";
	String androidResult = "";
}
