/*
 * Chat target: after a null check on the controller, it hands the share to sendTo aimed at the
 * Weixin chat share activity. WeixinPengyouExecutor reuses it with another activity.
 */
package com.ut.share.executor;

import android.app.Activity;

import com.ut.share.SharePlatform;
import com.ut.share.sdk.ShareWeixinController;

/**
 * Shares to a WeChat chat: the WeChat app's share activity gets the text and the file.
 */
public class WeixinExecutor extends Executor {

	protected ShareWeixinController mWeixin;
	protected int mThumbNailSize;

	public WeixinExecutor(Activity context, SharePlatform spt, ShareWeixinController weixin) {
		super(context, spt);
		mWeixin = weixin;
	}

	/**
	 * Thumbnail edge in pixels for QR code shares. The WeChat app is handed the file itself.
	 */
	public void setThumbNailSize(int size) {
		mThumbNailSize = size;
	}

	@Override
	protected boolean doShare() {
		// A null controller gives false without sending; apart from that check, the controller is
		// not called here.
		return mWeixin != null && sendTo(ShareWeixinController.WEIXIN_PACKAGE, ShareWeixinController.SESSION_ACTIVITY);
	}
}
