/*
 * Builds a share request from the current share data and hands it to
 * ShareLaiwangController.shareComponent. The constructor fixes the share type once, "SMS" for chat
 * and "DYNAMIC2" otherwise, and every doShare call reuses it. doShare returns false when no
 * controller was supplied or when anything in the call throws, and true once shareComponent
 * returns normally.
 */
package com.ut.share.executor;

import android.app.Activity;
import android.util.Log;

import com.ut.share.SharePlatform;
import com.ut.share.sdk.ShareLaiwangController;

public class LaiwangExecutor extends Executor {

    private ShareLaiwangController mLaiwang;
    /**
     * Set only in the constructor and passed unchanged as the last argument of shareComponent.
     */
    private String laiwangShareType = null;

    public LaiwangExecutor(Activity context, SharePlatform spt,
            ShareLaiwangController laiwang, boolean isChat) {
        super(context, spt);
        mLaiwang = laiwang;
        if (isChat) {
            laiwangShareType = "SMS";
        } else {
            laiwangShareType = "DYNAMIC2";
        }
    }

    @Override
    public boolean isDirectly() {
        return false;
    }

    @Override
    protected boolean doShare() {
        boolean ok = false;
        if (mLaiwang == null)
            return ok;
        try {
            Object lwtitle = mShareData.getCustomParam(SharePlatform.LaiwangChat,
                    "k_title");
            Object lwactivity = mShareData.getCustomParam(SharePlatform.LaiwangShare,
                    "k_share_activity");
            Object lw1212 = mShareData.getCustomParam(SharePlatform.LaiwangShare,
                    "k_1212");
            if (lwactivity != null) {
                lwactivity.toString();
            }

            // A "k_title" custom param wins; otherwise the share text is reused as the title, so
            // the same text can go out as both title and text below.
            String title = null;
            if (lwtitle == null) {
                title = mShareData.getText();
            } else {
                title = lwtitle.toString();
            }

            // The picture URI takes precedence over the QR-code URI; with neither set, imgpath
            // stays null and is passed on as null.
            String imgpath = null;
            if (mShareData.getPicUri() != null) {
                imgpath = mShareData.getPicUri().getPath();
            } else if (mShareData.getQRCodeUri() != null) {
                imgpath = mShareData.getQRCodeUri().getPath();
            }
            Object lwfrom = mShareData.getCustomParam(mSpt, "k_from");
            // "k_from" is looked up under this executor's own platform, with a fixed default
            // source name when it is absent.
            String from = lwfrom == null ? "手机淘宝" : lwfrom.toString();

            int version = ShareLaiwangController.LAIWANG_SHARE_SDK;

            // String.equals matches only a String "1212", so a null or non-String custom param
            // keeps the default SDK version.
            if ("1212".equals(lw1212)) {
                version = 538120480;
            }
            // For the LaiwangActivity platform a fixed title replaces both the "k_title" value and
            // the share text.
            if (SharePlatform.LaiwangActivity.toString().equals(mSpt.getValue())) {
                title = "分享宝贝赢来往免单";
            }

            // The icon slot is always null here; the share bitmap fills the Bitmap slot and the
            // thumbnail URL the url slot.
            mLaiwang.shareComponent(version, title, mShareData.getText(),
                    null, mShareData.getPic(), imgpath, mShareData.getThumbPicUrl(),
                    mShareData.getWrappedLink(), from, laiwangShareType);
            ok = true;
        } catch (Exception e) {
            Log.e("LaiwangExecutor", "share fail", e);
            ok = false;
        }
        return ok;
    }
}
