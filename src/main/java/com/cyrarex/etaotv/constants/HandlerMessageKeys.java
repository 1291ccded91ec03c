/*
 * Shared integer codes for handler messages and string keys for bundle extras, grouped by feature
 * through numeric ranges: common UI messages use 1 to 10, login 1001 to 1007, main 2001, feed 3001
 * to 3004, detail 4001 and 5001, and likes 6001 to 6006.
 */
package com.cyrarex.etaotv.constants;

public class HandlerMessageKeys {

    /**
     * Each message code here is distinct; a new code should take an unused value in its feature's
     * range so a handler switching on the code cannot confuse two messages.
     */
    public static final int MSG_INIT_FINISHED = 1;

    public static final int MSG_COMMON_TOAST = 2;
    public static final int MSG_COMMON_SHOW_LOADING = 3;
    public static final int MSG_COMMON_HIDEN_LOADING = 4;
    public static final int MSG_COMMON_CHANGE_TIPS = 5;
    public static final int MSG_COMMON_CHANGE_TIME = 6;
    public static final int MSG_COMMON_CHANGE_NETWORK = 7;
    public static final int MSG_COMMON_EXIT_APP = 8;
    public static final int MSG_COMMON_SHOW_LOGIN_DAILOG = 9;
    /**
     * The spelling DAILOG is part of both constant names and must match at every use.
     */
    public static final int MSG_COMMON_SHOW_LOGIN_DAILOG_WITH_CALLBACK = 10;

    // feed需要的msg
    public static final int MSG_FEED_LOAD_MORE_START = 3001;
    public static final int MSG_FEED_LOAD_MORE_DONE = 3002;
    public static final int MSG_FEED_NEED_UPDATE = 3003;
    public static final int MSG_FEED_SHOW_FEED_NEED_UPDATE_TIPS = 3004;

    public static final int MSG_DETAIL_LOAD_MORE_DONE = 4001;

    public static final int MSG_DETAIL_COMMENT_DONE = 5001;

    public static final int MSG_MAIN_SHOW_ITEM_DETAIL = 2001;

    public static final int MSG_LOGIN_SUCCESS = 1001;
    public static final int MSG_LOGIN_FAIL = 1002;
    /** 需要验证码 */
    public static final int MSG_LOGIN_NEED_CHECK_CODE = 1003;
    public static final int MSG_LOGIN_REFRESH_QRCODE_IMG = 1004;
    public static final int MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE = 1005;
    public static final int MSG_LOGIN_START = 1006;
    public static final int MSG_LOGIN_DONE = 1007;

    // like need
    public static final int MSG_LIKE_DONE = 6001;
    public static final int MSG_LIKE_LOAD_MORE_START = 6002;
    public static final int MSG_LIKE_LOAD_MORE_DONE = 6003;
    public static final int MSG_LIKE_LOAD_COUNT_DONE = 6004;
    public static final int MSG_LIKE_LOAD_COUNT_START = 6005;
    public static final int MSG_CHECK_LIKE_DONE = 6006;

    // 参数key
    public static final String BUNDLE_KEY_MSG_STR = "_msg_str";
    public static final String BUNDLE_KEY_TOAST_TEXT = "_toast_text";
    public static final String BUNDLE_KEY_TIPS_STR = "_tips_str";
    public static final String BUNDLE_KEY_TIPS_STR_RES = "_tips_str_res";
    public static final String BUNDLE_KEY_TIPS_IS_SHOW_ICON = "_tips_is_show_icon";
    public static final String BUNDLE_KEY_LINK = "_link";

    public static final String BUNDLE_KEY_APP_ID = "_app_id";
    public static final String BUNDLE_KEY_FEED_ID = "_feed_id";
    public static final String BUNDLE_KEY_WANKE_FEED_ID = "_wanke_feed_id";
    public static final String BUNDLE_KEY_FEED_NEED_UPDATE_COUNT = "_feed_update_count";

    public static final String BUNDLE_KEY_FEED_INDEX = "_feed_index";

    /**
     * The stored key is the literal "_token_login_succes"; the constant name and the literal
     * differ in spelling, and only the literal is used for matching.
     */
    public static final String BUNDLE_KEY_TOKEN_LOGIN_SUCCESS = "_token_login_succes";

    /**
     * These are long app ids, not int message codes, so 1001 and 1002 repeating the login message
     * numbers is no collision between the two sets.
     */
    public static final long WANKE_APP_ID = 1001L;
    public static final long FEED_APP_ID = 1002L;

}
