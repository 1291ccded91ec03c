/*
 * Plain mutable holder that ties a platform to its panel label and its Executor. ShareView reads
 * the name for the button, and the picked instance is passed back to the listener.
 */
package com.ut.share.data;

import com.ut.share.SharePlatform;
import com.ut.share.executor.Executor;

/**
 * One share target: its platform, the name shown on the panel and the executor that shares to it.
 */
public class ShareAppInfo {

	private SharePlatform mSpt;
	private String mName;
	private Executor mExecutor;

	public SharePlatform getSpt() {
		return mSpt;
	}

	public void setSpt(SharePlatform spt) {
		mSpt = spt;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public Executor getExecutor() {
		return mExecutor;
	}

	public void setExecutor(Executor executor) {
		mExecutor = executor;
	}
}
