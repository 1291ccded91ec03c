/*
 * Reports an error by logging its type and message at error level under one tag, without throwing.
 */
package com.taobao.dp.util;

import android.util.Log;

/**
 * 错误上报：写入日志。
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(String type, String msg) {
        Log.e(TAG, type + ": " + msg);
    }
}
