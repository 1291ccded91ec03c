/*
 * Two callbacks per finished request: onSuccess gets the data, and onError gets the ApiID, which
 * retryRequest and cancelRequest accept, plus the ApiResult.
 */
package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/** Told of each finished request of a remote business, on the main thread. */
public interface IRemoteBusinessRequestListener {
    void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object data);

    void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiID, ApiResult result);
}
