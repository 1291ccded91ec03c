/*
 * Holds what came back for one call and classifies it by its ret code. parserRet fills code and
 * message from the gateway's ret array, and the is-checks compare that code with fixed codes. The
 * success, network, session and expiry checks need an exact match. isSystemError matches by
 * prefix, so it is also true for the session and expiry codes. With a null code every check is
 * false.
 */
package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

/**
 * The outcome of an MTOP call: the gateway's ret code and message ("CODE::message"), the data
 * object's bytes, and the HTTP status, headers and whole body.
 */
public class MtopResponse {

    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    public static final String ILLEGAL_SESSION = "FAIL_SYS_ILLEGAL_ACCESS";
    public static final String REQUEST_EXPIRED = "FAIL_SYS_REQUEST_EXPIRED";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    /**
     * parserRet does not store its argument here, so getRet returns only what setRet set.
     */
    private String[] ret;
    private byte[] data;
    private byte[] bytedata;
    /**
     * HTTP status, 0 until set.
     */
    private int responseCode;
    private Map<String, List<String>> headerFields;

    /**
     * Code and message given here may later be replaced by parserRet.
     */
    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Takes code and message from the first "CODE::message" of ret. */
    public void parserRet(String[] ret) {
        // A null or empty array, or a null first entry, keeps the current code and message.
        if (ret == null || ret.length == 0 || ret[0] == null) {
            return;
        }
        String first = ret[0];
        // Only the first "::" splits. "FAIL_SYS_X::a::b" gives code "FAIL_SYS_X" and message
        // "a::b".
        int split = first.indexOf("::");
        if (split < 0) {
            // Without "::" the whole entry becomes the code and the earlier message is kept.
            retCode = first;
        } else {
            retCode = first.substring(0, split);
            // Adding 2 skips both colons of the separator.
            retMsg = first.substring(split + 2);
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isSessionInvalid() {
        // Either of two codes counts as a session failure.
        return SESSION_EXPIRED.equals(retCode) || ILLEGAL_SESSION.equals(retCode);
    }

    public boolean isExpiredRequest() {
        return REQUEST_EXPIRED.equals(retCode);
    }

    /** A failure of the gateway or of this SDK, as opposed to a business answer. */
    public boolean isSystemError() {
        // Example: "ANDROID_SYS_NETWORK_ERROR" and "FAIL_SYS_SESSION_EXPIRED" are system errors,
        // while "SUCCESS" or a business code is not.
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    /** The bytes of the reply's data object. */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** The whole body of the reply. */
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }
}
