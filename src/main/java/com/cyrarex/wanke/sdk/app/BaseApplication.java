/*
 * Keeps the running Application instance in a static field so any code can reach a Context, a
 * LayoutInflater and the package version name without passing a context around. The static getters
 * return null until onCreate has stored the instance. The inflater and version name are fetched on
 * first use and then cached on that instance.
 */
package com.cyrarex.wanke.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

public class BaseApplication extends Application{
	private static BaseApplication _me = null;
	public static float ScreenDensity = 0F;
	
	private LayoutInflater inflater = null;
	private String versionName = null;//版本名称
	

	@Override
	public void onCreate() {
		_me = this;		
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static Context context() {
		return _me;
	}
	
	public static LayoutInflater getLayoutInflater() {
		if(_me == null) return null;
		if(_me.inflater == null){
			_me.inflater = (LayoutInflater)_me.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		return _me.inflater;
	}

	/**
	 * 当前版本的版本号名称
	 * 
	 * @return
	 */
	public static String getVersionName() {

		if (_me == null) {
			return null;
		}

		if (_me.versionName == null) {
			PackageManager pm = _me.getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(_me.getPackageName(), 0);
				// If the package lookup fails, the field stays null, so this call returns null and
				// the next call tries again.
				_me.versionName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return _me.versionName;
	}

	/**
	 * 得到资源
	 * 
	 * @return
	 */
	public static Resources resources() {
		// Valid only after onCreate, because context() returns null until then.
		return context().getResources();
	}
}
