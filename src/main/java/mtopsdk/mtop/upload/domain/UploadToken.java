/*
 * Collects the host's grant and the file it covers. isValid decides whether the token may still be
 * used: required fields present, retries left and lifetime not passed. The lifetime counts from
 * when this object was built, not from when the host issued the token.
 */
package mtopsdk.mtop.upload.domain;

import java.io.File;

import mtopsdk.common.util.StringUtils;

/**
 * The upload host's permission to upload one file: the token, the host, the largest body per
 * request, and how many retries and how long (in seconds) it allows. Each offset query uses up a
 * retry; the token turns invalid once they are used up or its time has passed.
 */
public class UploadToken {

    private String token;
    private String serverAddress;
    private long maxBodyLength;
    private File file;
    private String fileName;
    private long fileSize;
    private int retryTime;
    private int retryCount;
    private long timeout;
    /**
     * Set once at construction; the lifetime is measured from here.
     */
    private final long createTime = System.currentTimeMillis();

    public boolean isValid() {
        // A blank token or host, no file, or a body limit of 0 or less fails at once.
        if (StringUtils.isBlank(token) || StringUtils.isBlank(serverAddress) || file == null || maxBodyLength <= 0) {
            return false;
        }
        // Example: with retryCount 3, retryTime 0, 1 and 2 pass and 3 fails. A retryCount left at
        // 0 makes every token invalid.
        if (retryTime >= retryCount) {
            return false;
        }
        // timeout is in seconds and createTime in milliseconds, hence the times 1000. Example:
        // timeout 60 with 61,000 ms elapsed gives false. A timeout of 0 or less means no time
        // limit.
        return timeout <= 0 || System.currentTimeMillis() - createTime < timeout * 1000;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public long getMaxBodyLength() {
        return maxBodyLength;
    }

    public void setMaxBodyLength(long maxBodyLength) {
        this.maxBodyLength = maxBodyLength;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /**
     * Nothing here increments the count; callers record each use by setting it.
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
