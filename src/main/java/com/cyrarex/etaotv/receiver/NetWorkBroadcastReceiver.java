/*
 * Turns network-related system broadcasts into one message on the handler given at construction,
 * so UI code can react to connectivity, Wi-Fi state and signal-strength changes in one place. The
 * receiver only posts the message; registering it with a matching intent filter is left to the
 * caller.
 */
package com.cyrarex.etaotv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class NetWorkBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * Any of these four action strings leads to the same network-change message.
	 */
	public static String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	public static String ACTION_NETWORK_STATE_CHANGED = "android.net.wifi.STATE_CHANGE";
	
	public static String ACTION_WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
	
	public static String ACTION_RSSI_CHANGED_ACTION = "android.net.wifi.RSSI_CHANGED";
	
	private Handler mainHandler = null;
	
	public NetWorkBroadcastReceiver(Handler handler) {
		this.mainHandler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Each test calls endsWith on the constant with the received action as its argument; if
		// any test is true, MSG_COMMON_CHANGE_NETWORK is sent once with no data.
		if(ACTION_CONNECTIVITY_CHANGE.endsWith(intent.getAction())
				|| ACTION_NETWORK_STATE_CHANGED.endsWith(intent.getAction())
				|| ACTION_WIFI_STATE_CHANGED_ACTION.endsWith(intent.getAction())
				|| ACTION_RSSI_CHANGED_ACTION.endsWith(intent.getAction())){
			
			mainHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_CHANGE_NETWORK);
		}
		
	}

}
