/*
 * Bean for the server-time reply; t stays text, so callers parse it into a number themselves.
 */
package com.taobao.tao.timestamp;

import android.taobao.common.i.IMTOPDataObject;

/** The server's time, epoch milliseconds as text. */
public class GetTimeStampData implements IMTOPDataObject {
    private String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
