/*
 * Lazily created singleton that loads the "mtopsdk.property" asset into a static Properties table
 * and answers lookups from it. getInstance retries the load on every call until one succeeds, so
 * an early call with a null context or a failed read leaves the table empty, and a later call with
 * a valid context can still fill it. The lookup methods never trigger loading themselves.
 */
package mtopsdk.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GlobalPropertyMgr {

	private static final String TAG = "mtopsdk.GlobalPropertyMgr";
	
	private static GlobalPropertyMgr instance = null;
	
	private static Properties properties = new Properties();
	
	private static boolean isInitSuccess = false;
	
	private GlobalPropertyMgr() {
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance and do not run the
	 * asset load at the same time.
	 */
	public static synchronized GlobalPropertyMgr getInstance(Context context){
		if( instance == null ){
			instance = new GlobalPropertyMgr();
		}
		if(!isInitSuccess){
			if( context == null ){
				TBSdkLog.e(TAG, "miss context argument,load property file failed");
			}else{
				initMtopSdkProperty(context);
			}
		}
		return instance;
	}
	
	private static void initMtopSdkProperty(Context context) {
		AssetManager assets = context.getAssets();
		InputStream is = null;
		// The file is read into a local table and swapped into the static field only after load
		// completes, so a failed read leaves the earlier table in place.
		Properties properties = new Properties();
		try {
			is = assets.open("mtopsdk.property");
			properties.load(is);
			GlobalPropertyMgr.properties = properties;
			isInitSuccess = true;
			TBSdkLog.d(TAG, "load property file succeed");
		} catch (Exception e) {
			TBSdkLog.e(TAG, "read mtopsdk.property failed!");
		} finally {
			// Closing in finally releases the asset stream even when open succeeded but load
			// threw.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					TBSdkLog.e(TAG, "close mtopsdk.property failed!");
				}
			}
		}
	}
	
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public String getPropertyIgnoreCase(String key) {
		return properties.getProperty(key);
	}
	
	public Properties getProperties(){
		return properties;
	}
	
}
