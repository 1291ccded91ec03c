/*
 * Signs requests through SecretUtilImpl, using app key and secret pairs looked up by index in
 * appKeyMap. The constructor creates the map. init creates the helper, registers the current
 * appKey and appSecret fields at index 0 and stores appKey in XState. The signing methods fetch
 * the DataContext for signCtx.index and pass it, with their input, to secretUtil. The key fields
 * are read only by init, so setAppKeyPair must run before init for a new pair to be registered.
 */
package mtopsdk.security;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.TreeMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.security.util.DataContext;
import mtopsdk.security.util.ISecretUtil;
import mtopsdk.security.util.SecretUtilImpl;
import mtopsdk.xstate.XState;

/**
 * 接口签名工具实现类，实现ISign接口
 */
public class SignImpl implements ISign {

	private static final String TAG = "mtopsdk.SignImp";

	/**
	 * Null until init. The signing methods call it without checking, so init must come first.
	 */
	private ISecretUtil         secretUtil = null;

	//index到AK-SK的map
	private HashMap<Integer, DataContext> appKeyMap;

	/**
	 * 默认的appKey、appSecret
	 */
	private String appKey     = "YOUR_APP_KEY";
	/**
	 * Holds the Base64 form once setAppKeyPair or setAppSecret has run; the initial value is
	 * stored unencoded.
	 */
	private String appSecret  = "YOUR_APP_SECRET";

	public SignImpl() {
		appKeyMap = new HashMap<Integer, DataContext>();
	}

	@Override
	public void init(Context context, int openAppKey) {
		// A repeated init replaces the helper and overwrites index 0 with the current pair.
		secretUtil = new SecretUtilImpl();

		int index = 0;
		// init adds only index 0. Other indexes come from setAppKeyMap, or from callers changing
		// the map returned by getAppKeyMap.
		DataContext dataContext = new DataContext(index,appKey,appSecret);
		appKeyMap.put(dataContext.getIndex(), dataContext);
		TBSdkLog.i(TAG,"put index=" + dataContext.getIndex() + ", appKey=" + appKey + " in appKeyMap");
		//SignImpl中没有对context相关的操作
		//将sign生成时所使用的appKey设置到XState中
		XState.setValue("appKey", appKey);
	}

	/**
	 * 获取appKey
	 * @param signCtx {@code SignCtx} 签名上下文
	 * @return 返回appKey, 未找到时返回null
	 */
	@Override
    public String getAppkey(SignCtx signCtx) {
        String appKey = null;
        if(signCtx != null) {
            if(signCtx.appkey != null){
                appKey = signCtx.appkey;
            } else if(appKeyMap.get(Integer.valueOf(signCtx.index)) != null){
                appKey = appKeyMap.get(Integer.valueOf(signCtx.index)).getAppKey();
            }
        }
        return appKey;
    }

	/**
	 * 构建请求所需要的security sign
	 * @param paramMap 参与签名计算的业务数据
	 * @param signCtx 签名上下文
	 * @return 返回签名sign, 参数无效时返回null
	 */
	@Override
	public String getMtopSignApi3(HashMap<String, String> paramMap, SignCtx signCtx) {
		String retMtopSign = null;
		if(paramMap != null && signCtx != null){
			// For an unregistered index, dataContext is null and is still passed on to secretUtil.
			DataContext dataContext = appKeyMap.get(signCtx.index);
			retMtopSign = secretUtil.getMtopSign(paramMap, dataContext);
		}else{
			TBSdkLog.e(TAG,"Params involved in sign is invalid");
		}
		return retMtopSign;
	}

	/**
	 * 构建请求所需要的security sign
	 * @param api 							mtop api名字
	 * @param apiVersion 				mtop api版本号
	 * @param mobileId 					手机的IMEI
	 * @param innerMobileId 		手机的IMSI
	 * @param originBody 				参与签名的data数据
	 * @param signCtx 签名上下文
	 * @return 返回签名sign, 参数无效时返回null
	 */
	@Override
	public String getMtopSignApi3(String api, String apiVersion, String mobileId, String innerMobileId,
			String originBody, String t, String ecode, SignCtx signCtx) {
		String retMtopSign = null;
		if(signCtx != null && api != null && apiVersion != null && mobileId != null && innerMobileId != null && originBody != null && t != null){
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// Lower-case keys are used here, unlike SecuritySignImpl, which builds upper-case
			// names for its library.
			paramMap.put("api", api);
			paramMap.put("v", apiVersion);
			paramMap.put("imei", mobileId);
			paramMap.put("imsi", innerMobileId);
			paramMap.put("data", originBody);
			if(ecode != null){
			    paramMap.put("ecode", ecode);
			}
			paramMap.put("t", t);
			DataContext dataContext = appKeyMap.get(signCtx.index);
			retMtopSign = secretUtil.getMtopSign(paramMap, dataContext);
		}else{
			TBSdkLog.e(TAG,"Params involved in sign is invalid");
		}
		return retMtopSign;
	}

	@Override
	public String getTopToken(String sid,String appKey,SignCtx signCtx) {
	    String retTopToken=null;
	    if(!StringUtils.isBlank(sid) && !StringUtils.isBlank(appKey) && signCtx!=null){
	        // The appKey argument is passed separately from the DataContext chosen by
	        // signCtx.index.
	        DataContext dataContext = appKeyMap.get(signCtx.index);
	        retTopToken = secretUtil.getLoginTopToken(sid,appKey,dataContext);
	    }
	    return retTopToken;
	}

	@Override
	public String getTopSign(TreeMap<String, String> treeMap,SignCtx signCtx) {
	      String retTopSign=null;
	        if(signCtx!=null && treeMap!=null){
	            DataContext dataContext = appKeyMap.get(signCtx.index);
	            retTopSign = secretUtil.getTopSign(treeMap,dataContext);
	        }
	        return retTopSign;
	}

	@Override
	public void unInit() {
	}

	/**
	 * 设置AppKey，不再支持，设置AppKey和AppSecret使用setAppKeyPair
	 */
	@Deprecated
	public void setAppKey(String appKey){
	}

	/**
	 * 设置AppSecret，不再支持设置AppSecret，使用setAppKeyPair
	 */
	@Deprecated
	public void setAppSecret(String appSecret){
		// Only the secret changes. It reaches appKeyMap only on the next init.
		if(appSecret != null) {
			// Android's Base64.DEFAULT adds line breaks, including a trailing newline, so the
			// stored form ends with one.
			this.appSecret = new String(Base64.encode(appSecret.getBytes(), Base64.DEFAULT));
		}
	}

	public void setAppKeyPair(String appKey,String appSecret){
	    // If either value is blank, neither field changes and an error is logged.
	    if(StringUtils.isBlank(appKey) || StringUtils.isBlank(appSecret)){
	        TBSdkLog.e(TAG, "appkey or appSecret is blank");
	    } else {
	        // Entries already in appKeyMap are not touched; init must run afterwards to register
	        // this pair at index 0.
	        this.appKey = appKey;
	        this.appSecret = new String(Base64.encode(appSecret.getBytes(), Base64.DEFAULT));
	    }
	}

	public HashMap<Integer, DataContext> getAppKeyMap() {
        // The live map is returned, so a caller's changes affect later lookups.
        return appKeyMap;
    }

    public void setAppKeyMap(HashMap<Integer, DataContext> appKeyMap) {
        // All later lookups use this map, including for index 0, until the next init puts a new
        // entry there.
        this.appKeyMap = appKeyMap;
    }

    /**
	 * gamecenter签名
	 * {@inheritDoc}
	 */
	@Override
	public String getGameCenterMtopSign(HashMap<String, String> paramMap, SignCtx signCtx){
        String retMtopSign = null;
        if(paramMap != null && signCtx != null){
            DataContext dataContext = appKeyMap.get(signCtx.index);
            retMtopSign = secretUtil.getGameCenterMtopSign(paramMap, dataContext);
        }else{
            TBSdkLog.e(TAG,"Params involved in sign is invalid");
        }
        return retMtopSign;
    }

	/**
	 * mtop api4.0生成签名
	 * {@inheritDoc}
	 */
	@Override
	public String getMtopSignApi4(HashMap<String, String> paramMap, SignCtx signCtx){
        String retMtopSign = null;
        if(paramMap != null && signCtx != null){
            DataContext dataContext = appKeyMap.get(signCtx.index);
            retMtopSign = secretUtil.getMtopSignApi4(paramMap, dataContext);
        }else{
            TBSdkLog.e(TAG,"Params involved in sign is invalid");
        }
        return retMtopSign;
    }
	
	@Override
	public String encodeParam(String origindata,SignCtx signCtx){
	    // No encoding is done; the input comes back unchanged, just as decodeParam returns its
	    // input.
	    return origindata;
	}

	@Override
	public String decodeParam(String cipherdata,SignCtx signCtx){
	    return cipherdata;
	}

	@Override
	public String getSecBodyData(String t,SignCtx signCtx){
	    // This implementation has no sec body data and returns null for every input.
	    return null;
	}

}
