/*
 * Asks UserLikeListManager for the total number of liked items in the background, posting
 * MSG_LIKE_LOAD_COUNT_START before the request and MSG_LIKE_LOAD_COUNT_DONE after it. The done
 * message carries no data.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class LoadLikeCountAsyncTask extends AsyncTask<Void, Void, Integer> {

	private Handler handler = null;

	public LoadLikeCountAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {


		handler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_COUNT_START);

	}


	@Override
	protected Integer doInBackground(Void... params) {


		// The count becomes the task result and is passed to onPostExecute as an Integer.
		return UserLikeListManager.getInstance().getTotalCount();
	}


	@Override
	protected void onPostExecute(Integer result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_COUNT_DONE);
	}

}
