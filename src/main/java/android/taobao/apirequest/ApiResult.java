/*
 * A plain mutable value passed from connectors to listeners. The static Cancelled and BadParam
 * instances are shared, so changing their fields changes them for every user.
 */
package android.taobao.apirequest;

/**
 * Outcome of one legacy API call: resultCode is the HTTP status or a negative local error
 * (-4 network, -5 redirect, -6 too large, -7 write failed, -8 async, -1000 internal); errCode and
 * errDescription come from the gateway's ret, data is the parsed output object and bytedata the
 * raw body.
 */
public class ApiResult {

	public static final ApiResult Cancelled = new ApiResult(-1, "cancelled", null);
	public static final ApiResult BadParam = new ApiResult(-3, "bad param", null);

	public int resultCode;
	public String description;
	public String errCode;
	public String errDescription;
	public Object data;
	public byte[] bytedata;
	public int expireTime;
	public int timeoutTime;
	private AsyncMtopResult asyncResult;

	public ApiResult() {
	}

	public ApiResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public ApiResult(int resultCode, String description, byte[] bytedata) {
		this.resultCode = resultCode;
		this.description = description;
		this.bytedata = bytedata;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setErrDescription(String errDescription) {
		this.errDescription = errDescription;
	}

	public void setAsyncParam(AsyncMtopResult asyncResult) {
		this.asyncResult = asyncResult;
	}

	public AsyncMtopResult getAsyncResult() {
		return asyncResult;
	}

	/** The transport succeeded: an HTTP 2xx answer. */
	public boolean isSuccess() {
		// The range is 200 inclusive to 300 exclusive, so negative local errors and 3xx or 4xx
		// answers all count as failure.
		return resultCode >= 200 && resultCode < 300;
	}

	/** The gateway answered SUCCESS. */
	public boolean isApiSuccess() {
		// The constant comes first, so a null errCode gives false rather than an exception. A call
		// has fully succeeded only when both isSuccess and isApiSuccess hold.
		return MTOPConnectorHelper.SUCCESS.equals(errCode);
	}
}
