/*
 * Converts a network-layer Response into an MtopResponse for the request held by an MtopProxy.
 * parseNetworkRlt sorts by status code first. Missing or negative codes, the lock codes and the
 * 410–419 range each get their own result, and only the remaining codes go through header
 * commands, JSON body parsing, async header parsing and the optional timestamp correction.
 * parseJsonByteToMtopResponse fills api, version, ret and data from the body, and cloneOriginMap
 * copies the headers so the response does not share lists with the network layer.
 */
package mtopsdk.mtop.common;

import anetwork.channel.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.ApiAsyncParserUtil;
import mtopsdk.mtop.util.ResponseHandlerUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopProxyHelper {

	private static final String	TAG	= "mtopsdk.MtopProxyHelper";

	public static MtopResponse parseNetworkRlt(Response result, MtopProxy mtopProxy){

		// Seeded with the request's api name and version so that every failure path still returns
		// a response naming the API.
		MtopResponse  mtopResponse = new MtopResponse(mtopProxy.getMtopRequest().getApiName(), mtopProxy.getMtopRequest().getVersion(), null, null);
		
		// A negative status code is handled the same way as a missing response.
		if(result == null || result.getStatusCode() < 0){
			TBSdkLog.e(TAG,"network response is invalid");
			mtopResponse.setRetCode("ANDROID_SYS_NETWORK_ERROR");
			mtopResponse.setRetMsg("网络错误");
		}else {
			int responseCode = result.getStatusCode();
			Map<String, List<String>> header = MtopProxyHelper.cloneOriginMap(result.getConnHeadFields());
			mtopResponse.setResponseCode(responseCode);
			mtopResponse.setHeaderFields(header);
			mtopResponse.setBytedata(result.getBytedata());

			// These three codes lock the request key starting at the corrected time, and the ret
			// code reports a ten-second lock.
			if(responseCode == 420 ||
			        responseCode == 499 ||
			        responseCode == 599){
				ApiLockHelper.lock(mtopProxy.getMtopRequest().getKey(), SDKUtils.getCorrectionTime());
				mtopResponse.setRetCode("ANDROID_SYS_API_LOCKED_IN_10_SECONDS");
				mtopResponse.setRetMsg("API被锁定10秒");
			}else if (responseCode >= 410 && responseCode <= 419) {
				// anti-attack status codes
				mtopResponse = ResponseHandlerUtil.handleAntiAttack(header, responseCode);
			}else{
				// Every code outside the lock codes and the 410–419 range reaches this branch,
				// including 2xx codes and 5xx codes other than 599.
				ResponseHandlerUtil.handleXcommand(header);
				// The same response object is filled in place and returned, so the earlier status
				// code, headers and bytes are kept.
				mtopResponse =  parseJsonByteToMtopResponse(mtopResponse.getBytedata(), mtopResponse);
				ApiAsyncParserUtil.parseAsyncHeader(mtopResponse);
				// Timestamp correction runs only when the response is marked expired and the
				// proxy's isCorrectTimeStamp property is false.
				if(mtopResponse.isExpiredRequest()  && !mtopProxy.getProperty().isCorrectTimeStamp()){
					mtopResponse = ResponseHandlerUtil.handleCorrectTimeStamp(mtopResponse,mtopProxy);
				}
							
			}
		}

		return mtopResponse;
	}

	public static MtopResponse parseJsonByteToMtopResponse(byte[] jsondata, MtopResponse mtopresponse){

		// Null and zero-length bodies both take the blank-data branch below.
		if(jsondata != null && jsondata.length != 0){
			try {

				String jsonstr = new String(jsondata);
				TBSdkLog.d(TAG, "response : "+ jsonstr);
				JSONObject jsonobject = new JSONObject(jsonstr);
				// getString and getJSONArray throw when "api", "v" or "ret" is missing, so such a
				// body ends with the parse-error ret code; any fields set before the throw remain
				// set.
				mtopresponse.setApi(jsonobject.getString("api"));
				mtopresponse.setV(jsonobject.getString("v"));

				JSONArray jsarray = jsonobject.getJSONArray("ret");
				int size = jsarray.length();
				List<String> retList = new ArrayList<String>();
				for (int i=0; i<size; i++){
					String ret = jsarray.getString(i);
		            retList.add(ret);
				}
				// A "ret" array of two strings becomes a String[2], which is given to both setRet
				// and parserRet.
				String[] ret = retList.toArray(new String[retList.size()]);
				mtopresponse.setRet(ret);
                mtopresponse.parserRet(ret);
				JSONObject data = jsonobject.optJSONObject("data");
				if ( data != null ) {
                    // Only an object-valued "data" is kept, serialized back to text and encoded
                    // with the platform default charset; when it is missing or not an object, data
                    // is left unset.
                    mtopresponse.setData(data.toString().getBytes());
                }

			}catch(Exception e){
				TBSdkLog.e(TAG, "解析JSONDATA错误", e);
				mtopresponse.setRetCode("ANDROID_SYS_JSONDATA_PARSE_ERROR");
				mtopresponse.setRetMsg("解析JSONDATA错误");
			}
		}else{
			TBSdkLog.e(TAG,"jsondata from network layer is blank");
			mtopresponse.setRetCode("ANDROID_SYS_JSONDATA_BLANK");
			mtopresponse.setRetMsg("返回JSONDATA为空");
		}
		return mtopresponse;
	}

	/**
	 * Returns null for null input. Keys whose list is null or empty are dropped. Each kept list is
	 * copied into a new ArrayList, so changing the copy leaves the original lists untouched,
	 * although the strings themselves are shared.
	 */
	public static Map<String, List<String>> cloneOriginMap(Map<String, List<String>> originMap){

        if(originMap == null){
            return null;
        }else {
            Map<String, List<String>> cloneMap = new HashMap<String, List<String>>();
            Iterator it = originMap.entrySet().iterator();
            while(it.hasNext()){
                Entry<String, List<String>> entry = (Entry<String, List<String>>)it.next();
                List<String> originList = entry.getValue();

                if(originList !=null && !originList.isEmpty()){
                    List<String> cloneList =  new ArrayList<String>();
                    for(String str : originList){
                        cloneList.add(str);
                    }

                    cloneMap.put(entry.getKey(), cloneList);
                }
            }

            return cloneMap;
        }

    }
}
