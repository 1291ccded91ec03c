/*
 * Stand-in for the Taobao common SDK's constants (android.taobao.common.SDKConstants): analytics
 * event ids and the error codes of the per-request statistics.
 */
package android.taobao.common;

public class SDKConstants {
    public static final int ID_PAGE_SINGLE_API_STAT = 65120;
    public static final int ID_PAGE_HTTPS_CERT_ERR = 65121;

    public static final int CODE_REDIERECT_EXCEPTION = 1;
    public static final int CODE_APIOVERFLOW_EXCEPTION = 2;
    public static final int CODE_SOCKETTIMEOUT_EXCEPTION = 3;
    public static final int CODE_FILENOTFOUND_EXCEPTION = 4;
    public static final int CODE_SSLHANDSHAKE_EXCEPTION = 5;
    public static final int CODE_EOF_EXCEPTION = 6;
    public static final int CODE_OTHER_EXCEPTION = 7;
}
