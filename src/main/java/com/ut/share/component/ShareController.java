/*
 * Glues the share panel to a ShareProcessor. openMenu asks the processor for the target list and
 * the view draws it, and a pick goes back to the processor's share. The setters keep no copy here;
 * they only forward each setting to the processor made in the constructor.
 */
package com.ut.share.component;

import android.app.Activity;

import com.ut.share.SharePlatform;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The share panel's controller: fills the ShareView with the available targets and shares to the
 * one picked, through a ShareProcessor with the same settings.
 */
public class ShareController {

	private final ShareView mShareView;
	private final ShareProcessor mProcessor;

	public ShareController(Activity activity, ShareView shareView, ShareData shareData) {
		mShareView = shareView;
		mProcessor = new ShareProcessor(activity, shareData);
	}

	public void setWeixinAppID(String weixinAppID) {
		mProcessor.setWeixinAppID(weixinAppID);
	}

	public void setWangxinAppID(String wangxinAppID) {
		mProcessor.setWangxinAppID(wangxinAppID);
	}

	public void setLaiwangAppID(String laiwangAppID) {
		mProcessor.setLaiwangAppID(laiwangAppID);
	}

	public void setLaiwangSecretID(String laiwangSecretID) {
		mProcessor.setLaiwangSecretID(laiwangSecretID);
	}

	public void setPakageName(String pakageName) {
		mProcessor.setPakageName(pakageName);
	}

	public void setAppName(String appName) {
		mProcessor.setAppName(appName);
	}

	public void setDisableSharePlatforms(Set<SharePlatform> sptypes) {
		mProcessor.setDisableSharePlatforms(sptypes);
	}

	public void openMenu() {
		// A null list becomes an empty one so show can iterate it, and the panel then opens with
		// no buttons.
		List<ShareAppInfo> apps = mProcessor.retrieveShareAppList();
		mShareView.show(apps != null ? apps : new ArrayList<ShareAppInfo>(), new ShareView.OnShareAppPickListener() {

			@Override
			public void onPick(ShareAppInfo info) {
				// The view has already hidden itself when this runs, so sharing starts with the
				// panel closed.
				mProcessor.share(info);
			}
		});
	}
}
