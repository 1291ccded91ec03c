/*
 * Checks off the UI thread whether the user likes a given item and reports the answer to the
 * handler as MSG_CHECK_LIKE_DONE. Pass the item id as the first execute argument.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class CheckLikeTask extends AsyncTask<Long, Void, Boolean> {

	private Handler handler = null;

	public CheckLikeTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		// Only params[0] is read; any extra ids are ignored.
		return UserLikeListManager.getInstance().hasLike(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean isLike) {
		
		Message msg = new Message();
		msg.what = HandlerMessageKeys.MSG_CHECK_LIKE_DONE;
		
		Bundle data = new Bundle();
		// Receivers read the result under the literal key "isLike", not under a HandlerMessageKeys
		// constant.
		data.putBoolean("isLike", isLike);
		msg.setData(data);

		handler.sendMessage(msg);

	}
}
