/*
 * Stand-in for the native security library com.taobao.securityjni (UtilWX): keeps a value
 * unreadable to others; here each byte is XORed with the MD5 of the app secret, then Base64.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;
import android.util.Base64;

import com.taobao.securityjni.tools.DataContext;

import java.nio.charset.StandardCharsets;

public class UtilWX {

    public UtilWX(ContextWrapper context) {
    }

    public String Put(String value, DataContext ctx) {
        byte[] key = key(ctx);
        if (value == null || key == null) {
            return null;
        }
        return Base64.encodeToString(xor(value.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public String Get(String value, DataContext ctx) {
        byte[] key = key(ctx);
        if (value == null || key == null) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(value, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] key(DataContext ctx) {
        String secret = StaticDataStore.secretOf(StaticDataStore.appKeyOf(ctx));
        return secret == null ? null : StaticDataStore.md5(secret, false).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] in, byte[] key) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ key[i % key.length]);
        }
        return out;
    }
}
