/*
 * Wraps the mobileim ApiSender made in the constructor. isWWAppAvaliable tests the installed app,
 * and share builds a message and sends it through the same sender.
 */
package com.ut.share.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.mobileim.sdk.openapi.ApiSender;
import com.alibaba.mobileim.sdk.openapi.ApiSenderFactory;
import com.alibaba.mobileim.sdk.openapi.WWBaseMessage;
import com.alibaba.mobileim.sdk.openapi.WWHorizontalMessage;
import com.alibaba.mobileim.sdk.openapi.WWVerticalMessage;

/**
 * Shares to the Wangxin app through the mobileim open API.
 */
public class ShareWangxinController {

	private ApiSender mSender;

	public ShareWangxinController(Context context, String appId) {
		mSender = ApiSenderFactory.createApiSender(context, appId);
	}

	/**
	 * True when Wangxin is installed in a version that takes shares and carries its signature.
	 */
	public boolean isWWAppAvaliable() {
		// && stops early, so checkSignature runs only when the version is supported.
		return mSender.isVersionSupported() && mSender.checkSignature();
	}

	/**
	 * Sends a vertical message when there is a title, else a horizontal one.
	 *
	 * @return true when the message was sent
	 */
	public boolean share(String title, String text, String link, Bitmap image) {
		WWBaseMessage message;
		// A title such as "Test" yields a WWVerticalMessage with title, text, link and image; a
		// null or empty title yields a WWHorizontalMessage with no title set.
		if (!TextUtils.isEmpty(title)) {
			WWVerticalMessage vertical = new WWVerticalMessage();
			vertical.setTitle(title);
			vertical.setText(text);
			vertical.setLink(link);
			vertical.setImageBitmap(image);
			message = vertical;
		} else {
			WWHorizontalMessage horizontal = new WWHorizontalMessage();
			horizontal.setText(text);
			horizontal.setLink(link);
			horizontal.setImageBitmap(image);
			message = horizontal;
		}
		// Only a sendReq result of 0 counts as sent; any other code returns false.
		return mSender.sendReq(message) == 0;
	}
}
