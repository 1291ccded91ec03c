/*
 * Hurdle.block throws HurdleBlockedError only when Versions.isDebug() is true and otherwise does
 * nothing; Hurdle.warn only logs at warning level.
 */
package com.taobao.android.hurdle;

import android.util.Log;

import com.taobao.android.base.Versions;

public class Hurdle {
    public static void block(String tag, String message) {
        if(Versions.isDebug()) {
            throw new HurdleBlockedError(message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
