package com.cyrarex.wanke.sdk.view.pulltorefresh;

import android.view.View;

/**
 * This allows us to make a method call on the AbsListView class prior to
 * Android 3.0. Before Android 3.0, the "setEmptyView(View)" method was only
 * declared in AdapterView, rather than the individual implementations. In 3.0,
 * this has now been pulled up to AbsListView.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the 'real' <code>setEmptyViewInternal(View)</code> method which is
	 * on AbsListView in > Android 3.0 and on AdapterView in < Android 3.0
	 * 
	 * @param emptyView
	 *            - Empty View to be shown
	 */
	@SuppressWarnings("unused")
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyView() which will then
	 * automatically call through to the setEmptyViewInternal() method.
	 * 
	 * @param emptyView
	 *            - Empty View to be shown
	 */
	public void setEmptyView(View emptyView);
}
