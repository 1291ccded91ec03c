/*
 * Reads the "t" field from a finished response's JSON data and stores the server-minus-local clock
 * offset, in whole seconds, under the "t_offset" XState key. A null event, null response or empty
 * data is ignored. Parse errors are logged and leave any stored offset unchanged.
 */
package mtopsdk.mtop.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

public class GetTimeStampMtopCallback implements MtopCallback.MtopFinishListener{
	
	private static final String TAG = "mtopsdk.GetTimeStampMtopCallback";
	
	@Override
	public void onFinished(MtopFinishEvent event, Object userObject) {
		if(event != null && event.getMtopResponse() != null){    
			byte[] data = event.getMtopResponse().getData();
			if(data != null && data.length > 0){
				String t = null;
		        try {
			        String dataString = new String(data);
			        Map<String, Object> dataMap = JSON.parseObject(dataString, new TypeReference<Map<String, Object>>(){});
			        // A "t" value that is not a String throws ClassCastException here, which the
			        // catch below logs.
			        t = (String)dataMap.get("t");
			        TBSdkLog.d(TAG,"t="+t);
			        if( StringUtils.isNotBlank(t)){
					    computeTimeOffset(t);
			        }
		        } catch (Exception e) {
			        TBSdkLog.e(TAG, "deserializer timestamp from mtop response data error",e);
		        }
			}
		}
	}
	
	public void computeTimeOffset(String t){
		try{
			// t is subtracted from currentTimeMillis, so it is treated as epoch milliseconds; a
			// non-numeric value throws and is logged.
			long server_time = Long.parseLong(t);
	        long local_time = System.currentTimeMillis();
		    // Integer division truncates toward zero; for example, server 1,000,500 ms and local
		    // 1,002,000 ms give -1500 / 1000 = -1.
		    String offset = String.valueOf((server_time - local_time)/1000);
			XState.setValue("t_offset", offset);
		}catch( Exception e) {
			TBSdkLog.e(TAG, "parse server_time error",e);
		}
	}

}
