package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * A request handed to {@link ApiSender#sendReq(BaseReq)}: it checks its own arguments and writes
 * itself into the bundle that is sent.
 */
public abstract class BaseReq {

	protected abstract boolean checkArgs();

	public abstract void toBundle(Bundle bundle);
}
