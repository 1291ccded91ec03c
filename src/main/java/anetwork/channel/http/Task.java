/*
 * Base for request tasks: it validates the config, builds the statistics monitor from the context,
 * handler and listener, and provides cache hooks for subclasses; by default these return no cached
 * response, and refreshCache reports false.
 */
package anetwork.channel.http;

import android.os.Handler;

import anetwork.channel.NetworkListener;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.StatisticsMonitor;
import anetwork.channel.statist.StatisticsMonitorImp;

import java.security.InvalidParameterException;

public class Task {
	protected RequestConfig config;
	protected StatisticsMonitor minMonitor;
	public Task(RequestConfig config,Object context,Handler handler,NetworkListener networkListener){
		// Both checks throw during construction, so a task never exists without a config and URL.
		if (config == null) {
			throw new InvalidParameterException("request is null");
		}

		if (config.getUrl() == null) {
			throw new InvalidParameterException("url is null");
		}

		this.config = config;
		minMonitor = new StatisticsMonitorImp(context,handler,networkListener,config);
	}
	
	protected Response getCache(){
		return null;
	}
	
	protected boolean refreshCache(Response resp){
		return false;
	}
	
	protected void callbackCacheResult(Response result){
		
	}
	
	class ResponseCache{
		public boolean isNeedSendSocket(){
			return false;
		}
	}
}
