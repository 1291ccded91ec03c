/*
 * Entry point of the SPDY channel: each call wraps the request in a RequestConfig pinned to SPDY 3
 * and hands it to a task, ATask for sends and MsgTask for command listeners.
 */
package anetwork.channel.anet;

import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestConfig;

import java.util.concurrent.Future;

public class ANetwork implements Network {

	private final String TAG = "ANet.ANetwork";
	
	/**
	 * 同步调用网络库
	 */
	@Override
	public Response syncSend(Request req,Object context) {
		// Blocks on the async future; any exception is printed, and null is then returned.
		Future<Response> f = asyncSend(req, context, null, null);
		Response response = null;
		try{
			response = f.get();//阻塞获取异步执行结果
		}catch(Exception e){
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 异步调用网络库
	 */
	@Override
	public Future<Response> asyncSend(Request req, Object context, Handler handler, NetworkListener listener) {
		RequestConfig config = new RequestConfig(req);
		config.setProtocolVersion(RequestConfig.PROTOCOL_SPDY_3);
		ATask task = new ATask(config, context, handler, listener);
		return task.async();
	}
	
	/**
	 * 注册监听命令字
	 */
	@Override
	public Future registerListener(Request req, Object context, String command, Handler handler, NetworkListener listener) {
		RequestConfig config = new RequestConfig(req);
		config.setProtocolVersion(RequestConfig.PROTOCOL_SPDY_3);
		// The command that the listener registers for travels inside the config.
		config.setCommand(command);
		MsgTask task = new MsgTask(config, context, handler, listener);
		return task.register();	
	}
}
