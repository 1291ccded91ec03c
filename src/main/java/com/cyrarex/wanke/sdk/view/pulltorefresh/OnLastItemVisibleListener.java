package com.cyrarex.wanke.sdk.view.pulltorefresh;

/**
 * Simple Listener to listen for when the last item of the Refreshable View
 * becomes visible.
 * 
 */
public interface OnLastItemVisibleListener {

	/**
	 * Called when the last item in the Refreshable View is visible.
	 * 
	 * 将滑动到底部的监听器暴露给实现类
	 */
	public void onLastItemVisible();
}
