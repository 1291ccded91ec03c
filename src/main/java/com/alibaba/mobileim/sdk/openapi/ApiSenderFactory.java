package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;

/**
 * Creates the {@link ApiSender}; {@link DefaultApiSender} is not constructed directly.
 */
public final class ApiSenderFactory {

	private ApiSenderFactory() {
	}

	public static ApiSender createApiSender(Context context, String appId) {
		return new DefaultApiSender(context, appId, false);
	}
}
