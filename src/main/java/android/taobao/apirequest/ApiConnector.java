/*
 * Performs one HTTP or HTTPS request for a URL, using the settings in an ApiProperty, and turns
 * the outcome into an ApiResult. syncConnect runs the retry loop and calls dataConnect, which
 * turns failures into typed exceptions that syncConnect maps to negative result codes. dataConnect
 * resolves the host, opens and configures the connection, handles redirect, lock and async status
 * codes and collects headers. It then hands the body to readResponseContent (a byte array or the
 * caller's stream) or readResponseContentBigPipe (length-prefixed frames). Static atomic counters
 * count in-flight requests per stage across all connectors, and per-request timings in
 * SingleConnStat go to a sampled log and a TBS event after each attempt.
 */
package android.taobao.apirequest;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.taobao.apirequest.cookie.CookieMgr;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.mtop.xcommand.XcmdEventMgr;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnector {
	
	/**
	 * Per-attempt measurements, mostly in milliseconds, plus snapshots of the stage counters. Each
	 * getter formats one field as "name=value", and those pieces are what report() and
	 * reportSingleStatToTBS send.
	 */
	static class SingleConnStat {
		/**
		 * Sent as "version=3" in every report, so readers of the stats know the field layout.
		 */
		private static final int VERSION = 3;
		/**
		 * Set to 1 only when the resolver returns a negative resolve time; dataConnect then throws
		 * a retryable timeout.
		 */
		int m_siIsDNSTimeout;
		long m_siDNSTime;
		long m_siConTime;
		/**
		 * Milliseconds from just before getInputStream until the first chunk is read.
		 */
		long m_siFirstData;
		/**
		 * Time spent in getResponseCode, which is the basis for getOneWayTime.
		 */
		long m_siRoundTime;
		/**
		 * Bytes read after decoding, because it counts what DataInputStream returns, not what came
		 * over the wire.
		 */
		long m_siTotalSize;
		long m_siTotalCost;		
		long m_siServerHandleTime;
		long m_siPostBodyTime;
		ConnState m_siConnState;
		int m_siExceptionErroCode;
		String m_siExceptionMessage;
		/**
		 * The refer counts hold the value of the matching static counter right after this request
		 * incremented it, so each count includes the request itself.
		 */
		int m_siConnectReferCount;
		int m_siGetResponseCodeReferCount;
		int m_siGetFirstDataReferCount;
		int m_siGetDataReferCount;
		/**
		 * The retry index from syncConnect, 0 on the first attempt.
		 */
		int m_siIsRetry;
		long m_siWholeTime;
		int m_siWholeProcessReferCount;
		int m_siDNSReferCount;
		int m_siDNSThreadTag;
		int m_siIsDNSCached;
		String m_host;
		String m_api;

		/**
		 * The response header carrying server processing time. It is parsed as a long, and a
		 * missing or unparseable value becomes 0.
		 */
		public static final String X_SERVER_TIME = "x-server-rt";

		public SingleConnStat() {
			m_siIsDNSTimeout = 0;
			m_siDNSTime = 0;
			m_siConTime = 0;
			m_siFirstData = 0;
			m_siRoundTime = 0;
			m_siTotalSize = 0;
			m_siTotalCost = 0;
			m_siServerHandleTime = 0;
			m_siPostBodyTime = 0;
			m_siConnState = ConnState.START;
			m_siExceptionErroCode = 0;
			m_siExceptionMessage = "none";
			m_siConnectReferCount = 0;
			m_siGetResponseCodeReferCount = 0;
			m_siGetFirstDataReferCount = 0;
			m_siGetDataReferCount = 0;
			m_siIsRetry = 0;
			m_siWholeTime = 0;
			m_siWholeProcessReferCount = 0;
			m_siDNSReferCount = 0;
			m_siDNSThreadTag = 0;
			m_siIsDNSCached = 0;
			m_host = "";
			m_api = "";
		}
		/**
		 * Used to snapshot another instance. m_api is left at its default because this constructor
		 * does not assign it.
		 */
		public SingleConnStat(SingleConnStat singleStat){
			m_siIsDNSTimeout = singleStat.m_siIsDNSTimeout;
			m_siDNSTime = singleStat.m_siDNSTime;
			m_siConTime = singleStat.m_siConTime;
			m_siFirstData = singleStat.m_siFirstData;
			m_siRoundTime = singleStat.m_siRoundTime;
			m_siTotalSize = singleStat.m_siTotalSize;
			m_siTotalCost = singleStat.m_siTotalCost;
			m_siServerHandleTime = singleStat.m_siServerHandleTime;
			m_siPostBodyTime = singleStat.m_siPostBodyTime;
			m_siConnState = singleStat.m_siConnState;
			m_siExceptionErroCode = singleStat.m_siExceptionErroCode;
			m_siExceptionMessage = singleStat.m_siExceptionMessage;
			m_siConnectReferCount = singleStat.m_siConnectReferCount;
			m_siGetResponseCodeReferCount = singleStat.m_siGetResponseCodeReferCount;
			m_siGetFirstDataReferCount = singleStat.m_siGetFirstDataReferCount;
			m_siGetDataReferCount = singleStat.m_siGetDataReferCount;
			m_siIsRetry = singleStat.m_siIsRetry;
			m_siWholeTime = singleStat.m_siWholeTime;
			m_siWholeProcessReferCount = singleStat.m_siWholeProcessReferCount;
			m_siDNSReferCount = singleStat.m_siDNSReferCount;
			m_siDNSThreadTag = singleStat.m_siDNSThreadTag;
			m_siIsDNSCached = singleStat.m_siIsDNSCached;
			m_host = singleStat.m_host;
		}

		/**
		 * Called after every reportSingleConnStat, whether or not it was sampled, so the next
		 * attempt starts from zero. m_api is not touched here; dataConnect sets it again in its
		 * finally block.
		 */
		public void reset() {
			m_siIsDNSTimeout = 0;
			m_siDNSTime = 0;
			m_siConTime = 0;
			m_siFirstData = 0;
			m_siRoundTime = 0;
			m_siTotalSize = 0;
			m_siTotalCost = 0;
			m_siServerHandleTime = 0;
			m_siPostBodyTime = 0;
			m_siConnState = ConnState.START;
			m_siExceptionErroCode = 0;
			m_siExceptionMessage = "none";
			m_siConnectReferCount = 0;
			m_siGetResponseCodeReferCount = 0;
			m_siGetFirstDataReferCount = 0;
			m_siGetDataReferCount = 0;
			m_siIsRetry = 0;
			m_siWholeTime = 0;
			m_siWholeProcessReferCount = 0;
			m_siDNSReferCount = 0;
			m_siDNSThreadTag = 0;
			m_siIsDNSCached = 0;
			m_host = "";
		}

		/**
		 * Half of the round time that the server did not account for. Example: round 300 ms and
		 * server 100 ms give 100; if the server time is equal or larger, the result is 0.
		 */
		long getOneWayTime() {
			long onWayTime = 0;
			if(m_siRoundTime - m_siServerHandleTime > 0) {
				onWayTime = (m_siRoundTime - m_siServerHandleTime) / 2;				
			}
			return onWayTime;
		}

		String isDNSTimeout(){
			return "isDNSTimeout=" + m_siIsDNSTimeout;
		}

		String postBodyTime(){
			return "postBodyTime=" + m_siPostBodyTime;
		}

		String firstDataTime(){
			return "firstData=" + m_siFirstData;
		}

		String roundTime(){
			return "roundTime=" + m_siRoundTime;
		}

		String totalSize(){
			return "totalSize=" + m_siTotalSize;
		}

		String totalCost(){
			return "totalCost=" + m_siTotalCost;
		}

		String serverHandleTime(){
			return "serverHandleTime=" + m_siServerHandleTime;
		}

		/**
		 * Integer bytes per millisecond. Example: 10240 bytes in 50 ms gives 204; a zero cost
		 * gives 0 rather than dividing.
		 */
		String dataSpeed(){
			long data_speed = 0;
			if(m_siTotalCost > 0){
				data_speed = m_siTotalSize / m_siTotalCost;
			}
			return "dataSpeed=" + data_speed;
		}

		String connState(){
			return "connState=" + m_siConnState;
		}

		String exceptionCode(){
			return "ExceptionErroCode=" + m_siExceptionErroCode;
		}

		String exceptionMsg(){
			return "ExceptionMessage=" + m_siExceptionMessage;
		}

		String connReferCount(){
			return "connectReferCount=" + m_siConnectReferCount;
		}

		String responseCodeReferCount(){
			return "responseCodeReferCount=" + m_siGetResponseCodeReferCount;
		}

		String firstDataReferCount(){
			return "firstDataReferCount=" + m_siGetFirstDataReferCount;
		}

		String dataReferCount(){
			return "dataReferCount=" + m_siGetDataReferCount;
		}

		String isRetry(){
			return "retry=" + m_siIsRetry;
		}

		String wholeTime(){
			return "wholeTime=" + m_siWholeTime;
		}

		String wholeProcessReferCount(){
			return "wholeProcessReferCount=" + m_siWholeProcessReferCount;
		}

		String dnsReferCount(){
			return "DNSReferCount=" + m_siDNSReferCount;
		}

		String dnsThreadTag(){
			return "DNSThreadTag=" + m_siDNSThreadTag;
		}

		String isDNSCached(){
			return "isDNSCached=" + m_siIsDNSCached; 
		}

		String host(){
			return "host=" + m_host;
		}
		String version() {
			return "version=" + VERSION;
		}
		String api() {
			return "api=" + m_api;
		}
		/**
		 * Joins the fields in a fixed order. The first few end with ", " and later ones with ",",
		 * and api comes last with no separator, so a parser of this line must accept both
		 * separators.
		 */
		String report(){
			String s = isDNSTimeout() + ", ";
			String s1 = "DNSTime=" + m_siDNSTime + ", ";
			String s2 = "conTime=" + m_siConTime + ", ";
			String s3 = postBodyTime() + ", ";
			String s4 = firstDataTime() + ", ";
			String s5 = roundTime() + ",";
			String s6 = totalSize() + ", ";
			String s7 = totalCost() + ", ";
			String s8 = serverHandleTime() + ",";
			String s9 = "oneWayTime=" + getOneWayTime() + ",";
			String s10 = dataSpeed() + ",";
			String s11 = connState() + ",";
			String s12 = exceptionCode() + ",";
			String s13 = exceptionMsg() + ",";
			String s14 = connReferCount() + ",";
			String s15 = responseCodeReferCount() + ",";
			String s16 = firstDataReferCount() + ",";
			String s17 = dataReferCount() + ",";
			String s18 = isRetry() + ",";
			String s19 = wholeTime() + ",";
			String s20 = wholeProcessReferCount() + ",";
			String s21 = dnsReferCount() + ",";
			String s22 = dnsThreadTag() + ",";
			String s23 = isDNSCached() + ",";
			String s24 = host() + ",";
			String s25 = version() + ",";
			return s + s1 + s2 + s3 + s4 + s5 + s6  + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16 + s17 +
					s18 + s19 + s20 + s21 + s22 + s23 + s24 + s25  + api() ;
		}
	}

	/**
	 * Log tag for the sampled per-connection report.
	 */
	static final String HTTP_MONITOR_RESULT = "httpMonitorResult";

	static final String HTTP_MONITOR_WARNING = "httpMonitorWarning";

	/**
	 * Created in the constructor. The null checks throughout dataConnect guard its use.
	 */
	private SingleConnStat m_singleConnStat = null;
	private DNSResolver m_dnsResMo = null;


	/**
	 * redirectTime is tested with ">" before it is incremented, so six redirects are followed and
	 * the seventh 3xx throws RedirectException. Trace: the checks see 0..5 and pass, then see 6
	 * and throw.
	 */
	private static final int MAX_REDIRECT_TIME = 5;
	/**
	 * Passed as the timeout argument to DNSResolver.resolveHost.
	 */
	static long DNS_TIMEOUT_THRESHOLD = 6000;
	/**
	 * Sampling divisor for reporting: about 1 in 20 attempts is logged and sent. Setting it to 0
	 * turns isSend off.
	 */
	static int SAMPLE_FREQUENCY_NUM = 20;
	static Random M_RAN = new Random();

	/**
	 * Read in the constructor to set the process-wide http.keepAlive properties, and in
	 * dataConnect to choose the Connection header.
	 */
	static boolean IS_OPEN_KEEP_ALIVE = true;
	/**
	 * While false, replaceHost returns the URL unchanged and the two fields below are unused.
	 */
	static boolean IS_REPLACE_HOST = false;
	static String HOST_MATCHER_REGEX = "img2012\\.i0[1-4]\\.wimg\\.taobao\\.com|q\\.i0[1-4]\\.wimg\\.taobao\\.com|img0[1-4]\\.taobaocdn\\.com";
	static String HOST_REPLACEMENT = "gwl01.alicdn.com";

	/**
	 * Each counter holds how many requests, across all connectors, are inside one stage right now.
	 * A request increments on entry and decrements on leaving, and dataConnect's finally block
	 * releases any stage an exception left open.
	 */
	static AtomicInteger connect_reference_count = new AtomicInteger(0);
	static AtomicInteger getreponsecode_reference_count = new AtomicInteger(0);
	static AtomicInteger getfirstdata_reference_count = new AtomicInteger(0);
	static AtomicInteger getdata_reference_count = new AtomicInteger(0);
	static AtomicInteger whole_process_reference_count = new AtomicInteger(0);
	static AtomicInteger dns_reference_count = new AtomicInteger(0);

	public static final String CONTENTTYPE = "content-type";
	public static final String CONTENT_LENGTH = "content-length";
	public static final String CONTENT_RANGE = "content-range";
	public static final String RESPONSE_CODE = "response-code";
	public static final String EXPIRES_TIME = "expires";
	public static final String CACHE_CONTROL = "cache-control";
	public static final String LASTMODIFIED_TIME = "last-modified";
	public static final String IF_MODIFY_SINCE = "if-modified-since";
	public static final String REDIRECT_LOCATION = "location";
	public static final String ACCEPT = "accept";
	public static final String ACCEPT_ENCODING = "accept-encoding";
	public static final String SET_COOKIE = "set-cookie";
	/**
	 * A response header giving the byte count the buffered body is cut to in readResponseContent.
	 */
	private static final String MRES_LENGTH = "Mres-length";

	private final String UA = "anclient";
	/**
	 * Sent as both User-Agent and TB-UA, and passed to the HTTPS proxy tunnel factory.
	 */
	private String userAgent = UA;
	/**
	 * Reset by syncConnect and incremented once per followed redirect, so it counts across the
	 * recursive dataConnect calls.
	 */
	private int redirectTime = 0;
	private ApiProperty apiProperty;
	/**
	 * Wall-clock start that onFinish uses for elapsed time. Every dataConnect call resets it,
	 * including the recursive ones for redirects.
	 */
	private long requestStartTimestamp = 0;

	/**
	 * Static, so one listener receives onFinish for every connector.
	 */
	private static ApiConnectorStatusListener m_stautsListener;
	private AsyncDataListener m_dataListener=null;

	/**
	 * Replaced by the redirect target when a redirect is followed, so later retries in the same
	 * syncConnect request the redirected URL.
	 */
	private String fullUrl;

	private static ConnRedirectHandler m_redirectHandler;
	/** 410-419 响应带有跳转地址时回调的处理器 */
	private static HttpStatusCodeHandler unLockedRedirectUrlHandler;
	/** DNS 超时时是否跳过 SpdnDnsMgr 测速 */
	private static boolean disableCdnDNS = false;

	/**
	 * After readResponseContentBigPipe, holds the bytes of any frame still incomplete when the
	 * stream ended.
	 */
	byte[] out;


	public static void report() {
	}

	/**
	 * Sampling decides only whether the stats are logged and sent; the reset happens every time.
	 */
	public void reportSingleConnStat() {
		if (m_singleConnStat != null) {
			if (isSend(SAMPLE_FREQUENCY_NUM)) {
				TaoLog.Logi(HTTP_MONITOR_RESULT, m_singleConnStat.report());
				reportSingleStatToTBS(m_singleConnStat);
			}
			m_singleConnStat.reset();
		}
	}
	
	/**
	 * Sends DNS time, connect time and one-way time as raw numbers, then every other field as its
	 * labelled "name=value" string.
	 */
	public static void reportSingleStatToTBS(SingleConnStat sst){
	try {
			TBS.Ext.commitEvent("Page_SingleApiStat", SDKConstants.ID_PAGE_SINGLE_API_STAT,
					sst.m_siDNSTime,
					sst.m_siConTime,
					sst.getOneWayTime(),
					sst.isDNSTimeout(),
					sst.postBodyTime(),
					sst.firstDataTime(),
					sst.roundTime(),
					sst.totalSize(),
					sst.totalCost(),
					sst.serverHandleTime(),
					sst.dataSpeed(),
					sst.connState(),
					sst.exceptionCode(),
					sst.exceptionMsg(),
					sst.connReferCount(),
					sst.responseCodeReferCount(),
					sst.firstDataReferCount(),
					sst.dataReferCount(),
					sst.isRetry(),
					sst.wholeTime(),
					sst.wholeProcessReferCount(),
					sst.dnsReferCount(),
					sst.dnsThreadTag(),
					sst.isDNSCached(),
					sst.host(),
					sst.version(),
					sst.api());
		} catch (Throwable e) {
			throw e;
		}
}

	/**
	 * The handler may rewrite the redirect target; returning null or an empty string makes
	 * dataConnect throw RedirectException.
	 */
	static void setRedirectHandler(ConnRedirectHandler handler) {
		m_redirectHandler = handler;
	}
	
	/**
	 * Receives the status code and the absolute Location of a 410–419 response.
	 */
	public static void setUnLockedRedirectUrlHandler(HttpStatusCodeHandler handler) {
		unLockedRedirectUrlHandler=handler;
	}
	
	/**
	 * When true, only the measurement call made on a DNS timeout is skipped. The socket-timeout
	 * and finally-block calls to SpdnDnsMgr still run.
	 */
	public static void setDisableCdnDNS(boolean isDisable) {
		disableCdnDNS = isDisable;
	}

	/**
	 * Host replacement is applied once, here, to the stored URL. The keep-alive system properties
	 * are process-wide, so they affect every HttpURLConnection in the app, not just this one.
	 */
	public ApiConnector(String url, ApiProperty property) {

		fullUrl= replaceHost(HOST_MATCHER_REGEX, url, HOST_REPLACEMENT);
		if (property != null) {
			apiProperty=property;
		} else {
			apiProperty=new ApiProperty();
		}

		if(IS_OPEN_KEEP_ALIVE){//用于打开HTTP keep-alive策略
			System.setProperty("http.keepAlive", "true");
			System.setProperty("http.maxConnections", "10");
		}else {
			System.setProperty("http.keepAlive", "false");
		}

		m_singleConnStat = new SingleConnStat();
		m_dnsResMo = new DNSResolver();
	}


	static void setStatusListener(ApiConnectorStatusListener listener) {
		m_stautsListener = listener;
	}

	/**
	 * The declaration order is relied on: the finally block in dataConnect compares states with
	 * compareTo, so inserting or reordering constants changes which stage counters get released.
	 */
	enum ConnState {
		START, 
		DNS,
		CONNECTING,
		CONNECTED,
		RESPONING,
		RESPONED, 
		FIRSTDATA_RECEIVING, 
		FIRSTDATA_RECEIVED, 
		DATA_RECEVING, 
		DATA_CANCEL, 
		FINISED
	}

	private ConnState m_ConnState = ConnState.START;

	/**
	 * With SAMPLE_FREQUENCY_NUM non-zero, returns true when nextInt(max) is 0, a chance of 1 in
	 * max. max must be positive, or nextInt throws. The shared generator is reseeded from nanoTime
	 * on every call.
	 */
	public static boolean isSend(int max) {
		if (SAMPLE_FREQUENCY_NUM != 0) {
			M_RAN.setSeed(System.nanoTime());
			return M_RAN.nextInt(max) == 0 ? true : false;
		}
		return false;
			
	}

	/**
	 * Checked at the start of each retry, just before connecting, and after each chunk read;
	 * cancel() only sets it.
	 */
	private boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Only ApiNetWorkTimeoutException leads to another attempt, and only while the network is
	 * available. The sleep grows linearly: attempt 0 waits 2000 ms, attempt 1 waits 4000 ms. Every
	 * other exception ends the loop with its own code, and a successful dataConnect returns at
	 * once.
	 */
	public ApiResult syncConnect() {
		if (ApiRequestMgr.getInstance().m_Context == null) {
			TaoLog.Logw("TaoSdk.ApiRequest", "should set context for ApiRequestMgr!");
		}
		cancelled = false;
		redirectTime = 0;
		ApiResult apiResult = null;
		String errMessage = "";
		int i = 0;
		for (; i < apiProperty.m_retryTime; i++) {
			if (cancelled) {
				return ApiResult.Cancelled;
			}
			// Also guards the substring(0, 5) scheme check in dataConnect.
			if (fullUrl == null || fullUrl.length() <= 5) {
				return ApiResult.BadParam;
			}
			try {
				if(m_singleConnStat != null) {
					m_singleConnStat.m_siIsRetry = i;
				}
				if(m_dnsResMo != null) {
					m_dnsResMo.m_retry = i;
				}
				apiResult = dataConnect();
				
				return apiResult;
			} catch (ApiNetWorkTimeoutException e) {
				errMessage = e.getMessage();
				e.printStackTrace();
				apiResult = new ApiResult(-4, e.getMessage(), null);
				apiResult.timeoutTime = e.mTimeout;
				// With no network there is no point waiting, so the last timeout result (-4) is
				// returned.
				if (NetWork.isNetworkAvailable(ApiRequestMgr.getInstance().m_Context)) {
					
					TaoLog.Loge("ApiConnector retry", "url:" + fullUrl + ";Time:" + i);
					long sleep =(i+1)*2;
					sleep*=1000;
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e1) {
						TaoLog.Loge("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
					}
				} else {
					break;
				}
			} catch (ApiNetWorkErrorException e) {
				errMessage = e.getMessage();
				e.printStackTrace();
				apiResult = new ApiResult(-4, e.getMessage(), null);
				break;
			} catch (ApiOverFlowException e) {
				e.printStackTrace();
				apiResult = new ApiResult(-6, e.getMessage(), null);
				break;
			} catch (RedirectException e) {
				e.printStackTrace();
				// Any redirect failure (too many hops or a handler that stopped it) becomes -5
				// with a fixed busy message.
				apiResult = new ApiResult(-5, "小二很忙，系统很累，请稍后重试！",null);
				apiResult.setErrDescription("小二很忙，系统很累，请稍后重试！");
				break;
			}
		}
		// i reaches m_retryTime only when every attempt timed out while the network was up,
		// because every other exit uses break or return. With m_retryTime 0 the loop never runs,
		// so this is reached with an empty message and apiResult stays null (-1000 below). The
		// exception is thrown and caught at once only to hand it to TBS.Adv.onCaughException.
		if(i >= apiProperty.m_retryTime) {
			try {
				String api = getApiFromUrl(fullUrl);
				throw new NetworkFail(errMessage+"api="+api);
			} catch (Exception e) {
				TBS.Adv.onCaughException(e);
			}
		}
		
		if (apiResult == null) {
			apiResult = new ApiResult(-1000, "内部错：ApiResult为空！", null);
		}
		return apiResult;
	}

	/**
	 * These exception types are inner classes, so instances are created only through an
	 * ApiConnector.
	 */
	class NetworkFail extends Exception {
		public NetworkFail(String message) {
			super(message);
		}
	}
	class RedirectException extends Exception {
		public RedirectException(String message) {
			super(message);
		}
	}

	class ApiOverFlowException extends Exception {
		public ApiOverFlowException(String message) {
			super(message);
		}
	}

	/**
	 * The one failure type syncConnect retries. mTimeout is copied into ApiResult.timeoutTime.
	 */
	class ApiNetWorkTimeoutException extends Exception {
		int mTimeout;
		boolean isHttps = false;
		public ApiNetWorkTimeoutException(String message, int timeout, boolean https) {
			super(message);
			mTimeout=timeout;
			isHttps = https;
		}
	}

	/**
	 * Not retried: syncConnect turns it into -4 and stops.
	 */
	class ApiNetWorkErrorException extends Exception {
		int mTimeout;
		public ApiNetWorkErrorException(String message, int timeout) {
			super(message);
	mTimeout=timeout;
		}
	}
	
	/**
	 * Aggregate counters whose report() gives "times,fails,avgConnect,avgFirstData,speed".
	 * Example: m_times 4 and m_conTime 400 give an average of 100. Zero counts print 0 instead of
	 * dividing.
	 */
	class ConnStat {
		long m_times;
		long m_failtimes;
		long m_conTime;
		long m_firstData;
		long m_totalSize;
		long m_totalCost;
		
		public ConnStat() {
			m_times = 0;
			m_failtimes = 0;
			m_conTime = 0;
			m_firstData = 0;
			m_totalSize = 0;
			m_totalCost = 0;
		}
		
		void reset() {
			m_times = 0;
			m_failtimes = 0;
			m_conTime = 0;
			m_firstData = 0;
			m_totalSize = 0;
			m_totalCost = 0;
		}
		//(m_times, m_failTime, 平均连接时长， 平均第一个包时间, 平均网速)
		String report() {
			String res = m_times + "," + m_failtimes + ",";
			try {
				if (m_times > 0) {
					res = res + m_conTime / m_times + "," + m_firstData / m_times;
				} else {
					res = res + "0,0";
				}
				res += ",";
				if (m_totalCost > 0) {
					res = res + m_totalSize / m_totalCost;
				} else {
					res = res + "0";
				}
				TaoLog.Logi("TaoSdk.ImgPool", "report:" + res);
			} catch (Exception e) {

			}
			return res;
		}
	}

	class API {
		long time;
		String name;
	}
	/**
	 * Keeps a running average of API times and up to MAX_SIZE of the slowest APIs seen.
	 */
	class APIStat {
		static final int MAX_SIZE = 10;
		
		long m_times;
		long m_totalCost;
		long m_average_value;
		List<API> topApis;
		
		public APIStat() {
			m_times = 0;
			m_totalCost = 0;
			m_average_value = 0;
			topApis = new ArrayList<API>();
		}
		
		/**
		 * 简单判断值input是否时top值
		 */
		Boolean isTop(long input) {
			if (input == 0) {
				return false;
			}
			if (topApis.size() < MAX_SIZE) {
				return true;
			} else {
				long small = 0;
				for (API api : topApis) {
					if (small == 0) {
						small = api.time;
					} else {
						if (small > api.time) {
							small = api.time;
						}
					}
				}
				
				for (API api : topApis) {
					if (input > api.time) {
						return true;					
					} else if(input == api.time){
						if (api.time > small) {
							return true;
						} else if (topApis.size() < MAX_SIZE) {
							return true;
						}
					}
				}
				
				return false;
			}
		}
		
		/**
		 * Appends while below 10 entries. When full, overwrites the entry with the smallest time
		 * in place, so list order is not sorted.
		 */
		void add(String name, long time) {
			int size = topApis.size();
			if (size < MAX_SIZE) {
				API api =new API();
				api.name = name;
				api.time = time;
				topApis.add(api);
			} else if (size == MAX_SIZE) {
				int index = 0;
				long small = 0;
				for (int i=0 ; i < size; i++) {
					API api = topApis.get(i);
					if (small == 0) {
						small = api.time;
						index = i;
					} else {
						if (small > api.time) {
							small = api.time;
							index = i;
						}
					}
				}
				
				API api = topApis.get(index);
				api.name = name;
				api.time = time;
			}
		}
		
		/**
		 * m_times and m_totalCost are kept, so the next logTopAPI call recomputes the average from
		 * the running totals.
		 */
		void reset() {
			m_average_value = 0;
			topApis.clear();
		}
		
		/**
		 * Output looks like "avg,name_time,name_time" with no trailing comma.
		 */
		String report() {
			StringBuffer sb = new StringBuffer();
			sb.append(String.valueOf(m_average_value)).append(",");
			int size = topApis.size();
			for (int i=0 ; i < size; i++) {
				API api = topApis.get(i);
				sb.append(api.name).append("_").append(String.valueOf(api.time));
				if (i != size - 1) {
					sb.append(",");
				}
			}
			
			return sb.toString();
		}
	}


	public void setDataListener(AsyncDataListener dataListener) {
		m_dataListener=dataListener;
	}

	/**
	 * Synchronous: the listener runs on the calling thread.
	 */
	public void notifyDataArrive(ApiResult result) {
		if(null!=m_dataListener) {
			m_dataListener.onDataArrive(result);
		}
	}

	/**
	 * Result code 499 with the fixed busy message in both descriptions. It is used both when the
	 * URL is already locked and when the server answers 420, 499 or 599.
	 */
	private ApiResult new499ApiResult(){
		ApiResult result=new ApiResult();
		result.setResultCode(499);
		result.setDescription("小二很忙，系统很累，请稍后重试！");
		result.setErrDescription("小二很忙，系统很累，请稍后重试！");
		return result;
	}
	/**
	 * One attempt: lock check, DNS, connection setup, status handling, headers and body. A
	 * followed redirect recurses, so nested calls each run their own finally block and release
	 * their own counters. Failures become ApiNetWorkTimeoutException (retryable),
	 * ApiNetWorkErrorException, ApiOverFlowException, RedirectException, or a direct error result.
	 */
	@SuppressLint("NewApi")
	private ApiResult dataConnect() throws ApiNetWorkErrorException, ApiOverFlowException, RedirectException, ApiNetWorkTimeoutException
			{
		TaoLog.Logi("TAG", "dataConnect");
		// The URL actually opened. A POST without explicit data loses its query here because the
		// query becomes the body.
		String locFullUrl=fullUrl;
		// The statistics take the api name from this, as a POST may move the query into its body.
		String apiUrl=fullUrl;

		requestStartTimestamp = System.currentTimeMillis();
		
		// Cache policy 1 skips the lock check. Otherwise a URL locked by an earlier 420/499/599
		// answer, still locked at the current server timestamp, returns 499 without any network
		// use.
		if (apiProperty.getHttpCachePolicy() != 1
				&& LockedSDKHelper.checkIsLocked(fullUrl, TimeStampManager.instance().getCurrentTimeStamp())) {
			ApiResult api_result = new499ApiResult();
			if(fullUrl!=null)
				TBS.Ext.commitEvent(29004, fullUrl);
			return api_result;
		}

		TaoLog.Logi("TaoSdk.ApiRequest", "ApiConnector:" + locFullUrl);
		boolean https_flag = false;
		// syncConnect rejects URLs of five characters or fewer before the first call, so
		// substring(0, 5) is in range there.
		if ("https".compareToIgnoreCase(locFullUrl.substring(0, 5)) == 0) {
			https_flag = true;
		}
		DataInputStream dis = null;
		InputStream tmp = null;
		GZIPInputStream gis = null;
		CounterInputStream counterStream=null;
		String host="";
		HttpURLConnection conn = null;
		int responeCode = -1;
		ByteArrayOutputStream bs = null;
		byte[] sPostData = null;
		boolean isChange = false;
		String oldIp = null;
		String newIp = null;
		// Used as both the connect and read timeout, and carried inside the thrown exceptions.
		int theTimeout = ApiRequestMgr.getInstance().getTimeout();
		m_ConnState = ConnState.START;
		long startTime = 0;
		AtomicInteger referWholeProcessCount = null;
		AtomicInteger referCount = null;
		AtomicInteger referData = null;
		try {
			// Entered before anything can throw; the finally block always releases it.
			referWholeProcessCount = whole_process_reference_count;
			referWholeProcessCount.incrementAndGet();
			if(m_singleConnStat != null){
				m_singleConnStat.m_siWholeProcessReferCount = whole_process_reference_count.get();
			}
			if (apiProperty.m_bPost) {
				if (apiProperty.m_postData != null) {
					sPostData = apiProperty.m_postData;
				} else {
					//这里给post的数据用的是用最暴力的方法分析的,有可能会不正确
					int opos = locFullUrl.indexOf('?');
					if (opos >= 0) {
						locFullUrl = fullUrl.substring(0, opos + 1);
						String post_data = fullUrl.substring(opos + 1);
						sPostData = post_data.getBytes();
					} else {
						// Nothing to move either: the POST goes out with an empty body.
						sPostData = new byte[0];
					}
				}
				TaoLog.Logv("TaoSdk.ApiRequest", "post data:" + new String(sPostData));
			}
			URL url = new URL(locFullUrl);
			host = url.getHost();
			if (host==null){
				throw new ApiNetWorkErrorException("host is null", theTimeout);
			}
			long time = 0;
			startTime = System.nanoTime();
			// Custom DNS is tied to requests whose host is a substring of the global base URL's
			// host. Example: host "b.com" matches global host "a.b.com".
			String globalUrl = SDKConfig.getInstance().getGlobalBaseUrl();
			URI guri = URI.create(globalUrl);
			String ghost = guri.getHost();
			boolean ismtopurl = ghost.contains(host);
			
			// checkUrl's result is compared by identity: only a different object counts as a
			// change.
			URL url2=DnsChecker.checkUrl(url);
			if(url2==url){
				isChange=false;
			}
			else isChange=true;
			String changeInfo = "";
			// Custom resolution runs only for plain HTTP to the global host and is skipped behind
			// a proxy. The resolved IP replaces the host name in the URL, while the Host header
			// set later keeps the name.
			if (!https_flag&&ismtopurl&&m_singleConnStat != null&&m_dnsResMo != null) {

				if(!ismtopurl && !apiProperty.enableDNSCache) {
					TaoLog.Logv("TaoSdk.ApiRequest", "dns cache not enabled url:" + url);
				} else {
					m_singleConnStat.m_host = host;
					if(!NetWork.proxy){
							m_singleConnStat.m_siDNSReferCount = dns_reference_count.get();
							DNSResolver.DNSReSolverResult dnsResult = m_dnsResMo.resolveHost(host, DNS_TIMEOUT_THRESHOLD);
							m_singleConnStat.m_siDNSTime = dnsResult.resolveTime;
							m_singleConnStat.m_siIsDNSCached = dnsResult.isCached;
							// A negative resolve time is the resolver's timeout signal; it is
							// recorded as error code 9 and retried through syncConnect.
							if(m_singleConnStat.m_siDNSTime < 0) {
								m_singleConnStat.m_siIsDNSTimeout = 1;
								m_singleConnStat.m_siExceptionErroCode = 9;
								m_singleConnStat.m_siExceptionMessage = "outerDNSTimeout";
								if(!disableCdnDNS)
									SpdnDnsMgr.measureSpdu(locFullUrl, host, true, -1, (System.nanoTime() - startTime) / 1000000);
								throw new ApiNetWorkTimeoutException("DNS resolved timeout", theTimeout, https_flag);
							} else {
								m_singleConnStat.m_siDNSThreadTag = dnsResult.threadTag;
								changeInfo = "host:"+host+"ip:"+dnsResult.ip;
								// Keeps protocol, port and path, swapping only the host for the
								// IP.
								url = new URL(url.getProtocol(), dnsResult.ip, url.getPort(), url.getFile());
								oldIp = dnsResult.ip;	
							}	
					}
				}
			}
			m_ConnState = ConnState.DNS;
			// A URL changed by DnsChecker wins over the resolved IP. The old and new hosts are
			// recorded so a later timeout can be reported against this change.
			if(isChange){
				url=url2;
				newIp=url.getHost();
				// 数据埋点
				TBS.Ext.commitEvent(29011,oldIp+","+url.getHost());
			}
			TaoLog.Logv("TaoSdk.ApiRequest", "Open Connection:" + url);
			// On API levels above 8 the strategy's trust manager is used when one exists;
			// otherwise a null array lets SSLContext use the platform's default trust. Exceptions
			// while building the context are only printed.
			if(https_flag) {

				SSLSocketFactory factory = null;
				try {
					boolean bIsSDKGreat8 = false;
					if( android.os.Build.VERSION.SDK_INT > 8 ){
						bIsSDKGreat8 = true;
					}
					
					TrustManager[] trustManagers  ;
					if(bIsSDKGreat8 && 
							X509TrustManagerStrategy.getX509TrustManager() != null ){
						trustManagers = new TrustManager[] {X509TrustManagerStrategy.getX509TrustManager()};
					}else{
						TaoLog.Logv("https", "use the default trust :" + bIsSDKGreat8+",v="+android.os.Build.VERSION.SDK_INT);
						// null 表示使用系统默认的证书校验
						trustManagers = null;
					}


			        SSLContext sc = SSLContext.getInstance("TLS");
		            sc.init(null, trustManagers, new SecureRandom());
					factory = sc.getSocketFactory();
				} catch (Exception ex) {ex.printStackTrace();}
				SSLTunnelSocketFactory tunnelFactory = null;
				// With an HTTPS proxy, the TLS socket factory is wrapped in a tunnel through that
				// proxy.
				HttpHost proxy=NetWork.getHttpsProxyInfo(SDKConfig.getInstance().getGlobalContext());
				if(proxy != null) {
					TaoLog.Logd("TaoSdk.ApiRequest", "https:proxy:"+proxy.getHostName()+":"+proxy.getPort());
					tunnelFactory = new SSLTunnelSocketFactory(proxy.getHostName(), proxy.getPort(), factory, userAgent);
				} else {
					TaoLog.Logd("TaoSdk.ApiRequest", "https:proxy: none");
				}
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				if(tunnelFactory != null) {
					httpsConn.setSSLSocketFactory(tunnelFactory);
				} else {
					httpsConn.setSSLSocketFactory(factory);					
				}
				conn=httpsConn;
				conn.setRequestProperty("Connection", "Keep-Alive");
				
			} else {
				conn = (HttpURLConnection)url.openConnection();
			}
			TaoLog.Logv("TaoSdk.ApiRequest", "Set Connection ppp:" + locFullUrl);
			TaoLog.Logv("TaoSdk.ApiRequest", "Set setTimeout:" + theTimeout);
			conn.setConnectTimeout(theTimeout);
			conn.setReadTimeout(theTimeout);
			// Redirects are handled by hand below, so the hop limit, the handler and cookie
			// storage all apply to each hop.
			conn.setInstanceFollowRedirects(false);
			// The Host header is built from the original host name plus any explicit port, because
			// the connection URL may now hold an IP. A configured apiProperty.host longer than one
			// character replaces it.
			String strHost=host;
			int port=url.getPort();
			if(port!=-1){
				strHost+=":"+url.getPort();
			}
			
			if (apiProperty.host.length() > 1) {
				conn.setRequestProperty("Host", apiProperty.host);
			}
			else {
				conn.setRequestProperty("Host", strHost);
			}
			
			// Cookies are keyed by fullUrl, the host name form, not the possibly IP-based
			// connection URL.
			CookieMgr.setCookie(conn,fullUrl);
			conn.setRequestProperty("User-Agent", userAgent);
			conn.setRequestProperty("TB-UA", userAgent);
			if (IS_OPEN_KEEP_ALIVE) {
				conn.setRequestProperty("Connection", "keep-alive");
			} else {
				conn.setRequestProperty("Connection", "close");
			}

			// Gzip is requested, but the body is decoded only when Content-Encoding is exactly
			// "gzip".
			conn.setRequestProperty("Accept-Encoding","gzip");
			
			boolean bUseRange = false;
			// Resumes a download from m_startPos; readResponseContent offsets its progress by the
			// same amount.
			if(apiProperty.m_startPos > 0){
				TaoLog.Logv("TaoSdk.ApiRequest", "Range from:" + apiProperty.m_startPos + " for url:" + fullUrl);
				conn.setRequestProperty("Range", "bytes=" + apiProperty.m_startPos + "-");
				bUseRange = true;
			}
			// Applied after the built-in headers, so an entry with the same key replaces them.
			if (apiProperty.getInputConnectionHeader() != null) {
				Iterator<Map.Entry<String, String>> iter = apiProperty.getInputConnectionHeader().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
				Map<String,List<String>> requestHead=conn.getRequestProperties();
				TaoLog.Logi("request head", ""+requestHead);
			}
			// Last cancellation point before any network I/O.
			if (cancelled) {
				return ApiResult.Cancelled;
			}
			
			// Policy 2 disables caches. Policies 1 and 4 keep caches on and add their own marker
			// request property, and any other value keeps caches on with no marker.
			if(apiProperty.getHttpCachePolicy() == 2){
				conn.setUseCaches(false);
			} else {
				conn.setUseCaches(true);
				if(apiProperty.getHttpCachePolicy() == 1){
					conn.setRequestProperty("alwaysUseCacheKey",
							"alwaysUseCache");
				}else if (apiProperty.getHttpCachePolicy() == 4) {
					conn.setRequestProperty("onlyResponseSaveCacheKey",
							"onlyResponseSaveCache");
				}				
			}
			
			// timeAPI keeps this start for readResponseContent, while time is rebased before each
			// measured stage.
			time = System.nanoTime();
			long timeAPI = time;
			TaoLog.Logv("conn_stat", "before conn:"+time);
			// For a POST, connect and body upload are timed separately as m_siConTime and
			// m_siPostBodyTime.
			if (sPostData != null) {
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				
				referCount = connect_reference_count;
				referCount.incrementAndGet();
				if(m_singleConnStat != null){
					m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
				}
				m_ConnState = ConnState.CONNECTING;
				conn.connect();
				referCount.decrementAndGet();
				referCount = null;
				if(m_singleConnStat != null){
					m_singleConnStat.m_siConTime = (System.nanoTime() - time) / 1000000;
				}
				time = System.nanoTime();
				OutputStream os = conn.getOutputStream();
				os.write(sPostData);
				os.flush();
				os.close();
				if(m_singleConnStat != null){
					m_singleConnStat.m_siPostBodyTime = (System.nanoTime() - time) / 1000000;
				}
			} else {

				referCount = connect_reference_count;
				referCount.incrementAndGet();
				if(m_singleConnStat != null){
					m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
				}
				m_ConnState = ConnState.CONNECTING;
				conn.connect();
				referCount.decrementAndGet();
				referCount = null;
				if(m_singleConnStat != null){
					m_singleConnStat.m_siConTime = (System.nanoTime() - time) / 1000000;
				}
			}
			m_ConnState = ConnState.CONNECTED;
			TaoLog.Logv("TaoSdk.ApiRequest", "Response Connection:" + locFullUrl);
			time = System.nanoTime();
			// The response-code stage counter stays held if getResponseCode throws; the finally
			// block releases it because the state is still below DATA_RECEVING.
			referCount = getreponsecode_reference_count;
			referCount.incrementAndGet();
			if(m_singleConnStat != null){
				m_singleConnStat.m_siGetResponseCodeReferCount = getreponsecode_reference_count.get();
			}
			m_ConnState = ConnState.RESPONING;
			responeCode = conn.getResponseCode();
			// A -1 code means no valid HTTP response, and it is treated as a retryable timeout.
			if(responeCode == -1) {
				throw new ApiNetWorkTimeoutException("response code -1", theTimeout, https_flag);
			}			
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siRoundTime = (System.nanoTime() - time) / 1000000;
			}
			if ( responeCode == 500) {
				TBS.Ext.commitEvent(29016, changeInfo);
			}
			
			referCount.decrementAndGet();
			referCount = null;
			m_ConnState = ConnState.RESPONED;
			TaoLog.Logi("TaoSdk.ApiRequest", "ApiRequest responseCode:" + responeCode + " for url:" + locFullUrl);
			// Integer division by 10^9 passes whole seconds, so an 800 ms wait passes 0.
			ApiRequestMgr.getInstance().onConnectSucc((System.nanoTime()-time)/1000000000);
			
			// 416 and 403 return before cookies are stored or headers collected.
			if (416 == responeCode) {
				return new ApiResult(416, "bad range", null);
			}

			if (403 == responeCode) {
				return new ApiResult(403, "forbiden", null);
			}
			
			CookieMgr.storeCookies(fullUrl, conn.getHeaderFields());
			
			// With auto-redirect off, or no Location header, a 3xx falls through and its body is
			// read like any other response.
			if ((responeCode >= 300) && (responeCode < 400)
					&& (responeCode != 304)) {
				if (apiProperty.m_redirectAuto) {
					if (redirectTime > MAX_REDIRECT_TIME) {
						throw new RedirectException(responeCode + ":" + redirectTime + ":" + fullUrl);
					}
					redirectTime++;
					String redStr = conn.getHeaderField(REDIRECT_LOCATION);
					if (redStr != null) {
						if(!redStr.toLowerCase().startsWith("http")) {
							// A relative Location is resolved against the request's URL (its host
							// name), not against the connection URL, which may hold an IP.
							redStr = (new URL(new URL(fullUrl), redStr)).toString();
						}
						if (m_redirectHandler != null) {
							redStr = m_redirectHandler.decideRecirect(fullUrl, redStr, apiProperty);
						}
						if (redStr==null || redStr.length()==0) {
							throw new RedirectException("user stop redirect");
						}

						fullUrl = redStr;

						// The nested call resets the timing and state for the new URL. Its result,
						// or its exception, becomes this call's outcome.
						return dataConnect();
					}
				}
			} else if(responeCode >= 410
					&& responeCode <= 419){
				// Unlike the 3xx case, a relative Location here is resolved against the connection
				// URL, which may carry the resolved IP.
				String nextUrlPath = conn.getHeaderField(REDIRECT_LOCATION);
				if(nextUrlPath != null && !nextUrlPath.toLowerCase().startsWith("http")) {
					nextUrlPath = (new URL(url, nextUrlPath)).toString();
				}
				String tdes = conn.getHeaderField("x-info");
				ApiResult res = new ApiResult(responeCode);
				if (nextUrlPath != null && unLockedRedirectUrlHandler != null) {
					unLockedRedirectUrlHandler.redirectUrl(responeCode, nextUrlPath);
				}
				if (tdes != null) {
					res.setDescription(tdes);
				}
				if(fullUrl!=null)
					TBS.Ext.commitEvent(29017, fullUrl);
				return res;
			} else if (responeCode == 420 || responeCode == 499 || responeCode == 599) {
				LockedSDKHelper.locked(fullUrl, TimeStampManager.instance().getCurrentTimeStamp());
				ApiResult api_result = new499ApiResult();
				if(fullUrl!=null)
					TBS.Ext.commitEvent(29003, fullUrl + responeCode);
				return api_result;
			}
			Map<String, String> outputHeader = new HashMap<String, String>();
			if (outputHeader != null) {
				int i = 0;

				// Index 0 is the status line with a null key and is skipped; the first later null
				// key ends the loop. For repeated header names, getHeaderField(key) gives the last
				// value. Keys are stored lowercased.
				while (true) {
					String key = conn.getHeaderFieldKey(i);

					if (key == null) {
						// the status line, at 0, has no key
						if (i++ == 0) continue;
						break;
					}
					i++;

					String value = conn.getHeaderField(key);

					if (REDIRECT_LOCATION.equalsIgnoreCase(key) && !value.toLowerCase().startsWith("http")) {//支持相对路径
						value = (new URL(new URL(fullUrl), value)).toString();
					}
					if (key.equalsIgnoreCase("MTOP-X-Command")) {
						XcmdEventMgr.getInstance().onEvent(value);
					}
					
					outputHeader.put(key.toLowerCase(), value);
				}
				// The status code is stored with the headers so callers can read it from the same
				// map.
				outputHeader.put(RESPONSE_CODE, Integer.toString(responeCode));
			}
			apiProperty.setOutputConnectionHeader(outputHeader);
			//统计服务端处理时间
			if(m_singleConnStat != null) {
				String server_handle = conn.getHeaderField(SingleConnStat.X_SERVER_TIME);
				if(server_handle == null) {
					m_singleConnStat.m_siServerHandleTime = 0;
				} else {
					try {
						m_singleConnStat.m_siServerHandleTime = Long.parseLong(server_handle);
					} catch (NumberFormatException e) {
						m_singleConnStat.m_siServerHandleTime = 0;
					}
				}
			}

			// An async answer is not read as a body. It returns -8 with the task id and an
			// estimated timeout, which defaults to 3 if the header is missing or not a number. The
			// property's estimator and each listener registered for the task under type 2 that
			// implements IEstimateFinishTime are told.
			boolean isAsyncRequest = false;
			String asyncRequest = conn.getHeaderField("async");
			if ("true".equalsIgnoreCase(asyncRequest)) {
				isAsyncRequest = true;
			}
			if (isAsyncRequest) {
				String taskId = conn.getHeaderField("taskId");
				int timeout = 3;
				try {
					String timeoutStr = conn.getHeaderField("timeout");
					if (timeoutStr != null) {
						timeout = Integer.valueOf(timeoutStr).intValue();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (apiProperty.getiEstFinish() != null) {
					apiProperty.getiEstFinish().onEstimateFinishTime(timeout, taskId);
				}
				
				ArrayList<Object> lss = SingleMsgCenter.getInstance().getListener(taskId, 2);
				if (lss != null) {
					for (int k = 0; k < lss.size(); ++k) {
						Object tmp_post = lss.get(k);
						if(tmp_post!=null && IEstimateFinishTime.class.isAssignableFrom(tmp_post.getClass())){
							IEstimateFinishTime receive_post_time = (IEstimateFinishTime) tmp_post;
							receive_post_time.onEstimateFinishTime(timeout, taskId);
						}
					}
				}
			
				ApiResult res = new ApiResult();
				res.setAsyncParam(new AsyncMtopResult(taskId, timeout, isAsyncRequest));
				res.resultCode = -8;
				TaoLog.Logi("async mtop", "服务器返回异步化 r:" +res);
				// 数据埋点
				if(fullUrl!=null)
					TBS.Ext.commitEvent(29013, taskId + "," + fullUrl);
				return res;
			}

			String connStr = conn.getHeaderField("Connection");
			TaoLog.Logi("connection", "Connection: " + connStr);
			int contentLength = 0;
			int mresLength = 0;
			// The first parse ignores bad values. The second uses parseInt, so a non-numeric
			// Content-Length throws NumberFormatException into the generic catch and becomes
			// ApiNetWorkErrorException.
			String length = conn.getHeaderField(CONTENT_LENGTH);
			if (length != null) {
				try {
					contentLength = Integer.valueOf(length).intValue();
				} catch (Exception e) {

				}
			}

			if (length != null) {

				int len = Integer.parseInt(length);
				// A declared length above m_downMaxSize fails before reading, and syncConnect does
				// not retry it (-6).
				if (len > apiProperty.m_downMaxSize) {
					throw new ApiOverFlowException("The Content-Length is to large:" + length);
				}
				contentLength = len;
			}
			
			String mresLen = conn.getHeaderField(MRES_LENGTH);
			if(mresLen!=null){
				try {
					mresLength = Integer.valueOf(mresLen).intValue();
				} catch (Exception e) {
				}
			}
			if (bUseRange) {
				String tmpStr = conn.getHeaderField(CONTENT_RANGE);
				TaoLog.Logi("TaoSdk.ApiRequest", "Content_RANGE: " + tmpStr + " with startpos: " + apiProperty.m_startPos + " content-lenght:" + length);
			}
			// Both the first-data and data stage counters are entered before getInputStream.
			// readResponseContent releases them, or the finally block does if an exception comes
			// first.
			time=System.nanoTime();
			referCount = getfirstdata_reference_count;
			referCount.incrementAndGet();
			if(m_singleConnStat != null){
				m_singleConnStat.m_siGetFirstDataReferCount = getfirstdata_reference_count.get();
			}
			m_ConnState = ConnState.FIRSTDATA_RECEIVING;
			
			referData = getdata_reference_count;
			referData.incrementAndGet();
			if(m_singleConnStat != null){
				m_singleConnStat.m_siGetDataReferCount = getdata_reference_count.get();
			}
			tmp = conn.getInputStream();
			// The counting stream sits under the gzip decoder, so its m_count is the compressed
			// byte count, which onFinish reports.
			if (conn.getContentEncoding() != null && "gzip".compareTo(conn.getContentEncoding()) == 0) {
				counterStream=new CounterInputStream(tmp);
				gis = new GZIPInputStream(counterStream);
				dis = new DataInputStream(gis);
			} else {
				dis = new DataInputStream(tmp);
			}
			ApiResult resApi=null;
			boolean bigPipeMode = apiProperty.m_isBigPipe;
			// Big-pipe reading does not use Content-Length, Mres-length, the progress listener or
			// the caller's output stream.
			if (bigPipeMode) {
				resApi=readResponseContentBigPipe(dis);			
			} else {
				resApi=readResponseContent(bs, contentLength, mresLength, dis, referCount, time,
					locFullUrl, timeAPI, referData,responeCode);
			}
			return resApi;
		} catch (RedirectException e) {
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_REDIERECT_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = e.getMessage();
			}
			throw e;
		} catch (ApiOverFlowException e) {
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_APIOVERFLOW_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
			}
			throw e;
		} catch (SocketTimeoutException e) {
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_SOCKETTIMEOUT_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = responeCode + ": sockettimeout";
			}
			TaoLog.Logw(HTTP_MONITOR_WARNING, "SocketTimeout Exception!" + e.getMessage());
			ApiRequestMgr.getInstance().onTimeout();
			e.printStackTrace();
			long dnsTime = -1;
			if(m_singleConnStat != null) {
				dnsTime = m_singleConnStat.m_siDNSTime;
			}
			SpdnDnsMgr.measureSpdu(locFullUrl, host, true, dnsTime, (System.nanoTime() - startTime) / 1000000);
			throw new ApiNetWorkTimeoutException("host:" + host + ",e=" + e.getMessage(), theTimeout, https_flag);
		} catch (ApiNetWorkTimeoutException e) {
			// Timeouts thrown inside the try (DNS, code -1, nested redirect) pass through
			// unchanged; they are only recorded when DnsChecker changed the URL.
			if(isChange){
				TBS.Ext.commitEvent(29012, oldIp + "," + newIp +","+ e.getCause());
			}
			throw e;
		} catch (FileNotFoundException e) {
			TaoLog.Logw(HTTP_MONITOR_WARNING, "FileNotFoundException!" + e.getMessage());
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_FILENOTFOUND_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
			}
			e.printStackTrace();
			TaoLog.Loge("api Exception...", e.getMessage());
			return new ApiResult(404, e.getMessage(), null);
		} catch (SSLHandshakeException e) {
			TaoLog.Logw(HTTP_MONITOR_WARNING, "SSLHandshakeException!" + e.getMessage());
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_SSLHANDSHAKE_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = e.getMessage();
			}
			e.printStackTrace();
			// Rethrowing the cause lets the catch clauses dispatch on its type. Expired or
			// not-yet-valid certificates, or a CertificateException whose message mentions both
			// "current time" and "validation time", give -2007. Every other handshake failure
			// gives -2006.
			Throwable rootEx = e.getCause();
			if (rootEx != null)  {
				try {
					throw rootEx;
				} catch (CertificateExpiredException e1) {
					TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
							"11,CertificateExpiredException:" +fullUrl);
					return new ApiResult(-2007, e.getMessage(), null);
					
				} catch (CertificateNotYetValidException e1) {
					TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
							"12,CertificateNotYetValidException" +fullUrl);
					return new ApiResult(-2007,
							e.getMessage(), null);
					
				} catch (CertificateException e2) {
					String eMsg = e2.getMessage();
					TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
							"13,CertificateException:" + e2.getMessage());
					if (eMsg.contains("current time") && eMsg.contains("validation time")) {  
						return new ApiResult(
								-2007, e2.getMessage(), null);
					}
				}  catch (Throwable e3) {
					TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
							"14,CertificateException"+e3.getMessage());
					e3.printStackTrace();
				}
			} 
			TaoLog.Loge("api Exception...", e.getMessage());			
			TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
					"15,ERR_HTTPS_CERT_INVALID"+fullUrl);
			return new ApiResult(-2006, e.getMessage(), null);
		} catch (EOFException e) {
			TaoLog.Logw(HTTP_MONITOR_WARNING, "EOFException!" + e.getMessage());
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_EOF_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = responeCode + ": EOF";
			}
			throw new ApiNetWorkTimeoutException("EOFException", theTimeout, https_flag);
		} catch (Exception e) {
			TaoLog.Logw(HTTP_MONITOR_WARNING, "Excption!"+e.getMessage());
			// The cached resolution for this host is dropped only for the "Transport endpoint is
			// not connected" message. The shared map is locked while it is changed.
			synchronized (DNSResolver.url_Map) {
				if (host != null
						&& e.getMessage() != null
						&& e.getMessage().contains("Transport endpoint is not connected")) {
					DNSResolver.url_Map.remove(host);
				}
			}
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_OTHER_EXCEPTION;
				m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
			}
			ApiRequestMgr.getInstance().onTimeout();
			e.printStackTrace();
			TaoLog.Loge("api Exception...", e.getMessage());
			// Headers from this failed attempt are cleared so a caller does not read them as the
			// result's headers.
			if (apiProperty.getOutputConnectionHeader() != null) {
				apiProperty.getOutputConnectionHeader().clear();
			}
			throw new ApiNetWorkErrorException("host:" + host + ",e=" + e.getMessage(), theTimeout);
		} finally{
			// Whatever stage counter is still held in these locals is released here, so a stage
			// left by an exception does not stay counted. readResponseContent has already released
			// the first-data counter once it reached DATA_RECEVING and the data counter once it
			// ended the read (DATA_CANCEL, FINISED).
			if (referCount != null && m_ConnState.compareTo(ConnState.DATA_RECEVING) < 0) {
				referCount.decrementAndGet();
			}
			if (referData != null && m_ConnState.compareTo(ConnState.DATA_CANCEL) < 0) {
				referData.decrementAndGet();
			}
			if (referWholeProcessCount != null) {
				referWholeProcessCount.decrementAndGet();
				referWholeProcessCount = null;
			}
			// m_api comes from apiUrl, the URL before a POST moved its query into the body, so the
			// api parameter is still found.
			if(m_singleConnStat != null) {
				m_singleConnStat.m_siConnState = m_ConnState;
				m_singleConnStat.m_siWholeTime = (System.nanoTime() - startTime) / 1000000;
				m_singleConnStat.m_api = getApiFromUrl(apiUrl);
				long dnsTime = -1;
				if(m_singleConnStat != null) {
					dnsTime = m_singleConnStat.m_siDNSTime;
				}
				SpdnDnsMgr.measureSpdu(locFullUrl, host, false, dnsTime, m_singleConnStat.m_siWholeTime);
			}

			// readsize is taken before reportSingleConnStat resets the stats. The listener then
			// receives the compressed count when the body was gzip, otherwise the decoded total.
			int readsize = (int)m_singleConnStat.m_siTotalSize;
			reportSingleConnStat();
			if(m_stautsListener != null) {
				if(counterStream != null) {
					readsize = counterStream.m_count;
					TaoLog.Logi("Taobao", "***gzip len:" + readsize);
				}
				m_stautsListener.onFinish(responeCode, readsize, System.currentTimeMillis()-requestStartTimestamp, locFullUrl);
			}

			// Each stream is closed and nulled independently, so one failing close does not stop
			// the others or the disconnect.
			if ( dis != null ) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dis = null;
			}
			if ( tmp != null ) {
				try {
					tmp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tmp = null;
			}
			if(counterStream != null) {
				try {
					counterStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				counterStream = null;
			}
			if (gis != null) {
				try {
					gis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				gis = null;
			}
			if( bs != null ) {
				try {
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bs = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}
		
	/**
	 * Updates the running count, total and average, then records the API under this time only if
	 * the URL carries "&api=" and the time qualifies as top. The pattern needs a trailing "&":
	 * "...&api=a.b&v=1" gives "a.b", while an api parameter at the end of the URL matches nothing.
	 */
	private void logTopAPI(String url, APIStat apiTimeStat, long time) {
		apiTimeStat.m_times += 1;
		apiTimeStat.m_totalCost += time;
		TaoLog.Logd("Taobao", "API总时长" + apiTimeStat.m_totalCost);
		apiTimeStat.m_average_value = apiTimeStat.m_totalCost/apiTimeStat.m_times;
		if (url.contains("&api=") && apiTimeStat.isTop(time)) {
			TaoLog.Logd("Taobao", "TOP时长API " + time);
			Pattern p = Pattern.compile("&api=([\\w+\\.]*)&");
			Matcher m = p.matcher(url);
			while (m.find()) {
				apiTimeStat.add(m.group(1), time);
			}
		} else {
			TaoLog.Logd("Taobao", "不属于TOP时长API " + time + ", url " + url);
		}
	}


	/**
	 * Writes to the caller's m_outStream when given, otherwise to a new buffer returned in the
	 * result. Progress fires when the position first passes each step. Example: Content-Length
	 * 10000 with m_ProgressStep 10 notifies past 1000, 2000 and so on; a Range start adds its
	 * offset to both the position and the total.
	 */
	protected ApiResult readResponseContent(ByteArrayOutputStream bs, int contentLength,int  mresLength, DataInputStream dis,
			AtomicInteger referCount, long time,String locFullUrl, long timeAPI, AtomicInteger referData, int responseCode) throws IOException {
		final int READ_BUF=2048;
		byte[] buf=new byte[READ_BUF];
		byte[] b=null;
		OutputStream os=null;
		if(apiProperty.m_outStream != null){
			os = apiProperty.m_outStream;
		}else{
			bs = new ByteArrayOutputStream();
			os = bs;
		}
		int notifystep=contentLength/apiProperty.m_ProgressStep;
		int notifypos=notifystep;
		boolean bFirstResponse = true;
		int startPos=(int) apiProperty.m_startPos;
		int currentPos=(int) apiProperty.m_startPos;
		
		if(m_dataListener!=null){
			TaoLog.Logd("TaoSdk.ApiRequest", "before call onProgress startPos:"+(int)apiProperty.m_startPos +" , len="+contentLength);
			m_dataListener.onProgress("下载中", (int)apiProperty.m_startPos, contentLength+startPos);
		}
		while (true) {
			int rn = dis.read(buf, 0, READ_BUF);
			
			// End of stream. A buffered body longer than a positive Mres-length is cut to that
			// length. Example: 120 bytes with Mres-length 100 keeps the first 100, and the event
			// carries the full text. With a caller stream, b stays null.
			if (rn == -1) {
				// 目前的设计，输出流是外部传入的，由调用者来决定何时关闭。
				// 如果是内部new的ByteArrayOutputStream，是可以不用手动关闭的
				if (apiProperty.m_outStream == null) {
					b = bs.toByteArray();
					if(b!=null){
						int nlen=b.length;
						if(nlen>mresLength && mresLength>0){
							try {
								b=new byte[mresLength];
								System.arraycopy(bs.toByteArray(), 0, b, 0, mresLength);
								TBS.Ext.commitEvent(27011,
										"MareLen:"+mresLength+",DataLen:"+nlen+","+new String(bs.toByteArray()));
							} catch (Exception e) {
								e.printStackTrace();
								TBS.Ext.commitEvent(27011,
										"MareLen2:"+mresLength+",DataLen:"+nlen+","+new String(bs.toByteArray()));
							}
						}
					}
				}
				if (m_singleConnStat != null) {
					m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
				}
				// An empty body is still in the first-data stage, which ends here with it.
				if (referCount != null) {
					referCount.decrementAndGet();
				}
				referData.decrementAndGet();
				referData = null;
				m_ConnState = ConnState.FINISED;
				return new ApiResult(responseCode, "success", b);
			}

			if(m_singleConnStat != null) {
				m_singleConnStat.m_siTotalSize += rn;
			}
			
			// The first chunk ends the first-data stage. Its counter is released and the state
			// jumps straight to DATA_RECEVING, which tells the finally block not to release it
			// again.
			if (bFirstResponse) {
				if(m_singleConnStat != null) {
					m_singleConnStat.m_siFirstData = (System.nanoTime() - time) / 1000000;
				}
				
				if (referCount != null) {
					referCount.decrementAndGet();
				}
				referCount = null;
				m_ConnState = ConnState.FIRSTDATA_RECEIVED;
				m_ConnState = ConnState.DATA_RECEVING;
				bFirstResponse = false;
			}
			TaoLog.Logv("TaoSdk.ApiRequest", "reading:" + locFullUrl);
			
			try {
				os.write(buf, 0, rn);
				// Each chunk written to a caller stream is followed by a 5 ms sleep.
				if(apiProperty.m_outStream != null){
					try {
		                Thread.sleep(5);
		            } catch (Exception e) {
		            }
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(m_singleConnStat != null) {
					m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
				}
				return new ApiResult(-7);
			}
				
			currentPos += rn;
			if(m_dataListener!=null && currentPos>notifypos){
				TaoLog.Logd("TaoSdk.ApiRequest", "before call onProgress startPos:"+currentPos +" , len="+contentLength);
				m_dataListener.onProgress("下载中", currentPos, contentLength+startPos);
				notifypos=notifypos+notifystep;
			}
			
			// Cancellation ends the read only when writing to a caller stream; a buffered read
			// continues to the end of the stream.
			if (cancelled) {
				TaoLog.Logi("TaoSdk.ApiRequest", "!!!!canceled:" + locFullUrl + "  out:" + apiProperty.m_outStream);
				if (apiProperty.m_outStream != null) {
					break;
				}
			}
		}
		// Reached only through the cancel break. DATA_CANCEL marks the data counter as released
		// for the finally block.
		if(m_singleConnStat != null) {
			m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
		}
		referData.decrementAndGet();
		referData = null;
		m_ConnState = ConnState.DATA_CANCEL;
		return ApiResult.Cancelled;
	}
	
	
	
	/**
	 * The body is a sequence of frames, each a 4-byte big-endian length followed by that many
	 * bytes. Each complete frame goes to m_bigPipeListener, and a non-success result returned by
	 * the listener ends reading with that result. Partial headers and partial payloads carry over
	 * between reads through headerRead, size and len. Example: 00 00 00 03 'a' 'b' 'c' delivers
	 * "abc".
	 */
	protected ApiResult readResponseContentBigPipe(DataInputStream dis) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		final int READ_BUF = 2048;
		byte[] buf = new byte[READ_BUF];
		int len = -1;
		int rn = -1;
		int size = 0;
		int idx = 0;
		int headerRead = 0;
		while((rn = dis.read(buf, 0, READ_BUF)) != -1) {
			// An interrupted thread stops reading and falls through to the 200 result with
			// whatever partial frame was buffered.
			if(Thread.currentThread().isInterrupted()){
				break;
			}
			while(true){
				if(len < 0){
					// 每个分块以4字节大端长度开头，长度字段可能跨越多次读取
					while (headerRead < 4 && idx < rn) {
						size <<= 8;
						size |= 0xff & buf[idx];
						idx++;
						headerRead++;
					}
					if (headerRead < 4) {
						idx = 0;
						break;
					}
					// A first header byte of 0x80 or more makes the int negative, which is
					// rejected as a corrupt length.
					if (size < 0) {
						throw new IOException("invalid chunk length: " + size);
					}
					headerRead = 0;
					len = size;
					size = 0;
				}
				// A zero-length frame is skipped without calling the listener. The loop continues
				// when more bytes remain in this buffer.
				if(len == 0){
					// An empty frame carries nothing; the next header may follow in the same read.
					len = -1;
					if(idx == rn){
						idx = 0;
						break;
					}
				} else if(len <= rn - idx){
					os.write(buf, idx, len);
					if(apiProperty.m_bigPipeListener!=null){
						byte[] by=os.toByteArray();
						ApiResult res=apiProperty.m_bigPipeListener.onApiReceived(by.length, by);
						if(res!=null && !res.isApiSuccess()){
							return res;
						}
					}
					os.close();
					os = new ByteArrayOutputStream();
					if(len == rn - idx){
						len = -1;
						idx = 0;
						break;
					} else {
						idx += len;
						len = -1;
					}
				} else {
					os.write(buf, idx, (rn - idx));
					len -= (rn - idx);
					idx = 0;
					break;
				}
			}
		}
		// Completed frames were already delivered, so the returned result carries no data and
		// always reports SUCCESS.
		out = os.toByteArray();
		TaoLog.Logv("TaoSdk.ApiRequest", "content: " + (out == null ? "null" : new String(out)));
		ApiResult api_res=new ApiResult(200,"SUCCESS",null);
		api_res.errCode = "SUCCESS";
		api_res.errDescription = "SUCCESS";
		return api_res;
	}

	/**
	 * Missing or unparseable lengths give 0. Parsing as int means values above Integer.MAX_VALUE
	 * also give 0.
	 */
	protected long getContentLength(HttpURLConnection conn) {
		long clen = 0;
		String ns = conn.getHeaderField(CONTENT_LENGTH);
		if (ns != null) {
			try {
				clen = Integer.valueOf(ns).intValue();
			} catch (Exception e) {

			}
		}
		return clen;
	}
	ApiProperty getApiProperty() {
		return this.apiProperty;
	}

	/**
	 * Only the first match is replaced. hostReplacement goes through appendReplacement, so a '$'
	 * or '\' in it is treated as replacement syntax.
	 */
	protected String replaceHost(String regex, String oldURL, String hostReplacement) {
		if (!IS_REPLACE_HOST) return oldURL;
		if (regex == null || oldURL == null || hostReplacement == null)
			return oldURL;

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(oldURL);
		StringBuffer sb = new StringBuffer();
		if (matcher.find()) {
			matcher.appendReplacement(sb, hostReplacement);
			matcher.appendTail(sb);
			oldURL = sb.toString();
		}
		return oldURL;
	}
	/**
	 * Reads the "api" query parameter. Failing that, it parses "apis" as a JSON array of objects
	 * and joins their "api" values with "-". Example: apis=[{"api":"a"},{"api":"b"}] gives "a-b".
	 * Invalid JSON keeps the names collected before the error, and no names at all gives null.
	 */
	private String getApiFromUrl(String url) {
		String api = null;
		if (url != null) {
			api = Uri.parse(url).getQueryParameter("api");
			if (api == null) {
				api = Uri.parse(url).getQueryParameter("apis");
				StringBuilder apis = new StringBuilder();
				if(api != null) {
					try {
						JSONArray json = new JSONArray(api);
						if(json != null) {
							for(int i = 0; i < json.length(); i++) {
								JSONObject j = json.getJSONObject(i);
								if(j.has("api")) {
									apis.append("-").append(j.getString("api"));
								}
							}
						}
					} catch (JSONException e) {

					}

					if(apis.length() > 1) {
						api = apis.toString().substring(1);
					} else {
						api = null;
					}
				}			
			}
		} else {
			api = null;
		}
		return api;
	}

}
