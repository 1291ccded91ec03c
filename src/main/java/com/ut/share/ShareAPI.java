package com.ut.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.ut.share.component.ShareAPIHelper;
import com.ut.share.component.ShareController;
import com.ut.share.component.ShareProcessor;
import com.ut.share.data.ShareData;
import com.ut.share.data.ShareParamKey;
import com.ut.share.view.ShareView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds platform keys, disabled platforms and custom statistics parameters. Every share call
 * builds a fresh ShareData from them.
 */
public class ShareAPI {

	private Activity mActivity;
	private ShareView mShareView;

	private String mPageName;
	private String mPakageName;
	private String mAppName;

	private String mLaiwangAppID;
	private String mLaiwangSecretID;
	private String mWeixinAppID;
	private String mWangxinAppID;

	private Map<ShareParamKey, Object> mShareParams = new HashMap<ShareParamKey, Object>();
	private Set<SharePlatform> mDisablePlatforms = new HashSet<SharePlatform>();

	private static Method initShortUrlMtd;
	static{
		Class ClassTbShortUrlUtil = null;
		try {
			ClassTbShortUrlUtil = Class.forName("com.taobao.wireless.tbShortUrl.util.ShortUrlUtil");
			if(ClassTbShortUrlUtil != null){
				initShortUrlMtd=ClassTbShortUrlUtil.getMethod("xmlInit");
				initShortUrlMtd.invoke(null);
			}
		}
		catch (Exception e) {
			Log.e("[shortUrl]initXML reflect error", e.getMessage(),e);
		}


	}
	
	/**
	 * 构造ShareAPI对象，用于发起分享请求
	 * 
	 * @param activity Activity
	 * @param pageName 分享的页面名称，用于统计
	 * @param shareView	分享面板控件
	 */
	public ShareAPI(Activity activity, String pageName, ShareView shareView) {
		// Both checks run before any state is used. pageName feeds statistics and must be
		// non-empty.
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null");
		}
		mActivity = activity;
		if (pageName == null || pageName.length() == 0) {
			throw new IllegalArgumentException("pageName must not be null/empty string");
		}
		mPageName = pageName;
		// shareView may be null here; only shareWithView requires it.
		mShareView = shareView;
	}
	
	/**
	 * 设置laiwang分享的AppKey
	 */
	public void setLaiwangAppID(String laiwangAppID){
		this.mLaiwangAppID = laiwangAppID;
	}
	
	/**
	 * 设置laiwang分享的AppSecretKey
	 */
	public void setLaiwangSecretID(String laiwangSecretID){
		this.mLaiwangSecretID = laiwangSecretID;
	}
	
	/**
	 * 设置weixin分享的AppKey
	 */
	public void setWeixinAppID(String weixinAppID) {
		this.mWeixinAppID = weixinAppID;
	}
	
	/**
	 * 设置Wangxin分享的AppKey
	 */
	public void setWangxinAppID(String wangxinAppID) {
		this.mWangxinAppID = wangxinAppID;
	}
	
	
	/**
	 * 获取需要分享应用的包名
	 * @return 返回应用的包名
	 */
	public String getPakageName() {
		return mPakageName;
	}
	
	/**
	 * 设置需要分享的应用包名
	 * @param packagename 要分享的应用包名
	 */
	public void setPakageName(String packagename) {
		this.mPakageName = packagename;
	}
	
	/**
	 * 获取分享应用的名称
	 * @return 返回应用名
	 */
	public String getAppName() {
		return mAppName;
	}
	
	/**
	 * 设置分享应用的名称
	 * @param appname  分享应用的名称
	 */
	public void setAppName(String appname) {
		this.mAppName = appname;
	}
	
	/**
	 * 增加自定义参数，用于统计
	 * 
	 * @param sptype		平台类型
	 * @param key			参数名
	 * @param value		参数值
	 */
	public void addCustomParam(SharePlatform sptype, String key, Object value) {
		ShareParamKey paramKey = new ShareParamKey(sptype, key);
		// Parameters accumulate across calls and go to every later share from this instance.
		mShareParams.put(paramKey, value);
	}

	/**
	 * 禁用分享平台
	 * 
	 * @param sptypes
	 */
	public void setDisableSharePlatforms(Set<SharePlatform> sptypes) {
		// Disabled platforms only accumulate. A null or empty set leaves them unchanged, and
		// nothing here re-enables a platform.
		if (sptypes != null && !sptypes.isEmpty()) {
			mDisablePlatforms.addAll(sptypes);
		}
	}
	
	
	/**
	 * 构造ShareAPI对象，用于发起分享请求
	 * 
	 * @param activity Activity
	 * @param pageName 分享的页面名称，用于统计
	 * @param shareView	分享面板控件
	 * @param weixingAppId	微信分享Appid
	 */
	public ShareAPI(Activity activity, String pageName, ShareView shareView, String weixingAppId) {
		this(activity,pageName,shareView);
		// Set after the validating constructor, so it takes precedence over the default of null.
		mWeixinAppID = weixingAppId;
	}
	
	
	/**
	 * 封装分享数据，不生成二维码
	 * 
	 * @param title	分享标题
	 * @param text	分享文本内容
	 * @param smsText 短信中分享的文本内容
	 * @param pic		分享图片
	 * @param link	链接
	 */
	public void shareWithView(String title, String text, String smsText, Bitmap pic, String link) {
		shareWithView(title, text, smsText, pic, link, false, null);
	}
	
	/**
	 * 封装数据，并弹出分享面板供用户选择分享平台
	 * 
	 * @param title	分享标题，如邮件分享时的标题，如不需要，设为null 
	 * @param text	分享文字内容
	 * @param smsText	 短信中分享的文字内容
	 * @param pic		分享图片
	 * @param link	链接
	 * @param encodeTwoDimensionCode	是否生成二维码在片上
	 * @param logo	二维码中部LOGO
	 */
	public void shareWithView(String title, String text, String smsText, Bitmap pic, String link, boolean encodeTwoDimensionCode, Bitmap logo) {
		
		// The view is checked at call time rather than at construction, so the direct share path
		// works without a view.
		if (mShareView == null) {
			throw new IllegalStateException("shareView must not be null");
		}
		ShareData shareData = ShareAPIHelper.genShareData(mPageName, title, text, smsText, pic, link, encodeTwoDimensionCode, logo, mShareParams);

		ShareController menu = new ShareController(mActivity, mShareView, shareData);
		
		menu.setWeixinAppID(mWeixinAppID);
		menu.setWangxinAppID(mWangxinAppID);
		
		menu.setLaiwangAppID(mLaiwangAppID);
		menu.setLaiwangSecretID(mLaiwangSecretID);
		menu.setPakageName(mPakageName);
		menu.setAppName(mAppName);
		
		menu.setDisableSharePlatforms(mDisablePlatforms);
		
		menu.openMenu();
		
	}
	
	
	/**
	 * 封装分享数据，按平台类型直接分享数据
	 * 
	 * @param sptype	  指定分享平台
	 * @param text	分享文字内容
	 * @param pic	分享图片
	 * @param link	链接
	 */
	public void share(SharePlatform sptype, String text, Bitmap pic, String link) {
		share(sptype, text, pic, link, false, null);
	}
	
	
	/**
	 * 封装分享数据，按平台类型直接分享数据
	 * 
	 * @param sptype	指定分享平台
	 * @param text	分享文字内容
	 * @param pic		分享图片
	 * @param link	链接
	 * @param encodeTwoDimensionCode	是否生成二维码在片上
	 * @param logo	二维码中部LOGO
	 */
	public void share(SharePlatform sptype, String text, Bitmap pic, String link, boolean encodeTwoDimensionCode, Bitmap logo) {
		if (sptype == null) {
			throw new IllegalArgumentException("SharePlatform must not be null");
		}
		// Only SMS gets message text. For other platforms it stays null and genShareData leaves
		// the message text unset.
		String smsText = null;
		if (sptype == SharePlatform.SMS) {
			smsText = text;
		}
		// The title is always null on the direct path.
		ShareData shareData = ShareAPIHelper.genShareData(mPageName, null, text, smsText, pic, link, encodeTwoDimensionCode, logo, mShareParams);
		ShareProcessor processor = new ShareProcessor(mActivity, shareData);
		processor.setWeixinAppID(mWeixinAppID);
		processor.setWangxinAppID(mWangxinAppID);
		
		processor.setLaiwangAppID(mLaiwangAppID);
		processor.setLaiwangSecretID(mLaiwangSecretID);
		
		processor.setPakageName(mPakageName);
		processor.setAppName(mAppName);
		
		processor.setDisableSharePlatforms(mDisablePlatforms);
		
		processor.share(sptype);
	}
	
	



}
