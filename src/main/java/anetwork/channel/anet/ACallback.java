/*
 * Implements the SPDY session and stream callbacks for one request, turning them into
 * StatisticsMonitor events and into the abstract hooks that subclasses fill in. Response headers
 * set the status code, body length and gzip flag; body chunks pass through an optional whole-body
 * gunzip to onDataReceiveSize; a stream close or a session failure ends the request. start() arms
 * a 20-second timeout that either finishes the request with a timeout code or hands it to degrade.
 * The bFinish flag is shared by every callback and the timer thread: once it is set, later
 * callbacks are ignored and no further finish event is sent.
 */
package anetwork.channel.anet;

import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.entity.DefaultFinishEvent;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.ConnectionHelper;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.statist.StatisticsMonitor;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdySession;
import org.android.spdy.SpdyStatusCode;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

public abstract class ACallback implements Spdycb{
	
	private static final String TAG = "ANet.ACallback";
	
	/**
	 * Daemon timer for the request timeout; it is cancelled when headers arrive, when the stream
	 * closes or when the session fails.
	 */
	private Timer mTimer = new Timer(true);
	
	protected StatisticsMonitor monitor;
	
	protected SpdySession mSession;
	
	protected RequestConfig mConfig;
	
	protected long mStreamId = 0L;

	/**总数据大小*/
	protected int mTotalLenght = -1;
	
	
	/**是否解压*/
	private boolean bGzip = false;
	
	/**任务是否完成*/
	private volatile Boolean bFinish = false;
	
	/**
	 * Holds the status from the response headers, replaced by a negative error code on a failed
	 * stream close or a timeout; the finish event carries this value.
	 */
	protected int statusCode= -1;
	
	/**
	 * 连接回调
	 */
	@Override
	public void spdySessionConnectCB(SpdySession session,
			SuperviseConnectInfo superviseConnectInfo) {
		if(superviseConnectInfo != null){
			monitor.onSessionStarted(superviseConnectInfo.beginTime);
			monitor.onSessionConnected(superviseConnectInfo.endTime);	
		}
		
	}
	
	/**
	 * 接受DATA数据回调
	 */
	@Override
	public void spdyDataChunkRecvCB(SpdySession session, boolean isEof,
			long streamId, byte[] b, int lenght, Object streamUserData) {
		TBSdkLog.d(TAG, "[spdyDataChunkRecvCB]" + session);
		if(bFinish){
			return;
		}
		int iLen = lenght;
		byte[] bData = b;
		// True only for the first data callback, when no chunk has been delivered and no gzip
		// bytes are buffered yet.
		if(mIndex == 0 && mGzipData.size() == 0){
			monitor.onDataFirstReceiveed();
		}
		if(bGzip){
			// A gzip body is gathered and un-gzipped whole with its last chunk, as a chunk alone
			// does not decode. If decompression returns null, bData becomes null while iLen keeps
			// the wire length.
			mGzipData.write(b, 0, lenght);
			if(!isEof){
				return;
			}
			bData = ResponseHelper.unGZip(mGzipData.toByteArray());
			if(bData != null){
				iLen = bData.length;
			}
		}
		mIndex ++;
		monitor.onDataReceiveSize(mIndex, iLen, mTotalLenght, bData);
		onDataReceiveSize(mIndex, iLen, mTotalLenght, bData);
	}
	
	/**
	 * Counts chunks handed to onDataReceiveSize since creation or the last reset(), so a gzip body
	 * arrives as a single chunk with index 1.
	 */
	private int mIndex;
	
	private ByteArrayOutputStream mGzipData = new ByteArrayOutputStream();
	
	/**
	 * 接受数据回调
	 */
	@Override
	public void spdyDataRecvCallback(SpdySession session, boolean isEof,
			long streamId, int lenght, Object streamUserData) {
		if(bFinish){
			return;
		}
		// Only the end-of-stream call matters here; the data itself arrives through
		// spdyDataChunkRecvCB.
		if(isEof){
			monitor.onDataFinished(mTotalLenght);
			onDataFinished();
		}
	}
	
	/**
	 * 提交数据回调
	 */
	@Override
	public void spdyDataSendCallback(SpdySession session, boolean perfect,
			long streamId, int lenght, Object streamUserData) {
		if(bFinish){
			return;
		}
		monitor.onPosted();
	}
	
	/**
	 * 流关闭
	 */
	@Override
	public void spdyStreamCloseCallback(SpdySession session, long streamId,
			SpdyStatusCode statusCode, Object streamUserData,
			SuperviseData superviseData) {
		TBSdkLog.d(TAG, "[spdyStreamCloseCallback] STATUSCODE:" + this.statusCode);
		// Statistics are recorded and the timer is cancelled even when the request has already
		// finished.
		monitor.onStaticsDataReceived(superviseData);
		mTimer.cancel();
		if(bFinish){
			return;
		}
		switch(statusCode){
		// SPDY_OK keeps the status parsed from the headers, so a 200 response finishes with 200.
		case SPDY_OK:
			break;
		case SPDY_CANCEL:
			this.statusCode = NetworkErrorConstant.API_CONN_CANCEL;;
			break;
		default:
			this.statusCode = NetworkErrorConstant.API_SPDY_STREAM_CLOASE_ERROR;
			break;
		}
		// The subclass hook runs before the finish event, so it can still adjust its result.
		onStreamCloseCallback(statusCode);
		sendOnFinishCallback(this.statusCode);
	}
	
	/**
	 * 会话失败
	 */
	@Override
	public void spdySessionFailedError(SpdySession session, int iError,
			Object sessionUserData) {
		// The session leaves heartbeat tracking before the finish check, so this cleanup happens
		// even for a finished request.
		mTimer.cancel();
		AEngine.onSessionFailed(session);
		mSession = null;
		TBSdkLog.d(TAG, "[spdySessionFailedError] ERROR:" + iError);
		if(bFinish){
			return;
		}
		
		// When offline, the request fails at once, with no retry and no degrade.
		if(NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO){
			onSessionFailed(iError);
			sendOnFinishCallback(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
		}else{
			// Error -1001 asks the monitor to degrade, and the request fails here only if the
			// monitor refuses.
			if(iError == -1001){
				boolean ret = monitor.onDegrade(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
				if(ret == false){
					onSessionFailed(iError);
					sendOnFinishCallback(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
				}
			}else if(iError <= -1000
					&& iError > -1000 - 50){
				//需要重试
				if(mConfig.getCurrentRetryTimes() < mConfig.getMaxRetryTimes()){
					// Errors from -1049 to -1000, other than -1001, land here; with retries left
					// (for example 1 of 3 used), retry() in this class calls reset() to clear the
					// per-request state.
					retry();
				}else{
					onSessionFailed(iError);
					sendOnFinishCallback(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
				}
			}else{
				onSessionFailed(iError);
				sendOnFinishCallback(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
			}
		}
	}
	
	@Override
	public void spdyPingRecvCallback(SpdySession session, long uniqueId,
			Object sessionUserData) {
		
	}

	@Override
	public void spdyRequestRecvCallback(SpdySession session, long streamId,
			Object streamUserData) {
		
	}

	@Override
	public void spdyOnStreamResponse(SpdySession session, long streamId,
			Map<String, List<String>> map, Object streamUserData) {
		TBSdkLog.i(TAG, "[spdyOnStreamResponse] HEADERS:" + map);
		// Headers have arrived, so the timeout no longer applies.
		mTimer.cancel();
		if(bFinish){
			return;
		}
		// Status, body length and gzip flag are parsed before the hooks run, because the later
		// chunk handling depends on bGzip.
		statusCode = ResponseHelper.parseStatusCode(map);
		mTotalLenght = ResponseHelper.parseBodyLength(map);
		bGzip = ResponseHelper.parseContentEncoding(map);
		mStreamId = streamId;
		ConnectionHelper.storeCookies(""+mConfig.getOldUrl(), map);
		monitor.onResponseCode(statusCode, map);
		onResponseCode(statusCode, map);
	}
	

	public void setSession(SpdySession session){
		this.mSession = session;
	}

	/**
	 * 重试
	 */
	public void retry() {
		reset();
	}
	
	/**
	 * Sends the finish event with the current statusCode; AResult overrides this method to set a
	 * timeout status first.
	 */
	public void doFinish(){
		sendOnFinishCallback(statusCode);
	}
	
	protected void doCancel(){
		sendOnFinishCallback(NetworkErrorConstant.API_CONN_CANCEL);
	}
	
	/**
	 * Arms the 20-second timeout; a Timer that was already cancelled throws from schedule, and
	 * that exception is swallowed, so no timeout is set in that case.
	 */
	public void start(){
		monitor.onStarted();
		monitor.onConnected();
		try{
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					onTimeOutException();
				}
			}, 20000);// 请求超时
		}catch(Exception e){
			
		}
	}

	/**
	 * Writes bFinish directly: true turns every later callback into a no-op and suppresses the
	 * finish event.
	 */
	public void setDegrade(boolean b){
		bFinish = b;
	}

	/**
	 * The first call after bFinish was last cleared fires onFinish; every call leaves bFinish
	 * true.
	 */
	private void sendOnFinishCallback(int code) {
		TBSdkLog.d(TAG, "[sendOnFinishCallback]");
		synchronized (bFinish) {
			if (!bFinish) {
				monitor.onFinish(new DefaultFinishEvent(code));
			}
			bFinish = true;
		}
	}

	/**
	 * 重置变量
	 */
	private void reset() {
		// Returns the per-request state to its starting values so callbacks are processed again;
		// mTotalLenght becomes 0 here, not -1.
		mStreamId = 0;
		mTotalLenght = 0;
		mIndex = 0;
		bFinish = false;
		bGzip = false;
		mGzipData.reset();
	}

	/**
	 * Hooks the subclass implements; each one is called only while the request is not finished.
	 */
	public abstract void onResponseCode(int code,Map<String, List<String>> headers);
	
	public abstract void onDataReceiveSize(int index,int length,int total,byte[] b);
	
	public abstract void onDataFinished();
	
	public abstract void onStreamCloseCallback(SpdyStatusCode code);
	
	public abstract void onSessionFailed(int errCode);
	
	/**
	 * 超时异常
	 */
	private void onTimeOutException() {
		TBSdkLog.d(TAG, "[onTimeOutException]");
		if(!bFinish){
		 	if(NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO){
		 		statusCode = NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR;
				doFinish();
			}else{
				// Setting bFinish before asking to degrade makes concurrent callbacks drop their
				// events while the request is being handed over.
				bFinish = true;
				boolean ret = monitor.onDegrade(NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR);
				if(ret == false){
					statusCode = NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR;
					bFinish = false;// degrade refused: the finish event is still to be sent
					doFinish();
				}
			}
		}else{
			//handle request finished
			TBSdkLog.i(TAG, "请求已经完成");
		}
	}
}
