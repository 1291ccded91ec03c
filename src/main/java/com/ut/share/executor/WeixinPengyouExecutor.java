/*
 * Works like WeixinExecutor, null-controller check included, except that sendTo targets
 * TIMELINE_ACTIVITY instead of SESSION_ACTIVITY; everything else is inherited.
 */
package com.ut.share.executor;

import android.app.Activity;

import com.ut.share.SharePlatform;
import com.ut.share.sdk.ShareWeixinController;

/**
 * Shares to WeChat Moments (朋友圈).
 */
public class WeixinPengyouExecutor extends WeixinExecutor {

	public WeixinPengyouExecutor(Activity context, SharePlatform spt, ShareWeixinController weixin) {
		super(context, spt, weixin);
	}

	@Override
	protected boolean doShare() {
		return mWeixin != null && sendTo(ShareWeixinController.WEIXIN_PACKAGE, ShareWeixinController.TIMELINE_ACTIVITY);
	}
}
