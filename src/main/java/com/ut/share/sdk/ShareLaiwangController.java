/*
 * Holds an SDK handle and context created once in the constructor and reused for every share.
 * shareComponent builds a message from the given fields, stamps it with the app id and a fixed
 * source marker, and sends it with the version number the caller passes in. isIntentAvailable and
 * isLWAppSupportSession do not touch this stored state.
 */
package com.ut.share.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.laiwang.sdk.openapi.c;
import com.laiwang.sdk.openapi.e;

import java.util.List;

public class ShareLaiwangController {

    private c mILWAPI;
    private String mAppToken;

    public static final String LAIWANG_APK = "http://www.laiwang.com";
    public static final int LAIWANG_SHARE_SDK = 538120227;
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    private Context mContext;

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, meaning an
     * implicit start of that intent could resolve.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    public ShareLaiwangController(Context context, String appId, String secretId, String packageName,
            String appName) {
        // The appId is also kept as mAppToken because every message sent later is stamped with it.
        mILWAPI = e.c(context, appId, secretId, 538181889, packageName, appName);
        mAppToken = appId;
        mContext = context;
    }

    public boolean isLWAppSupportSession() {
        // Only the exact "mips" ABI string yields false; any other value, including an unexpected
        // one, yields true.
        if ("mips".equals(Build.CPU_ABI)) {
            return false;
        }
        return true;
    }

    public void shareComponent(int version, String title, String text, String icon, Bitmap bmp,
            String imgpath, String url, String wrappedLink, String from, String laiwangShareType) {
        com.laiwang.sdk.message.a message = e.a(title, text, wrappedLink, imgpath, url,
                from, laiwangShareType);
        message.ap(mAppToken);
        message.ar("laiwang.share.sdk.1111");
        // The send uses the caller-supplied version, not the number given when the handle was
        // created in the constructor.
        mILWAPI.a(mContext, message, version);
    }
}
