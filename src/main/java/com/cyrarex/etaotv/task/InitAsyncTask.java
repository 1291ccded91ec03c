/*
 * Runs app startup off the UI thread. It configures and starts the Mtop SDK, sets up TBS
 * statistics for production or switches to the test environment otherwise, and turns on strict
 * mode in debug builds. It then restores login state, loads the first page of the followed feed
 * and initializes the image loader. A feed failure is shown as a toast message but does not stop
 * startup, so MSG_INIT_FINISHED is still posted after doInBackground returns.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.biz.manager.Logger;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.Config;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoader;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.statistic.TBS;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;

public class InitAsyncTask extends AsyncTask<Void, Void, Void> {

	private Handler handler = null;

	public InitAsyncTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The key pair and base URL are set before init, which uses them.
		MtopSDK.setAppKeyPair(Config.mtopAppkey, Config.mtopAppsecret);
		MtopSDK.setGlobalBaseUrl(Config.mtopBaseUrl);
		MtopSDK.init(EtaoTvApplication.context());
		
		if (Config.isProduct()) {
			TBS.setEnvironment(EtaoTvApplication.context());
			TBS.setKey(Config.mtopAppkey, Config.mtopAppsecret);
			TBS.setChannel("10001417");
			TBS.init();
		}else{
			// Non-production builds send Mtop calls to the test environment and skip statistics
			// setup.
			MtopSDK.switchEnvMode(EnvModeEnum.TEST);
		}

		//如果时debug模式，则启动Strict
		if (Config.isDebug()) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDialog().penaltyLog().build());
			// In debug builds any detected VM policy violation kills the process through
			// penaltyDeath, while thread policy violations only show a dialog and log.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().penaltyDeath().build());
			
			TBS.turnDebug();
		}

		//登陆状态
		LoginManager.initLoginStatus();

		// A false return from loadNextPage is turned into an exception, so it and any thrown error
		// share one catch and give the user a single message.
		try {
			
			//加载关注数据
			if (!NewFeedListManager.getInstance().loadNextPage()) {
				throw new Exception("feed load failed");
			}
			
		} catch (Exception e) {
			
			Logger.error(e);
			
			Message msg = new Message();
			msg.what = HandlerMessageKeys.MSG_COMMON_TOAST;

			Bundle data = new Bundle();
			String msgStr = "加载数据失败，请重试。";
			if (Config.isDebug()) {
				// Debug builds append the exception text to the user-facing string.
				msgStr = msgStr + e.getMessage();
			}
			data.putString(HandlerMessageKeys.BUNDLE_KEY_MSG_STR, msgStr);
			msg.setData(data);
			handler.sendMessage(msg);

		}
		
		//初始化下图片加载
		initImageLoader();
		
		return null;
	}

	private void initImageLoader() {

		// Builds a default configuration from the application context; this init runs before
		// MSG_INIT_FINISHED is posted.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(EtaoTvApplication.context()).build();

		ImageLoader.getInstance().init(config); 
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);


		handler.sendEmptyMessage(HandlerMessageKeys.MSG_INIT_FINISHED);
	}

}
