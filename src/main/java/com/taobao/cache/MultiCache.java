/*
 * Routes cache calls either to per-name CacheImp objects in this process or to a bound cache
 * service, choosing by whether a Context has been set. Settings given through the set methods are
 * kept in static maps keyed by cache name. They are applied to a CacheImp when it is created and
 * replayed to the service each time it connects. All state is guarded by the class monitor: init
 * binds once and may wait on that monitor, and connected, run from the connection callbacks,
 * notifies it. The directory is put into the bind intent and fixed into each CacheImp at creation,
 * so it only takes effect if set before those happen.
 */
package com.taobao.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.cache.service.ChocolateCacheService;

import java.util.HashMap;
import java.util.Map;

/**
 * 多缓存入口：按缓存名（null为默认缓存）管理缓存。
 * <p/>
 * Without a Context each name has its own {@link CacheImp} in this process (the default one has no
 * id, so its files lie directly in the cache directory). Given a Context, {@link #init()} binds
 * {@link ChocolateCacheService}, which may run in another process, and every operation goes to it
 * through {@link IMultiCacheService}; until the service is connected, operations do nothing.
 */
public class MultiCache {
    private static final String TAG = "MultiCache";
    /** How long init waits for the service connection, when not on the main thread. */
    private static final long BIND_TIMEOUT = 5000;

    /**
     * This value goes to each CacheImp when it is created and into the dir extra of the bind
     * intent. Changing it later does not affect caches already created or a service already bound.
     */
    private static String sCacheDir;
    /**
     * When non-null, every operation goes to the service instead of a local CacheImp.
     */
    private static Context sContext;
    /**
     * In local mode this becomes true on the first init. With a Context it becomes true only once
     * connected receives a service, and closeAll resets it.
     */
    private static boolean sInited = false;
    /**
     * Keys are cache names, with null standing for the default cache, which HashMap accepts as a
     * key.
     */
    private static final HashMap<String, CacheImp> sCacheImps = new HashMap<String, CacheImp>();
    /**
     * Factors are kept so they can be applied to CacheImps created later and replayed to the
     * service on every connection.
     */
    private static final HashMap<String, Float> sSdcardFactors = new HashMap<String, Float>();
    private static final HashMap<String, Float> sAppCacheFactors = new HashMap<String, Float>();
    private static final HashMap<String, CacheStatistics> sStatistics = new HashMap<String, CacheStatistics>();
    /**
     * connected sets and clears this, so it is null while the service is unbound, not yet
     * connected, or disconnected.
     */
    private static IMultiCacheService sService;
    /**
     * This holds the connection made by init. connected ignores callbacks from any other
     * connection, so an old connection dropped by closeAll cannot install its service.
     */
    private static ServiceConnection sConnection;

    public static boolean isInited() {
        return sInited;
    }

    public static synchronized void setCacheDirs(String dir) {
        sCacheDir = dir;
    }

    public static synchronized void setContext(Context context) {
        // Only the application context is stored, not the object passed in. Passing null switches
        // operations back to local caches.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setCacheDir(String dir, Context context) {
        setCacheDirs(dir);
        setContext(context);
    }

    /**
     * The service keeps one callback for all names; in this process each name keeps its own.
     */
    public static synchronized void setStatistics(String cacheName, CacheStatistics statistics) {
        sStatistics.put(cacheName, statistics);
        // In local mode, only the named cache receives the statistics, and it is created if
        // needed. With a Context, the statistics are sent at once if connected, and are otherwise
        // kept in sStatistics until connected replays them.
        if (sContext == null) {
            getCacheImp(cacheName).setStatistics(statistics);
        } else if (sService != null) {
            try {
                sService.registerCallBack(statistics);
            } catch (RemoteException e) {
                Log.w(TAG, "registerCallBack", e);
            }
        }
    }

    public static synchronized void setSdcardFactor(String cacheName, float factor) {
        // The factor is remembered even when sent at once, so a reconnect can replay it.
        sSdcardFactors.put(cacheName, factor);
        if (sContext == null) {
            getCacheImp(cacheName).setSdcardFactor(factor);
        } else if (sService != null) {
            try {
                sService.setSdcardFactor(cacheName, factor);
            } catch (RemoteException e) {
                Log.w(TAG, "setSdcardFactor", e);
            }
        }
    }

    public static synchronized void setAppCacheFactor(String cacheName, float factor) {
        sAppCacheFactors.put(cacheName, factor);
        if (sContext == null) {
            getCacheImp(cacheName).setAppCacheFactor(factor);
        } else if (sService != null) {
            try {
                sService.setAppCacheFactor(cacheName, factor);
            } catch (RemoteException e) {
                Log.w(TAG, "setAppCacheFactor", e);
            }
        }
    }

    /**
     * In this process the caches open their files on first use. With a Context, binds the cache
     * service and, off the main thread, waits for it.
     *
     * @return true once ready (with a Context: once the service is connected)
     */
    public static synchronized boolean init() {
        if (sInited) {
            return true;
        }
        // Local mode needs no setup, because getCacheImp creates each CacheImp on first use.
        if (sContext == null) {
            sInited = true;
            return true;
        }
        // Binding happens only once. A later init while the connection is still pending skips
        // straight to waiting.
        if (sConnection == null) {
            Intent intent = new Intent(sContext, ChocolateCacheService.class);
            // The service receives the cache directory and the package name through these extras.
            intent.putExtra("dir", sCacheDir);
            intent.putExtra("packageName", sContext.getPackageName());
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // These callbacks run on the main thread and enter connected, which needs the
                    // class monitor.
                    connected(this, IMultiCacheService.Stub.asInterface(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    connected(this, null);
                }
            };
            // On failure sConnection stays null, so the next init tries to bind again.
            if (!sContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "bind ChocolateCacheService failed");
                return false;
            }
            sConnection = connection;
        }
        // Waiting on the main thread would block the thread that delivers onServiceConnected.
        // There, init therefore returns false straight away, because connected cannot run while
        // the monitor is held, and the connection completes later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            long end = System.currentTimeMillis() + BIND_TIMEOUT;
            long left;
            // wait releases the class monitor so connected can run. The loop rechecks sInited and
            // recomputes the remaining time after each wake-up, so an unrelated notification does
            // not end the wait early. For example, a wake-up at 1200 ms leaves left = 3800 for the
            // next wait.
            while (!sInited && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    MultiCache.class.wait(left);
                } catch (InterruptedException e) {
                    // An interruption ends the wait, and init then returns the current sInited.
                    break;
                }
            }
        }
        return sInited;
    }

    private static synchronized void connected(ServiceConnection connection, IMultiCacheService service) {
        // Callbacks from a connection that closeAll has already dropped are ignored.
        if (connection != sConnection) {
            return;
        }
        // A disconnect sets sService to null but leaves sInited and sConnection as they were.
        // Operations then return their defaults until the system reconnects.
        sService = service;
        if (service != null) {
            try {
                // Every remembered setting is replayed so a newly started or restarted service
                // matches this process. A RemoteException stops the replay at that point, but the
                // connection still counts as ready.
                for (Map.Entry<String, Float> e : sSdcardFactors.entrySet()) {
                    service.setSdcardFactor(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, Float> e : sAppCacheFactors.entrySet()) {
                    service.setAppCacheFactor(e.getKey(), e.getValue());
                }
                for (CacheStatistics statistics : sStatistics.values()) {
                    service.registerCallBack(statistics);
                }
            } catch (RemoteException e) {
                Log.w(TAG, "apply settings", e);
            }
            sInited = true;
        }
        // This wakes the threads waiting in init on both connect and disconnect, and each of them
        // rechecks sInited.
        MultiCache.class.notifyAll();
    }

    private static CacheImp getCacheImp(String cacheName) {
        CacheImp imp = sCacheImps.get(cacheName);
        if (imp == null) {
            // The default cache, with a null name, uses the directory-only constructor.
            imp = cacheName == null ? new CacheImp(sCacheDir) : new CacheImp(cacheName, sCacheDir);
            Float factor = sSdcardFactors.get(cacheName);
            if (factor != null) {
                imp.setSdcardFactor(factor);
            }
            factor = sAppCacheFactors.get(cacheName);
            if (factor != null) {
                imp.setAppCacheFactor(factor);
            }
            // This runs even when no statistics were set, in which case it passes null.
            imp.setStatistics(sStatistics.get(cacheName));
            sCacheImps.put(cacheName, imp);
        }
        return imp;
    }

    /** The service when a Context is set, after init; null when it is set but not connected. */
    private static IMultiCacheService service() {
        // On first use off the main thread, init may block for up to BIND_TIMEOUT. On the main
        // thread, a first call returns null, and the operation falls back to its default result.
        init();
        return sService;
    }

    private static synchronized boolean local() {
        return sContext == null;
    }

    public static ChocolateCache.CacheObject read(String cacheName, String key) {
        return read(cacheName, key, 0);
    }

    public static ChocolateCache.CacheObject read(String cacheName, String key, int category) {
        // The route is decided on every call, so calling setContext between calls changes it.
        if (local()) {
            return localImp(cacheName).read(key, category);
        }
        IMultiCacheService service = service();
        try {
            // Without a connected service the result is null, the same as a miss.
            return service == null ? null : service.read(cacheName, key, category);
        } catch (RemoteException e) {
            Log.w(TAG, "read", e);
            return null;
        }
    }

    public static int[] hasCategorys(String cacheName, String key) {
        if (local()) {
            return localImp(cacheName).hasCategorys(key);
        }
        IMultiCacheService service = service();
        try {
            return service == null ? null : service.hasCategorys(cacheName, key);
        } catch (RemoteException e) {
            Log.w(TAG, "hasCategorys", e);
            return null;
        }
    }

    public static boolean remove(String cacheName, String key, int category, int cacheType) {
        if (local()) {
            return localImp(cacheName).remove(key, category, cacheType);
        }
        IMultiCacheService service = service();
        try {
            // The && skips the remote call when there is no service and returns false.
            return service != null && service.remove(cacheName, key, category, cacheType);
        } catch (RemoteException e) {
            Log.w(TAG, "remove", e);
            return false;
        }
    }

    public static boolean write(String cacheName, String key, byte[] value, int cacheType) {
        return write(cacheName, key, 0, value, null, cacheType);
    }

    public static boolean write(String cacheName, String key, int category, byte[] value,
                                byte[] description, int cacheType) {
        if (local()) {
            return localImp(cacheName).write(key, category, value, description, cacheType);
        }
        IMultiCacheService service = service();
        try {
            return service != null && service.write(cacheName, key, category, value, description, cacheType);
        } catch (RemoteException e) {
            Log.w(TAG, "write", e);
            return false;
        }
    }

    public static boolean clear(String cacheName) {
        if (local()) {
            return localImp(cacheName).clear();
        }
        IMultiCacheService service = service();
        try {
            return service != null && service.clear(cacheName);
        } catch (RemoteException e) {
            Log.w(TAG, "clear", e);
            return false;
        }
    }

    public static long getCacheSize(String cacheName) {
        if (local()) {
            return localImp(cacheName).getCacheSize();
        }
        IMultiCacheService service = service();
        try {
            // Without a connected service the size is reported as 0.
            return service == null ? 0 : service.getCacheSize(cacheName);
        } catch (RemoteException e) {
            Log.w(TAG, "getCacheSize", e);
            return 0;
        }
    }

    /**
     * Holding the monitor across init and getCacheImp keeps two threads from creating two
     * CacheImps for the same name.
     */
    private static synchronized CacheImp localImp(String cacheName) {
        init();
        return getCacheImp(cacheName);
    }

    /**
     * Closes one cache; it opens again on its next use.
     */
    public static void close(String cacheName) {
        CacheImp imp;
        IMultiCacheService service;
        // Only the lookup runs under the monitor, and the close itself, possibly a remote call,
        // runs outside it. A local cache that was never opened is not created just to be closed.
        synchronized (MultiCache.class) {
            imp = local() ? sCacheImps.get(cacheName) : null;
            service = sService;
        }
        if (imp != null) {
            imp.close();
        } else if (service != null) {
            try {
                service.close(cacheName);
            } catch (RemoteException e) {
                Log.w(TAG, "close", e);
            }
        }
    }

    /**
     * Closes every cache and unbinds the service; {@link #init()} must run again before further use.
     */
    public static synchronized void closeAll() {
        // Local caches are closed and dropped, so the next use creates fresh ones with the
        // remembered settings.
        for (CacheImp imp : sCacheImps.values()) {
            imp.close();
        }
        sCacheImps.clear();
        if (sService != null) {
            try {
                sService.closeAll();
            } catch (RemoteException e) {
                Log.w(TAG, "closeAll", e);
            }
            sService = null;
        }
        if (sConnection != null) {
            // Clearing sConnection makes connected ignore any later callback from the old
            // connection. The remembered settings are kept and are replayed on the next
            // connection.
            sContext.unbindService(sConnection);
            sConnection = null;
        }
        sInited = false;
    }
}
