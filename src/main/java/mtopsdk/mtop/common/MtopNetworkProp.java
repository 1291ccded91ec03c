/*
 * Holds one call's network options, defaulting to POST, one retry, following redirects, no extra
 * headers and no time correction. Apart from the public useCache, only the time-correction flag
 * has a setter.
 */
package mtopsdk.mtop.common;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Per-call network switches of an MTOP call.
 */
public class MtopNetworkProp {

    /** Whether the gateway's cache may answer. */
    public boolean useCache = false;

    private MethodEnum method = MethodEnum.POST;
    private int retryTime = 1;
    private boolean autoRedirect = true;
    /**
     * Null unless set, so readers of getRequestHeaders must handle null.
     */
    private Map<String, String> requestHeaders;
    private boolean correctTimeStamp = false;

    public MethodEnum getMethod() {
        return method;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /** Whether the call is already being repeated with the gateway's corrected time. */
    public boolean isCorrectTimeStamp() {
        return correctTimeStamp;
    }

    public void setCorrectTimeStamp(boolean correctTimeStamp) {
        this.correctTimeStamp = correctTimeStamp;
    }
}
