/*
 * Carries one step's outcome: a success flag, an error code and message, and a model. A new Result
 * reports failure with null code, message and model until its setters are called, and nothing ties
 * the fields to each other.
 */
package mtopsdk.mtop.util;

/**
 * The outcome of one step: success, or an error code and message; the model on success.
 */
public class Result<T> {

    private boolean success;
    private String errCode;
    private String errInfo;
    private T model;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }
}
