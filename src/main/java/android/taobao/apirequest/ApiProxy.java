/*
 * Starts asynchronous API requests through the shared ApiRequestMgr and relays each result to a
 * caller's listener. Every asyncApiCall overload ends in the eight-argument form, which uses a
 * TopConnectorHelper when property.m_bTop is set and an MTOPConnectorHelper otherwise, sends that
 * helper's URL, and stores the helper, property, listener and context in the returned ApiID. A
 * ProxyListener per request parses raw bytes, caches parsed API successes, logs API errors and
 * then calls the caller's listener. On the MTOP path a -8 answer schedules a delayed re-send
 * through asyncRetryApiCall, and cancelApiCall drops such a pending task before cancelling the
 * connection.
 */
package android.taobao.apirequest;

import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.task.AsyncMtopTaskMgr;

public class ApiProxy implements  IApiProxy{

	private static final String TAG = "ApiProxy";
	/**
	 * Replaced by every asyncApiCall; each ProxyListener copies it when created, so an earlier
	 * request keeps its own listener.
	 */
	private MultiTaskAsyncDataListener listener;
	String apiName = "";
	/**
	 * ch is the helper of the latest non-TOP call, and setExcludeDataParam does nothing before
	 * one. When mych is set through setMtopConnectHelper, it is reused for every later non-TOP
	 * call, and its input, ttid and sid are overwritten each time.
	 */
	MTOPConnectorHelper ch,mych;
	TopConnectorHelper topConnectorHelp;

	/**
	 * Only a parsed API success with a property sets this true; apart from setSuccess, nothing
	 * here sets it back.
	 */
	boolean success;
	
	class ApiMetaData
	{
		Object 	inputDO;
		Class<?> 	className;
		String      baseUrl;
		DataStrConvertor      convertor;
		ApiProperty property;
	};

	/**
	 * Filled only by the two constructors that take inputDO; isReadyToCall and the getters report
	 * false or null otherwise, and asyncApiCall does not read it.
	 */
	ApiMetaData apiMetaData = null;

	public ApiProxy(Object apicontext) {
		this.apicontext=apicontext;
	}

	public ApiProxy(Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener)
	{
		this.apiMetaData=new ApiMetaData();
		apiMetaData.inputDO=inputDO;
		apiMetaData.className=className;
		this.listener=listener;
		apiMetaData.baseUrl=SDKConfig.getInstance().getGlobalBaseUrl();
		apiMetaData.property=null;
		apiMetaData.convertor=null;
	}
	
	
	public ApiProxy(Object apicontext,String apiName) {

		this.apicontext=apicontext;
		this.apiName = apiName;
	}
	

	Object apicontext = null;
	public ApiProxy(Object apicontext,String apiName, String baseUrl,Object inputDO,Class<?> className
			,MultiTaskAsyncDataListener listener,ApiProperty property, DataStrConvertor convertor){

		this.apicontext=apicontext;
		this.apiName = apiName;
		this.apiMetaData=new ApiMetaData();
		apiMetaData.baseUrl = baseUrl;
		apiMetaData.inputDO=inputDO;
		apiMetaData.className=className;
		this.listener=listener;
		apiMetaData.property=property;
		apiMetaData.convertor=convertor;
		
	}
	
	MultiTaskAsyncDataListener getListener() {
		return listener;
	}

	
	
	Object getInputDO() {
		return apiMetaData!=null ? apiMetaData.inputDO : null;
	}
	
	String getBaseUrl() {
		return apiMetaData!=null ? apiMetaData.baseUrl : null;
	}
	

	boolean isSuccess() {
		return success;
	}

	void setSuccess(boolean suc) {
		success = suc;
	}


	boolean isReadyToCall(){
		if(apiMetaData==null)return false;
		return true;
	}


	public void setApicontext(Object apicontext) {
		this.apicontext = apicontext;
	}
	
	/**
	 * @param inputDO 提交数据对象
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(String baseUrl, Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener) {
		return asyncApiCall(baseUrl,inputDO, className, listener, new ApiProperty(),null);
	}
	
	/**
	 * @param inputDO 提交数据对象
	 * @param property 提交数据各种属性
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(String baseUrl, Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty property,DataStrConvertor convertor) {
		return asyncApiCall(baseUrl, inputDO, className, listener, property, convertor, null, null);
	}

	public ApiID asyncApiCall(String baseUrl, Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty property,DataStrConvertor convertor, String sid) {
		return asyncApiCall(baseUrl, inputDO, className, listener, property, convertor, sid, null);
	}
	
	/**
	 * @param inputDO 提交数据对象
	 * @param property 提交数据各种属性
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(String baseUrl, Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener,
			ApiProperty property,DataStrConvertor convertor, String sid, String ttid) {
		ApiID apiID = null;
		if(property == null)
			property = new ApiProperty();
		this.listener = listener;
		// The first call with no name set takes the class's simple name, and later calls keep it;
		// it labels the error statistics event.
		if(apiName.equalsIgnoreCase(""))
			apiName = className.getSimpleName();
		
		if(property.m_bTop)
		{
			topConnectorHelp=new TopConnectorHelper(className,baseUrl);
			topConnectorHelp.setInputObj(inputDO);
			// The priority is forced to 1 on both paths, whatever the caller set.
			property.m_priority=1;
			if(convertor != null)
				topConnectorHelp.setConvertor(convertor);
			apiID=ApiRequestMgr.getInstance().asyncConnect(topConnectorHelp.getApiUrl(), new ProxyListener(topConnectorHelp,property), property);
			apiID.m_mtopConnectorHelper=topConnectorHelp;
		}else{
			if(this.mych != null) {
				ch = this.mych;
			} else {
				ch=new MTOPConnectorHelper(className,baseUrl);
			}
			ch.setInputObj(inputDO);
			ch.setCustomTtid(ttid);
			// A null or empty sid leaves the helper's current sid in place.
			if(!TextUtils.isEmpty(sid)) {
				ch.updateSid(sid);
			}
			property.m_priority=1;
			if (convertor != null)
				ch.setConvertor(convertor);
			ProxyListener l = new ProxyListener(ch, property);
			
			ch.setMachineCheck(property.getMachineCheck());
			
			apiID = ApiRequestMgr.getInstance().asyncConnect(
					ch.getApiUrl(), l, property);
			
			// The apiID and proxy are attached after asyncConnect returns; a -8 retry needs both
			// to re-send.
			l.setApiID(apiID);
			l.setProxy(this);
			apiID.m_mtopConnectorHelper=ch;
		}
		
		// Kept on the apiID so asyncRetryApiCall can rebuild the request without this proxy's
		// current fields.
		apiID.m_apiProperty = property;
		apiID.m_listener = listener;
		apiID.m_apicontext = apicontext;
		return apiID;
	}

	public void setMtopConnectHelper(MTOPConnectorHelper myHelper) {
		this.mych = myHelper;
	}
	@Override
	public ApiID asyncRetryApiCall(ApiID apiID) {
		// Re-sends with the stored helper and property to the call's own listener and context, and
		// returns null for a null apiID. The listener keeps the apiID and this proxy, so a retry
		// answered -8 again is retried too.
		if (apiID == null)
			return null;
		ProxyListener l = new ProxyListener(apiID.m_mtopConnectorHelper, apiID.m_apiProperty);
		l.listener = apiID.m_listener;
		l.apicontext = apiID.m_apicontext;
		l.setApiID(apiID);
		l.setProxy(this);
		return ApiRequestMgr.getInstance().asyncConnect(apiID.m_mtopConnectorHelper.getApiUrl(), l, apiID.m_apiProperty);
	}
	
	/**
	 * @param inputDO 提交数据对象
	 * @param property 提交数据各种属性
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener,ApiProperty property) {
		return asyncApiCall(null, inputDO, className, listener, property, null);
	}
	
	
	/**
	 * @param inputDO 提交数据对象
	 * @param property 提交数据各种属性
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener,ApiProperty property, String ttid) {
		return asyncApiCall(null, inputDO, className, listener, property, null, null, ttid);
	}
	
	/**
	 * @param inputDO 提交数据对象
	 * @param listener 回调函数
	 * @return apiid
	 */
	public ApiID asyncApiCall(Object inputDO,Class<?> className, MultiTaskAsyncDataListener listener) {
		return asyncApiCall(null, inputDO, className, listener);
	}
	

	
	class ProxyListener implements AsyncDataListener {
		MTOPConnectorHelper m_ch;
		ApiProperty m_property;
		// The call's own listener and context, taken when it starts: they hide the proxy's fields,
		// which the proxy's next call replaces.
		MultiTaskAsyncDataListener listener = ApiProxy.this.listener;
		Object apicontext = ApiProxy.this.apicontext;
		ProxyListener(MTOPConnectorHelper ch,ApiProperty property) {
			this.m_ch=ch;
			this.m_property=property;
		}
		ApiProxy proxy;
		public void setProxy(ApiProxy proxy) {
			this.proxy = proxy;
		}
		ApiID apiID;
		public void setApiID(ApiID apiID) {
			this.apiID = apiID;
		}

		public ApiID getApiID() {
			return this.apiID;
		}
		
		public ApiProxy getProxy() {
			return this.proxy;
		}
		
		public void onProgress(String desc, int size, int total) {
			if (listener != null)
				listener.onProgress(apicontext, desc, size,total);
		}
		
		/**
		 * Removes the retry-only headers so a later send with the same property carries no stale
		 * task id.
		 */
		private void clearAsyncHeaderParam(ApiProperty property) {
			if(property != null) {
				Map<String, String> heads = property.getInputConnectionHeader();
				if(heads != null) {
					heads.remove("taskId");
					heads.remove("async");
				}
			}
		}

		@Override
		public void onDataArrive(ApiResult res) {
			// A null result becomes a -1000 error, so the caller's listener always gets an object.
			if(res==null) {
				res=new ApiResult(-1000, "内部错：结果对象为空", null);
			}
			if(this.m_property == null)
				m_property = new ApiProperty();
			// times is the count before the increment, so -8 answers with times 0 to 4 are retried
			// and the sixth in a row becomes a -1000 error.
			int times = m_property.asymtopRetryTime++;
			
			if (res.resultCode == -8) {
				if(times > 4) {
					res=new ApiResult(-1000, "内部错：重试超过最大次数", null);
				} else {
					AsyncMtopResult param = res.getAsyncResult();
					// Runs later through AsyncMtopTaskMgr. When cancelled, it feeds a -1 result
					// back into this method, which reaches the listener as a normal failure; on
					// the TOP path proxy and apiID are never set, so it ends without sending.
					CancelableTask task = new CancelableTask() {
						@Override
						public boolean call() {
							if(cancel) {
								ProxyListener.this.onDataArrive(new ApiResult(-1, "内部错：请求被取消", null));
							} else {
								if(proxy != null && apiID != null) {
									proxy.addTaskIdToHeader(apiID, param);
									proxy.asyncRetryApiCall(apiID);
								}
							}
							return false;
						}
					};
					// The task is keyed by the server's task id and waits for its timeout; if it
					// cannot be added, the result becomes a -1000 error.
					boolean isAdd = AsyncMtopTaskMgr.getInstance().addTask(param.getTaskId(), task, param.getTimeout());
					if(isAdd) {
						// Returning early keeps the retry counter and task headers for the
						// re-send.
						return;
					} else {
						res=new ApiResult(-1000, "内部错：异步化加入任务失败", null);
					}
				}
			}
			// Any delivered result resets the counter and headers on the shared property.
			m_property.asymtopRetryTime =0 ;
			clearAsyncHeaderParam(m_property);
			if (listener != null) {

				if(res!=null && (res instanceof ApiResult) ) {
					if(res.isSuccess()) {
						// No data means the body is still raw bytes; the helper parses it, and the
						// bytes are then released.
						if(res.data == null) {
							ApiResult o = (ApiResult) m_ch.syncPaser(res.bytedata);
							res.bytedata=null;
							
							if((m_property!=null) && o.isApiSuccess()) {
								//cache api prop
								success=true;
								if(m_property.getCacheKey() != null) {
									// The cache expiry is the smaller of the result's and the
									// property's, so 300 and 60 give 60.
									int expt = res.expireTime < m_property.expireTime
											? res.expireTime
											: m_property.expireTime;
									ApiCache.getInstance().setCacheData(m_property.getCacheKey(),
											o, m_property.getCachePolicy(), m_property.getCacheStoragePolicy(), expt);

								}//end of if cache key!=null
							} else {  //else of if api success
								// For example, "Error Code,E,DESC,D,URL,u" is logged and sent as a
								// statistics event under apiName.
								String errMsg="Error Code," + o.errCode + ",DESC," + o.errDescription;
								if(m_ch != null) {
									errMsg += ",URL," + m_ch.getApiUrl();
								}
								TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:" + errMsg);
								TBS.Ext.commitEvent("Api_PersistStat", 17778,apiName,errMsg);
							}
							listener.onDataArrive(apicontext, o);
						} else {  //else of if data == null
							listener.onDataArrive(apicontext, res);
						}
					} else {//else of if res is success
						listener.onDataArrive(apicontext, res);						
					}
				} else {
					listener.onDataArrive(apicontext, res);
					TaoLog.Logd(TAG, "Response obj is null or not instance of ApiResult");
				}
			}
		}
	};
	
	/**
	 * Passed to the connector helper only when not null.
	 */
	public interface DataStrConvertor{
		public String convert(String dataFromServer);
	}

	@Override
	public boolean cancelApiCall(ApiID apiID) {
		// Removes any pending retry task for this call before cancelling its connection; apiID
		// must not be null.
		AsyncMtopTaskMgr.getInstance().removeTask(apiID.getTaskId());
		return ApiRequestMgr.getInstance().cancelConnect(apiID);
	}
	
	void  setExcludeDataParam(Parameter mParam){
		if(this.ch != null)
		this.ch.setExcludeDataParam(mParam);
	}
	
	
	/**
	 * Creates the header map if absent and adds taskId and async (as a string), which the retried
	 * request then sends; clearAsyncHeaderParam removes them when the call delivers a result.
	 */
	public void addTaskIdToHeader(ApiID apiID, AsyncMtopResult param) {
		if(apiID != null && apiID.m_apiProperty != null && apiID.m_apiProperty != null && param != null) {
			if(apiID.m_apiProperty.getInputConnectionHeader() == null)
				apiID.m_apiProperty.setInputConnectionHeader(new HashMap<String, String>());
			apiID.m_apiProperty.getInputConnectionHeader().put("taskId", param.getTaskId());
			apiID.m_apiProperty.getInputConnectionHeader().put("async", "" + param.getAsync());
		}
	}
};
