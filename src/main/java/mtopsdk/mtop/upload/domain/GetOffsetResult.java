/*
 * Plain holder whose fields start as false, 0 and null. success decides which part applies: the
 * offset when true, the error code and message when false.
 */
package mtopsdk.mtop.upload.domain;

/**
 * The upload host's answer to "how much of the file do you hold": the offset to resume from, or
 * an error code and message.
 */
public class GetOffsetResult {

    private boolean success;
    private int errCode;
    private String errMsg;
    /**
     * A byte position in the file, kept as a long so files past 2 GB fit.
     */
    private long offset;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
