/*
 * Stand-in for the Taobao utility library's logger (android.taobao.util.TaoLog): hands on to
 * android.util.Log; a null message is logged as "null".
 */
package android.taobao.util;

import android.util.Log;

public class TaoLog {

    public static void Logd(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void Logv(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void Logw(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }
}
