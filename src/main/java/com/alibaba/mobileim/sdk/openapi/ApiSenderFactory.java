package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;

/**
 * Creates the {@link ApiSender}; {@link DefaultApiSender} is not constructed directly.
 */
public final class ApiSenderFactory {

	private ApiSenderFactory() {
	}

	public static ApiSender createApiSender(Context context, String appId) {
		return createApiSender(context, appId, false);
	}

	/**
	 * @param ignoreSignature skips the signature check of the Wangxin app (it must still be
	 *            installed)
	 */
	public static ApiSender createApiSender(Context context, String appId, boolean ignoreSignature) {
		return new DefaultApiSender(context, appId, ignoreSignature);
	}
}
