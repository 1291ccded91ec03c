/*
 * Static helpers that read framing details out of response headers keyed by lowercase names, and
 * inflate gzip bodies. The header parsers take the first value of each list. When a header is
 * missing or not an integer, they fall back to a default and log the parse failure instead of
 * throwing.
 */
package anetwork.channel.anet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mtopsdk.common.util.TBSdkLog;

public class ResponseHelper {
    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String HTTP_LENGTH = "content-length";
    private static final String MRES_LENGTH = "mres-length";
    private static final String M_BIN_LENGTH = "m-bin-length";
    private static final String STATUS_CODE = ":status";
    private static final String TAG = "ANet.ResponseHelper";

    public static boolean parseContentEncoding(Map<String, List<String>> headers) {
        boolean ret = false;
        if (headers == null) {
            return false;
        }
        // The lookup is exact, so only the lowercase key matches; a mixed-case Content-Encoding
        // entry is not seen.
        List<String> tmpList = headers.get(CONTENT_ENCODING);
        if (tmpList != null) {
            String contentEncoding = tmpList.get(0);
            if ("GZIP".equalsIgnoreCase(contentEncoding)) {
                ret = true;
                // The header is removed once gzip is detected, so a second call on the same map
                // returns false.
                headers.remove(CONTENT_ENCODING);
            }
        }
        return ret;
    }

    public static int parseBodyLength(Map<String, List<String>> headers) {
        // 0 is the fallback when content-length is missing or unparsable, including when headers
        // itself is null, since the resulting exception is caught.
        int length = 0;
        try {
            length = Integer.valueOf(headers.get(HTTP_LENGTH).get(0)).intValue();
        } catch (Exception e) {
            TBSdkLog.d(TAG, "content-length prase exception");
        }
        int mresLength = -1;
        try {
            mresLength = Integer.valueOf(headers.get(MRES_LENGTH).get(0)).intValue();
        } catch (Exception e2) {
            TBSdkLog.d(TAG, "mres-length prase exception");
        }
        int mBinLength = -1;
        try {
            mBinLength = Integer.valueOf(headers.get(M_BIN_LENGTH).get(0)).intValue();
        } catch (Exception e3) {
            TBSdkLog.d(TAG, "m-bin-length prase exception");
        }
        // Precedence is m-bin-length, then mres-length, then content-length: for content-length
        // 100 and mres-length 80 the result is 80, and adding m-bin-length 50 makes it 50. A
        // header whose value is -1 counts as absent.
        if (mresLength != -1) {
            length = mresLength;
        }
        if (mBinLength != -1) {
            length = mBinLength;
        }
        return length;
    }

    public static int parseStatusCode(Map<String, List<String>> headers) {
        int ret = -1;
        if (headers == null) {
            return -1;
        }
        try {
            ret = Integer.valueOf(headers.get(STATUS_CODE).get(0)).intValue();
        } catch (Exception e) {
            TBSdkLog.i(TAG, "status code prase exception");
        }
        return ret;
    }

    public static byte[] unGZip(byte[] data) {
        byte[] b = null;
        ByteArrayInputStream bis = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new ByteArrayInputStream(data);
            gzip = new GZIPInputStream(bis);
            // Reads in 1024-byte chunks until read returns -1; any exception, such as data that is
            // not gzip, leaves b null, and null is returned.
            byte[] buf = new byte[1024];
            baos = new ByteArrayOutputStream();
            while (true) {
                int num = gzip.read(buf, 0, buf.length);
                if (num != -1) {
                    baos.write(buf, 0, num);
                } else {
                    b = baos.toByteArray();
                    break;
                }
            }
        } catch (Exception e) {
            // decompression failed; null is returned
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                }
                if (gzip != null) {
                    gzip.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return b;
    }
}
