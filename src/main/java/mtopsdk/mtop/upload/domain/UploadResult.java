/*
 * Plain holder for one upload request's outcome. success and finish are separate flags, so a
 * request can succeed while finish stays false.
 */
package mtopsdk.mtop.upload.domain;

/**
 * The answer to one upload request: success, whether the file is complete and where it lies, or
 * the error code (an HTTP status, or a negative client code) and message.
 */
public class UploadResult {

    private boolean success;
    private boolean finish;
    /**
     * 0 until set.
     */
    private int errCode;
    private String errMsg;
    /**
     * Null until set.
     */
    private String tfsLocation;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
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

    public String getTfsLocation() {
        return tfsLocation;
    }

    public void setTfsLocation(String tfsLocation) {
        this.tfsLocation = tfsLocation;
    }
}
