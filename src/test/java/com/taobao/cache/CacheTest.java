/*
 * Tests three cache layers: the static Cache facade over external storage, CacheImp with its
 * inhabitant tier and permanent storehouse, and the ChocolateCache file store with its size cap
 * and eviction. Reads after close reopen the cache, so they show what the files on disk still
 * hold. tearDown calls MultiCache.closeAll, so no test leaves caches open for the next one.
 */
package com.taobao.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @After
    public void tearDown() {
        MultiCache.closeAll();
    }

    @Test
    public void staticCacheKeepsEntriesAcrossCloseAndReopen() {
        // The static cache lives on external storage, so the shadow must report storage as mounted
        // before init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Cache.setCacheDir("cachetest");
        assertTrue(Cache.init());
        assertTrue(Cache.write("k", "v0".getBytes(), "d".getBytes(), Cache.INHABITANTS_CACHE));
        // The same key under category 3 in the travelers tier; entries are kept apart by category.
        assertTrue(Cache.write("k", 3, "v3".getBytes(), null, Cache.TRAVELERS_CACHE));
        assertTrue(Cache.write("gone", "g".getBytes(), Cache.INHABITANTS_CACHE));
        Cache.close();

        ChocolateCache.CacheObject o = Cache.read("k");
        assertEquals("v0", new String(o.mData));
        assertEquals("d", new String(o.mDescription));
        assertEquals("v3", new String(Cache.read("k", 3).mData));
        // The categories holding "k" are 3 from the travelers write and 0 from the default write.
        // An absent key gives null, not an empty array.
        assertArrayEquals(new int[]{3, 0}, Cache.hasCategorys("k"));
        assertNull(Cache.hasCategorys("none"));
        File dir = new File(Environment.getExternalStorageDirectory(), "cachetest");
        // The travelers tier has its own file, which must hold data after the close.
        assertTrue(new File(dir, "chocolate4traveler.cache").length() > 0);

        assertTrue(Cache.remove("k", 3, Cache.TRAVELERS_CACHE));
        assertTrue(Cache.remove("gone", Cache.INHABITANTS_CACHE));
        assertNull(Cache.read("gone"));
        Cache.close();
        // Removals survive a close and reopen, while the untouched "k" at category 0 remains.
        assertNull(Cache.read("k", 3));
        assertNull(Cache.read("gone"));
        assertNotNull(Cache.read("k"));

        assertTrue(Cache.getCacheSize() > 0);
        assertTrue(Cache.clear());
        // clear empties every tier down to zero bytes, and the next reopen finds nothing.
        assertEquals(0, Cache.getCacheSize());
        Cache.close();
        assertNull(Cache.read("k"));
    }

    @Test
    public void hotInhabitantIsCopiedToTheStorehouse() {
        Context context = RuntimeEnvironment.getApplication();
        CacheImp imp = new CacheImp("t", "tiers");
        imp.supportMultiProcess(context);
        assertTrue(imp.write("hot", "h".getBytes(), Cache.INHABITANTS_CACHE));
        assertTrue(imp.write("cold", "c".getBytes(), Cache.INHABITANTS_CACHE));
        // Twenty reads are enough to copy "hot" into the storehouse; "cold", read only once, is
        // not copied.
        for (int i = 0; i < 20; i++) {
            assertEquals("h", new String(imp.read("hot").mData));
        }
        imp.read("cold");
        imp.close();

        File dir = new File(context.getCacheDir(), "tiers/t");
        // Opens the storehouse file directly with a 1 MB cap (1 << 20) to see what CacheImp copied
        // there.
        ChocolateCache storehouse = ChocolateCache.open(new File(dir, "chocolate4permanent_t.cache").getPath(), 1 << 20);
        assertEquals("h", new String(storehouse.read("hot", 0).mData));
        assertNull(storehouse.read("cold", 0));
        storehouse.close();
        // a write to a promoted entry updates the storehouse copy, which reads come from first
        assertTrue(imp.write("hot", "h2".getBytes(), Cache.INHABITANTS_CACHE));
        assertEquals("h2", new String(imp.read("hot").mData));
    }

    @Test
    public void removingAPromotedEntryRemovesTheInhabitantCopyToo() {
        CacheImp imp = new CacheImp("r", "tiers");
        imp.supportMultiProcess(RuntimeEnvironment.getApplication());
        assertTrue(imp.write("hot", "h".getBytes(), Cache.INHABITANTS_CACHE));
        // 21 reads promote the entry, so remove must drop both copies, or the storehouse would
        // still answer.
        for (int i = 0; i < 21; i++) {
            imp.read("hot");
        }
        assertTrue(imp.remove("hot", Cache.INHABITANTS_CACHE));
        assertNull(imp.read("hot"));
    }

    @Test
    public void uninstallDeletesTheDefaultDirectoryInitUsed() {
        Context context = RuntimeEnvironment.getApplication();
        CacheImp imp = new CacheImp();
        imp.supportMultiProcess(context);
        assertTrue(imp.write("k", "v".getBytes(), Cache.INHABITANTS_CACHE));
        // With no name given, the inhabitant file is placed under the app's cache directory in
        // chocolate/.
        assertTrue(new File(context.getCacheDir(), "chocolate/chocolate4inhabitan.cache").length() > 0);
        assertTrue(imp.uninstall());
        assertNull(imp.read("k"));
    }

    @Test
    public void fullTierDropsFirstWrittenInFifoElseLeastRecentlyRead() {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/evict/";
        // With a 3000-byte cap, three 900-byte entries fit (2700 bytes), and a fourth forces one
        // of them out.
        ChocolateCache fifo = ChocolateCache.open(path + "fifo.cache", 3000);
        ChocolateCache lru = ChocolateCache.open(path + "lru.cache", 3000);
        fifo.set2FIFO(true);
        for (ChocolateCache c : new ChocolateCache[]{fifo, lru}) {
            c.write("a", 0, new byte[900], null);
            c.write("b", 0, new byte[900], null);
            c.write("c", 0, new byte[900], null);
            assertNotNull(c.read("a", 0));
            c.write("d", 0, new byte[900], null);
            assertTrue(c.getCacheSize() <= 3000);
            // An entry larger than the whole cap is refused outright.
            assertFalse(c.write("big", 0, new byte[4000], null));
        }
        // FIFO dropped "a", the first written, even though it had been read. LRU dropped "b",
        // because reading "a" had made "a" recent.
        assertNull(fifo.read("a", 0));
        assertNotNull(fifo.read("b", 0));
        assertNotNull(lru.read("a", 0));
        assertNull(lru.read("b", 0));
        // replacing entries leaves dead records, which are dropped from the file
        for (int i = 0; i < 20; i++) {
            lru.write("c", 0, new byte[900], null);
        }
        // Appending twenty 900-byte rewrites would exceed 18000 bytes, yet the file must stay
        // within twice the cap.
        assertTrue(new File(path + "lru.cache").length() <= 2 * 3000);
        lru.close();
        lru = ChocolateCache.open(path + "lru.cache", 3000);
        assertEquals(900, lru.read("c", 0).mData.length);
        // After reopening from the compacted file, "c" holds its latest 900 bytes and "a" is still
        // there.
        assertNotNull(lru.read("a", 0));
    }
}
