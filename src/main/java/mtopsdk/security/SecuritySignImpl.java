/*
 * Implements the ISign operations by handing each request to security-library helpers built from
 * an Android context. init must run first with a non-null context: it starts the library setup,
 * creates the four helpers, looks up the app key for the given index and stores it in XState under
 * "appKey". Each signing, token, encode or decode method then builds a DataContext with index 0
 * and attaches the caller's app key bytes as extData when SignCtx carries one. It then passes its
 * inputs to the matching helper. A method returns null, without calling the library, when its
 * helper was never created or its required arguments are null.
 */
package mtopsdk.security;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.securityjni.GlobalInit;
import com.taobao.securityjni.SecBody;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.UtilWX;
import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

public class SecuritySignImpl implements ISign{

    private static final String TAG="mtopsdk.SecuritySignImpl";
    /**
     * The four helpers below are created together in init from one ContextWrapper. Each stays null
     * until then, and the public methods test them to decide whether to call the library at all.
     */
    private SecretUtil         secretUtil =null;
    private UtilWX             wxUtil     =null;
    private SecBody            secBody    =null;
    private StaticDataStore  dataStore  =null;

    /*
     * init security so file and context wrapper
     */
    @Override
    public void init(Context context, int openAppKey) {
        ContextWrapper contextWrapper=null;
        // A null context returns before any helper is built. All four fields then stay null, and
        // the methods that check secretUtil, dataStore, wxUtil or secBody return null.
        if (context != null) {
            contextWrapper= new ContextWrapper(context);
        }else{
            return ;
        }
        // Exception output from the security library is switched on only while SDK logging is
        // enabled.
        if(TBSdkLog.isPrintLog()) {
            GlobalInit.setEnableOutPutExpInfo(true);
        }
        // The library setup is started before any helper is constructed.
        GlobalInit.GlobalSecurityInitAsyncSo(contextWrapper);
        secretUtil = new SecretUtil(contextWrapper);
        dataStore = new StaticDataStore(contextWrapper);
        wxUtil = new UtilWX(contextWrapper);
        secBody = new SecBody(contextWrapper);

        // A null appkey here makes getAppkey fall through to dataStore, so openAppKey acts as the
        // index that is looked up.
        SignCtx signCtx = new SignCtx(openAppKey,null);
        String appKey = getAppkey(signCtx);
        // SignImpl.init writes the same XState entry, so whichever ISign implementation is
        // initialised sets the shared "appKey" value.
        XState.setValue("appKey", appKey);

    }

    /**
     * get appKey by index
     * @param signCtx {@code SignCtx} sign content
     * @return         return appKey
     */
    @Override
    public String  getAppkey(SignCtx signCtx) {
        String appKey = null;
        // An explicit key in signCtx takes priority, and dataStore is asked only when it is null,
        // using signCtx.index. A null signCtx, or a missing dataStore before init, gives null.
        if(signCtx != null) {
            if(signCtx.appkey != null){
                appKey = signCtx.appkey;
            } else if (dataStore != null) {
                DataContext dataContext = new DataContext(signCtx.index,null);
                appKey = dataStore.getAppKey(dataContext);
            }
        }
        return appKey;
    }

    /**
     * request for security sign
     * @param paramMap the embody infomations for sign
     * @param signCtx the context for checking sign
     * @return                  equals sign if request took effect or equals null if not
     */
    @Override
    public String getMtopSignApi3(HashMap<String, String> paramMap,SignCtx signCtx) {
        String retMtopSign = null;
        // If any of the three is null, the result is null and the library is not called.
        if(paramMap != null && signCtx != null && secretUtil!=null){
            // Index 0 is used regardless of signCtx.index. The caller's app key travels only in
            // extData, as default-charset bytes, and extData stays unset when signCtx.appkey is
            // null.
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            // The conversion keeps only the seven known lower-case keys, so any other entries are
            // left out of the signed input. An empty paramMap turns into null here, and that null
            // is what getSign receives.
            paramMap = convertMapKey2UpperCase(paramMap);
            retMtopSign = secretUtil.getSign(paramMap, dataContext);
        }
        return retMtopSign;
    }

    /**
     * request for security sign from single parameters
     */
    @Override
    public String getMtopSignApi3(String api, String v, String mobileId, String innerMobileId,
                               String body, String t, String ecode,SignCtx signCtx) {
        String retMtopSign = null;
        if(secretUtil!=null && signCtx != null) {
            // Unlike the map overload, any null among these six values returns null at once. Only
            // ecode is optional, and it is left out of the map when null.
            if(api == null || v == null || mobileId == null || innerMobileId == null || body == null || t == null){
                return null;
            }
            // The keys are written directly in the upper-case names convertMapKey2UpperCase
            // produces, so both overloads give getSign the same key names.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("API", 	api);
            paramMap.put("V", 		v);
            paramMap.put("IMEI", 	mobileId);
            paramMap.put("IMSI", 	innerMobileId);
            paramMap.put("DATA", 	body);
            paramMap.put("TIME", 	t);
            if(ecode != null){
            paramMap.put("ECODE", 	ecode);
            }
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            retMtopSign = secretUtil.getSign(paramMap, dataContext);
        }

        return retMtopSign;
    }
    /*
     * get TOP login token by security so file
     */
    @Override
    public String getTopToken(String sid,String appKey,SignCtx signCtx) {
        String retTopToken=null;
        if(secretUtil!=null && signCtx != null){
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            // The appKey argument goes to the library as its own parameter, separate from
            // signCtx.appkey, which only fills extData. A blank sid or appKey returns null.
            if(!StringUtils.isBlank(sid) && !StringUtils.isBlank(appKey)){
                retTopToken = secretUtil.getLoginTopToken(sid, appKey ,dataContext);
            }
        }
        return retTopToken;
    }

    @Override
    public String getTopSign(TreeMap<String, String> treeMap,SignCtx signCtx) {
        String retTopSign=null;
        if(secretUtil!=null && signCtx != null) {
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            // A null treeMap yields null. Because TreeMap iterates its keys in sorted order, the
            // library receives the parameters already ordered.
            if (treeMap != null) {
                retTopSign = secretUtil.getTopSign(treeMap, dataContext);
            }
        }
        return retTopSign;
    }

    /**
     * Nothing is released, so the helpers stay set after this call.
     */
    @Override
    public void unInit()
    {
    }

    /**
     * maps the lower-case sign parameter keys to the upper-case keys used by the security so
     */
    public static HashMap<String,String> convertMapKey2UpperCase(Map<String,String> originMap){
        HashMap<String,String> retMap = null;
        // Null or empty input returns null. Any non-empty input yields exactly seven entries, with
        // null values for missing keys. For example, {api=a, v=1.0, extra=x} becomes API=a and
        // V=1.0 plus five null-valued keys, and "extra" is dropped. Note that "t" maps to TIME.
        if(originMap != null && originMap.size() >= 1){
            retMap = new HashMap<String,String>();
            retMap.put("API", 	originMap.get("api"));
            retMap.put("V", 		originMap.get("v"));
            retMap.put("IMEI", 	originMap.get("imei"));
            retMap.put("IMSI", 	originMap.get("imsi"));
            retMap.put("DATA", 	originMap.get("data"));
            retMap.put("TIME", 	originMap.get("t"));
            retMap.put("ECODE", 	originMap.get("ecode"));
        }
        return retMap;
    }

    /**
     * gamecenter sign
     */
    @Override
    public String getGameCenterMtopSign(HashMap<String, String> paramMap, SignCtx signCtx) {
        // This implementation produces no game center signature and returns null for every input.
        return null;
    }

    @Override
    public String getMtopSignApi4(HashMap<String, String> paramMap, SignCtx signCtx) {
        String retMtopSign = null;
        if(paramMap != null && signCtx != null && secretUtil != null){
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            // Each of these ten values becomes "" when absent, so the library always gets non-null
            // strings; a map without "sid", for example, is signed with an empty sid. Longitude is
            // read from the key "lng".
            String data      = convertNull2Default(paramMap.get("data"));
            String timestamp = convertNull2Default(paramMap.get("t"));
            String apiName   = convertNull2Default(paramMap.get("api"));
            String apiVer    = convertNull2Default(paramMap.get("v"));
            String sid       = convertNull2Default(paramMap.get("sid"));
            String ttid      = convertNull2Default(paramMap.get("ttid"));
            String deviceId  = convertNull2Default(paramMap.get("deviceId"));
            String lat       = convertNull2Default(paramMap.get("lat"));
            String lon       = convertNull2Default(paramMap.get("lng"));
            String ecode    = convertNull2Default(paramMap.get("ecode"));
            // The argument order differs from the read order: ecode is passed first, then data and
            // the rest.
            retMtopSign = secretUtil.getMtopV4Sign(ecode ,data, timestamp, apiName, apiVer, sid, ttid, deviceId,lat, lon, dataContext);
        }
        return retMtopSign;
    }

    /* (non-Javadoc)
     * @see mtopsdk.security.ISign#encodeParam(java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String encodeParam(String origindata, SignCtx signCtx) {
        // Returns null when signCtx is null or init has not built wxUtil. Otherwise the result is
        // whatever wxUtil.Put gives for origindata.
        String ret = null;
        if(signCtx != null && wxUtil != null){
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            ret = wxUtil.Put(origindata,dataContext);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see mtopsdk.security.ISign#decodeParam(java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String decodeParam(String cipherdata, SignCtx signCtx) {
        String ret = null;
        // Uses the same null checks and DataContext as encodeParam, but passes cipherdata to
        // wxUtil.Get.
        if(signCtx != null && wxUtil != null){
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            ret = wxUtil.Get(cipherdata, dataContext);
        }
        return ret;
    }

    private String convertNull2Default(String param){
        // Only null is replaced; empty or whitespace values pass through unchanged.
        return param==null?"":param;
    }

    @Override
    public String getSecBodyData(String t,SignCtx signCtx){
        String ret = null;
        // A blank t returns null before any DataContext is built.
        if(secBody != null && signCtx != null && !StringUtils.isBlank(t)){
            DataContext dataContext = new DataContext(0,null);
            if(signCtx.appkey != null){
                dataContext.extData = signCtx.appkey.getBytes();
            }
            ret = this.secBody.getSecBodyData(t, dataContext);
        }
        return ret;
    }
}
