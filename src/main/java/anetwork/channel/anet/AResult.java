/*
 * Collects a whole response into a NetworkResponse for callers that read the Future instead of
 * using progress listeners. Chunk bytes are appended to a buffer and flushed into the response
 * when the data finishes or the stream closes cleanly. Each callback sets the response status
 * unless bDone is set. get waits on the inherited latch and returns the response.
 */
package anetwork.channel.anet;

import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.Response;
import anetwork.channel.entity.NetworkResponse;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.StatisticsMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.android.spdy.SpdyStatusCode;

public class AResult extends AsyncResult{
	
	private static final String TAG = "ANet.AResult";
	
	protected ByteArrayOutputStream mOutStream = new ByteArrayOutputStream();
	
	/**
	 * Starts with the timeout code, so a response that never completes reports a timeout.
	 */
	private NetworkResponse mResponse = new NetworkResponse(NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR);
	
	public AResult(RequestConfig config, StatisticsMonitor monitor){
		super(config,monitor);
	}
	
	public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if(bDone){
		}else{
			// After the wait, doFinish records a timeout status unless bDone became true
			// meanwhile; later calls to get return the same response at once.
			mCountDownLatch.await(timeout, unit);
			doFinish();
			bDone = true;
		}
		return mResponse;
	}
	
	public Response get() throws InterruptedException, ExecutionException {
		Response response = null;
		try{
			// Waits 20 seconds; any exception yields null.
			response = get(10 * 2, TimeUnit.SECONDS);
		}catch(Exception e){
		}
		
		return response;
	}
	
	
	@Override
	public void onDataReceiveSize(int mTimes, int length, int total, byte[] out) {
		if(bDone){
			
		}else{
			try {
				mOutStream.write(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDataReceiveSize(mTimes, length, total, out);
	}
	
	@Override
	public void onDataFinished() {
		writeToResponse();
		super.onDataFinished();
	}
	
	@Override
	public void onResponseCode(int code, Map<String, List<String>> headers) {
		super.onResponseCode(code, headers);
		if(bDone){
			
		}else{
			mResponse.setConnHeadFields(headers);
			// statusCode holds the value ACallback parsed from the headers just before this hook.
			mResponse.setStatusCode(statusCode);
		}
	}
	
	@Override
	public void onStreamCloseCallback(SpdyStatusCode code) {
		if(bDone){
			
		}else{
			switch(code){
			case SPDY_OK:
				// A clean close also flushes the body; if onDataFinished already did so, the
				// buffer is null and nothing changes.
				writeToResponse();
				break;
			case SPDY_CANCEL:
				mResponse.setStatusCode(NetworkErrorConstant.API_CONN_CANCEL);
				break;
			default:
				mResponse.setStatusCode(NetworkErrorConstant.API_SPDY_STREAM_CLOASE_ERROR);
				break;
			}
		}
		super.onStreamCloseCallback(code);
	}
	
	@Override
	public void onSessionFailed(int iError) {
		if(bDone){
			
		}else{
			mResponse.setStatusCode(NetworkErrorConstant.API_SPDY_SERRION_FAILED);
		}
		super.onSessionFailed(iError);
	}
	
	
	@Override
	public void doFinish() {
		if(bDone){
			
		}else{
			mResponse.setStatusCode(NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR);
		}
		super.doFinish();
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		if(bDone){
			
		}else{
			mResponse.setStatusCode(NetworkErrorConstant.API_CONN_CANCEL);
		}
		return super.cancel(mayInterruptIfRunning);
	}
	
	
	
	/**
	 * Moves the buffered bytes into the response and sets mTotalLenght to their count, for example
	 * 1024; the buffer is then nulled, so only the first call has any effect.
	 */
	private void writeToResponse() {
		if(!bDone){
			if(mOutStream != null){
				byte[] out = mOutStream.toByteArray();
				mResponse.setBytedata(out);
				mTotalLenght = out.length;
				try {
					mOutStream.close();
					mOutStream = null;
				} catch (Exception e) {
				}
			}
		}
	}
	
}
