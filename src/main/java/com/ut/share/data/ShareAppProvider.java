/*
 * Builds the ordered list of share targets shown to the user, each entry pairing a platform, a
 * display label and an executor made by ExecutorFactory. The constructor creates an SDK controller
 * for each platform whose IDs are given and wraps the disabled set in a ShareTMSConfig.
 * getShareAppList then combines installed apps found through the package manager with the
 * controllers' checks, and every candidate must pass tmsConfig.support before it is added. Sina
 * Weibo, QZone and Tencent Weibo entries come from getThirdPartsAppName, which also stores the
 * resolved package and activity on their executor.
 */
package com.ut.share.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ut.share.SharePlatform;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.ThirdpartsExecutor;
import com.ut.share.sdk.ShareLaiwangController;
import com.ut.share.sdk.ShareWangxinController;
import com.ut.share.sdk.ShareWeixinController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShareAppProvider {
    private ShareWeixinController weixinController;
    private ShareWangxinController shareWangxinController;
    private ShareLaiwangController shareLaiwangController;
    private Activity mContext;
    private ShareTMSConfig tmsConfig;

    /**
     * Weixin and Wangxin controllers are created for any non-null ID, even an empty string, but
     * the Laiwang controller needs both its app ID and secret to be non-empty. A controller left
     * null hides every platform that depends on it in getShareAppList.
     */
    public ShareAppProvider(Activity context, String weixinAppID, String wangxinAppID, String laiwangAppID,
            String laiwangScretID, String pakageName, String appName, Set<SharePlatform> disablePlatforms) {
        mContext = context;
        if (weixinAppID != null) {
            weixinController = new ShareWeixinController(context, weixinAppID);
        }
        if (wangxinAppID != null) {
            shareWangxinController = new ShareWangxinController(context, wangxinAppID);
        }
        if (!TextUtils.isEmpty(laiwangAppID) && !TextUtils.isEmpty(laiwangScretID)) {
            shareLaiwangController = new ShareLaiwangController(context, laiwangAppID, laiwangScretID, pakageName,
                    appName);
        }

        tmsConfig = new ShareTMSConfig(context, disablePlatforms);
    }

    /**
     * 获取可用的分享目标app列表, 按平台固定顺序排列.
     * 
     * @return 分享目标app列表
     */
    public ArrayList<ShareAppInfo> getShareAppList() {
        // Only activities that accept an image share are considered, so an installed app that
        // takes only text sharing never yields an entry here.
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("image/*");
        ArrayList<ShareAppInfo> nameList = new ArrayList<ShareAppInfo>();
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        // array keeps the same index as the resolved activity list; positions whose app was not
        // recognised or is disabled stay null and are skipped below.
        ShareAppInfo[] array = new ShareAppInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ShareAppInfo item = getThirdPartsAppName(list.get(i).activityInfo.packageName,
                    list.get(i).activityInfo.name);
            if (item != null) {
                array[i] = item;
            }
        }

        // Fixed slots give a stable order: 0 SinaWeibo, 1 LaiwangChat, 2 LaiwangShare, 3 Weixin, 4
        // WeixinPengyouquan, 5 Wangxin, 6 TencentWeibo, 7 QZone, 8 SMS. Index 8 is written, so
        // SharePlatform must declare at least nine constants for this array to be long enough.
        ShareAppInfo[] sortArray = new ShareAppInfo[SharePlatform.values().length];
        // Each controller-backed entry is added only when its controller exists, the platform is
        // not disabled and the controller reports that the client app can take the share. The
        // executor receives only the controller its platform needs, with the other two arguments
        // null.
        if (shareLaiwangController != null && tmsConfig.support(SharePlatform.LaiwangChat)
                && shareLaiwangController.isLWAppSupportSession()) {
            ShareAppInfo laiwangInfo = new ShareAppInfo();
            laiwangInfo.setSpt(SharePlatform.LaiwangChat);
            laiwangInfo.setName("来往");
            laiwangInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.LaiwangChat, null, null,
                    shareLaiwangController));
            sortArray[1] = laiwangInfo;
        }

        if (shareLaiwangController != null && tmsConfig.support(SharePlatform.LaiwangShare)
                && shareLaiwangController.isLWAppSupportSession()) {
            ShareAppInfo laiwangInfo = new ShareAppInfo();
            laiwangInfo.setSpt(SharePlatform.LaiwangShare);
            laiwangInfo.setName("来往动态");
            laiwangInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.LaiwangShare, null, null,
                    shareLaiwangController));
            sortArray[2] = laiwangInfo;
        }

        if (weixinController != null && weixinController.isWXAppSupportSession()
                && tmsConfig.support(SharePlatform.Weixin)) {
            ShareAppInfo weixinInfo = new ShareAppInfo();
            weixinInfo.setSpt(SharePlatform.Weixin);
            weixinInfo.setName("微信");
            weixinInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.Weixin, weixinController, null,
                    null));
            sortArray[3] = weixinInfo;
        }

        // WeixinPengyouquan uses the timeline check instead of the session check, so Weixin chat
        // can appear without it and the other way round.
        if (weixinController != null && weixinController.isWXAppSupportTimeline()
                && tmsConfig.support(SharePlatform.WeixinPengyouquan)) {
            ShareAppInfo weixin_penyouInfo = new ShareAppInfo();
            weixin_penyouInfo.setSpt(SharePlatform.WeixinPengyouquan);
            weixin_penyouInfo.setName("朋友圈");
            weixin_penyouInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.WeixinPengyouquan,
                    weixinController, null, null));
            sortArray[4] = weixin_penyouInfo;
        }

        if (shareWangxinController != null && shareWangxinController.isWWAppAvaliable()
                && tmsConfig.support(SharePlatform.Wangxin)) {
            ShareAppInfo wangxinInfo = new ShareAppInfo();
            wangxinInfo.setSpt(SharePlatform.Wangxin);
            wangxinInfo.setName("旺信");
            wangxinInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.Wangxin, null,
                    shareWangxinController, null));
            sortArray[5] = wangxinInfo;
        }

        // Recognised installed apps fill their slot. If two packages from WEIBO_PACKAGES are
        // installed, both map to slot 0 and the one resolved later overwrites the earlier.
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                if (array[i].getSpt() == SharePlatform.SinaWeibo) {
                    sortArray[0] = array[i];
                } else if (array[i].getSpt() == SharePlatform.TencentWeibo) {
                    sortArray[6] = array[i];
                } else if (array[i].getSpt() == SharePlatform.QZone) {
                    sortArray[7] = array[i];
                } else if (array[i].getSpt() == SharePlatform.SMS) {
                    sortArray[8] = array[i];
                }
            }
        }
        // Empty slots are skipped, so with only Weixin and QZone available the list starts as
        // [Weixin, QZone].
        for (int i = 0; i < sortArray.length; i++) {
            if (sortArray[i] != null) {
                nameList.add(sortArray[i]);
            }
        }

        // The SMS entry comes after the sorted entries and is left out on API levels 11 through
        // 13. For example, SDK 10 and SDK 14 include it, but SDK 12 does not.
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT >= 14) {
            if (tmsConfig.support(SharePlatform.SMS)) {
                ShareAppInfo messageInfo = new ShareAppInfo();
                messageInfo.setName("短信");
                messageInfo.setSpt(SharePlatform.SMS);
                messageInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.SMS, null, null, null));
                nameList.add(messageInfo);
            }
        }

        // Copy and then LaiwangActivity, when enabled, are always the last entries, after SMS.
        if (tmsConfig.support(SharePlatform.Copy)) {
            ShareAppInfo copyInfo = new ShareAppInfo();
            copyInfo.setName("复制");
            copyInfo.setSpt(SharePlatform.Copy);
            copyInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.Copy, null, null, null));
            nameList.add(copyInfo);
        }

        if (shareLaiwangController != null && tmsConfig.support(SharePlatform.LaiwangActivity)
                && shareLaiwangController.isLWAppSupportSession()) {
            ShareAppInfo laiwangInfo = new ShareAppInfo();
            laiwangInfo.setSpt(SharePlatform.LaiwangActivity);
            laiwangInfo.setName("来往免单");
            laiwangInfo.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.LaiwangActivity, null, null,
                    shareLaiwangController));
            nameList.add(laiwangInfo);
        }
        // Every call builds a new list and queries the installed apps again. The list may be empty
        // if nothing is available or everything is disabled.
        return nameList;
    }

    /**
     * 识别新浪微博、QQ空间、腾讯微博等应用.
     * 
     * @param packageName
     * @param activityName
     * @return 识别出的应用信息, 否则null
     */
    private ShareAppInfo getThirdPartsAppName(String packageName, String activityName) {
        // Stays null when either name is null, the package is not recognised, or the matched
        // platform is disabled.
        ShareAppInfo info = null;
        if (packageName != null && activityName != null) {
            // Matching uses the lower-cased package name, so "com.Sina.Weibo" matches the Weibo
            // set, but the original spelling is what gets stored on the executor.
            String tempPackageName = packageName.toLowerCase();
            if (ShareTMSConfig.WEIBO_PACKAGES.contains(tempPackageName)) {
                if (tmsConfig.support(SharePlatform.SinaWeibo)) {
                    info = new ShareAppInfo();

                    info.setSpt(SharePlatform.SinaWeibo);
                    info.setName("新浪微博");
                    info.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.SinaWeibo, null, null, null));
                }
            } else if (tempPackageName.equals("com.qzone")) {
                if (tmsConfig.support(SharePlatform.QZone)) {
                    info = new ShareAppInfo();

                    info.setSpt(SharePlatform.QZone);
                    info.setName("QQ空间");
                    info.setExecutor(ExecutorFactory.makeExecutor(mContext, SharePlatform.QZone, null, null, null));
                }
            } else if (tempPackageName.equals("com.tencent.wblog")) {
                if (tmsConfig.support(SharePlatform.TencentWeibo)) {
                    info = new ShareAppInfo();

                    info.setSpt(SharePlatform.TencentWeibo);
                    info.setName("腾讯微博");
                    info.setExecutor(ExecutorFactory
                            .makeExecutor(mContext, SharePlatform.TencentWeibo, null, null, null));
                }
            }
            // The cast requires ExecutorFactory to return a ThirdpartsExecutor for SinaWeibo,
            // QZone and TencentWeibo; any other executor type would throw ClassCastException here.
            if (info != null) {
                ThirdpartsExecutor.ThirdPartsInfo third = new ThirdpartsExecutor.ThirdPartsInfo();
                third.packageName = packageName;
                third.activityName = activityName;
                ((ThirdpartsExecutor) info.getExecutor()).setThirdPartsInfo(third);
            }
        }
        return info;
    }
}
