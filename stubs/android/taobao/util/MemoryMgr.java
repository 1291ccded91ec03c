/*
 * Stand-in for the Taobao Android utility library's storage helper (android.taobao.util), which
 * can't be had here: only what the app calls.
 */
package android.taobao.util;

import android.os.Environment;
import android.os.StatFs;

public class MemoryMgr {

    /** Free bytes on the external storage, 0 when it isn't mounted. */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Free bytes on the internal data partition. */
    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
