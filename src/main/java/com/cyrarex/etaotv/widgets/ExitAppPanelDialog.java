/*
 * Shows an exit confirmation panel. Cancel only dismisses the dialog, while Exit posts
 * MSG_COMMON_EXIT_APP to the handler passed in, and whoever handles that message does the actual
 * exit.
 */
package com.cyrarex.etaotv.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class ExitAppPanelDialog extends Dialog {
	
	private Button btnExit = null;
	
	private Button btnCancel = null;
	
	private Handler mainHandler = null;

	public ExitAppPanelDialog(Context context, Handler mainHandler, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnShowListener showListener) {
		super(context, R.style.logout_dialog);
		setContentView(R.layout.dialog_exit_panel);
		// The caller's listeners fire on every show and dismiss, including the dismiss that Cancel
		// triggers.
		this.setOnDismissListener(dismissListener);
		this.setOnShowListener(showListener);
		btnExit = (Button)findViewById(R.id.btn_exit);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mainHandler is read at click time, not when this listener is built, so assigning
				// the field below the listener still works.
				ExitAppPanelDialog.this.mainHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_EXIT_APP);
			}
		});
		this.mainHandler = mainHandler;
	}

}
