/*
 * resolveHost first checks the shared map, then runs InetAddress.getByName on a cached thread pool
 * and waits at most timeoutMs. A successful answer is cached and reported to SpdnDnsMgr. Each call
 * returns a new result that describes where the answer came from and how long it took.
 */
package android.taobao.apirequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The system DNS with a time limit and a process-wide cache of host to IP. An IP literal is its
 * own answer.
 */
public class DNSResolver {

	/** host → IP of earlier lookups; synchronize on it. */
	static final Map<String, String> url_Map = new HashMap<String, String>();

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/** The attempt of the request this lookup belongs to. */
	int m_retry;

	static class DNSReSolverResult {
		/** Milliseconds taken, negative on timeout. */
		long resolveTime;
		int isCached;
		/** 1 when the lookup ran on a resolver thread. */
		int threadTag;
		String ip;
	}

	DNSReSolverResult resolveHost(final String host, long timeoutMs) {
		DNSReSolverResult res = new DNSReSolverResult();
		synchronized (url_Map) {
			res.ip = url_Map.get(host);
		}
		// A cache hit leaves resolveTime and threadTag at 0.
		if (res.ip != null) {
			res.isCached = 1;
			return res;
		}
		long start = System.nanoTime();
		Future<String> lookup = pool.submit(new Callable<String>() {
			@Override
			public String call() throws UnknownHostException {
				return InetAddress.getByName(host).getHostAddress();
			}
		});
		res.threadTag = 1;
		try {
			res.ip = lookup.get(timeoutMs, TimeUnit.MILLISECONDS);
			res.resolveTime = (System.nanoTime() - start) / 1000000;
			synchronized (url_Map) {
				url_Map.put(host, res.ip);
			}
			SpdnDnsMgr.onGotAndroidDNS(host, res.ip, res.resolveTime);
		} catch (TimeoutException e) {
			// On timeout the lookup thread is interrupted, ip stays null and nothing is cached, so
			// the next call tries again.
			lookup.cancel(true);
			res.resolveTime = -1;
		} catch (Exception e) {
			// unknown host: connect by name and let the connection report it
			res.ip = host;
			// The host name itself is returned as the ip and is not cached, so later calls look it
			// up again.
			res.resolveTime = (System.nanoTime() - start) / 1000000;
		}
		return res;
	}
}
