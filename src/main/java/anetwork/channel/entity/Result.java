package anetwork.channel.entity;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one connect: status, body, header fields, and whether the caller should retry or
 * follow a redirect.
 */
public class Result {

    private int httpCode;
    private byte[] out;
    private Map<String, List<String>> header;
    private boolean needRetry;
    private boolean needRedirect;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public byte[] getOut() {
        return out;
    }

    public void setOut(byte[] out) {
        this.out = out;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public boolean getNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isNeedRedirect() {
        return needRedirect;
    }

    public void setNeedRedirect(boolean needRedirect) {
        this.needRedirect = needRedirect;
    }
}
