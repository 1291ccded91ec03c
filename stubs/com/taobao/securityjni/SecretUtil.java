/*
 * Stand-in for the native security library com.taobao.securityjni (SecretUtil): the request signs,
 * computed from their inputs and the app's key pair (see StaticDataStore). The MTOP sign is the
 * gateway's md5([ECODE&]secret&md5(appKey)&API&V&IMEI&IMSI&md5(DATA)&TIME); the 4.0 sign is
 * mtopsdk's own HMAC-SHA1.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.security.util.HmacSha1Utils;

public class SecretUtil {

    public SecretUtil(ContextWrapper context) {
    }

    public String getSign(HashMap<String, String> params, DataContext ctx) {
        String appKey = StaticDataStore.appKeyOf(ctx);
        String secret = StaticDataStore.secretOf(appKey);
        if (params == null || appKey == null || secret == null) {
            return null;
        }
        String[] keys = {"API", "V", "IMEI", "IMSI", "DATA", "TIME"};
        for (String key : keys) {
            if (params.get(key) == null || params.get(key).isEmpty()) {
                return null;
            }
        }
        String ecode = params.get("ECODE");
        StringBuilder src = new StringBuilder();
        if (ecode != null && !ecode.isEmpty()) {
            src.append(ecode).append('&');
        }
        src.append(secret).append('&').append(StaticDataStore.md5(appKey, false)).append('&')
                .append(params.get("API")).append('&').append(params.get("V")).append('&')
                .append(params.get("IMEI")).append('&').append(params.get("IMSI")).append('&')
                .append(StaticDataStore.md5(params.get("DATA"), false)).append('&').append(params.get("TIME"));
        return StaticDataStore.md5(src.toString(), false);
    }

    /** md5(appKey + md5(secret) + sid) */
    public String getLoginTopToken(String sid, String appKey, DataContext ctx) {
        String secret = StaticDataStore.secretOf(appKey);
        if (sid == null || secret == null) {
            return null;
        }
        return StaticDataStore.md5(appKey + StaticDataStore.md5(secret, false) + sid, false);
    }

    /**
     * MD5(secret + name1 value1 name2 value2 ... + secret), in name order, upper-case hex; the
     * caller's appSecret and appKey entries are not signed.
     */
    public String getTopSign(TreeMap<String, String> params, DataContext ctx) {
        String secret = StaticDataStore.secretOf(StaticDataStore.appKeyOf(ctx));
        if (params == null || secret == null) {
            return null;
        }
        StringBuilder src = new StringBuilder(secret);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"appSecret".equals(e.getKey()) && !"appKey".equals(e.getKey())) {
                src.append(e.getKey()).append(e.getValue());
            }
        }
        return StaticDataStore.md5(src.append(secret).toString(), true);
    }

    public String getMtopV4Sign(String ecode, String data, String t, String api, String v, String sid, String ttid,
            String deviceId, String lat, String lng, DataContext ctx) {
        String appKey = StaticDataStore.appKeyOf(ctx);
        String secret = StaticDataStore.secretOf(appKey);
        if (secret == null) {
            return null;
        }
        try {
            return HmacSha1Utils.getSign(ecode, appKey, data, t, api, v, sid, ttid, deviceId, lat, lng, secret);
        } catch (Exception e) {
            return null;
        }
    }
}
