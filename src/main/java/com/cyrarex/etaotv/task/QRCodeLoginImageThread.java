/*
 * Keeps a fresh login QR code on screen. Each loop fetches new QR login data from LoginManager,
 * wraps its URL in a login page link and renders that link as a bitmap. It stores the data and the
 * bitmap in static fields of LoginPanelDialog, asks the UI handler to redisplay, then waits 50
 * seconds. Any caught exception ends the thread, as do setStop and an interrupt.
 */
package com.cyrarex.etaotv.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.DateUtils;

import com.cyrarex.etaotv.biz.exception.LoginQRCodeSysException;
import com.cyrarex.etaotv.biz.manager.Logger;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.manager.QRCodeManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.widgets.LoginPanelDialog;
import com.google.zxing.WriterException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * getqrcode
 * 
 */
public class QRCodeLoginImageThread extends Thread {

	private volatile boolean stop = false;
	private Handler uiHandler = null;
	
	public QRCodeLoginImageThread(Handler handler) {
		this.uiHandler = handler;
		this.setName("QRCodeLoginImageThread");
	}

	@Override
	public void run() {

		try {

			// Interrupting during the 50-second sleep exits at once through InterruptedException;
			// setStop alone takes effect only when the sleep ends.
			while (!stop) {

				//获取二维码内容
				LoginManager.QRCodeResult req = LoginManager.getQrcodeLoginCode();
				// The result is shared through static fields rather than the message, and the UI
				// reads it when handling MSG_LOGIN_REFRESH_QRCODE_IMG.
				LoginPanelDialog.qrcodeResult = req;

				
				
				// The QR payload URL is encoded as UTF-8 so it fits in a single query parameter.
				String loginUrl = "http://www.shop.example/go/rgn/tb-helper.php?src=tvapp&qrlogin_url="+URLEncoder.encode(req.url, "UTF-8");
				
				//生成二位码图片
				Bitmap qrMap = QRCodeManager.createLoginQRCodeBitmap(loginUrl);
				
				LoginPanelDialog.loginQrcodeBigmap = qrMap;
				
				//发送消息给handler，显示二维码
				uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_REFRESH_QRCODE_IMG);
				

				//休眠50s
				Thread.sleep(DateUtils.SECOND_IN_MILLIS * 50);

			}
			
		} catch (LoginQRCodeSysException e) {
			// Failures are only logged and no message reaches the UI, so the last code shown stays
			// on screen.
			Logger.error(e);
		} catch (InterruptedException e){
			Logger.info("QRCodeLoginImageAsyncTask 线程被打断");
		} catch (WriterException e) {
			Logger.error("生成二维码失败", e);
		} catch (UnsupportedEncodingException e) {
			Logger.error("生成二维码失败", e);
		}

	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	

}
