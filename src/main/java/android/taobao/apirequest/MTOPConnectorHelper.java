/*
 * Builds the request URL for an API call from a request object read by reflection plus extra
 * parameters, and turns the raw response bytes into an ApiResult. getApiUrl runs preProcess, which
 * converts inputObj into an MTaoApiRequest, reads the object's public VERSION, API_NAME,
 * NEED_ECODE and ORIGINALJSON fields, and adds sid, data and plain parameters. The request then
 * builds the URL from the machine-check flag, base URL, sign flag and custom ttid. The input
 * object and parameters must be set before getApiUrl, because preProcess reads them only at that
 * moment. syncPaser parses bytes with fastjson into outDOClass and maps a BaseOutDo to an
 * ApiResult, using -1000 for any failure.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConfig;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

public class MTOPConnectorHelper implements DLConnectorHelper {

	private static final String TAG = "MTOPConnectorHelper";

	protected Class<?> outDOClass;

	protected Object inputObj;
	
	private boolean mMachineCheck;
	
	protected Parameter mParam;
	
	protected Parameter mDataParam;
	
	protected String baseUrl;
	
	private String mNewSid;
	
	private String mCustomTtid;
	
	private String api;

	protected IEcodeProvider provider;

	public static final String SUCCESS = "SUCCESS";

	public static final String FAIL = "FAIL";

	public static final String KEY = "KEY";

	public static final String VALUE = "VALUE";

	public static final String ERR_CODE = "ERR_CODE";

	protected boolean mSign = true;

	protected ApiProxy.DataStrConvertor mConvertor;

	static String defaultBaseUrl = SDKConfig.getInstance().getGlobalBaseUrl();

	public MTOPConnectorHelper(Class<?> outputDOClass) {
		provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
		if (outputDOClass == null) {
			TaoLog.Loge(TAG, "OutPutDOClass IS NULL");
		}
		outDOClass = outputDOClass;
		// A null baseUrl is filled in from the global base URL the first time preProcess runs.
		baseUrl = null;
	}
	
	/**
	 * Unlike the one-argument constructor, this one does not log a null output class.
	 */
	public MTOPConnectorHelper(Class<?> outputDOClass, String baseUrl) {
		provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
		outDOClass = outputDOClass;
		this.baseUrl = baseUrl;
	}
	
	public void setMachineCheck(boolean machineCheck){
		this.mMachineCheck = machineCheck;
	}

	@Override
	public String getApiUrl() {

		MTaoApiRequest request = preProcess();
		request.setConvertor(mConvertor);
		String url = request.generalRequestUrl(mMachineCheck, baseUrl, mSign, mCustomTtid);
		TaoLog.Logd(TAG, "url:" + url);
		return url;
	}
	
	public void updateSid(String sid){
		this.mNewSid = sid;
	}

	@SuppressWarnings("unchecked")
	protected MTaoApiRequest preProcess() {

		// ReflectUtil turns the request object's fields into request parameters; the fixed fields
		// read below are added on top.
		MTaoApiRequest request = ReflectUtil.convert(inputObj);
		
		// The sid is added twice, here as a data parameter and again as a plain parameter at the
		// end.
		if(mNewSid != null){
			request.addDataParam("sid", mNewSid);
		}

		if (inputObj != null) {
			Object versionObject = ReflectUtil.getPublicFieldValueByName("VERSION",
					inputObj);
			if (versionObject != null) {
				request.addParams("v", versionObject.toString());
			}

			Object apiObject = ReflectUtil.getPublicFieldValueByName("API_NAME",
					inputObj);
			if (apiObject != null) {
				// Stored so that getApi returns the API name, but only after preProcess has run;
				// before that it is null.
				api = apiObject.toString();
				request.addParams("api", api);
			}

			if (needEcode(inputObj) && provider != null) {
				request.addParams("ecode", provider.getEcode());
			}
			
			if(needJsonType(inputObj)){
				request.addParams("type", "originaljson");
			}
		}
		
		// A null or blank base URL is replaced with the global one and written back, so getBaseUrl
		// reports it afterwards.
		if(baseUrl == null || baseUrl.trim().length() == 0){
			baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
		}
		
		// Parameters from setParam go into the data part, while those from setExcludeDataParam go
		// to the top level.
		if(mDataParam != null){
			request.addDataParam(mDataParam.getKeyValueArray());
		}
		
		if(mParam != null){
			request.addParams(mParam.getKeyValueArray());
		}
		
		if(mNewSid != null){
			request.addParams("sid", mNewSid);
		}
		
		return request;
	}

	protected boolean needEcode(Object inputObj) {
		Object o = ReflectUtil.getPublicFieldValueByName("NEED_ECODE",
				inputObj);
		Boolean need = false;
		if (o != null) {
			// A NEED_ECODE field that holds a non-Boolean value throws ClassCastException here.
			need = (Boolean) o;
		}
		return need;
	}

	protected boolean needJsonType(Object inputObj) {
		Object o = ReflectUtil.getPublicFieldValueByName("ORIGINALJSON",
				inputObj);
		Boolean need = false;
		if (o != null) {
			need = (Boolean) o;
		}
		return need;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object syncPaser(byte[] all) {
		return syncParser(all, outDOClass);
	}

	@SuppressWarnings("unchecked")
	static ApiResult syncParser(byte[] all, Class<?> outClass) {

		ApiResult result;

		// Null or empty bytes give the same -1000 result as bytes that fail to parse.
		if (all != null && all.length != 0) {
			try {
				String log = new String(all, "utf-8");
				TaoLog.Logd(TAG, "result : " + log);
				// Any exception during decoding or mapping is caught below and reported as a
				// malformed server response.
				Object obj = JSON.parseObject(all, outClass);
				result = object2ApiResult(obj);
			} catch (Exception e) {
				TaoLog.Loge(TAG, "PARSE EXCEPTION");
				result = new ApiResult(-1000, "服务端返回数据格式不正确！",null);
			}

		} else {
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
			result = new ApiResult(-1000,"服务端返回数据格式不正确！",null);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	protected static ApiResult object2ApiResult(Object o) {
		ApiResult result;
		// Only a BaseOutDo is accepted; any other parsed type or null gives resultCode -1000.
		if (o != null && o instanceof BaseOutDo) {
			BaseOutDo out = (BaseOutDo) o;
			result = new ApiResult(200);
			result.data = out;
			String[] ret = out.getRet();
			// With a ret array, the result keeps code 200 and takes its error code and text from
			// ApiResponse. Without one, data is still set but resultCode becomes -1000.
			if (ret != null && ret.length > 0) {
				ApiResponse response = new ApiResponse();
				response.parserRet(ret);
				result.errCode = response.errCode;
				result.errDescription = response.errInfo;
			} else {
				TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
				result.resultCode = -1000;
			}
		} else {
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
			result = new ApiResult(-1000);
		}

		return result;
	}

	public void setInputObj(Object inputObj) {
		this.inputObj = inputObj;
	}
	
	public String getApi() {
		return api;
	}

	/**
	 * Despite the name, this sets the data parameters and not mParam.
	 */
	@Override
	public void setParam(Parameter param) {
		mDataParam = param;
	}

	public void setExcludeDataParam(Parameter mParam) {
		this.mParam = mParam;
	}
	
	public void setSign(boolean sign) {
		mSign = sign;
	}

	/**
	 * 转换data=字符串中的内容
	 * 
	 * @param convertor
	 */
	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		mConvertor = convertor;
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public String getBaseUrl() {
		return this.baseUrl;
	}
	
	public void setCustomTtid(String ttid){
		this.mCustomTtid = ttid;
	}

}
