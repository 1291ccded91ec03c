/*
 * Holds a process-wide map from cache key to the last stored result, together with its cache and
 * storage policies and its expiry time. setCacheData is the only writer here, and it overwrites
 * any earlier entry under the same key.
 */
package android.taobao.apirequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps successful legacy API results in memory under the caller's key until they expire.
 */
public class ApiCache {

	private static final ApiCache instance = new ApiCache();

	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	static class Entry {
		final ApiResult result;
		final int cachePolicy;
		final int storagePolicy;
		final long expiresAt;

		Entry(ApiResult result, int cachePolicy, int storagePolicy, long expiresAt) {
			this.result = result;
			this.cachePolicy = cachePolicy;
			this.storagePolicy = storagePolicy;
			this.expiresAt = expiresAt;
		}
	}

	public static ApiCache getInstance() {
		return instance;
	}

	/** expire is in seconds; 0 or less keeps nothing. */
	public void setCacheData(String key, ApiResult result, int cachePolicy, int storagePolicy, int expire) {
		if (key == null || result == null || expire <= 0) {
			return;
		}
		// The 1000L keeps the multiplication in long, so a large expire does not overflow int. For
		// example, expire 60 stored at time T gives an expiresAt of T + 60000.
		entries.put(key, new Entry(result, cachePolicy, storagePolicy, System.currentTimeMillis() + expire * 1000L));
	}
}
