/*
 * Stand-in for the Taobao utility library's storage helper (android.taobao.util.MemoryMgr): the
 * free bytes of external and internal storage.
 */
package android.taobao.util;

import android.os.Environment;

import java.io.File;

public class MemoryMgr {

    /** Free bytes on external storage, 0 when it is not mounted. */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return usable(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return usable(Environment.getDataDirectory());
    }

    private static long usable(File dir) {
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
