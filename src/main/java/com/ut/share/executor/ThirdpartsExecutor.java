/*
 * Generic executor for apps reached by an explicit activity. setThirdPartsInfo must supply the
 * package and activity before share, or doShare returns false.
 */
package com.ut.share.executor;

import android.app.Activity;

import com.ut.share.SharePlatform;

/**
 * Shares to an installed app (Weibo, QZone, Tencent Weibo) through the activity that was found
 * for it.
 */
public class ThirdpartsExecutor extends Executor {

	/** The resolved activity of the target app. */
	public static class ThirdPartsInfo {
		public String packageName;
		public String activityName;
	}

	private ThirdPartsInfo mInfo;

	public ThirdpartsExecutor(Activity context, SharePlatform spt) {
		super(context, spt);
	}

	public void setThirdPartsInfo(ThirdPartsInfo info) {
		mInfo = info;
	}

	@Override
	protected boolean doShare() {
		if (mInfo == null) {
			return false;
		}
		// Delegates to sendTo, so a missing activity also returns false.
		return sendTo(mInfo.packageName, mInfo.activityName);
	}
}
