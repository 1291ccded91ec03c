/*
 * Forwards the system's once-a-minute time tick broadcast to the handler given at construction as
 * an empty time-change message, so the UI can refresh a clock without running its own timer.
 */
package com.cyrarex.etaotv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class TimeBroadcastReceiver extends BroadcastReceiver {

	private Handler mainHandler = null;

	public TimeBroadcastReceiver(Handler handler) {
		this.mainHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Other actions the receiver may be registered for are ignored.
		if ("android.intent.action.TIME_TICK".endsWith(intent.getAction())) {
			mainHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_CHANGE_TIME);
		}

	}

}
