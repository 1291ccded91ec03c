package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;

public class LoadFeedAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler = null;

	public LoadFeedAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {

		// 3001 is posted on the UI thread before loading starts and 3002 after it ends, so the
		// pair brackets each page load.
		handler.sendEmptyMessage(3001);

	}


	@Override
	protected Void doInBackground(Void... params) {


		NewFeedListManager.getInstance().loadNextPage();


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(3002);
	}

}
