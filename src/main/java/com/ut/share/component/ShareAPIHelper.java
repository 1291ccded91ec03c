package com.ut.share.component;

import android.graphics.Bitmap;

import com.ut.share.data.ShareData;
import com.ut.share.data.ShareParamKey;
import com.ut.share.utils.ShareEncodeEntity;

import java.util.Map;

/**
 * Stateless factory that turns raw share arguments into a ShareData.
 */
public final class ShareAPIHelper {
	
	/**
	 * 封装各种数据，返回ShareData对象
	 * 
	 * @param pageName	分享的页面名称，用于统计
	 * @param title	分享标题，如邮件分享时的标题，如不需要，设为null 
	 * @param text	分享文字内容
	 * @param smsText	短信中分享的文字内容
	 * @param pic		分享图片
	 * @param link	链接
	 * @param encodeTwoDimensionCode 是否生成二维码在片上
	 * @param logo	二维码中部LOGO
	 * @param shareParams 其他自定义参数
	 * @return	返回ShareData对象
	 */
	public static ShareData genShareData(String pageName, String title, String text, String smsText, Bitmap pic, String link, boolean encodeTwoDimensionCode, Bitmap logo, Map<ShareParamKey, Object> shareParams) {
		ShareData shareData = new ShareData();

		// The third share-info argument is always null here.
		shareData.setShareInfo(pageName, title, null, text, link);
		shareData.setPic(pic);

		if (smsText != null) {
			shareData.setMessageText(smsText);
		}

		shareData.setCustomParams(shareParams);

		if (encodeTwoDimensionCode) {
			// The QR code is 160 by 160. An optional logo is set as its center bitmap.
			final int size = 160;
			ShareEncodeEntity twoDimensionCodeEntity = new ShareEncodeEntity(shareData, size, size);
			if (null != logo) {
				twoDimensionCodeEntity.setCenterTwoDimensionCodeBitmap(logo);
			}
			shareData.setEncodeInfo(twoDimensionCodeEntity);
		}
		return shareData;
	}

}
