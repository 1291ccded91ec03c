/*
 * Decides whether a platform may be shown, using a disabled set that is copied at construction,
 * and holds the package names recognised as the Sina Weibo client.
 */
package com.ut.share.data;

import android.app.Activity;

import com.ut.share.SharePlatform;

import java.util.HashSet;
import java.util.Set;

/**
 * 控制显示哪些平台.
 */
public class ShareTMSConfig {

    private Set<SharePlatform> mDisablePlatforms = new HashSet<SharePlatform>();

    private Activity mContext;
    /**
     * 新浪微博客户端的包名.
     */
    public static Set<String> WEIBO_PACKAGES = new HashSet<String>();
    static{
        // Entries must be lower case, because callers compare them against a lower-cased package
        // name.
        WEIBO_PACKAGES.add("com.sina.weibo");
        WEIBO_PACKAGES.add("com.sina.weibog3");
        WEIBO_PACKAGES.add("com.sina.weibotab");
    }

    /**
     * 构造函数.
     * 
     * @param context Context对象
     * @param disablePlatforms 禁用的平台
     */
    public ShareTMSConfig(Activity context, Set<SharePlatform> disablePlatforms) {
        mContext = context;
        if (disablePlatforms == null || disablePlatforms.isEmpty()) {
            return;
        }
        mDisablePlatforms.addAll(disablePlatforms);
    }

    /**
     * 判断某个平台是否要显示.
     * 
     * @param platform
     * @return 平台未被禁用且有效时返回true, 否则false
     */
    public boolean support(SharePlatform platform) {
        // Returns false for a disabled platform or for null, and true for any other SharePlatform
        // constant, because the loop finds every constant.
        boolean isSupport = false;

        if (mDisablePlatforms.contains(platform)) {
            return isSupport;
        }
        for (SharePlatform p : SharePlatform.values()) {
            if (p == platform) {
                isSupport = true;
                break;
            }
        }

        return isSupport;
    }
}
