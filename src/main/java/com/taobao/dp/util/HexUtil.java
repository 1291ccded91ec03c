/*
 * Turns bytes into lowercase hex text, two digits per byte, so an empty array gives an empty
 * string.
 */
package com.taobao.dp.util;

/**
 * 字节数组与十六进制字符串的转换。
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * @return 每个字节两位小写十六进制数字
     */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF strips the sign extension of >>: byte 0xAB (-85) >> 4 is -6, and -6 & 0xF
            // is 10, giving 'a'; the next line gives 'b'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
