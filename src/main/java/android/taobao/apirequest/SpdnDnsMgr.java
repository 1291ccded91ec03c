/*
 * Compares the system DNS answer for a fixed set of image hosts with the answer from the native
 * spdudns HTTP DNS library, and times both addresses when they differ. The static block loads the
 * native library, records success in mInitSuc and seeds hostMap with one DnsResult per known host.
 * onGotAndroidDNS stores the system IP and, unless a lookup is already marked, starts an
 * SpduDnsResovleTask. checkDiffIP reports whether the two IPs differ, and measureSpdu then starts
 * SpduIPMeasureTask with the URL rewritten to each IP. report joins a result's fields into one
 * comma-separated line.
 */
package android.taobao.apirequest;

import android.alics.spdudns.spdudns;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SoInstallMgrSdk;
import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpdnDnsMgr {

	final static String TAG="spdu-sdk";
	private static final String SO_SPDU_LIBRARY_NAME = "spdudns";
	
	/**
	 * No method adds keys, so a host outside this set gets null and is skipped by every lookup
	 * below.
	 */
	private static final ConcurrentHashMap<String,DnsResult> hostMap=new ConcurrentHashMap<String,DnsResult>(4);
	
	static boolean mInitSuc=false;
	static{
		try{
			TaoLog.Logd(TAG,"init  libray");
			mInitSuc=SoInstallMgrSdk.initSo(SO_SPDU_LIBRARY_NAME, 1);
			TaoLog.Logd(TAG,"init libray sucess");
			hostMap.put("img01.taobaocdn.com", new DnsResult());
			hostMap.put("img02.taobaocdn.com", new DnsResult());
			hostMap.put("img03.taobaocdn.com", new DnsResult());
			hostMap.put("img04.taobaocdn.com", new DnsResult());
			hostMap.put("q.i01.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i02.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i03.wimg.taobao.com", new DnsResult());
			hostMap.put("q.i04.wimg.taobao.com", new DnsResult());
			hostMap.put("gw.alicdn.com", new DnsResult());
		}catch(Exception e){
			mInitSuc=false;
			TaoLog.Loge("TaoSdk.ImgPool","init spdu failed:"+e.getMessage());
			TBS.Adv.onCaughException(e);
			e.printStackTrace();
		}catch(UnsatisfiedLinkError er){
			mInitSuc=false;
			TaoLog.Loge("TaoSdk.ImgPool","init spdu failed(UnsatisfiedLinkError):"+er.getMessage());
			TBS.Adv.onCaughException(er);
			er.printStackTrace();
		}catch(Error er){
			mInitSuc=false;
			TBS.Adv.onCaughException(er);
			er.printStackTrace();
		}
	}
	
	
	
	static boolean isSupportSpdn() {
		return mInitSuc;
	}
	
	static String dnsResolve(String host) {
		TaoLog.Logv(TAG,"dnsResolve host:"+host);
		// Returns an empty string when the native library did not load.
		if (!isSupportSpdn())
			return "";
		spdudns spdu = new spdudns();
		try {
			// If createRequest throws, httpDNS still runs with whatever DR already holds.
			spdu.DR = spdu.createRequest(0.0, 0.0, host, ApiRequestMgr
					.getInstance().m_Context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TaoLog.Logv("spdu","begin resolve");
		// The result stays "FAIL" only if httpDNS throws; a map without the host gives null.
		String ip="FAIL";
		try {
			Map<String, String> map = spdudns.httpDNS(spdu.DR);
			ip = map.get(host);
			TaoLog.Logv(TAG,"resolve suc ip:"+ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	
	static void onGotAndroidDNS(final String host,String ip,final long resolveTime){
		// IPs of two characters or fewer are ignored as not a real address.
		if (!mInitSuc||host==null||ip==null||ip.length()<=2)
			return;
		TaoLog.Logv(TAG,"onGotAndroidDNS host:"+host);
		DnsResult res=hostMap.get(host);
		if(res!=null){
			// "reso" has 4 characters, so later calls see it as resolved and start no second task.
			// The check and the mark are one step for concurrent callers.
			synchronized (res) {
				// Only the first system IP is kept; later answers for the host do not replace it.
				if(res.androidIP.length()<2){
					res.androidIP=ip;
				}
				if(res.spduIP.length()>2){
					TaoLog.Logv(TAG,"already resolve host:"+host+",spduIP"+res.spduIP);
				}else{
					// marks the host as being resolved so only one task is started
					res.spduIP="reso";
					new SingleTask(new SpduDnsResovleTask(host,res), 3).start();
				}
			}
		}
	}
	
	
	static boolean checkDiffIP(String host){
		TaoLog.Logd(TAG,"checkDiffIP hos:"+host);
		if (!mInitSuc||host==null)
			return false;
		DnsResult res=hostMap.get(host);	
		boolean diff=false;
		if(res!=null){
			if(res.diffIP){
				diff=res.diffIP;
			}else if(res.androidIP.length()>=5&&res.spduIP.length()>=5
			&&res.androidIP.compareToIgnoreCase(res.spduIP)!=0){
				diff=true;
			}
		}
		return diff;
	}
	
	
	static void measureSpdu(final String surl,String host,boolean androidTimeout,long androidDNSTime,long androidTime){
		if (!isSupportSpdn())
			return;
		TaoLog.Logv(TAG,"measureSpdu host :"+host);
		DnsResult res=hostMap.get(host);
		if(res!=null){
			// The compared flag limits measurement to once per host, even if the URL later fails
			// to parse.
			if(checkDiffIP(host)&& !res.compared){
				res.compared=true;
				res.androidConnTime=androidTime;
				res.androidDnsTime=androidDNSTime;
				res.androidTimeout=androidTimeout;
				String urlHost = "" ;
				String ipUrl = "";
				String androidIpUrl = "";
				try {
					URL url=new URL(surl);
					urlHost=url.getHost();
					URL spduu=new URL(url.getProtocol(),res.spduIP,url.getPort(),url.getFile());
					ipUrl=spduu.toString();
					URL androidu=new URL(url.getProtocol(),res.androidIP,url.getPort(),url.getFile());
					androidIpUrl = androidu.toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				new SingleTask(new SpduIPMeasureTask(urlHost,ipUrl,androidIpUrl,res), 3).start();
			}
		}
	}
	
	
	static String report(DnsResult res){
		TaoLog.Logd(TAG,"spdu diff android time:"+res.androidConnTime+",spdu "+res.spduResult+", spdu time:"+res.spduTime);
		// Field order: system IP, HTTP DNS IP, system connect time, system DNS time, timeout flag,
		// HTTP DNS time, HTTP DNS result, system result.
		return (res.androidIP+","+res.spduIP+","+res.androidConnTime+","+res.androidDnsTime+","+res.androidTimeout+","+res.spduTime+","+res.spduResult+","+res.androidResult);
	}
}
