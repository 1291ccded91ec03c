/*
 * Holds a type-4 message made of a title, a link, a text and an image. checkArgs must pass before
 * toBundle copies the fields under "vertical_message_" keys. The image is set from a Bitmap,
 * encoded to JPEG bytes and kept in imageData.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WWVerticalMessage extends WWBaseMessage {

	private static final String TAG = WWVerticalMessage.class.getSimpleName();

	private String mTitle;

	private String mLink;

	private String mText;

	private String imagePath;

	private byte[] imageData;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setLink(String link) {
		mLink = link;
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

	@Override
	public void toBundle(Bundle bundle) {
		// The base class writes its fields first, then these keys go into the same Bundle.
		super.toBundle(bundle);
		bundle.putString("vertical_message_image", imagePath);
		bundle.putString("vertical_message_link", mLink);
		bundle.putString("vertical_message_text", mText);
		bundle.putString("vertical_message_title", mTitle);
		bundle.putByteArray("vertical_message_data", imageData);
	}

	public WWVerticalMessage() {
		messageType = 4;
	}

	@Override
	protected boolean checkArgs() {
		// At least one image source, the bytes or the path, must be non-empty before the other
		// limits are checked.
		if (((imageData == null) || (imageData.length == 0))
				&& ((imagePath == null) || (imagePath.length() == 0))) {
			Log.w(TAG, "checkArgs fail, all arguments are empty");
			return false;
		}
		if ((imagePath != null) && (imagePath.length() > 10240)) {
			Log.w(TAG, "checkArgs fail, image path is invalid");
			return false;
		}
		// The limit is 10485760 bytes, which is 10 MiB. A JPEG one byte larger is rejected.
		if ((imageData != null) && (imageData.length > 10485760)) {
			Log.w(TAG, "checkArgs fail, content is too large");
			return false;
		}
		// The link, text and title are each required and may be 1 to 10240 chars. For example, an
		// empty title or one of 10241 chars fails.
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
		if ((mTitle == null) || (mTitle.length() == 0)
				|| (mTitle.length() > 10240)) {
			Log.w(TAG, "checkArgs fail, title invalid");
			return false;
		}
		return true;
	}
}
