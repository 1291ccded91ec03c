/*
 * Read-only view of the token fields. There are no setters here, so fields missing from the reply
 * stay null or 0.
 */
package mtopsdk.mtop.upload.domain;

/**
 * An upload token as the gateway gives it: the token, its retries, the upload host ("host:port"),
 * its lifetime in seconds and the largest body per request.
 */
public class MtopSysGetUploadTokenResponseData {

    private String token;
    private int retryCount;
    private String serverAddress;
    /**
     * In seconds, like UploadToken's timeout.
     */
    private long timeout;
    private long maxBodyLength;

    public String getToken() {
        return token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getMaxBodyLength() {
        return maxBodyLength;
    }
}
