/*
 * Starts asynchronous API calls through ApiProxy or CombineApiProxy and tracks each by its ApiID:
 * mApiProxyMap keeps the proxy for cancel and retry, while mRequestStatusMap holds an entry only
 * while a request is REQUESTING. Every startRequest overload wraps the caller's context, request
 * object and requestType in an ApiContextWrapper, and this object is passed as the data listener.
 * onDataArrive either posts a MessageWrapper to the inherited mHandler, which handleMessage picks
 * up, or processes it at once. processMessageWrapper then routes to onSuccess or onError, which
 * clear the status and notify mRequestListener.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.CombineApiProxy;
import android.taobao.apirequest.IApiProxy;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import java.util.HashMap;

/**
 * 基于 ApiProxy 的远程业务实现，管理请求状态与对应的 ApiProxy。
 *
 * mSynchronization = false 时，回调直接在数据返回的线程中执行，不经过 mHandler。
 */
public class RemoteBusinessExt extends BaseRemoteBusiness implements MultiTaskAsyncDataListener{
	
	/**存放请求的状态*/
	protected HashMap<ApiID, RequestStatus> mRequestStatusMap = new HashMap<ApiID, BaseRemoteBusiness.RequestStatus>();
	/**存放请求对应的ApiProxy*/
	protected HashMap<ApiID, IApiProxy> mApiProxyMap = new HashMap<ApiID, IApiProxy>();

	/**
	 * Only passes the application to BaseRemoteBusiness; both maps are already created by their
	 * field initializers.
	 */
	public RemoteBusinessExt(Application application){
        super(application);
	}

	@Override
	public void destroy(){
		
		// Clearing drops every tracked proxy and status without calling cancelApiCall on any
		// proxy, and only then does the base class tear down its own state.
		if(mRequestStatusMap != null){
			mRequestStatusMap.clear();
		}
		
		if(mApiProxyMap != null){
			mApiProxyMap.clear();
		}
		super.destroy();
	}
	
	/**
	 * 取消request的连接
	 * 
	 * @param apiID 这个ApiID是发送请求之后反馈回来
	 */
	@Override
	public void cancelRequest(ApiID apiID){
		
		/*
		 * 清除请求状态中对应的request
		 */
		setRequestStatus(apiID, RequestStatus.FINISHED);
		
		IApiProxy apiProxy = null;
		// The status is cleared before this lookup, so an ApiID with no recorded proxy still ends
		// up FINISHED and nothing else happens.
		apiProxy = mApiProxyMap.get(apiID);

		if(apiProxy != null){
			// Both entries are removed before cancelApiCall, so a later retryRequest for this ID
			// finds no proxy and getRequestStatus reports FINISHED.
			mApiProxyMap.remove(apiID);
			/*
			 * 清除返回的map中对应的API
			 */
			mRequestStatusMap.remove(apiID);
			
			apiProxy.cancelApiCall(apiID);
		}
	}
	
	/**
	 * 使用已记录的ApiProxy重新发起apiID对应的请求
	 * @param apiID
	 */
	@Override
	public void retryRequest(ApiID apiID){
		
		IApiProxy apiProxy = null;
		// Retry works only for IDs still in mApiProxyMap; after cancelRequest or destroy it is
		// ignored. onSuccess and onError leave the proxy in the map, so a completed request can be
		// retried.
		apiProxy = mApiProxyMap.get(apiID);

		if(apiProxy != null){
			// Status goes back to REQUESTING before the call is reissued, so getRequestStatus
			// reflects the retry from the moment it is started.
			setRequestStatus(apiID, RequestStatus.REQUESTING);
			apiProxy.asyncRetryApiCall(apiID);
		}
	}

	public RequestStatus getRequestStatus(ApiID apiID){
		// An absent key means FINISHED, so unknown, cancelled and completed IDs look the same;
		// setRequestStatus only ever stores REQUESTING.
		if(mRequestStatusMap.containsKey(apiID)){
			return mRequestStatusMap.get(apiID);
		}else{
			return RequestStatus.FINISHED;
		}
	}
	
	protected void setRequestStatus(ApiID apiID, RequestStatus requestStatus){
		
		// REQUESTING adds an entry and FINISHED removes it; any other RequestStatus value leaves
		// the map unchanged. Example: REQUESTING then FINISHED for one ID leaves no entry, and
		// getRequestStatus returns FINISHED.
		if(requestStatus == RequestStatus.REQUESTING){
			mRequestStatusMap.put(apiID, requestStatus);
		}else if(requestStatus == RequestStatus.FINISHED){
			mRequestStatusMap.remove(apiID);
		}
	}

	/**
	 * 以并行模式发起请求
	 * @param apiName
	 * @param apicontext
	 * @param requestType 将requestType当参数传回回调处
	 * @param requsetDO
	 * @param reflectClass
	 */
	protected ApiID startRequest(String apiName, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass){
		// Delegates with ttid set to an empty string, whereas the overloads without apiName pass
		// null.
		return startRequest(apiName, apicontext, requestType, requsetDO, reflectClass, "");
	}

	protected ApiID startRequest(String apiName, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, String ttid){
		// The mode is fixed to RequestMode.PARALLEL.
		return startRequest(apiName, apicontext, requestType, requsetDO, reflectClass, RequestMode.PARALLEL, ttid);
	}

	/**
	 * 不指定apiName，以并行模式发起请求
	 * 
	 * @param apicontext
	 * @param requestType 将requestType当参数传回回调处
	 * @param requsetDO
	 * @param reflectClass
	 */
	protected ApiID startRequest(Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass){

		return startRequest(apicontext, requestType, requsetDO, reflectClass, null);
	}

	protected ApiID startRequest(Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, String ttid){

		// A null apiName is turned into an empty string when the full overload builds the
		// ApiProxy.
		return startRequest(null, apicontext, requestType, requsetDO, reflectClass, RequestMode.PARALLEL, ttid);
	}

	protected ApiID startRequest(int requestType, Object requsetDO, Class<?> reflectClass){

		return startRequest(requestType, requsetDO, reflectClass, null);
	}

	protected ApiID startRequest(int requestType, Object requsetDO, Class<?> reflectClass, String ttid){

		// With both apiName and caller context null, listeners receive a null context together
		// with the given requestType.
		return startRequest(null, null, requestType, requsetDO, reflectClass, RequestMode.PARALLEL, ttid);
	}
	
	/**
	 * @param apiName
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @return
	 */
	protected ApiID startRequest(String apiName, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode){
		// Same as the full overload with a null ttid.
		return startRequest(apiName, apicontext, requestType, requsetDO, reflectClass, requestMode, null);
	}

	/**
	 * 新建ApiProxy并发起异步请求
	 *
	 * @param apiName
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @param ttid
	 * @return
	 */
	protected ApiID startRequest(String apiName, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode, String ttid){

		/*
		 * 这里去包装ApiContext
		 */
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// apiName null is replaced by an empty string before it reaches the ApiProxy constructor.
		ApiProxy apiProxy = new ApiProxy(apiContextWrapper, apiName == null ? "" : apiName);
		apiContextWrapper.requestDo = requsetDO;
		apiContextWrapper.context = apicontext;
		apiContextWrapper.requestType = requestType;

		/*
		 * 启动连接
		 */
		ApiID apiID = null;
		if(RequestMode.SERIAL == requestMode){
			// This object is the listener, and onDataArrive expects the ApiContextWrapper back as
			// its context.
			apiID = apiProxy.asyncApiCall(null, requsetDO, reflectClass, this, new ApiProperty(), null,null,ttid);
		}else{
			apiID = apiProxy.asyncApiCall(null, requsetDO, reflectClass, this, new ApiProperty(), null,null,ttid);
		}

		// The wrapper learns its ApiID only after the call returns; onDataArrive reads it from
		// here to label the result.
		apiContextWrapper.apiId = apiID;

		// Registering the proxy lets cancelRequest and retryRequest act on this ID, and the
		// REQUESTING entry stays until onSuccess, onError or cancelRequest removes it.
		mApiProxyMap.put(apiID, apiProxy);
		setRequestStatus(apiID, RequestStatus.REQUESTING);

		return apiID;
	}
	
	/**
	 * @param apiName
	 * @param apiProxy 使用调用方提供的ApiProxy
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @return
	 */
	protected ApiID startRequest(String apiName, ApiProxy apiProxy, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode){
		return startRequest(apiName, apiProxy, apicontext, requestType, requsetDO, reflectClass, requestMode, null);
	}

	/**
	 * @param apiName
	 * @param apiProxy 使用调用方提供的ApiProxy
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @param ttid
	 * @return
	 */
	protected ApiID startRequest(String apiName, ApiProxy apiProxy, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode, String ttid){

		/*
		 * 这里去包装ApiContext
		 */
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// The caller's proxy is pointed at a fresh wrapper, so callbacks for this call carry this
		// call's context and requestType.
		apiProxy.setApicontext(apiContextWrapper);
		apiContextWrapper.requestDo = requsetDO;
		apiContextWrapper.context = apicontext;
		apiContextWrapper.requestType = requestType;

		ApiID apiID = null;
		if(RequestMode.SERIAL == requestMode){
			apiID = apiProxy.asyncApiCall(null, requsetDO, reflectClass, this, new ApiProperty(), null,null,ttid);
		}else{
			apiID = apiProxy.asyncApiCall(null, requsetDO, reflectClass, this, new ApiProperty(), null,null,ttid);
		}

		apiContextWrapper.apiId = apiID;

		// If one proxy is reused for several calls, each returned ApiID maps to it separately.
		mApiProxyMap.put(apiID, apiProxy);
		setRequestStatus(apiID, RequestStatus.REQUESTING);

		return apiID;
	}

	/**
	 * @param apiName
	 * @param apiProperty 使用调用方提供的ApiProperty
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @return
	 */
	protected ApiID startRequest(String apiName, ApiProperty apiProperty, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode){
		return startRequest(apiName, apiProperty, apicontext, requestType, requsetDO, reflectClass, requestMode, null);
	}

	/**
	 * @param apiName
	 * @param apiProperty 使用调用方提供的ApiProperty
	 * @param apicontext
	 * @param requestType
	 * @param requsetDO
	 * @param reflectClass
	 * @param requestMode
	 * @param ttid
	 * @return
	 */
	protected ApiID startRequest(String apiName, ApiProperty apiProperty, Object apicontext, int requestType, Object requsetDO, Class<?> reflectClass, RequestMode requestMode, String ttid){

		/*
		 * 这里去包装ApiContext
		 */
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// This overload builds the proxy without an apiName and hands the caller's ApiProperty to
		// the call instead of a new default one.
		ApiProxy apiProxy = new ApiProxy(apiContextWrapper);
		apiContextWrapper.requestDo = requsetDO;
		apiContextWrapper.context = apicontext;
		apiContextWrapper.requestType = requestType;

		ApiID apiID = null;
		if(RequestMode.SERIAL == requestMode){
			apiID = apiProxy.asyncApiCall(requsetDO, reflectClass, this, apiProperty,ttid);
		}else{
			apiID = apiProxy.asyncApiCall(requsetDO, reflectClass, this, apiProperty,ttid);
		}

		apiContextWrapper.apiId = apiID;

		mApiProxyMap.put(apiID, apiProxy);
		setRequestStatus(apiID, RequestStatus.REQUESTING);

		return apiID;
	}

	protected ApiID startRequest(CombineApiProxy combineApiProxy, ApiProperty apiProperty, int requestType, RequestMode requestMode){

		// Same as the next overload with a null ttid.
		return startRequest(combineApiProxy, apiProperty, requestType, requestMode, null);
	}

	protected ApiID startRequest(CombineApiProxy combineApiProxy, ApiProperty apiProperty, int requestType, RequestMode requestMode, String ttid){

		ApiID apiID = null;
		/*
		 * 这里去包装ApiContext
		 */
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// A combined call has no single request object, so requestDo stays null.
		apiContextWrapper.requestDo = null;
		// The proxy's existing context is read before the wrapper replaces it, so listeners still
		// receive the caller's original context; swapping these two steps would store the wrapper
		// inside itself.
		apiContextWrapper.context = combineApiProxy.getContext();
		apiContextWrapper.requestType = requestType;
		combineApiProxy.setContext(apiContextWrapper);

		apiID = combineApiProxy.asyncApiCall(ttid);
		apiContextWrapper.apiId = apiID;

		// The combined proxy is stored like any other IApiProxy, so cancelRequest and retryRequest
		// go through the same map.
		mApiProxyMap.put(apiID, combineApiProxy);
		setRequestStatus(apiID, RequestStatus.REQUESTING);
		return apiID;
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onProgress(Object apiContex, String lable, int progressPercentage, int length) {
		
	}
	
	/**
	 * 为true时通过mHandler发送消息后再处理回调
	 */
	private boolean mSynchronization = true;
	public void setSynchronization(boolean syn){
		// The flag is read when each result arrives, not when the request starts, so changing it
		// affects results still pending.
		mSynchronization = syn;
	}

	/** When to complete
	 * Corresponding callback routines
	 */
	@Override
	public void onDataArrive(Object apicontext, final ApiResult apiResult){

		// Results are handled only when mHandler is set, in either mode.
		if(mHandler != null) {

			// The cast expects a wrapper built by a startRequest overload; a context of another
			// type throws ClassCastException.
			ApiContextWrapper apiContextWrapper = (ApiContextWrapper)apicontext;
			Object requestDO= null;
			ApiID apiID = null;
			Object context = null;
			// These defaults remain when the context is null, so listeners then see requestType -1
			// and a null apiId.
			int requestType = -1;

			if(apiContextWrapper != null){
				requestDO = apiContextWrapper.requestDo;
				apiID = apiContextWrapper.apiId;
				requestType = apiContextWrapper.requestType;
				context = apiContextWrapper.context;
			}

			// A null result is only logged: no status change and no listener call, so
			// getRequestStatus keeps returning REQUESTING for that ID.
			if(apiResult == null){
				TaoLog.Loge(this.getClass().getName(),
						"onDataArrive apiResult == null.");
			}else{

				MessageWrapper result = new MessageWrapper(requestDO, apiID, requestType, context, apiResult);

				//同步时经由mHandler处理，否则在当前线程直接处理
				if(mSynchronization){
					Message msg = Message.obtain();
					// 0 is the only what value handleMessage processes.
					msg.what = 0;
					msg .obj = result;
					mHandler.sendMessage(msg);
				}else{
					processMessageWrapper(result);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		if(mHandler != null){

			// Only MessageWrapper payloads are handled; other messages are still reported as
			// consumed.
			if(msg.obj != null && msg.obj instanceof MessageWrapper){

				MessageWrapper messageWrapper = (MessageWrapper) msg.obj;
				//无listener不执行下面流程
				if(mRequestListener == null){
					/*
					 * 接收返回结果时，处理完成事件流程
					 */
					setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
				}else{
					// Messages whose what is not 0 are ignored and leave the status untouched.
					if(msg.what == 0){
						processMessageWrapper(messageWrapper);
					}
				}
			}
		}
		
		// Always true, so the Handler treats every message as handled.
		return true;
	}

	private void processMessageWrapper(MessageWrapper messageWrapper) {

		// Success needs both flags; for example isSuccess() true with isApiSuccess() false goes to
		// onError. apiResult is not null here because onDataArrive filters null results.
		if(true == messageWrapper.apiResult.isSuccess()){
			if(messageWrapper.apiResult.isApiSuccess()){
				onSuccess(messageWrapper);
			}else {
				onError(messageWrapper);
			}
		}else{
			onError(messageWrapper);
		}
	}

	protected void onError(MessageWrapper messageWrapper) {
		/*
		 * 接收返回结果时，处理完成事件流程
		 */
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

		if(mRequestListener != null){
			TaoLog.Logi(this.getClass().getName(), "onError errorCode = " + messageWrapper.apiResult.errCode + " errorDesc = " + messageWrapper.apiResult.errDescription + " httpResultCode = " + messageWrapper.apiResult.resultCode);
			// The listener gets the apiId and the full apiResult, so it can inspect the error or
			// pass that ID to retryRequest, whose proxy is still recorded.
			mRequestListener.onError(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiId, messageWrapper.apiResult);
		}
	}

	protected void onSuccess(MessageWrapper messageWrapper) {
		/*
		 * 接收返回结果时，处理完成事件流程
		 */
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

		if(mRequestListener != null){
			TaoLog.Logi(this.getClass().getName(), "onSuccess requestType = " + messageWrapper.requestType);
			// Unlike onError, only apiResult.data reaches the listener, without the ApiID.
			mRequestListener.onSuccess(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiResult.data);
		}
	}
	
}
