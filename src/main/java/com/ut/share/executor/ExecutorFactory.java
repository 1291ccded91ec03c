/*
 * Maps each platform to its Executor subclass and passes in the matching controller. SinaWeibo,
 * QZone and TencentWeibo share ThirdpartsExecutor, whose target activity must then be set on it
 * with setThirdPartsInfo.
 */
package com.ut.share.executor;

import android.app.Activity;

import com.ut.share.SharePlatform;
import com.ut.share.sdk.ShareLaiwangController;
import com.ut.share.sdk.ShareWangxinController;
import com.ut.share.sdk.ShareWeixinController;

/**
 * Makes the executor of a platform, handing it the controller it shares through.
 */
public final class ExecutorFactory {

	private ExecutorFactory() {
	}

	public static Executor makeExecutor(Activity context, SharePlatform spt, ShareWeixinController weixin,
			ShareWangxinController wangxin, ShareLaiwangController laiwang) {
		// A null spt throws NullPointerException at the switch. Every current constant has a case,
		// so the default null is not reached.
		switch (spt) {
		case SinaWeibo:
		case QZone:
		case TencentWeibo:
			return new ThirdpartsExecutor(context, spt);
		case Weixin:
			return new WeixinExecutor(context, spt, weixin);
		case WeixinPengyouquan:
			return new WeixinPengyouExecutor(context, spt, weixin);
		case LaiwangChat:
			// The boolean is true only for LaiwangChat; LaiwangShare and LaiwangActivity build the
			// same executor with false.
			return new LaiwangExecutor(context, spt, laiwang, true);
		case LaiwangShare:
		case LaiwangActivity:
			return new LaiwangExecutor(context, spt, laiwang, false);
		case Wangxin:
			return new WangxinExecutor(context, spt, wangxin);
		case SMS:
			return new SMSExecutor(context, spt);
		case Copy:
			return new CopyExecutor(context, spt);
		default:
			return null;
		}
	}
}
