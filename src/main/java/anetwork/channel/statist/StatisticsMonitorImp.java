/*
 * Per-request monitor that records stage times and sizes in an inner StaticsImpl and reports them
 * through UTAdapter. It also forwards progress, response-code and finish events to whichever
 * callback interfaces the request's listener implements. Each call updates StaticsImpl first; for
 * those three events it then wraps the listener call in a Runnable that runs on the given Handler,
 * or else on one single-thread executor shared by all instances. HTTP and SPDY byte counts,
 * transfer times and request counts are static and guarded by lock, so they add up across all
 * requests until a batch is committed and reset.
 */
package anetwork.channel.statist;

import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.NetworkListener;
import anetwork.channel.anet.DegradableListener;
import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.entity.DefaultFinishEvent;
import anetwork.channel.entity.DefaultProgressEvent;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.ThreadPoolExecutorFactory;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;

import org.android.spdy.SuperviseData;

public class StatisticsMonitorImp implements StatisticsMonitor {

    private static final String TAG = "ANet.StatisticsMonitorImp";
    /**
     * Created on the first dispatch that has no Handler, with one thread and an unbounded queue,
     * so callbacks from every monitor without a Handler run one at a time in the order they were
     * submitted.
     */
    private static ThreadPoolExecutor mExecutor;

    NetworkCallBack.FinishListener mFinishListener;
    NetworkCallBack.ProgressListener mProgressListener;
    NetworkCallBack.ResponseCodeListener mResponseCodeListener;
    DegradableListener mDegradeListener;
    private Object mContext;
    private RequestConfig mConfig;
    private StaticsImpl mStatics;
    private Handler mHandler;
    /**
     * These six totals are shared by every instance and changed only while holding lock;
     * StaticsImpl.onDataFinished reads them and zeroes them together.
     */
    private static long mSpdyDataTotalSize = 0L;
    private static long mHttpDataTotalSize = 0L;
    private static long mSpdyTime = 0L;
    private static long mHttpTIme = 0L;
    private static long mHttpRequestTime = 0L;
    private static long mSpdyRequestTime = 0L;
    private static Object lock = new Object();

    /**
     * One listener object may implement several callback interfaces, and each one it matches is
     * stored; a null listener leaves all four unset, so events only update statistics. config must
     * not be null once data arrives, because StaticsImpl reads its connection type outside any try
     * block.
     */
    public StatisticsMonitorImp(Object context, Handler handler, NetworkListener listener, RequestConfig config) {
        if (listener != null && NetworkCallBack.FinishListener.class.isAssignableFrom(listener.getClass())) {
            mFinishListener = (NetworkCallBack.FinishListener) listener;
        }
        if (listener != null && NetworkCallBack.ProgressListener.class.isAssignableFrom(listener.getClass())) {
            mProgressListener = (NetworkCallBack.ProgressListener) listener;
        }
        if (listener != null && NetworkCallBack.ResponseCodeListener.class.isAssignableFrom(listener.getClass())) {
            mResponseCodeListener = (NetworkCallBack.ResponseCodeListener) listener;
        }
        if (listener != null && DegradableListener.class.isAssignableFrom(listener.getClass())) {
            mDegradeListener = (DegradableListener) listener;
        }

        mContext = context;
        mConfig = config;
        // A fresh StaticsImpl per monitor keeps the stage timestamps separate for each request.
        mStatics = new StaticsImpl();
        mHandler = handler;
    }

    /**
     * Replaces the listener taken from the constructor; passing null turns off finish callbacks.
     */
    public void setFinishListener(NetworkCallBack.FinishListener finishListener) {
        this.mFinishListener = finishListener;
    }

    public void setProgressListener(NetworkCallBack.ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }


    @Override
    public void onSessionStarted(long startTime) {
        mStatics.onSessionStarted(startTime);

    }

    @Override
    public void onSessionConnected(long connectTime) {
        mStatics.onSessionConnected(connectTime);
    }

    @Override
    public void onStarted() {
        TBSdkLog.d(TAG, "[onStarted] ");
        mStatics.onStarted();
    }

    @Override
    public void onDnsed() {
        TBSdkLog.d(TAG, "[onDnsed] ");
        mStatics.onDnsed();
    }

    @Override
    public void onConnected() {
        TBSdkLog.d(TAG, "[onConnected]");
        mStatics.onConnected();
    }

    @Override
    public void onPosted() {//write
        TBSdkLog.d(TAG, "[onPosted] ");
        mStatics.onPosted();
    }

    @Override
    public void onDataFirstReceiveed() {
        TBSdkLog.d(TAG, "[onDataFirstReceiveed] ");
        mStatics.onDataFirstReceiveed();//firstData

    }

    /**
     * Bytes are counted on the calling thread right away, but the progress event is built only
     * when the Runnable runs on the dispatch thread; its description is always empty and
     * onDataReceived gets null as its second argument.
     */
    @Override
    public void onDataReceiveSize(final int index, final int size, final int total, final byte[] out) {
        TBSdkLog.d(TAG, "[onDataReceiveSize] index" + index + " size:" + size + " total:" + total);
        mStatics.onDataReceiveSize(index, size, total, out);
        if (mProgressListener != null) {
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    String desc = "";
                    DefaultProgressEvent progress = new DefaultProgressEvent();
                    progress.setContext(mContext);
                    progress.setSize(size);
                    progress.setTotal(total);
                    progress.setDesc(desc);
                    progress.setIndex(index);
                    progress.setBytedata(out);
                    mProgressListener.onDataReceived(progress, null);
                }
            };
            dispatchCallBack(callback);
        } else {
            TBSdkLog.d(TAG, "progressListener:" + mProgressListener);
        }
    }


    @Override
    public void onDataFinished(long totalsize) {
        mStatics.onDataFinished(totalsize);
        TBSdkLog.d(TAG, "[onDataFinished] size:" + totalsize);
    }

    @Override
    public void onDisConnectioned() {
        mStatics.onDisConnectioned();
        TBSdkLog.d(TAG, "[onDisConnectioned] ");
    }

    /**
     * StaticsImpl.onFinish commits the performance record before the listener callback is even
     * queued; a null event is still passed to the listener, with mContext as the second argument.
     */
    @Override
    public void onFinish(final DefaultFinishEvent event) {
        mStatics.onFinish(event);
        TBSdkLog.d(TAG, "[onFinish] event" + event);
        if (mFinishListener != null) {
            Runnable callback = new Runnable() {
                public void run() {
                    if (event != null) {
                        event.setContext(mContext);
                    }
                    mFinishListener.onFinished(event, mContext);
                }
            };
            dispatchCallBack(callback);
        }

    }

    @Override
    public void onResponseCode(final int code, final Map<String, List<String>> headers) {
        TBSdkLog.d(TAG, "[onResponseCode]");
        mStatics.onResponseCode(code, headers);

        if (mResponseCodeListener != null) {
            Runnable callback = new Runnable() {
                public void run() {
                    mResponseCodeListener.onResponseCode(code, headers, mContext);
                }
            };
            dispatchCallBack(callback);
        }
    }

    /**
     * Handler.post runs the callback on that Handler's thread in posting order; without a Handler,
     * the shared executor is created lazily under the class lock so that only one is ever made.
     */
    private void dispatchCallBack(Runnable callback) {

        TBSdkLog.d(TAG, "[dispatchCallBack]");
        if (mHandler != null) {
            mHandler.post(callback);
        } else {
            synchronized (StatisticsMonitorImp.class) {
                if (mExecutor == null) {
                    mExecutor = ThreadPoolExecutorFactory.createExecutor(Thread.NORM_PRIORITY, 1, 1, 60, 0);
                }
            }
            mExecutor.submit(callback);
        }
    }

    @Override
    public void onSocketTimeout(URL url) {
        mStatics.onSocketTimeout(url);
    }

    @Override
    public void onConnectTimeout(URL url) {
        mStatics.onConnectTimeout(url);
    }

    @Override
    public void onException(String errMsg) {
        mStatics.onException(errMsg);
    }

    /**
     * Records the degrade code, then returns the listener's decision; without a DegradableListener
     * the answer is false, and StaticsImpl.onDegrade's own result is not used.
     */
    @Override
    public boolean onDegrade(int error) {
        TBSdkLog.d(TAG, "[onDegrade]");

        mStatics.onDegrade(error);
        boolean ret = false;
        if (mDegradeListener != null) {
            ret = mDegradeListener.onDegrade();
        } else {
            TBSdkLog.d(TAG, "degradeListener :" + mDegradeListener + " 不降级");
        }
        return ret;
    }

    @Override
    public void onStaticsDataReceived(SuperviseData superviseData) {
        mStatics.onStaticsDataReceived(superviseData);
    }

    /**
     * Timing state for one request. Timestamps belong to this instance, while the byte and time
     * totals it adds to are the outer class's statics. Times come from System.currentTimeMillis
     * unless the lower layer supplies them through onSessionStarted, onSessionConnected or
     * onStaticsDataReceived.
     */
    class StaticsImpl implements StatisticsMonitor {
        private final String TAG = "StaticsImpl";
        private long mStartTime;
        private long mConnectTime;
        private long mDnsedTime;
        private long mPostTime;
        private long mDataFirstTime;

        private long mRountTime;
        private long mFinishTime;
        private long mTotalSize;

        private int mCompressSize;
        private int mUncompressSize;

        StaticsImpl() {

        }

        @Override
        public void onStarted() {
            // Whichever of this and onSessionStarted runs last sets the start that onFinish uses
            // for connect time.
            mStartTime = System.currentTimeMillis();
            // until data arrives; an answer without a body is timed from its own request
            mDataFirstTime = mStartTime;
        }

        @Override
        public void onDnsed() {
            mDnsedTime = System.currentTimeMillis();
        }

        @Override
        public void onConnected() {
            mConnectTime = System.currentTimeMillis();
        }

        //write
        @Override
        public void onPosted() {
            mPostTime = System.currentTimeMillis();
        }


        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            // Marks when the response code arrived; onFinish reports it as roundTime, measured
            // from mPostTime.
            mRountTime = System.currentTimeMillis();
        }

        @Override
        public void onDataFirstReceiveed() {
            mDataFirstTime = System.currentTimeMillis();
            TBSdkLog.d(TAG, "mDataFirstTime:" + mDataFirstTime);
        }


        @Override
        public void onDataReceiveSize(final int index, final int size, final int total, final byte[] out) {
            TBSdkLog.d(TAG, "[onDataReceiveSize]");
            synchronized (lock) {
                // Only HTTP and SPDY chunks are added; any other connection type adds no bytes
                // here, while onDataFinished counts every request that is not HTTP in the SPDY
                // totals.
                if (mConfig.getConnType() == ConnTypeEnum.HTTP) {
                    mHttpDataTotalSize += size;
                } else if (mConfig.getConnType() == ConnTypeEnum.SPDY) {
                    mSpdyDataTotalSize += size;
                }
            }
            TBSdkLog.d(TAG, mHttpDataTotalSize + "," + mSpdyDataTotalSize);
        }


        @Override
        public void onDataFinished(long totalsize) {
            mFinishTime = System.currentTimeMillis();
            TBSdkLog.e(TAG, "mFinishTime:" + mFinishTime);
            mTotalSize = totalsize;
            String msg = null;
            String arg3 = null;
            // Transfer time runs from first data, from onStarted if no data arrived, or from the
            // lower layer's send begin; for example, first data at 1000 ms and the end at 1250 ms
            // adds 250 ms.
            final long time = (mFinishTime - mDataFirstTime);
            synchronized (lock) {
                if (mConfig.getConnType() == ConnTypeEnum.HTTP) {
                    mHttpTIme += time;
                    mHttpRequestTime++;
                } else {//spdy
                    mSpdyTime += time;
                    mSpdyRequestTime++;
                }

                // HTTP triggers a batch at its 20th request, but SPDY only at its 21st, since one
                // test uses >= and the other >. msg holds total bytes, total time, SPDY bytes,
                // SPDY time, HTTP bytes and HTTP time, and arg3 holds the SPDY and HTTP counts;
                // for example, 20 HTTP and 5 SPDY requests give arg3 "5,20". Zeroing inside the
                // same lock keeps any other request's addition from being lost between the read
                // and the reset.
                if (mHttpRequestTime >= 20 || mSpdyRequestTime > 20) {
                    msg = "" + (mHttpDataTotalSize + mSpdyDataTotalSize) + ","
                            + (mHttpTIme + mSpdyTime) + "," + mSpdyDataTotalSize + "," + mSpdyTime + ","
                            + mHttpDataTotalSize + "," + mHttpTIme;
                    arg3 = "" + mSpdyRequestTime + "," + mHttpRequestTime;
                    mHttpDataTotalSize = 0L;
                    mHttpRequestTime = 0L;
                    mHttpTIme = 0L;
                    mSpdyDataTotalSize = 0L;
                    mSpdyRequestTime = 0L;
                    mSpdyTime = 0L;
                }
            }

            // The commit runs outside lock, and any failure from UTAdapter is swallowed; the
            // totals have already been reset either way.
            if (msg != null) {
                try {
                    TBSdkLog.d(TAG, "commit msg:" + msg + " arg3:" + arg3);
                    UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP2, 3, msg, arg3);
                } catch (Throwable throwable) {
                    //ignore
                }
            }

        }

        @Override
        public void onDisConnectioned() {

        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
            // A finish time from the data end or the lower layer is kept.
            if (mFinishTime == 0) {
                mFinishTime = System.currentTimeMillis();
            }
            // Each value is a difference between stored timestamps, and a stage that never fired
            // counts as 0; for example, post at 200, first data at 350 and finish at 600 give
            // firstData=150 and totalCost=250.
            try {
                String isNetWorkTime = "isDNSTimeout=0";
                String postBodyTime = "postBodyTime=" + (mPostTime - mConnectTime);
                String firstData = "firstData=" + (mDataFirstTime - mPostTime);
                String roundTime = "roundTime=" + (mRountTime - mPostTime);
                String totalSize = "totalSize=" + (mTotalSize);
                String totalCost = "totalCost=" + (mFinishTime - mDataFirstTime);
                String handleTime = "serverHandleTime=0";
                // Bytes per millisecond by integer division, or 0 when finish equals first data,
                // which keeps the division from being by zero; for example, 5000 bytes over 250 ms
                // gives 20.
                String dataSpeed = "dataSpeed=" + (mFinishTime == mDataFirstTime ? 0L : mTotalSize / (mFinishTime - mDataFirstTime));
                String compressSize = "compressSize=" + mCompressSize;
                String unCompressSize = "mUncompressSize=" + mUncompressSize;
                // Connect time, mConnectTime - mStartTime, is passed as its own argument rather
                // than as one of the key=value strings.
                UTAdapter.commit(NetworkMonitorUtil.NETWORK_PERF_UT_TAG, NetworkMonitorUtil.EVENT_ID_NETWORK_PERF, 0, mConnectTime - mStartTime, 0, isNetWorkTime, postBodyTime, firstData, roundTime, totalSize, totalCost, handleTime, dataSpeed, compressSize, unCompressSize);
            } catch (Throwable throwable) {
                //ignore
            }
        }

        //socket timeout
        @Override
        public void onSocketTimeout(URL url) {
            try {
                // The config's protocol is appended straight onto the URL text, which reads "null"
                // when url is null; any failure, including a null config, is swallowed.
                UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_SOCKET_TIMEOUT_EXCEPTION, "SocketTimeout", (url == null ? null : url.toString()) + mConfig.getProtocolVersion().getProtocol());
            } catch (Throwable throwable) {
                //ignore
            }
        }

        //connect timeout
        @Override
        public void onConnectTimeout(URL url) {
            try {
                UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_CONNECT_TIMEOUT_EXCEPTION, "ConnectTimeout", (url == null ? null : url.toString()) + mConfig.getProtocolVersion().getProtocol());
            } catch (Throwable throwable) {
                //ignore
            }
        }

        @Override
        public void onException(String errMsg) {
            try {
                // Unlike the timeout reports, this uses the configured URL, since no URL is passed
                // in.
                UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_CONN_EXCEPTION, errMsg, mConfig.getUrl() + mConfig.getProtocolVersion().getProtocol());
            } catch (Throwable throwable) {
                //ignore
            }
        }

        @Override
        public boolean onDegrade(int code) {

            String errorInfo = null;
            // Only these two SPDY codes get a description; any other code is committed with
            // errorInfo null.
            if (code == NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR) {
                errorInfo = "LOCAL_TIMEOUT : NETWORK_20SECOND_TIMEOUT" + code;
            } else if (code == NetworkErrorConstant.API_SPDY_SERRION_FAILED) {
                errorInfo = "SESSION_FAILED : SPDY_CONNECT_TIMEOUT" + code;
            }

            try {
                TBSdkLog.d(TAG, "onDegrade commit: " + errorInfo + " url:" + mConfig.getUrl() + " old url:" + mConfig.getOldUrl());
                UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP2, 1, errorInfo, "url:" + mConfig.getUrl() + " old url:" + mConfig.getOldUrl());
            } catch (Throwable throwable) {
                //ignore
            }


            // Always false; the outer onDegrade takes its answer from the listener instead.
            return false;
        }

        @Override
        public void onSessionStarted(long startTime) {
            // Overwrites any start time onStarted set, so the lower layer's session start is used
            // for connect time if it arrives later.
            mStartTime = startTime;
        }

        @Override
        public void onSessionConnected(long connectTime) {
            mConnectTime = connectTime;
        }

        @Override
        public void onStaticsDataReceived(final SuperviseData superviseData) {
            if (superviseData != null) {
                // Lower-layer values replace the locally measured first-data time, finish time and
                // sizes; because mFinishTime is then set, onFinish keeps it instead of taking the
                // current time.
                mDataFirstTime = superviseData.sendBegin;
                mFinishTime = superviseData.sendEnd;
                mTotalSize = superviseData.bodySize;
                mCompressSize = superviseData.compressSize;
                mUncompressSize = superviseData.uncompressSize;
            } else {
                // With no record from the lower layer, the locally measured values stay in place.
                TBSdkLog.i(TAG, "底层统计数据为空");
            }
        }
    }
}
