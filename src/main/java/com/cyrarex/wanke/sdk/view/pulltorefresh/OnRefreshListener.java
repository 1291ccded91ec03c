package com.cyrarex.wanke.sdk.view.pulltorefresh;

import android.view.View;

/**
 * Definition of the interface that is used to Pull-to-Refresh
 * PullToRefreshBase-View.
 * <p />
 * When the user pulls on the view to refresh it, the method onRefresh() will be
 * called.
 * 
 * @param <V>
 *            - The Type of View which should be pulled to refresh.
 * 
 */
public interface OnRefreshListener<V extends View> {

	/**
	 * Receives the pulled view, so one listener can serve several refreshable views.
	 */
	public void onRefresh(final PullToRefreshBase<V> refreshView);
}
