/*
 * Base activity that gives subclasses a shared loading dialog, short toasts and a
 * press-twice-to-exit helper. The instance methods only post messages to a per-activity Handler
 * created on the main thread. That handler then runs the static helpers on the main looper, so the
 * instance methods may be called from worker threads. The single ProgressDialog and the exit state
 * are static, so every activity shares them. The handler holds its activity weakly and is rebuilt
 * in onCreate, onStart and onResume.
 */
package com.cyrarex.wanke.sdk.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基本的Activity<br/>
 * 
 *
 */
public class BaseActivity extends Activity {
	/**
	 * 显示载入过度的进度条
	 */
	private static ProgressDialog _progressDialog = null;
	/**
	 * 处理异步消息的handler
	 */
	private BaseHandler _baseHandler = null;
	
	/***************************处理按两下退出程序的变量***************************************/
	private static boolean waitForExitFlag = false;
	/**
	 * -1 means no press has been recorded yet; because the flag also starts false, the first press
	 * always takes the toast branch.
	 */
	private static long waitForExitLastClickTs = -1;
	private final static int WAIT_FOR_EXIT_DURATION = 2000;
	/**
	 * A single timer thread serves all activities, and each first press schedules one task on it.
	 */
	private static Timer waitForExitTaskTimer = new Timer();
	
	/**
	 * 显示载入提示框
	 */
	private final static byte MSG_SHOW_LOADING_PROCESS_DIALOG = 1;
	/**
	 * 显示Toast提示
	 */
	private final static byte MSG_SHOW_TOAST = 2;
	/**
	 * 当显示提示框需要其它参数时，通过data来传递此数据的键
	 */
	private final static String MSG_DATA_KEY_MSG = "msg";
	/**
	 * 关闭进度提示框
	 */
	private final static byte MSG_CLOSE_PROCESS_DIALOG = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_baseHandler = new BaseHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_baseHandler = new BaseHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		_baseHandler = new BaseHandler(this);
	}

	/**
	 * Creates and shows a dialog, so it must run on the main thread; the handler below is the
	 * usual caller.
	 */
	public static void _showProgressDialog(String msg, Activity mainAct) {
		// The dialog is shared by all activities; it is rebuilt whenever the cached one belongs to
		// a different activity, after the cached one is closed.
		if (_progressDialog == null || _progressDialog.getContext() != mainAct) {
			_closeProgressDialog();
			_progressDialog = new ProgressDialog(mainAct);
			_progressDialog.setCanceledOnTouchOutside(false);
		}
		// A reused dialog only has its message replaced, so calling this while it is showing just
		// updates the text.
		_progressDialog.setMessage(msg);
		_progressDialog.show();
	}
	
	public static void _showToast(String msg, Activity mainAct){
		Toast.makeText(mainAct, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示载入进度框
	 * 
	 */
	public void showLoadingProgressDialog() {
		// Needs onCreate to have set _baseHandler; the dialog appears when the main looper reaches
		// this message.
		_baseHandler.sendEmptyMessage(MSG_SHOW_LOADING_PROCESS_DIALOG);
	}
	
	public void showToast(String msg){
		Message message = new Message();
		message.what = MSG_SHOW_TOAST;
		Bundle bundle = new Bundle();
		bundle.putString(MSG_DATA_KEY_MSG, msg);
		message.setData(bundle);
		_baseHandler.sendMessage(message);
	}

	/**
	 * 异步关闭进度框
	 */
	public void closeProgressDialog() {
		_baseHandler.sendEmptyMessage(MSG_CLOSE_PROCESS_DIALOG);
	}

	/**
	 * 同步关闭进度框
	 */
	public static void _closeProgressDialog() {
		if (_progressDialog != null && _progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
	}
	
	/**
	 * 双击退出
	 */
	public void doDoubleClickExist() {
		// A second press 1500 ms after the first finds the flag still set and ends the process. At
		// 2500 ms the timer has already cleared the flag, so that press starts a new wait instead.
		if (System.currentTimeMillis() - waitForExitLastClickTs < WAIT_FOR_EXIT_DURATION && waitForExitFlag == true) {
			finish();
			System.exit(0);
		} else {
			showToast("再点一次退出程序");
			waitForExitLastClickTs = System.currentTimeMillis();
			waitForExitFlag = true;
			// The flag, not only the timestamp, gates the exit, and this task resets it once the
			// 2000 ms window ends.
			waitForExitTaskTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					waitForExitFlag = false;
				}
			}, WAIT_FOR_EXIT_DURATION);
		}
	}

	/**
	 * 通过弱引用持有Activity，避免Handler导致Activity泄漏
	 */
	private static class BaseHandler extends Handler {
		private WeakReference<Activity> activityRef;
		public BaseHandler(Activity activity){
			activityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Activity currentActivity = activityRef.get();
			
			switch (msg.what) {
			case MSG_SHOW_LOADING_PROCESS_DIALOG:
				// an activity that is gone or finishing has no window to show it in
				if (currentActivity != null && !currentActivity.isFinishing()) {
					_showProgressDialog("加载中...", currentActivity);
				}
				break;
			case MSG_SHOW_TOAST:
				if (currentActivity != null) {
					_showToast(msg.getData().getString(MSG_DATA_KEY_MSG), currentActivity);
				}
				break;
			case MSG_CLOSE_PROCESS_DIALOG:
				// Closing works on the shared static dialog and needs no activity, so it runs even
				// after the activity is gone.
				_closeProgressDialog();
				break;
			default:
				break;
			}
		}
	}
}
