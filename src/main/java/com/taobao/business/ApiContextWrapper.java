/*
 * Four public fields that callers set and read directly, with no logic or checks.
 */
package com.taobao.business;

import android.taobao.apirequest.ApiID;

/** What a remote business hands its ApiProxy as context, and gets back with the result. */
public class ApiContextWrapper {
    public Object requestDo;
    public Object context;
    public int requestType;
    public ApiID apiId;
}
