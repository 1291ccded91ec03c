/*
 * Input for ShareUtils.generateQRCode: the width and height are passed on as the code size,
 * getContent is the encoded text, and the centre bitmap is optional.
 */
package com.ut.share.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ut.share.data.ShareData;

/**
 * A QR code to make for a share: the share's link, its size, and an optional logo in its centre.
 */
public class ShareEncodeEntity {

	private ShareData mShareData;
	private int mWidth;
	private int mHeight;
	private Bitmap mCenterBitmap;

	public ShareEncodeEntity(ShareData shareData, int width, int height) {
		mShareData = shareData;
		mWidth = width;
		mHeight = height;
	}

	public void setCenterTwoDimensionCodeBitmap(Bitmap bitmap) {
		mCenterBitmap = bitmap;
	}

	public Bitmap getCenterTwoDimensionCodeBitmap() {
		return mCenterBitmap;
	}

	/**
	 * The wrapped link once the share has wrapped it, else the link as given.
	 */
	public String getContent() {
		String wrapped = mShareData.getWrappedLink();
		// This is read when the code is generated, so wrapping the link beforehand puts the
		// wrapped form in the code; a null or empty wrapped link gives the raw link.
		return TextUtils.isEmpty(wrapped) ? mShareData.getLink() : wrapped;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
