/*
 * A GridView that, when the left D-pad key is pressed while the selected item is in the leftmost
 * column, asks the activity callback to focus the recommend button before normal key handling
 * runs.
 */
package com.cyrarex.etaotv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class RecommandHackGridView extends GridView {

	public RecommandHackGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int colNum = 4;
	
	private ActivityCallback activityCallback = null;
	
	public void setActivityCallback(ActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int pos = this.getSelectedItemPosition();
		// With colNum 4, positions 0, 4 and 8 count as leftmost. With no selection the position is
		// -1, and -1 % 4 is -1, so no callback is made. setActivityCallback must be called before
		// a left press in that column.
		if (pos % colNum == 0) {
			// 最左边
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				// 焦点交给推荐按钮
				activityCallback.requestRecommandBtnFocus();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
