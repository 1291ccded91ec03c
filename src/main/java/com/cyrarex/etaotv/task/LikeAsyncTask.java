/*
 * Likes or unlikes an item in the background, using UserLikeManager or UserDisLikeManager
 * depending on the flag given at construction, then posts MSG_LIKE_DONE. Execute it with the item
 * id and its type as two Long arguments.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.cyrarex.etaotv.biz.mtop.favorite.dislike.manager.UserDisLikeManager;
import com.cyrarex.etaotv.biz.mtop.favorite.like.manager.UserLikeManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class LikeAsyncTask extends AsyncTask<Long, Void, Void> {

	private Handler handler = null;
	private boolean isLike = true;

	public LikeAsyncTask(Handler handler,boolean isLike) {
		this.handler = handler;
		this.isLike = isLike;
	}


	@Override
	protected void onPreExecute() {


	}


	@Override
	protected Void doInBackground(Long... params) {

		long feedId = params[0];
		// The type arrives as params[1] and is narrowed to int, so callers pass both values, for
		// example execute(id, (long) type).
		int feedType = params[1].intValue();


		//喜欢
		if(isLike){
			
			// The outcome is not checked or passed on; the message only signals that the call
			// finished.
			UserLikeManager.getInstance().doLike(feedId, feedType);
		}
		//取消喜欢
		else{
			
			UserDisLikeManager.getInstance().doDisLike(feedId, feedType);
			
		}

		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_DONE);
	}

}
