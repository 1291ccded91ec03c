/*
 * Sends the share through ShareWangxinController instead of an intent, and keeps the base
 * isDirectly of false.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ut.share.SharePlatform;
import com.ut.share.sdk.ShareWangxinController;

/**
 * Sends the share to the Wangxin app as a message: the picture (or the QR code), text and link.
 */
public class WangxinExecutor extends Executor {

	private ShareWangxinController mWangxin;

	public WangxinExecutor(Activity context, SharePlatform spt, ShareWangxinController wangxin) {
		super(context, spt);
		mWangxin = wangxin;
	}

	@Override
	protected boolean doShare() {
		if (mWangxin == null) {
			return false;
		}
		Bitmap image = mShareData.getPic();
		// Without a picture, the QR code file is decoded; decodeFile gives null on failure, so the
		// message may go out without an image.
		if (image == null && mShareData.getQRCodeUri() != null) {
			image = BitmapFactory.decodeFile(mShareData.getQRCodeUri().getPath());
		}
		// The wrapped link is used once it is filled; an empty or null one falls back to the raw
		// link.
		String link = TextUtils.isEmpty(mShareData.getWrappedLink()) ? mShareData.getLink() : mShareData.getWrappedLink();
		return mWangxin.share(mShareData.getTitle(), mShareData.getText(), link, image);
	}
}
