/*
 * Lists the share targets; since getValue is name(), renaming a constant also changes the name
 * reported in the statistics.
 */
package com.ut.share;

/**
 * 分享平台. {@link #getValue()}, the constant's name, is the platform's name in the share statistics.
 */
public enum SharePlatform {

	SinaWeibo,
	LaiwangChat,
	LaiwangShare,
	Weixin,
	WeixinPengyouquan,
	Wangxin,
	TencentWeibo,
	QZone,
	SMS,
	Copy,
	LaiwangActivity;

	public String getValue() {
		return name();
	}
}
