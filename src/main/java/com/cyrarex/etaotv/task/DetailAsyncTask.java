/*
 * Loads an item's detail through FeedDetailManager on a background thread, then posts
 * MSG_DETAIL_LOAD_MORE_DONE from the UI thread. The message carries no data, so the handler reads
 * the loaded detail back from the manager.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.manager.FeedDetailManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class DetailAsyncTask extends AsyncTask<Long, Void, Void> {

	private Handler handler = null;
	
	public DetailAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {
		
		
	}


	@Override
	protected Void doInBackground(Long... params) {
		
		// The id comes from params[0]; the result stays in the manager's state and is not
		// returned.
		FeedDetailManager.getInstance().loadDetail(params[0]);
		
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_DETAIL_LOAD_MORE_DONE);
	}
	
}
