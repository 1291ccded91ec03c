/*
 * Bundles a request object, its ApiID, request type, caller context and ApiResult into one object.
 * The constructor only assigns, so any field may be null.
 */
package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/** One result of a remote business on its way to the listener. */
public class MessageWrapper {
    public Object requestDO;
    public ApiID apiId;
    public int requestType;
    public Object context;
    public ApiResult apiResult;

    public MessageWrapper(Object requestDO, ApiID apiId, int requestType, Object context, ApiResult apiResult) {
        this.requestDO = requestDO;
        this.apiId = apiId;
        this.requestType = requestType;
        this.context = context;
        this.apiResult = apiResult;
    }
}
