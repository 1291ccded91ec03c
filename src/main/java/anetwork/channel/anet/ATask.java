/*
 * Runs one request over the SPDY engine: after delivering any cached result, it picks the result
 * object by listener type and submits it through AEngine.sendSocket, which returns that object as
 * the Future.
 */
package anetwork.channel.anet;

import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkListener;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.Task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ATask extends Task{
	
	private NetworkListener listener;
	
	public ATask(RequestConfig config, Object context, Handler handler, NetworkListener listener){
		super(config,context,handler,listener);
		this.listener = listener;
	}

	/**
	 * Blocks until the future completes, and returns null if interrupted or if the execution
	 * failed.
	 */
	public Response sync() {
		Future<Response> future = async();
		try {
			return future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Future<Response> async() {
		this.callbackCacheResult(getCache());
		AsyncResult ar = null;	
		// Listeners that take finish, progress or response-code callbacks get an AsyncResult; any
		// other listener, including null, gets an AResult that buffers the whole body.
		if(checkListener(listener)){
			ar = new AsyncResult(this.config,this.minMonitor);
		}
		else {
			ar = new AResult(this.config,this.minMonitor);
		}
		return AEngine.sendSocket(config, ar);
	}

	/**
	 * 根据listener判断是否支持onProgress/onResponseCode 回调
	 * @param mListener 网络请求的回调
	 * @return boolean
	 */
	private boolean checkListener(NetworkListener mListener){
		boolean ret = false;
		if(mListener != null){
			if(mListener instanceof NetworkCallBack.FinishListener || mListener instanceof NetworkCallBack.ProgressListener || mListener instanceof NetworkCallBack.ResponseCodeListener){
				ret = true;
			}
		}
		return ret;
	}
}
