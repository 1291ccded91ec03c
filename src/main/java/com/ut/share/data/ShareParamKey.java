/*
 * Immutable key whose equals and hashCode both use the platform and the name, so equal keys always
 * hash alike.
 */
package com.ut.share.data;

import com.ut.share.SharePlatform;

/**
 * Key of a custom share parameter: a platform and a name, compared by both.
 */
public class ShareParamKey {

	private final SharePlatform mPlatform;
	private final String mKey;

	public ShareParamKey(SharePlatform platform, String key) {
		mPlatform = platform;
		mKey = key;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShareParamKey)) {
			return false;
		}
		ShareParamKey other = (ShareParamKey) o;
		// The platform is compared by identity, which is enough for enum constants; a null name
		// equals only a null name, so (Weixin, null) matches (Weixin, null) but not (Weixin, "").
		return mPlatform == other.mPlatform && (mKey == null ? other.mKey == null : mKey.equals(other.mKey));
	}

	@Override
	public int hashCode() {
		return (mPlatform == null ? 0 : mPlatform.hashCode()) * 31 + (mKey == null ? 0 : mKey.hashCode());
	}
}
