/*
 * Checks how ApiCache stores RpcCache entries and, on reading them back, marks their freshness
 * from the stored headers. The test registers a cache service named "rpc", builds the cache and
 * idles the main looper so that any work the constructor queued there has run before the first
 * put. Entries are addressed by a key and a group name. tearDown undoes the init and clears
 * MultiCache's context so the next test starts empty.
 */
package anetwork.network.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.cache.MultiCache;
import com.taobao.cache.service.ChocolateCacheServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ApiCacheTest {

    @After
    public void tearDown() {
        ApiCache.uninit();
        MultiCache.setContext(null);
    }

    private static RpcCache response(String body, String... headers) {
        RpcCache rpc = new RpcCache();
        rpc.body = body.getBytes();
        rpc.header = new HashMap<>();
        // Headers come as name and value pairs, and each value is wrapped in a one-item list; an
        // odd count would throw at headers[i + 1].
        for (int i = 0; i < headers.length; i += 2) {
            rpc.header.put(headers[i], Arrays.asList(headers[i + 1]));
        }
        return rpc;
    }

    /**
     * Formats a time secondsAgo seconds before now as an HTTP-style date in GMT with US day and
     * month names; for example, gmt(600) is ten minutes ago.
     */
    private static String gmt(long secondsAgo) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(System.currentTimeMillis() - secondsAgo * 1000));
    }

    @Test
    public void responsesComeBackMarkedByTheirHeaders() {
        ChocolateCacheServiceTest.registerCacheService("rpc");
        ApiCache cache = new ApiCache(RuntimeEnvironment.getApplication(), "rpc");
        shadowOf(Looper.getMainLooper()).idle();

        // fresh was modified 10 s ago with max-age 300, so it is still within its age and reads
        // back FRESH.
        assertTrue(cache.put("fresh", "api", response("f", "Last-Modified", gmt(10), "Cache-Control", "max-age=300")));
        // Same ages as old below, but of=on turns the result into NEED_UPDATE instead of TIMEOUT.
        assertTrue(cache.put("offline", "api", response("o", "Last-Modified", gmt(600), "Cache-Control", "max-age=60,of=on")));
        // Modified 600 s ago with max-age 60, so it is 540 s past its age and reads back TIMEOUT.
        assertTrue(cache.put("old", "api", response("t", "Last-Modified", gmt(600), "Cache-Control", "max-age=60")));
        // Without max-age, a recent Last-Modified alone still reads TIMEOUT, as does an entry with
        // no headers at all.
        assertTrue(cache.put("nomaxage", "api", response("n", "Last-Modified", gmt(10))));
        // An entry with only an ETag reads back with a null status, but its etag is kept for a
        // conditional request.
        assertTrue(cache.put("etag", "api", response("e", "ETag", "\"x1\"")));
        assertTrue(cache.put("bare", "api", response("b")));

        RpcCache fresh = cache.get("fresh", "api");
        assertEquals(RpcCache.CacheStatus.FRESH, fresh.cacheStatus);
        assertEquals(300, fresh.maxAge);
        assertArrayEquals("f".getBytes(), fresh.body);
        assertEquals(RpcCache.CacheStatus.NEED_UPDATE, cache.get("offline", "api").cacheStatus);
        assertEquals(RpcCache.CacheStatus.TIMEOUT, cache.get("old", "api").cacheStatus);
        assertEquals(RpcCache.CacheStatus.TIMEOUT, cache.get("nomaxage", "api").cacheStatus);
        RpcCache etag = cache.get("etag", "api");
        assertNull(etag.cacheStatus);
        assertEquals("\"x1\"", etag.etag);
        assertEquals(RpcCache.CacheStatus.TIMEOUT, cache.get("bare", "api").cacheStatus);
        // Lookups match on both key and group, so the same key under another group is a miss.
        assertNull(cache.get("fresh", "other"));
        assertNull(cache.get("missing", "api"));

        // Spaces after the commas and an extra public directive must not stop max-age and of=on
        // from being found.
        assertTrue(cache.put("spaced", "api", response("s", "Last-Modified", gmt(600), "Cache-Control", "public, max-age=60, of=on")));
        assertEquals(RpcCache.CacheStatus.NEED_UPDATE, cache.get("spaced", "api").cacheStatus);
    }
}
