/*
 * Thin wrapper over android.util.Log: d and i print only while printLog is true, while both e
 * overloads always log.
 */
package mtopsdk.common.util;

import android.util.Log;

/**
 * The SDK's log: hands on to android.util.Log. A null message is logged as "null".
 */
public class TBSdkLog {

    /**
     * This flag gates only d and i; turning it off does not silence errors.
     */
    private static boolean printLog = true;

    public static boolean isPrintLog() {
        return printLog;
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
