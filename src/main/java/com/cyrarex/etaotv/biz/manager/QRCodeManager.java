/*
 * Turns a login key into a QR code bitmap by passing it to QRCodeEncoder as text.
 */
package com.cyrarex.etaotv.biz.manager;

import android.graphics.Bitmap;

import com.cyrarex.etaotv.util.QRCodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class QRCodeManager {
	
	/**
	 * 创建登录二维码bitmap对象
	 */
	public static Bitmap createLoginQRCodeBitmap(String key) throws WriterException {
		
		// This is the single size value given to the encoder. Any WriterException from encoding is
		// passed on to the caller.
		int qrCodeDimention = 500;
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(key, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), qrCodeDimention);
		return qrCodeEncoder.encodeAsBitmap();
		
	}

}
