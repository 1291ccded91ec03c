/*
 * Base of remote businesses. The constructor binds mHandler to the main looper with this object as
 * its callback, so every subclass's handleMessage runs on the main thread. Subclasses supply
 * cancelRequest and retryRequest, and destroy detaches both the handler and the listener.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.taobao.apirequest.ApiID;

/**
 * A remote business: starts API requests and reports their results to its listener on the main
 * thread, through mHandler.
 */
public abstract class BaseRemoteBusiness implements Handler.Callback {

    public enum RequestStatus {
        REQUESTING, FINISHED
    }

    /** SERIAL waits for each request before the next; PARALLEL runs them together. */
    public enum RequestMode {
        SERIAL, PARALLEL
    }

    protected Application mApplication;
    protected Handler mHandler;
    protected IRemoteBusinessRequestListener mRequestListener;

    public BaseRemoteBusiness(Application application) {
        mApplication = application;
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void setRemoteBusinessRequestListener(IRemoteBusinessRequestListener listener) {
        mRequestListener = listener;
    }

    /** Drops the pending reports; no listener is told after this. */
    public void destroy() {
        if (mHandler != null) {
            // A null token removes every pending message and callback; afterwards mHandler is
            // null, which subclasses must check before posting.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mRequestListener = null;
    }

    public abstract void cancelRequest(ApiID apiID);

    public abstract void retryRequest(ApiID apiID);
}
