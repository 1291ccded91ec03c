/*
 * Polls once a second whether the QR code described by qrcodeInfo has been confirmed, and ends on
 * the first decisive result. Two result codes ask the UI to refresh the QR image and then stop. A
 * third passes the returned token to LoginManager.loginByToken and reports success or failure in a
 * MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE message. Any other or null result keeps polling until
 * setStop, an interrupt or an exception.
 */
package com.cyrarex.etaotv.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.cyrarex.etaotv.biz.exception.LoginException;
import com.cyrarex.etaotv.biz.exception.LoginQRCodeSysException;
import com.cyrarex.etaotv.biz.exception.LoginSysException;
import com.cyrarex.etaotv.biz.manager.Logger;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.mtop.login.resp.ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.wanke.sdk.utils.StringUtils;
import com.taobao.statistic.TBS;

/**
 * rollingcheck
 * 
 */
public class QRCodeLoginRollingCheckThread extends Thread {

	private volatile boolean stop = false;
	private Handler uiHandler = null;
	private LoginManager.QRCodeResult qrcodeInfo = null;
	
	/**
	 * Static counter used only to give each thread a distinct name, such as ":1" for the first and
	 * ":2" for the next.
	 */
	private static int threadNum = 1;

	public QRCodeLoginRollingCheckThread(Handler uiHandler, LoginManager.QRCodeResult qrcodeInfo) {
		this.uiHandler = uiHandler;
		this.qrcodeInfo = qrcodeInfo;
		this.setName("QRCodeLoginRollingCheckThread:"+(threadNum++));
	}

	@Override
	public void run() {

		try {
			while (!stop) {

				// Every poll uses the same qrcodeInfo, so a new QR code needs a new thread.
				LoginManager.QRCodeCheckResult result = LoginManager.rollingCheckQRLogin(qrcodeInfo);

				// Codes are compared as strings, ignoring case; this code and the next lead to the
				// same refresh-and-exit.
				if(result != null && "10005".equalsIgnoreCase(result.code)){

					uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_REFRESH_QRCODE_IMG);
					return ;

				}else if(result != null && "10004".equalsIgnoreCase(result.code)){

					uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_REFRESH_QRCODE_IMG);
					return ;

				}else if(result != null && "10006".equalsIgnoreCase(result.code)){
					//用token换取sid

					Message message = new Message();
					message.what = HandlerMessageKeys.MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE;

					Bundle bundle = new Bundle();
					message.setData(bundle);

					// The token exchange runs on this thread before the message is sent, so the UI
					// gets one message that already holds the outcome.
					ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO loginInfo = LoginManager.loginByToken(result.token);
					// Success needs a non-null result with both sid and ecode non-empty; in every
					// other case the flag is false.
					if(loginInfo != null && StringUtils.isNotEmpty(loginInfo.getSid()) && StringUtils.isNotEmpty(loginInfo.getEcode())){
						bundle.putBoolean(HandlerMessageKeys.BUNDLE_KEY_TOKEN_LOGIN_SUCCESS, true);
						
						//更新用户
						TBS.updateUserAccount(loginInfo.getNick());
					}else{
						bundle.putBoolean(HandlerMessageKeys.BUNDLE_KEY_TOKEN_LOGIN_SUCCESS, false);
					}

					uiHandler.sendMessage(message);

					//结束线程
					return;

				}

				// Reached only when no decisive code arrived, because those branches return.
				Thread.sleep(1 * DateUtils.SECOND_IN_MILLIS);

			}
		} catch (LoginQRCodeSysException e) {
			// QR system errors and interrupts end the thread without sending any message.
			Logger.error(e);
		} catch (InterruptedException e){
			Logger.info("QRCodeLoginImageAsyncTask 线程被打断");
		}  catch (LoginException e) {
			Logger.error("登录失败", e);
			// Login errors still send the done message but without the success flag, so a handler
			// calling Bundle.getBoolean on it gets false.
			uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE);
		}  catch (LoginSysException e) {
			Logger.error("登录系统错误", e);
			uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE);
		}

	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

}
