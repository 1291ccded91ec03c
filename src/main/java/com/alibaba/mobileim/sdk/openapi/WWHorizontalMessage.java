/*
 * Holds a type-3 message made of a link, a text and an image. checkArgs validates it and toBundle
 * copies it into a Bundle. The image comes in as a Bitmap and is stored as JPEG bytes, and every
 * field then goes out under "horizotal_message_" keys.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WWHorizontalMessage extends WWBaseMessage {

	private static final String TAG = WWHorizontalMessage.class
			.getSimpleName();

	private String mLink;
	private String mText;
	private String imagePath;
	private byte[] imageData;

	public WWHorizontalMessage() {
		messageType = 3;
	}

	public void setImageBitmap(Bitmap bitmap) {
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			// The image is compressed at quality 85. If this throws, for example on a null bitmap,
			// the exception is printed and imageData keeps its earlier value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
			imageData = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setText(String text) {
		mText = text;
	}

	public void setLink(String link) {
		mLink = link;
	}

	@Override
	public void toBundle(Bundle bundle) {
		// The base fields are written first, then these keys are added to the same Bundle.
		super.toBundle(bundle);
		bundle.putString("horizotal_message_link", mLink);
		bundle.putString("horizotal_message_text", mText);
		bundle.putString("horizotal_message_image", imagePath);
		bundle.putByteArray("horizotal_message_data", imageData);
	}

	@Override
	protected boolean checkArgs() {
		// Either image bytes or an image path must be non-empty. The path, link and text may be at
		// most 10240 chars, and the data at most 10485760 bytes (10 MiB). For example, a
		// 10241-char link fails.
		if (((imageData == null) || (imageData.length == 0))
				&& ((imagePath == null) || (imagePath.length() == 0))) {
			Log.w(TAG, "checkArgs fail, all arguments are empty");
			return false;
		}
		if ((imagePath != null) && (imagePath.length() > 10240)) {
			Log.w(TAG, "checkArgs fail, image path is invalid");
			return false;
		}
		if ((imageData != null) && (imageData.length > 10485760)) {
			Log.w(TAG, "checkArgs fail, content is too large");
			return false;
		}
		if ((mLink == null) || (mLink.length() == 0)
				|| (mLink.length() > 10240)) {
			Log.w(TAG, "checkArgs fail, link invalid");
			return false;
		}
		if ((mText == null) || (mText.length() == 0)
				|| (mText.length() > 10240)) {
			Log.w(TAG, "checkArgs fail, text invalid");
			return false;
		}
		return true;
	}
}
