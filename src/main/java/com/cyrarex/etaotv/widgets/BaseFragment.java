/*
 * Holds an ActivityCallback for fragment subclasses; it stays null until setCallback is called, so
 * readers must check.
 */
package com.cyrarex.etaotv.widgets;

import android.support.v4.app.Fragment;

import com.cyrarex.etaotv.ActivityCallback;

public abstract class BaseFragment extends Fragment{

	private ActivityCallback callback = null;
	
	protected ActivityCallback getCallback(){
		return this.callback;
	}
	
	public void setCallback(ActivityCallback callback){
		this.callback = callback;
	}
}
