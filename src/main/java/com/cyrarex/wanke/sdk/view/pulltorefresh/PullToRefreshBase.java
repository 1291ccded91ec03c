/*
 * Declares only the generic LinearLayout base and its single-context constructor; subclasses fix
 * the view type T.
 */
package com.cyrarex.wanke.sdk.view.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The pull-to-refresh container of a refreshable view of type T, the view that refresh listeners get.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public PullToRefreshBase(Context context) {
		super(context);
	}
}
