/*
 * Base of every share target. setData must come before share(), which checks context and data and
 * then calls the subclass's doShare. Subclasses build their payload from the helpers here:
 * getShareText joins the text and the link, getFileUri picks the file, and sendTo launches another
 * app's activity with ACTION_SEND.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;

/**
 * Shares a ShareData to one platform. A direct executor shares at once; the others get the
 * picture or QR code file prepared first (see ShareProcessor).
 */
public abstract class Executor {

	protected Activity mContext;
	protected SharePlatform mSpt;
	protected ShareData mShareData;

	public Executor(Activity context, SharePlatform spt) {
		mContext = context;
		mSpt = spt;
	}

	public void setData(ShareData shareData) {
		mShareData = shareData;
	}

	public SharePlatform getSharePlatform() {
		return mSpt;
	}

	public boolean isDirectly() {
		return false;
	}

	/**
	 * @return false when there is nothing to share or the platform could not be reached
	 */
	public boolean share() {
		// Called before setData, mShareData is null, so the share returns false without reaching
		// doShare.
		if (mContext == null || mShareData == null) {
			return false;
		}
		return doShare();
	}

	protected abstract boolean doShare();

	/**
	 * The text followed by the wrapped link, unless the text already holds it.
	 */
	protected String getShareText(String text) {
		String link = mShareData.getWrappedLink();
		if (text == null) {
			text = "";
		}
		if (TextUtils.isEmpty(link) || text.contains(link)) {
			return text;
		}
		return text.length() == 0 ? link : text + " " + link;
	}

	/**
	 * The picture file, else the QR code file, else null.
	 */
	protected Uri getFileUri() {
		return mShareData.getPicUri() != null ? mShareData.getPicUri() : mShareData.getQRCodeUri();
	}

	/**
	 * Sends the text, title and file to one activity of another app with ACTION_SEND.
	 */
	protected boolean sendTo(String packageName, String activityName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(packageName, activityName);
		Uri file = getFileUri();
		if (file != null) {
			// A file switches the intent to an image type with the file as the stream, and the
			// text still goes in EXTRA_TEXT.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, file);
		} else {
			intent.setType("text/plain");
		}
		if (mShareData.getTitle() != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, mShareData.getTitle());
		}
		intent.putExtra(Intent.EXTRA_TEXT, getShareText(mShareData.getText()));
		try {
			mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w("Executor", "no activity " + packageName + "/" + activityName, e);
			return false;
		}
	}
}
