/*
 * A cancellable Future handle for one asynchronous request that tracks completion rather than
 * delivering a response: both get methods always throw ExecutionException, so callers use isDone,
 * isCancelled and cancel. Completion, cancellation, session failure and stream close each set
 * bDone and count down mCountDownLatch. The bDone checks keep later callbacks from acting again.
 * retry resends the same config through AEngine.sendSocket with this object as the callback.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.NetworkMonitorUtil;
import anetwork.channel.statist.StatisticsMonitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;

import org.android.spdy.SpdyStatusCode;

public class AsyncResult extends ACallback implements Future<Response> {
    private static final String TAG = "ANet.AsyncResult";
    /**
     * Starts at one, so the first countDown releases any thread waiting on it; further countDowns
     * have no effect.
     */
    protected CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private volatile boolean bCanceled = false;
    protected volatile boolean bDone = false;

    public AsyncResult(RequestConfig config, StatisticsMonitor request_monitor) {
        this.mConfig = config;
        this.monitor = request_monitor;
    }

    public boolean isCancelled() {
        return this.bCanceled;
    }

    public boolean isDone() {
        return this.bDone;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        TBSdkLog.d(TAG, "[cancel]");
        // The stream is reset only while the request is unfinished, and only once a nonzero stream
        // id and a session exist; otherwise just the local flags change.
        if (!this.bDone) {
            super.doCancel();
            if (this.mStreamId == 0) {
                TBSdkLog.d(TAG, "还没有返回streamId,取消不了");
            } else {
                try {
                    if (this.mSession != null) {
                        this.mSession.streamReset(this.mStreamId, SpdyStatusCode.SPDY_CANCEL);
                    }
                } catch (Throwable e) {
                    // A failed reset is reported as a network exception event, and cancellation
                    // still completes.
                    UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, "", "", "");
                }
            }
        }
        // Set even when already done, so cancel always returns true and reports the request as
        // cancelled.
        this.bDone = true;
        this.bCanceled = true;
        this.mCountDownLatch.countDown();
        return true;
    }

    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new ExecutionException("NOT SUPPORT", null);
    }

    public Response get() throws InterruptedException, ExecutionException {
        throw new ExecutionException("NOT SUPPORT", null);
    }

    public void doFinish() {
        super.doFinish();
        this.bDone = true;
        this.mCountDownLatch.countDown();
    }

    public void retry() {
        TBSdkLog.i(TAG, "retry");
        if (!this.bDone) {
            super.retry();
            AEngine.sendSocket(this.mConfig, this);
            // The retry counter is incremented only after the request has been handed to
            // sendSocket.
            this.mConfig.setCurrentRetryTimes(this.mConfig.getCurrentRetryTimes() + 1);
        }
    }

    public void onDataReceiveSize(int mTimes, int length, int total, byte[] out) {
    }

    public void onDataFinished() {
    }

    public void onResponseCode(int code, Map<String, List<String>> headers) {
    }

    public void onSessionFailed(int errCode) {
        if (!this.bDone) {
            this.bDone = true;
            this.mCountDownLatch.countDown();
        }
    }

    public void onStreamCloseCallback(SpdyStatusCode spdyStatusCode) {
        if (!this.bDone) {
            this.bDone = true;
            this.mCountDownLatch.countDown();
        }
    }
}
