/*
 * Loads the next page of the followed feed through NewFeedListManager and wraps the work in start
 * and done messages, so the UI can show and hide a loading state. The new items are read from the
 * manager.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class LoadFeedAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler = null;

	public LoadFeedAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {

		handler.sendEmptyMessage(HandlerMessageKeys.MSG_FEED_LOAD_MORE_START);

	}


	@Override
	protected Void doInBackground(Void... params) {


		// The returned success flag is not used here, so the done message is sent after a failed
		// load too.
		NewFeedListManager.getInstance().loadNextPage();


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_FEED_LOAD_MORE_DONE);
	}

}
