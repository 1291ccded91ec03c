/*
 * Static logging helpers. The error variants print the stack trace of a non-null throwable and
 * drop the message; info logs with an empty tag.
 */
package com.cyrarex.etaotv.biz.manager;

import android.util.Log;

public class Logger {
	
	public static void error(Throwable e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
	
	public static void error(String error, Throwable e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
	
	public static void info(String msg) {
		Log.i("", msg);
	}
}
