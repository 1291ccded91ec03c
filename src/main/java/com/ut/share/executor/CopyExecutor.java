/*
 * Copy target: it needs no prepared file, so isDirectly is true, and doShare writes one plain-text
 * clip.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ut.share.SharePlatform;

/**
 * Puts the text and the short link on the clipboard.
 */
public class CopyExecutor extends Executor {

	public CopyExecutor(Activity context, SharePlatform spt) {
		super(context, spt);
	}

	@Override
	public boolean isDirectly() {
		return true;
	}

	@Override
	protected boolean doShare() {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// Without a clipboard service the share fails with false instead of throwing.
		if (clipboard == null) {
			return false;
		}
		// The clip holds the text with the wrapped link appended, as getShareText builds it;
		// "share" is only the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText("share", getShareText(mShareData.getText())));
		return true;
	}
}
