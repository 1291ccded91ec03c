/*
 * Page names used as tracking identifiers for the home, favorite and feed-detail pages.
 */
package com.cyrarex.etaotv.biz;

public class TBSConstants {
	// 首页扫码登录，页面
	public static String TBS_HOMEPAGE = "Page_Home";

	// 扫码登录后，收藏夹页面
	public static String TBS_FAVORITE = "Page_Favorite";

	// 扫码登录后，页面
	public static String TBS_FEED_DETAIL = "Page_FeedDetail";
}
