/*
 * Stores RpcCache objects in MultiCache under a block name and key by Java-serializing them to
 * bytes, and reads them back. On each read it labels the entry FRESH, NEED_UPDATE or TIMEOUT from
 * the HTTP headers saved with it. MultiCache is set up once per process through the static isInit
 * flag and lock. The first constructor call initializes it, and uninit closes it so a later
 * construction can set it up again.
 */
package anetwork.network.cache;

import android.content.Context;

import com.taobao.cache.ChocolateCache;
import com.taobao.cache.MultiCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class ApiCache implements Cache{
	private static final String TAG = "mtopsdk.ApiCache";
	/**
	 * Volatile so the unlocked first check in checkInit sees a finished init. It is set only after
	 * MultiCache.init returns.
	 */
	private static volatile boolean isInit = false;
	private static Lock lock = new ReentrantLock();
	
	
	/**
	 * Double-checked: the second test under the lock lets only one thread run init. An exception
	 * from init is logged and swallowed, leaving isInit false so a later construction retries.
	 */
	private static void checkInit(Context context,String cacheDirName){
		if(!isInit){
			lock.lock();
			try{
				if(!isInit){
					init(context,cacheDirName);
				}
			}catch(Exception e){
				TBSdkLog.e(TAG,"[ApiCache] checkInit error --"+e.toString());
			}finally{
				lock.unlock();
			}
		}
	}
	
	/**
	 * Public and unlocked, so a direct call bypasses the lock in checkInit. The cache directory is
	 * set before MultiCache.init runs.
	 */
	public static void init(Context context,String cacheDirName){
		MultiCache.setCacheDir(cacheDirName,context);
		MultiCache.init();
		isInit = true;
	}
	
	/**
	 * Resetting the flag lets the next ApiCache constructor initialize again with its own context
	 * and directory.
	 */
	public static void uninit(){
		if(isInit){
			MultiCache.closeAll();
			isInit = false;
		}
	}
	
	/**
	 * Only the first construction's cacheDirName takes effect; later ones are ignored while isInit
	 * stays true.
	 */
	public ApiCache(Context context,String cacheDirName){
		checkInit(context,cacheDirName);
	}
	
	@Override
	public RpcCache get(String cacheKey, String cacheBlockName) {
		RpcCache cacheResponse = null;
		long startTime = System.currentTimeMillis();
		ChocolateCache.CacheObject cacheItem = MultiCache.read(cacheBlockName, cacheKey);
		if(cacheItem != null && cacheItem.mData != null){
			ObjectInputStream ois = null;
			try{ 
				ois = new ObjectInputStream(new ByteArrayInputStream(cacheItem.mData));
				cacheResponse = (RpcCache)ois.readObject();
				
				TBSdkLog.d(TAG, "[get] query cachestore and deserialize RpcCache time cost(ms):" +
						(System.currentTimeMillis()-startTime));
				TBSdkLog.d(TAG, "cacheKey="+cacheKey+"\ncacheBlockName="+cacheBlockName);
			}catch(Exception e){
				TBSdkLog.e(TAG, "[get] deserialize RpcCache from CacheStore failed.---"+e.toString());
			}finally{
				try {
					if(ois != null ){
						ois.close();
					}
				} catch (IOException e) {
				}
			}
			// Validation runs only on a successfully deserialized object.
			if(cacheResponse != null){
			     cacheResponse = handleCacheValidation(cacheResponse);
			}
		}else{
			TBSdkLog.e(TAG, "[get] query cacheItem from cachestore is null;\ncacheKey="+cacheKey+"\ncacheBlockName="+cacheBlockName);
		}
		return cacheResponse;
	}

	/**
	 * Serializes the whole RpcCache, headers included, so get can revalidate it. Returns
	 * MultiCache.write's result, or false on any exception.
	 */
	@Override
	public boolean put(String cacheKey, String cacheBlockName,
			RpcCache cacheRequest) {
		boolean result = false;
		ObjectOutputStream oos = null;
		long startTime = System.currentTimeMillis();
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(cacheRequest);
			result = MultiCache.write(cacheBlockName,cacheKey, bos.toByteArray(), 1);
			TBSdkLog.d(TAG, "[put]serialize and put RpcCache time cost(ms):" +
					(System.currentTimeMillis()-startTime));
			TBSdkLog.d(TAG, "cacheKey="+cacheKey+"\ncacheBlockName="+cacheBlockName);
		}catch (Exception e){
			TBSdkLog.e(TAG, "[put] serialize RpcCache or write Cache failed.---"+e.toString());
		}finally {
			try {
				if(oos != null){
					oos.close();
				}
			} catch (IOException e) {
				
			}
		}
		return result;
	}

	@Override
	public long getHitCount() {
		return 0;
	}

	@Override
	public long getRequestCount() {
		return 0;
	}

	@Override
	public long getNetworkCount() {
		return 0;
	}
	
	public static final String MAX_AGE="max-age=";
	public static final String OFFLINE_FLAG_ON="of=on";
	public static final String OFFLINE_FLAG_OFF="of=off";
	/**
	 * With last-modified 1000, max-age 300 and now 1200, the entry is FRESH. At now 1400 it is
	 * NEED_UPDATE with of=on, else TIMEOUT. Without a non-blank last-modified, cacheStatus is left
	 * as deserialized and only etag is copied.
	 */
	RpcCache handleCacheValidation(RpcCache rpcCache){
		Map<String, List<String>> header = rpcCache.header;
		String lastmodifiedStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(header, "last-modified");
		String cachecontrolStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(header, "cache-control");
		String etagStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(header, "etag");
		
		if(cachecontrolStr == null && lastmodifiedStr == null && etagStr == null){
			rpcCache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
			return rpcCache;
		}
		if (StringUtils.isNotBlank(lastmodifiedStr)){
			rpcCache.lastModified = lastmodifiedStr;
			// An unparsable date yields -1, so -1+maxage is far below the current time and the
			// entry counts as expired.
			long lastmodified = convertTimeFormatGMT2Long(lastmodifiedStr); 
			rpcCache.cacheCreateTime = lastmodified;
			long maxage = -1;
			boolean offline = false;
			try{
				// A missing cache-control throws here and is caught, leaving maxage at -1 so the
				// entry is TIMEOUT. Example: "max-age=300, of=on" gives maxage 300 and offline
				// true.
				String[] cachecontrol = cachecontrolStr.split(",");
				for (String str : cachecontrol){
					str = str.trim();
					// A non-numeric value throws and ends the loop, so flags after it are not
					// read.
					if (str.contains(MAX_AGE)){
						maxage = Long.parseLong(str.substring(MAX_AGE.length()));
					}
					if (OFFLINE_FLAG_ON.equalsIgnoreCase(str)){
						offline = true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(maxage < 0){
				rpcCache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
				return rpcCache;
			}	
			rpcCache.maxAge = maxage;
			// Seconds, to match the epoch seconds from convertTimeFormatGMT2Long and the max-age
			// unit.
			long currentTime = System.currentTimeMillis()/1000;
			if (currentTime <= lastmodified+maxage){
				rpcCache.cacheStatus = RpcCache.CacheStatus.FRESH;
			} else {
				if(offline){
					rpcCache.cacheStatus = RpcCache.CacheStatus.NEED_UPDATE;
				}else{
					rpcCache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
				}
			}
		}
		if (StringUtils.isNotBlank(etagStr)){
			rpcCache.etag = etagStr;
		}
		return rpcCache;
	}
	
	/**
	 * Parses an HTTP GMT date such as "Thu, 05 May 2011 02:54:19 GMT"
	 * into epoch seconds; returns -1 if blank or unparsable.
	 */
	long convertTimeFormatGMT2Long(String timeStr){
		long time = -1;
		if (StringUtils.isBlank(timeStr))
			return time;
		// A new formatter per call, so concurrent callers share none. Locale.US makes English day
		// and month names parse regardless of the device locale.
		SimpleDateFormat sdf=new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'",Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));	
		Date date = null;
		try {
			date = sdf.parse(timeStr);
		} catch (Exception e) {
			TBSdkLog.e(TAG, "parse gmt timeformat error");
		}
		if(date != null){
			time = date.getTime()/1000;
		}
		return time;
	}
	
}
