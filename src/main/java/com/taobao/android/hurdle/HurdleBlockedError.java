/*
 * Error subclass, so Hurdle.block's failure is unchecked and passes through ordinary catch
 * (Exception) handlers untouched.
 */
package com.taobao.android.hurdle;

class HurdleBlockedError extends Error {
    public HurdleBlockedError(String detailMessage) {
        super(detailMessage);
    }

    public HurdleBlockedError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    private static final long serialVersionUID = -6375344270185808756L;

}
