/*
 * Keeps a process-wide table of named caches and serves them to bound clients through an IPC
 * binder. onBind records the cache directory from the intent, and each binder call resolves a
 * cache by name through getCacheImp, creating it on first use. The table is static and guarded by
 * the service instance's monitor. onDestroy saves each cache's name and directory to private
 * preferences, and onCreate rebuilds the caches from them, so caches survive a service restart. A
 * statistics callback registered by a client is attached to every existing cache and to any cache
 * created later.
 */
package com.taobao.cache.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;
import com.taobao.cache.ICacheStatisticsCallBack;
import com.taobao.cache.IMultiCacheService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class ChocolateCacheService extends Service {
	
	private static final String TAG = "ChocolateCacheService";

	/**
	 * Static, so every instance of the service shares it; all access goes through synchronized
	 * methods or a block on the service instance.
	 */
	private static HashMap<String, CacheImp> mCacheImps = new HashMap<String, CacheImp>();

	/**
	 * Null until a client calls registerCallBack, so caches restored in onCreate start with a null
	 * callback.
	 */
	private ICacheStatisticsCallBack mCallBack;
	private static final String DEFAULT_ID = "default_id";
	private static final String CACHE_OBJECT_FILE = "CacheObject";

	@Override
	public void onCreate() {
		// 反序列化对象，恢复之前的缓存
		unSerializeCacheObject();
		
		super.onCreate();
	}
	
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	

	@Override
	public void onDestroy() {
		// 持久化对象
		serializeCacheObject();
		
		super.onDestroy();
	}
	
	/**
	 * Static and overwritten on every bind, so a cache takes the directory of the latest bind at
	 * its creation; caches that already exist keep their own directory.
	 */
	private static String mCacheDir = null;

	@Override
	public IBinder onBind(Intent intent) {
		// The package name extra is only logged; only the directory affects cache creation.
		String mCacheDirTemp = intent.getStringExtra("dir");
		String mPkgname = intent.getStringExtra("packageName");
		mCacheDir = mCacheDirTemp;
		
		Log.i("COSS_CACHE_TEST_READWRITE", "ChocolateCache " + intent.getStringExtra("packageName"));
		
		// A new binder is returned per bind, but all binders reach the same static table.
		return new ChocolateCacheBinder(this);
	}
	

	
	
	/**
	 * A null or empty name resolves to DEFAULT_ID. A missing cache is created with the current
	 * mCacheDir and callback and stored, so later calls with the same name get the same object.
	 */
	private synchronized CacheImp getCacheImp(String cacheName){
		CacheImp ret = null;
		if (cacheName == null || TextUtils.isEmpty(cacheName)) {
			ret = mCacheImps.get(DEFAULT_ID);
			if (ret == null) {
				ret = new CacheImp(DEFAULT_ID,mCacheDir);
				ret.setStatistics(mCallBack);
				ret.supportMultiProcess(getApplicationContext());
			}
			mCacheImps.put(DEFAULT_ID, ret);
		} else {
			ret = mCacheImps.get(cacheName);
			if (ret == null) {
				ret = new CacheImp(cacheName,mCacheDir);
				ret.setStatistics(mCallBack);
				ret.supportMultiProcess(getApplicationContext());
			}
			mCacheImps.put(cacheName, ret);
		}
		return ret;
	}
	
	
	/**
	 * Stores one entry per cache, mapping its name to its cache directory. commit writes
	 * synchronously, so the entries exist before onDestroy finishes.
	 */
	private synchronized void serializeCacheObject(){
		SharedPreferences settings = getSharedPreferences(CACHE_OBJECT_FILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		Iterator<String> it = mCacheImps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			CacheImp imp = mCacheImps.get(key);
			edit.putString(key, imp.getCacheDir());
		}
		edit.commit();
	}
	
	
	/**
	 * Every preference entry is read as a String directory and becomes a cache with that name;
	 * runs in onCreate, before any bind has set mCacheDir.
	 */
	private synchronized void unSerializeCacheObject(){
		SharedPreferences settings = getSharedPreferences(CACHE_OBJECT_FILE,Context.MODE_PRIVATE);
		HashMap<String,String> infos = (HashMap<String,String>)settings.getAll();
		Iterator<String> it = infos.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			CacheImp imp = new CacheImp(key,infos.get(key));
			imp.setStatistics(mCallBack);
			imp.supportMultiProcess(getApplicationContext());
			mCacheImps.put(key, imp);
		}
	}

	private synchronized void closeAll() throws RemoteException {
		Iterator<String> it = mCacheImps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			mCacheImps.get(key).close();
		}
	}

	private synchronized long getAllCacheSize() throws RemoteException {
		long size = 0;
		Iterator<String> it = mCacheImps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			size += mCacheImps.get(key).getCacheSize();
		}
		return size;
	}

	/**
	 * Stops at the first cache whose clear returns false, so later caches stay uncleared; with
	 * caches A, B, C where B fails, C is never cleared and false is returned. HashMap order
	 * decides which caches come after.
	 */
	private synchronized boolean clearAll() throws RemoteException {
		boolean clear = true;
		Iterator<String> it = mCacheImps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			clear = clear && mCacheImps.get(key).clear();
			if(!clear){
				break;
			}
		}
		return clear;
	}

	class ChocolateCacheBinder extends IMultiCacheService.Stub {
		
		/**
		 * A weak reference, so the binder does not on its own keep the service reachable.
		 */
		WeakReference<ChocolateCacheService> mService;
		
		public ChocolateCacheBinder(ChocolateCacheService service){
			mService = new WeakReference<ChocolateCacheService>(service);
		}
		@Override
		public void setSdcardFactor(String cacheName,float factor) throws RemoteException {
			mService.get().getCacheImp(cacheName).setSdcardFactor(factor);
		}

		@Override
		public void setAppCacheFactor(String cacheName,float factor) throws RemoteException {
			mService.get().getCacheImp(cacheName).setAppCacheFactor(factor);
		}

		@Override
		public ChocolateCache.CacheObject read(String cacheName,String key,int category) throws RemoteException {
			return mService.get().getCacheImp(cacheName).read(key, category);
		}

		@Override
		public int[] hasCategorys(String cacheName,String key) throws RemoteException {
			return mService.get().getCacheImp(cacheName).hasCategorys(key);
		}

		@Override
		public boolean remove(String cacheName,String key,int category,int cacheType)
				throws RemoteException {
			return mService.get().getCacheImp(cacheName).remove(key, category, cacheType);
		}

		@Override
		public boolean write(String cacheName,String key, int category, byte[] value,
				byte[] description,int cacheType) throws RemoteException {
			Log.i("COSS_CACHE_TEST_READWRITE", "ChocolateCache write()");
			return mService.get().getCacheImp(cacheName).write(key, category, value, description, cacheType);
		}

		@Override
		public boolean clear(String cacheName) throws RemoteException {
			return mService.get().getCacheImp(cacheName).clear();
		}

		@Override
		public boolean clearAll() throws RemoteException {
			return mService.get().clearAll();
		}

		@Override
		public long getCacheSize(String cacheName) throws RemoteException {
			return mService.get().getCacheImp(cacheName).getCacheSize();
		}

		@Override
		public long getAllCacheSize() throws RemoteException {
			return mService.get().getAllCacheSize();
		}

		@Override
		public void close(String cacheName) throws RemoteException {
			mService.get().getCacheImp(cacheName).close();
		}

		@Override
		public void closeAll() throws RemoteException {
			mService.get().closeAll();
		}

		@Override
		public void registerCallBack(ICacheStatisticsCallBack cb)
				throws RemoteException {
			
			// Caches made before the callback came (restored in onCreate) get it too.
			synchronized (ChocolateCacheService.this) {
				// Locks the same monitor as getCacheImp, so a cache created during this call sees
				// either the old callback or the new one and is then updated.
				mCallBack = cb;
				for (CacheImp imp : mCacheImps.values()) {
					imp.setStatistics(cb);
				}
			}
		}

		@Override
		public boolean uninstall() throws RemoteException {
			// A null name always selects the default cache, so only that cache is uninstalled.
			return mService.get().getCacheImp(null).uninstall();
		}

	}

}
