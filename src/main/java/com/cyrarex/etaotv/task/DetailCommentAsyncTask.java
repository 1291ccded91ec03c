/*
 * Fetches the next page of comments for one item through FeedCommentManager in the background,
 * then posts MSG_DETAIL_COMMENT_DONE. The comments stay in the manager, so the handler reads them
 * from there.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.feed.comment.manager.FeedCommentManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class DetailCommentAsyncTask extends AsyncTask<Long, Void, Void> {

	private Handler handler = null;
	
	public DetailCommentAsyncTask(Handler handler) {
		this.handler = handler;
	}


	@Override
	protected void onPreExecute() {
		
		
	}


	@Override
	protected Void doInBackground(Long... params) {
		
		// Each run moves one page further for the id in params[0].
		FeedCommentManager.getInstance().loadNextPage(params[0]);
		
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_DETAIL_COMMENT_DONE);
	}
	
}
