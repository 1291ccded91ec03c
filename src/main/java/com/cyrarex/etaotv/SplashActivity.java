/*
 * Shows the splash screen. If the network is down it shows a toast and closes; otherwise it starts
 * InitAsyncTask with a Handler bound to this activity and displays the app version. The task
 * reports back through handleMessage: an init-finished message closes the splash and opens
 * MainActivity, and a toast message shows the text it carries. onStart replays the background zoom
 * animation each time the activity becomes visible.
 */
package com.cyrarex.etaotv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.task.InitAsyncTask;
import com.cyrarex.wanke.sdk.app.BaseApplication;
import com.cyrarex.wanke.sdk.utils.NetWorkUtils;
import com.cyrarex.wanke.sdk.utils.StringUtils;

public class SplashActivity extends Activity implements Handler.Callback {

	// 启动初始化界面

	private Handler handler = null;
	private TextView versionNameView = null;
	private ImageView bgView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		// Handler(Callback) binds to the creating thread's looper, here the main thread, so
		// messages the task posts arrive in handleMessage where UI calls are allowed.
		handler = new Handler(this);
		
		versionNameView = (TextView) findViewById(R.id.text_version_name);
		bgView = (ImageView) findViewById(R.id.bg);
		bgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_welcome));
		
		if (!NetWorkUtils.isNetworkAvailable(SplashActivity.this)) {
			Toast.makeText(this, "您的网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
			finish();
		} else {
			init();
		}
	}
	
	/**
	 * 启动屏背景缩放动画
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_bg_zoom);
		bgView.startAnimation(animation);
	}

	private void init() {

		// 创建异步对象
		InitAsyncTask task = new InitAsyncTask(handler);
		// 执行异步任务
		task.execute();
		
		// 显示版本
		String appVersionName = BaseApplication.getVersionName();
		// The version name is prefixed with "v", so "1.2" is shown as "v1.2".
		versionNameView.setText("v" + appVersionName);

	}

	// 接收消息,处理消息,此Handler会与当前主线程一块运行
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HandlerMessageKeys.MSG_INIT_FINISHED:
			// 跳转到首页
			finish();
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case HandlerMessageKeys.MSG_COMMON_TOAST:
			// A missing key gives the "" default, and empty text shows no toast.
			String messageText = msg.getData().getString(HandlerMessageKeys.BUNDLE_KEY_MSG_STR, "");
			if (StringUtils.isNotEmpty(messageText)) {
				Toast.makeText(this, messageText, Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
