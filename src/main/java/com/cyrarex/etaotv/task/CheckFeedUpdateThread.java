/*
 * Background poller that asks NewFeedListManager for the number of new feed items about once a
 * minute and posts that count to the UI handler whenever it is positive. createInstance keeps a
 * single current instance: it flags and interrupts the previous thread, then builds a new one,
 * which the caller still has to start().
 */
package com.cyrarex.etaotv.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class CheckFeedUpdateThread extends Thread {

	private Handler uiHandler = null;
	
	/**
	 * Volatile so that a flag set from another thread is seen by the loop here.
	 */
	private volatile boolean stop = false;
	
	/**
	 * The most recent instance returned by createInstance; it is replaced on each call.
	 */
	private static CheckFeedUpdateThread me = null;
	
	private CheckFeedUpdateThread(Handler uiHandler){
		this.uiHandler = uiHandler;
		this.setName("CheckFeedUpdateThread");
	}
	
	public static CheckFeedUpdateThread createInstance(Handler uiHandler){
		
		//如果已经存在，则终止它的执行
		if(me != null){
			// Setting stop ends the old loop at its next check, so two pollers do not keep posting
			// updates.
			me.setStop(true);
			me.interrupt();
		}
		
		me = new CheckFeedUpdateThread(uiHandler);
		
		return me;
	}
	
	@Override
	public void run() {
		
		while(!stop){
			
			//检查有没有新的消息
			long count = NewFeedListManager.getInstance().getUpdateCount();
			
			//有更新的话，
			if(count > 0){
				
				Message msg = new Message();
				msg.what = HandlerMessageKeys.MSG_FEED_NEED_UPDATE;
				
				Bundle bundle = new Bundle();
				bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_FEED_NEED_UPDATE_COUNT, count);
				
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}
			
			// The sleep comes after each check, so the first check runs right at start and later
			// ones follow every minute.
			SystemClock.sleep(1 * DateUtils.MINUTE_IN_MILLIS);
			
		}
		

	}

	 
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	
}
