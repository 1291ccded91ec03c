/*
 * Robolectric tests of the cache service in two ways. One test calls the service's binder from two
 * threads at once. The other registers the service for bindService and checks that the Cache
 * facade, once switched to multi-process support, routes writes, reads, category lookups, removal
 * and clearing through it. registerCacheService and Cache.supportMultiProcess must run before
 * Cache.init, so that the bind finds the binder. tearDown closes MultiCache and clears its
 * context, so static cache state does not carry into the next test.
 */
package com.taobao.cache.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.taobao.cache.Cache;
import com.taobao.cache.CacheStatistics;
import com.taobao.cache.IMultiCacheService;
import com.taobao.cache.MultiCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChocolateCacheServiceTest {

    /**
     * Creates the service and hands its binder to bindService calls, behind a binder that hides the
     * local object, so each call is marshalled through Parcels as it is from another process.
     */
    public static void registerCacheService(String dir) {
        Application app = RuntimeEnvironment.getApplication();
        // The "dir" extra goes to the service as it is created; the Cache side is given the same
        // "svc" name through Cache.setCacheDir.
        Intent intent = new Intent(app, ChocolateCacheService.class).putExtra("dir", dir);
        final IBinder binder = Robolectric.buildService(ChocolateCacheService.class, intent).create().get().onBind(intent);
        // No interface is attached to this Binder, so a Stub.asInterface call on it gives a proxy
        // rather than the service object, and every call goes through transact.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
        // From here on, bindService for this component hands back the forwarding binder rather
        // than the service's own one.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChocolateCacheService.class), remote);
    }

    @After
    public void tearDown() {
        MultiCache.closeAll();
        MultiCache.setContext(null);
    }

    @Test
    public void binderCallsOnTwoThreadsDoNotClash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChocolateCacheService.class);
        // This binder is used as the service returned it, without the forwarding wrapper, and both
        // threads share the one interface object.
        final IMultiCacheService service = IMultiCacheService.Stub.asInterface(
                Robolectric.buildService(ChocolateCacheService.class, intent).create().get().onBind(intent));
        final long end = System.currentTimeMillis() + 500;
        Thread opener = new Thread() {
            @Override
            public void run() {
                // Each pass closes a new name (race0, race1, ...) for about 500 ms, while the main
                // thread keeps calling closeAll until this thread ends, so the two kinds of call
                // interleave.
                for (int i = 0; System.currentTimeMillis() < end; i++) {
                    try {
                        service.close("race" + i);
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        opener.start();
        while (opener.isAlive()) {
            service.closeAll();
        }
    }

    @Test
    public void cacheWithContextGoesThroughTheServiceBinder() {
        // Slot 0 counts reported hits and slot 1 counts misses.
        final int[] hits = new int[2];
        Application app = RuntimeEnvironment.getApplication();
        registerCacheService("svc");
        Cache.setCacheDir("svc");
        Cache.supportMultiProcess(app);
        Cache.setStatistics(new CacheStatistics() {
            @Override
            public void hitProportion(boolean hit) {
                hits[hit ? 0 : 1]++;
            }
        });
        // Before init the write is refused and returns false.
        assertFalse(Cache.write("k", "v".getBytes(), Cache.INHABITANTS_CACHE));
        Cache.init();
        // Idling the main looper lets the pending bind complete, after which MultiCache reports
        // itself inited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MultiCache.isInited());

        assertTrue(Cache.write("k", "v".getBytes(), "d".getBytes(), Cache.INHABITANTS_CACHE));
        // The reads below are traced as follows: "k" is a hit, ("k", 2) is a hit, "x" is a miss,
        // and ("k", 2) after removal is a miss, which gives the hits array {2, 2}.
        assertTrue(Cache.write("k", 2, "v2".getBytes(), null, Cache.TRAVELERS_CACHE));
        assertEquals("d", new String(Cache.read("k").mDescription));
        assertEquals("v2", new String(Cache.read("k", 2).mData));
        assertNull(Cache.read("x"));
        assertArrayEquals(new int[]{2, 0}, Cache.hasCategorys("k"));
        assertTrue(Cache.remove("k", 2, Cache.TRAVELERS_CACHE));
        assertNull(Cache.read("k", 2));
        assertArrayEquals(new int[]{2, 2}, hits);
        // The inhabitants write lands in a file under the app cache directory, inside the "svc"
        // directory that was set above.
        assertTrue(new File(app.getCacheDir(), "svc/default_id/chocolate4inhabitan_default_id.cache").length() > 0);
        assertTrue(Cache.getCacheSize() > 0);
        // After clear, the reported cache size drops to 0.
        assertTrue(Cache.clear());
        assertEquals(0, Cache.getCacheSize());
    }
}
