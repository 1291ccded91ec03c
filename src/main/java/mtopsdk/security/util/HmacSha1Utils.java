/*
 * Builds the API 4.0 sign in three steps: it hashes the data with MD5, joins eleven parts with
 * "&", and computes an HMAC-SHA1 over the joined string with the app secret.
 */
package mtopsdk.security.util;

import java.io.ByteArrayInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API 4.0 sign: HMAC-SHA1 with the app secret over
 * ecode&appKey&md5(data)&t&api&v&sid&ttid&deviceId&lat&lng (absent values empty), as lower-case hex.
 */
public class HmacSha1Utils {

    public static String getSign(String ecode, String appKey, String data, String t, String api, String v,
            String sid, String ttid, String deviceId, String lat, String lng, String secret) throws Exception {
        // The data is hashed as UTF-8 bytes, and null data is hashed as an empty body.
        String md5Data = DigestUtils.md5ToHex(new ByteArrayInputStream(nullToEmpty(data).getBytes("UTF-8")));
        String[] parts = {ecode, appKey, md5Data, t, api, v, sid, ttid, deviceId, lat, lng};
        StringBuilder src = new StringBuilder();
        // The ampersand goes before every part except the first, so eleven parts always give ten
        // separators, even when some parts are empty.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                src.append('&');
            }
            src.append(nullToEmpty(parts[i]));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key and the message are both taken as UTF-8 bytes, so the server must encode them
        // the same way to get a matching sign.
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        return DigestUtils.toHex(mac.doFinal(src.toString().getBytes("UTF-8")));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
