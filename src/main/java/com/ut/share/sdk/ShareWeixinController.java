/*
 * Checks whether the installed Weixin package has the chat or the timeline share activity; the
 * Weixin executors also use these class names for sendTo.
 */
package com.ut.share.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * WeChat is another app on the device: chat and Moments shares go to its two share activities,
 * and each is offered only when the installed WeChat package has that activity.
 */
public class ShareWeixinController {

	public static final String WEIXIN_PACKAGE = "com.tencent.mm";
	public static final String SESSION_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";
	public static final String TIMELINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	private Context mContext;

	/**
	 * @param appId the WeChat app id set on ShareAPI; the share intents carry none
	 */
	public ShareWeixinController(Context context, String appId) {
		mContext = context;
	}

	public boolean isWXAppSupportSession() {
		return hasActivity(SESSION_ACTIVITY);
	}

	public boolean isWXAppSupportTimeline() {
		return hasActivity(TIMELINE_ACTIVITY);
	}

	private boolean hasActivity(String activityName) {
		try {
			// getActivityInfo throws NameNotFoundException both when the package is missing and
			// when it lacks the activity, so either case gives false.
			mContext.getPackageManager().getActivityInfo(new ComponentName(WEIXIN_PACKAGE, activityName), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
