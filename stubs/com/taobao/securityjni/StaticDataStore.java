/*
 * Stand-in for the native security library com.taobao.securityjni (StaticDataStore): the app's
 * key pair, which the real library keeps in its own store in the app package; here it is the pair
 * the app gave mtopsdk (MtopSDK.setAppKeyPair). Only index 0 is held.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import mtopsdk.mtop.global.SDKConfig;

public class StaticDataStore {

    public StaticDataStore(ContextWrapper context) {
    }

    public String getAppKey(DataContext ctx) {
        return ctx == null || ctx.index != 0 ? null : SDKConfig.getInstance().getGlobalAppKey();
    }

    /** The secret of the given key (the held key if null), or null for a key not held. */
    static String secretOf(String appKey) {
        SDKConfig config = SDKConfig.getInstance();
        if (appKey != null && !appKey.equals(config.getGlobalAppKey())) {
            return null;
        }
        return config.getGlobalAppSecret();
    }

    /** The app key a call names in extData, else the held one. */
    static String appKeyOf(DataContext ctx) {
        return ctx != null && ctx.extData != null ? new String(ctx.extData, StandardCharsets.UTF_8)
                : SDKConfig.getInstance().getGlobalAppKey();
    }

    static String md5(String s, boolean upper) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%032x", new BigInteger(1, d));
            return upper ? hex.toUpperCase() : hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
