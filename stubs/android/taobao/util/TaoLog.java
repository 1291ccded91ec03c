/*
 * Stand-in for the Taobao Android utility library's logger (android.taobao.util), which can't be
 * had here: only what the app calls, handed on to android.util.Log.
 */
package android.taobao.util;

import android.util.Log;

public class TaoLog {

    public static void Logi(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
