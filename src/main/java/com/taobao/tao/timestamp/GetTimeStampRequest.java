/*
 * Its public fields set the API name, the version "*" and an ecode flag of false, and it has no
 * other fields.
 */
package com.taobao.tao.timestamp;

import android.taobao.common.i.IMTOPDataObject;

/**
 * Input of the gateway's server-time API; it carries no data.
 */
public class GetTimeStampRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.common.getTimestamp";
    public String VERSION = "*";
    public boolean NEED_ECODE = false;
}
