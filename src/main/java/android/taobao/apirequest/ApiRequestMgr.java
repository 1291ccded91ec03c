/*
 * A lazily created singleton owns four daemon workers. asyncConnect wraps each call in an
 * ApiConnector and an ApiID and submits it. cancelConnect sets the ApiID flag, which the worker
 * checks before connecting and again before notifying. One timeout is shared by all calls, and
 * onTimeout and onConnectSucc move it.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.SDKConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs legacy API calls on a pool of workers and keeps the connection timeout: each timeout
 * lengthens it, a successful connection brings it back.
 */
public class ApiRequestMgr {

	static final int DEFAULT_TIMEOUT = 15000;
	static final int MAX_TIMEOUT = 30000;

	private static ApiRequestMgr instance;

	public Context m_Context;
	private volatile int timeout = DEFAULT_TIMEOUT;
	/**
	 * The threads are daemons, so pending requests never keep the process alive. At most four
	 * calls run at once, and the rest wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ApiRequestMgr");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ApiRequestMgr getInstance() {
		if (instance == null) {
			instance = new ApiRequestMgr();
		}
		// The context is looked up on each access until SDKConfig has one, so an early caller may
		// see it null.
		if (instance.m_Context == null) {
			instance.m_Context = SDKConfig.getInstance().getGlobalContext();
		}
		return instance;
	}

	public int getTimeout() {
		return timeout;
	}

	void onConnectSucc(long seconds) {
		timeout = DEFAULT_TIMEOUT;
	}

	void onTimeout() {
		// Each timeout adds 5 s up to the cap: 15000 → 20000 → 25000 → 30000, then it stays at
		// 30000.
		timeout = Math.min(timeout + 5000, MAX_TIMEOUT);
	}

	/** Starts the request on a worker; the listener hears of it unless it is cancelled first. */
	public ApiID asyncConnect(String url, AsyncDataListener listener, ApiProperty property) {
		final ApiConnector connector = new ApiConnector(url, property);
		connector.setDataListener(listener);
		final ApiID apiID = new ApiID(connector);
		apiID.m_apiProperty = property;
		apiID.future = pool.submit(new Runnable() {
			@Override
			public void run() {
				if (apiID.cancelled) {
					return;
				}
				ApiResult result = connector.syncConnect();
				if (!apiID.cancelled) {
					connector.notifyDataArrive(result);
				}
			}
		});
		return apiID;
	}

	/** False when the call had already been told of its result or cancelled. */
	public boolean cancelConnect(ApiID apiID) {
		if (apiID == null || apiID.cancelled) {
			return false;
		}
		apiID.cancelled = true;
		if (apiID.connector != null) {
			apiID.connector.cancel();
		}
		// True while the worker has not finished or was never submitted. Once it is done, the
		// listener may already have been told.
		return apiID.future == null || !apiID.future.isDone();
	}
}
