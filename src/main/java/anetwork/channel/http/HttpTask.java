/*
 * Runs one request to completion. It calls ConnectionHelper.connect repeatedly while redirects or
 * retries remain, then sends a finish event to the monitor and wraps the last result in a
 * NetworkResponse. call lets the same logic run on an executor.
 */
package anetwork.channel.http;

import android.os.Handler;

import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.NetworkListener;
import anetwork.channel.Response;
import anetwork.channel.entity.DefaultFinishEvent;
import anetwork.channel.entity.NetworkResponse;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Result;

import java.util.concurrent.Callable;

public class HttpTask extends Task implements Callable<Response> {

	public HttpTask(RequestConfig config, Object context, Handler handler,
			NetworkListener networkListener) {
		super(config, context, handler, networkListener);
	}

	public Response sync() {
		boolean needNext = false;
		this.callbackCacheResult(getCache());
		Result result;
		// Redirects are checked first, and a retry is counted only when no redirect is pending.
		// The counters live in the config, so they carry across iterations. Example: with a
		// maximum of 2 redirects, two are followed and a third 3xx is returned as is, with a null
		// body.
		do {
			needNext = false;
			result = ConnectionHelper.connect(config, minMonitor);
			if (config.getFollowRedirects() && result.isNeedRedirect()
					&& config.getCurrentRedirectTimes() < config
							.getMaxRedirectTime()) {
				config.setCurrentRedirectTimes(config
						.getCurrentRedirectTimes() + 1);
				needNext = true;
			}
			if (!needNext && result.getNeedRetry()
					&& config.getCurrentRetryTimes() < config.getRetryTime()) {
				config.setCurrentRetryTimes(config.getCurrentRetryTimes() + 1);
				needNext = true;
			}

		} while (needNext);
		// An interrupt replaces whatever code was obtained with API_CONN_CANCEL.
		if (Thread.currentThread().isInterrupted()) {
			result.setHttpCode(NetworkErrorConstant.API_CONN_CANCEL);
		}
		DefaultFinishEvent event = new DefaultFinishEvent(
				result.getHttpCode());
		minMonitor.onFinish(event);
		NetworkResponse rlt = new NetworkResponse(result.getHttpCode(),
				result.getOut(), result.getHeader());
		refreshCache(rlt);
		return rlt;
	}

	@Override
	public Response call() throws Exception {
		return sync();
	}


}
