/*
 * Static helper that runs a Runnable on the view's next animation frame through
 * View.postOnAnimation, which exists from API 16.
 */
package com.cyrarex.wanke.sdk.view.pulltorefresh;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 为了提高API的使用级别
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
