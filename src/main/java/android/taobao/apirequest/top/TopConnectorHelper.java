/*
 * getApiUrl takes the request from preProcess, builds the TOP-form URL from it and logs that URL
 * before returning it. Everything else is inherited from MTOPConnectorHelper.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.util.TaoLog;

/**
 * MTOPConnectorHelper for TOP APIs: the same input object and answer, sent in the TOP form.
 */
public class TopConnectorHelper extends MTOPConnectorHelper {

	private static final String TAG = "TopConnectorHelper";

	public TopConnectorHelper(Class<?> outputDOClass, String baseUrl) {
		super(outputDOClass, baseUrl);
	}

	@Override
	public String getApiUrl() {
		MTaoApiRequest request = preProcess();
		String url = request.generalTopRequestUrl(baseUrl);
		TaoLog.Logd(TAG, "url:" + url);
		return url;
	}
}
