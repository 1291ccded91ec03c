package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * A message for the Wangxin app. Subclasses set {@link #messageType} (3 horizontal, 4 vertical)
 * and add their own fields to the bundle after this one's.
 */
public abstract class WWBaseMessage extends BaseReq {

	protected int messageType;

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putInt("message_type", messageType);
	}
}
