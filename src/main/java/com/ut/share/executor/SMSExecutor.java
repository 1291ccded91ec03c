/*
 * SMS target: it opens the messaging app with no recipient and a prefilled body, and needs no
 * prepared file.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ut.share.SharePlatform;

/**
 * Opens the SMS app with the message text (the SMS text if one was given) and the short link.
 */
public class SMSExecutor extends Executor {

	public SMSExecutor(Activity context, SharePlatform spt) {
		super(context, spt);
	}

	@Override
	public boolean isDirectly() {
		return true;
	}

	@Override
	protected boolean doShare() {
		// getMessageText wins whenever it is non-null, even if empty; only null falls back to
		// getText.
		String text = mShareData.getMessageText() != null ? mShareData.getMessageText() : mShareData.getText();
		// smsto: with no number leaves the recipient for the user to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getShareText(text));
		try {
			mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
