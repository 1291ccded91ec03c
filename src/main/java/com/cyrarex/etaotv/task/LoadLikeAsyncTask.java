package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;

public class LoadLikeAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler = null;

	public LoadLikeAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {


		// 6002 is posted before the like list's next page is fetched and 6003 once that fetch is
		// done.
		handler.sendEmptyMessage(6002);

	}


	@Override
	protected Void doInBackground(Void... params) {


		UserLikeListManager.getInstance().loadNextPage();


		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(6003);
	}

}
