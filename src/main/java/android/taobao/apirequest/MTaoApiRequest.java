/*
 * Callers add data parameters, which the MTOP form sends inside the JSON data, and plain
 * parameters such as api, v and ecode, then call one of the URL builders. Both maps keep insertion
 * order, and a later add under the same key replaces the earlier value. Each builder works on a
 * copy, so one request can build several URLs.
 */
package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.security.ISign;
import mtopsdk.xstate.XState;

/**
 * The query of one legacy API call. The MTOP form sends the data parameters as one JSON "data"
 * with api, v, t, appKey, ttid, imei, imsi and mtopsdk's api3 sign; the TOP form sends them as
 * plain parameters with method, app_key, timestamp and the TOP sign.
 */
public class MTaoApiRequest {

	private final Map<String, String> dataParams = new LinkedHashMap<String, String>();
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Optional rewrite of the JSON data string. It is applied before signing, so the sign covers
	 * the converted text.
	 */
	private ApiProxy.DataStrConvertor convertor;

	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		this.convertor = convertor;
	}

	public void addDataParam(String key, String value) {
		dataParams.put(key, value);
	}

	public void addDataParam(List<String[]> keyValues) {
		for (String[] kv : keyValues) {
			addDataParam(kv[0], kv[1]);
		}
	}

	public void addParams(String key, String value) {
		params.put(key, value);
	}

	public void addParams(List<String[]> keyValues) {
		for (String[] kv : keyValues) {
			addParams(kv[0], kv[1]);
		}
	}

	public String generalRequestUrl(boolean machineCheck, String baseUrl, boolean sign, String ttid) {
		String data = JSON.toJSONString(dataParams);
		if (convertor != null) {
			data = convertor.convert(data);
		}
		String t = String.valueOf(SDKUtils.getCorrectionTime());
		Map<String, String> q = new LinkedHashMap<String, String>(params);
		q.put("data", data);
		q.put("t", t);
		q.put("appKey", XState.getAppkey());
		// An explicit ttid takes precedence over the one stored in XState.
		q.put("ttid", ttid != null ? ttid : XState.getTtid());
		q.put("imei", XState.getValue("imei"));
		q.put("imsi", XState.getValue("imsi"));
		if (machineCheck) {
			q.put("deviceId", XState.getDeviceId());
		}
		ISign signer = SDKConfig.getInstance().getGlobalSign();
		// The sign covers only api, v, imei, imsi, data, t and, when present, ecode. appKey, ttid
		// and deviceId are sent but not signed.
		if (sign && signer != null) {
			HashMap<String, String> signParams = new HashMap<String, String>();
			signParams.put("api", params.get("api"));
			signParams.put("v", params.get("v"));
			signParams.put("imei", q.get("imei"));
			signParams.put("imsi", q.get("imsi"));
			signParams.put("data", data);
			signParams.put("t", t);
			if (params.get("ecode") != null) {
				signParams.put("ecode", params.get("ecode"));
			}
			q.put("sign", signer.getMtopSignApi3(signParams, new ISign.SignCtx(0, null)));
		}
		return url(baseUrl, q);
	}

	/** The TOP form: the API goes as method, the data parameters as plain ones. */
	public String generalTopRequestUrl(String baseUrl) {
		// A TreeMap sorts the keys, so both the TOP query and the signed parameters come out in
		// alphabetical order.
		TreeMap<String, String> q = new TreeMap<String, String>(dataParams);
		for (Map.Entry<String, String> e : params.entrySet()) {
			q.put("api".equals(e.getKey()) ? "method" : e.getKey(), e.getValue());
		}
		q.put("app_key", XState.getAppkey());
		q.put("timestamp", String.valueOf(SDKUtils.getCorrectionTimeMillis()));
		q.put("format", "json");
		q.put("sign_method", "md5");
		ISign signer = SDKConfig.getInstance().getGlobalSign();
		if (signer != null) {
			// The app secret goes only into the signed copy and never into the query.
			TreeMap<String, String> signParams = new TreeMap<String, String>(q);
			signParams.put("appSecret", SDKConfig.getInstance().getGlobalAppSecret());
			q.put("sign", signer.getTopSign(signParams, new ISign.SignCtx(0, null)));
		}
		return url(baseUrl, q);
	}

	private static String url(String baseUrl, Map<String, String> q) {
		StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
		// When the base URL already has a query, the new parameters are joined to it with &.
		url.append(url.indexOf("?") < 0 ? '?' : '&');
		boolean first = true;
		for (Map.Entry<String, String> e : q.entrySet()) {
			// Null values are dropped rather than sent empty, for example an XState value that is
			// null.
			if (e.getValue() == null) {
				continue;
			}
			if (!first) {
				url.append('&');
			}
			first = false;
			try {
				// Keys and values are form-encoded as UTF-8, so a space becomes + and the JSON
				// quotes and braces are percent-encoded.
				url.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return url.toString();
	}
}
