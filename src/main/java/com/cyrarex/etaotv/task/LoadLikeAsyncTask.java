/*
 * Pages through the user's liked items through UserLikeListManager. MSG_LIKE_LOAD_MORE_START goes
 * out on the UI thread before the request and MSG_LIKE_LOAD_MORE_DONE after it.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class LoadLikeAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler = null;

	public LoadLikeAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {


		handler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_MORE_START);

	}


	@Override
	protected Void doInBackground(Void... params) {


		// Each execution fetches one more page; paging state is held by the manager.
		UserLikeListManager.getInstance().loadNextPage();


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_MORE_DONE);
	}

}
