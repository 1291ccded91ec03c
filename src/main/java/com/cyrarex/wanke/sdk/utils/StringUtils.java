/*
 * Two null-safe emptiness checks; a string of spaces only counts as not empty.
 */
package com.cyrarex.wanke.sdk.utils;

/**
 * Empty means null or "".
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
