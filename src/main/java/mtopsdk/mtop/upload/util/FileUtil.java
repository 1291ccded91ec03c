/*
 * Computes the CRC32 of a whole file by streaming it through java.util.zip.CRC32 in 8 KB chunks,
 * so the file is never held in memory at once. Read errors are logged and turned into 0.
 */
package mtopsdk.mtop.upload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import mtopsdk.common.util.TBSdkLog;

/**
 * File checks for the upload: the CRC32 of a file's bytes, which the upload token is asked with.
 */
public class FileUtil {

    private static final String TAG = "mtopsdk.FileUtil";

    /** The file's CRC32, or 0 when it can't be read. */
    public static long getFileCRC32(File file) {
        // A null file gives 0, the same as an empty or unreadable one, so callers can't tell these
        // apart.
        if (file == null) {
            return 0;
        }
        CRC32 crc = new CRC32();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read may fill less than the buffer; only the first n bytes go into the checksum.
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
            return crc.getValue();
        } catch (IOException e) {
            TBSdkLog.e(TAG, "read file error: " + file, e);
            return 0;
        } finally {
            // The stream is closed on every path. A failure to close is logged and does not change
            // the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "close file error", e);
                }
            }
        }
    }

    public static long getFileCRC32(String filePath) {
        return filePath == null ? 0 : getFileCRC32(new File(filePath));
    }
}
