/*
 * A mutable settings bag that the caller fills before starting a call. Public fields are set
 * directly, and protected ones only from subclasses or this package. The output headers are stored
 * through setOutputConnectionHeader and read back, for example by ApiID.getTaskId.
 */
package android.taobao.apirequest;

import java.io.OutputStream;
import java.util.Map;

/**
 * Settings of one legacy API call: retries, method and body, ranged download to a stream,
 * big-pipe reading, headers in and out, and the result cache.
 */
public class ApiProperty {

	public int m_retryTime = 3;
	public boolean enableDNSCache = true;
	public boolean m_bPost = false;
	public byte[] m_postData;
	public String host = "";
	/**
	 * Byte offset that a ranged download starts from; 0 fetches from the beginning.
	 */
	public long m_startPos = 0;
	public boolean m_redirectAuto = true;
	/**
	 * Upper bound on the body size, 10 MiB by default (10 * 1024 * 1024 = 10485760 bytes).
	 */
	public int m_downMaxSize = 10 * 1024 * 1024;
	public boolean m_isBigPipe = false;
	public OutputStream m_outStream;
	/** Progress is reported about this many times over a download. */
	public int m_ProgressStep = 10;
	public BigPipeListener m_bigPipeListener;
	public boolean m_bTop = false;
	public int m_priority = 1;
	public int asymtopRetryTime = 0;
	/** Seconds a cached result stays valid. */
	public int expireTime = 0;

	/**
	 * Both header maps are held by reference, not copied, and are null until set.
	 */
	private Map<String, String> inputConnectionHeader;
	private Map<String, String> outputConnectionHeader;
	/** 1 always use the HTTP cache, 2 never, 4 only store responses; 0 the default. */
	protected int httpCachePolicy = 0;
	protected IEstimateFinishTime iEstFinish;
	protected boolean machineCheck = false;
	/** Successful results are kept under this key for expireTime seconds; null keeps none. */
	protected String cacheKey;
	protected int cachePolicy;
	protected int cacheStoragePolicy;

	public int getHttpCachePolicy() {
		return httpCachePolicy;
	}

	public Map<String, String> getInputConnectionHeader() {
		return inputConnectionHeader;
	}

	public void setInputConnectionHeader(Map<String, String> header) {
		inputConnectionHeader = header;
	}

	public Map<String, String> getOutputConnectionHeader() {
		return outputConnectionHeader;
	}

	public void setOutputConnectionHeader(Map<String, String> header) {
		outputConnectionHeader = header;
	}

	public IEstimateFinishTime getiEstFinish() {
		return iEstFinish;
	}

	public boolean getMachineCheck() {
		return machineCheck;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public int getCacheStoragePolicy() {
		return cacheStoragePolicy;
	}
}
