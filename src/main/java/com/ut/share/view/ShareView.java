/*
 * Panel of buttons for share targets. show rebuilds one button per ShareAppInfo and makes the
 * panel visible. A click hides the panel before calling the listener, and BACK hides it while it
 * is shown.
 */
package com.ut.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ut.share.data.ShareAppInfo;

import java.util.List;

/**
 * The share panel: one button per share target, hidden until opened. Picking a target closes the
 * panel and hands the target on; BACK closes it.
 */
public class ShareView extends LinearLayout {

	/** Told which target the user picked. */
	public interface OnShareAppPickListener {
		void onPick(ShareAppInfo info);
	}

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setVisibility(GONE);
	}

	public void show(List<ShareAppInfo> apps, final OnShareAppPickListener listener) {
		// Old buttons are cleared first, so opening the panel twice does not duplicate targets;
		// apps must be non-null.
		removeAllViews();
		for (final ShareAppInfo info : apps) {
			Button button = new Button(getContext());
			button.setText(info.getName());
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					listener.onPick(info);
				}
			});
			addView(button);
		}
		setVisibility(VISIBLE);
		if (getChildCount() > 0) {
			// Focus goes to the first button so key navigation starts there; an empty list leaves
			// focus alone.
			getChildAt(0).requestFocus();
		}
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the DOWN and the UP of BACK are consumed while the panel is shown, and the hide
		// happens on UP, so the press never reaches the activity; once the panel is hidden, BACK
		// passes through.
		if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
