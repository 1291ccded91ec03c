package com.ut.share;

/**
 * 分享平台. {@link #getValue()} is the platform's name in the share statistics.
 */
public enum SharePlatform {

	SinaWeibo("sinaweibo"),
	LaiwangChat("laiwangchat"),
	LaiwangShare("laiwangshare"),
	Weixin("weixin"),
	WeixinPengyouquan("weixinpengyouquan"),
	Wangxin("wangxin"),
	TencentWeibo("tencentweibo"),
	QZone("qzone"),
	SMS("sms"),
	Copy("copy"),
	LaiwangActivity("laiwangactivity");

	private final String mValue;

	private SharePlatform(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}
}
