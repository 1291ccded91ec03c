/*
 * Stand-in for the native security library com.taobao.securityjni (SecBody): the security body
 * that goes with a request time, here md5(secret&appKey&t).
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;

public class SecBody {

    public SecBody(ContextWrapper context) {
    }

    public String getSecBodyData(String t, DataContext ctx) {
        String appKey = StaticDataStore.appKeyOf(ctx);
        String secret = StaticDataStore.secretOf(appKey);
        if (t == null || secret == null) {
            return null;
        }
        return StaticDataStore.md5(secret + "&" + appKey + "&" + t, false);
    }
}
