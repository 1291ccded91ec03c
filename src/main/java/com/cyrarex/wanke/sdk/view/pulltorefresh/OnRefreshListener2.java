package com.cyrarex.wanke.sdk.view.pulltorefresh;

import android.view.View;

/**
 * Definition of the interface that is used to Pull-to-Refresh
 * PullToRefreshBase-View.<br/>
 * <br/>
 * When the user pulls on the view to refresh it, one of the methods of this
 * interface will be called. onPullDownToRefresh() will be invoked when the user
 * pulls down. onPullUpToRefresh() when the user pulls up.
 * 
 * @param <V>
 *            - The Type of View which this Listener should be attached to.
 * 
 */
public interface OnRefreshListener2<V extends View> {

	/**
	 * 当用户向下来刷新时，该方法一定会被调用
	 * 
	 * @param refreshView
	 */
	public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

	/**
	 * 当用户向上拉，去加载更多数据时，该方法会被调用
	 * 
	 * @param refreshView
	 */
	public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
}
