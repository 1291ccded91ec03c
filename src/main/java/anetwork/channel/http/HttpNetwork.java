/*
 * Entry point that turns a Request into an HttpTask configured for HTTP/1.1, with the SDK-wide SSL
 * socket factory and hostname verifier. syncSend runs the task on the calling thread and returns
 * its Response. asyncSend submits it to a shared thread pool and returns a Future of the Response.
 */
package anetwork.channel.http;

import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestConfig;

import java.security.InvalidParameterException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 网络总入口
 * 
 *
 */
public class HttpNetwork implements Network {
	
    /**
     * Created on the first asyncSend and reused after that.
     */
    private ThreadPoolExecutor executor;

    @Override
    public Response syncSend(Request request,Object context) throws InvalidParameterException {
        // The synchronous path passes no handler or listener. An InvalidParameterException from
        // the Task constructor, for a null URL, reaches the caller.
        HttpTask task = buildTask(request,null,null,context);
        return task.sync();
        
    }
    
    private HttpTask buildTask(Request request,Handler handler,NetworkListener networkListener,Object context){
    	RequestConfig config = new RequestConfig(request);
        
        config.setProtocolVersion(RequestConfig.PROTOCOL_HTTP_1_1);
        
        config.setSslSocketFactory(NetworkSdkSetting.getSSLSocketFactory());
        
        config.setHostnameVerifier(NetworkSdkSetting.getHostnameVerifier());
        
        return new HttpTask(config,context,handler,networkListener);
    }

	@Override
	public Future<Response> asyncSend(Request request, Object context,Handler handler,NetworkListener listener) {
		if (executor == null) {
			executor = ThreadPoolExecutorFactory
					.getDefaulThreadPoolExecutor();
		}
        HttpTask task = buildTask(request,handler,listener,context);
        // The task's call() runs sync(), so the Future completes with the same NetworkResponse a
        // synchronous send would return.
        return executor.submit(task);
	}
	

	@Override
	public Future<Void> registerListener(Request request, Object context,String command, Handler handler, NetworkListener listener) {
		return null;
	}

}
