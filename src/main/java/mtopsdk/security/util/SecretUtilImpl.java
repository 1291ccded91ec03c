/*
 * Builds request signatures from a parameter map and the appKey and appSecret in a DataContext.
 * getMtopSign and getGameCenterMtopSign check their inputs, join fixed fields with "&" around the
 * decoded secret and MD5 the result through DigestUtils; getMtopSignApi4 hands the fields to
 * HmacSha1Utils instead. getTopSign and getLoginTopToken use MessageDigest directly, formatting
 * digests through byte2hex and signgbk. Every method reports failure by returning null, after
 * logging, and never throws.
 */
package mtopsdk.security.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class SecretUtilImpl implements ISecretUtil{
    
    private static final String TAG = "mtopsdk.SecretUtilImpl";
    
    /**
     * Separator written between every field of the getMtopSign and getGameCenterMtopSign strings;
     * getTopSign and getLoginTopToken join their parts with no separator.
     */
    private static final String SPLIT_STR = "&";
   

    public String getMtopSign(HashMap<String, String> protocolParams, DataContext ctx) {
        
        if(protocolParams == null || ctx == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        
        String appKey  = ctx.getAppKey();
        String secret  = ctx.getAppSecret();
        if(StringUtils.isBlank(appKey) || StringUtils.isBlank(secret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        
        
        String api = protocolParams.get(SecurityConstants.KEY_API);
        String v = protocolParams.get(SecurityConstants.KEY_VERSION);
        String imei = protocolParams.get(SecurityConstants.KEY_IMEI);
        String imsi = protocolParams.get(SecurityConstants.KEY_IMSI);
        String data = protocolParams.get(SecurityConstants.KEY_DATA);
        String t = protocolParams.get(SecurityConstants.KEY_TIME);
        String ecode = protocolParams.get(SecurityConstants.KEY_ECODE);
        
        // The ecode value is left out of this check because it is optional and is only prepended
        // when it is not blank.
        if(StringUtils.isBlank(api) || StringUtils.isBlank(v) ||StringUtils.isBlank(imei)
                || StringUtils.isBlank(imsi) || StringUtils.isBlank(data)  || StringUtils.isBlank(t)
                ){
            TBSdkLog.e(TAG, "protocol param is blank");
            return null;
        }
        
        String sign = null;
        
        try {
            // [ecode&]secret&md5(appKey)&api&v&imei&imsi&md5(data)&t
            String md5Appkey = DigestUtils.md5ToHex(new ByteArrayInputStream(appKey.getBytes("UTF-8")));
            String md5Data = DigestUtils.md5ToHex(new ByteArrayInputStream(data.getBytes("UTF-8")));
            
            StringBuffer signSb = new StringBuffer();
            // A blank ecode drops both the value and its separator, so the string then starts
            // directly with the decoded secret.
            if(StringUtils.isNotBlank(ecode)){
                signSb.append(ecode).append(SPLIT_STR);
            }
            // The stored secret is Base64 text: it is decoded with flags 0 (Base64.DEFAULT) and
            // turned into a String with the platform default charset before being joined.
            signSb.append(new String(Base64.decode(secret.getBytes(), 0))).append(SPLIT_STR)
            .append(md5Appkey).append(SPLIT_STR)
            .append(api).append(SPLIT_STR)
            .append(v).append(SPLIT_STR)
            .append(imei).append(SPLIT_STR)
            .append(imsi).append(SPLIT_STR)
            .append(md5Data).append(SPLIT_STR)
            .append(t);
            
            // The joined string is hashed again, so the sign is an MD5 over a string that already
            // holds the MD5 of appKey and of data.
            sign = DigestUtils.md5ToHex(new ByteArrayInputStream(signSb.toString().getBytes("UTF-8")));
            
        }catch (Exception e) {
            TBSdkLog.e(TAG, "execute getMtopSign() error --"+e.toString());
        }
        
        return sign;
    }
    
    /**
     * 接口4.0专用签名
     */
    public String getMtopSignApi4(HashMap<String, String> protocolParams, DataContext ctx){
       
        if(protocolParams == null || ctx == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        
        String appKey  = ctx.getAppKey();
        String secret  = ctx.getAppSecret();
        if(StringUtils.isBlank(appKey) || StringUtils.isBlank(secret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        
        String signResult = null;
        try{   
            // Unlike getMtopSign, no request field is checked here; absent keys reach
            // HmacSha1Utils.getSign as null in the argument order it expects, with the decoded
            // secret passed last.
            signResult = HmacSha1Utils.getSign(protocolParams.get(SecurityConstants.KEY_ECODE),
                                               appKey,
                                               protocolParams.get(SecurityConstants.KEY_DATA),
                                               protocolParams.get(SecurityConstants.KEY_TIME),
                                               protocolParams.get(SecurityConstants.KEY_API),
                                               protocolParams.get(SecurityConstants.KEY_VERSION),
                                               protocolParams.get(SecurityConstants.KEY_SID),
                                               protocolParams.get(SecurityConstants.KEY_TTID),
                                               protocolParams.get(SecurityConstants.KEY_DEVICEID),
                                               protocolParams.get(SecurityConstants.KEY_LAT),
                                               protocolParams.get(SecurityConstants.KEY_LNG),
                                               new String(Base64.decode(secret.getBytes(), 0)));

        }catch (Exception e){
            TBSdkLog.e(TAG, "execute getMtopSignApi4 error --"+e.toString());
        }
        return  signResult;
    }
    
    public String getGameCenterMtopSign(HashMap<String, String> protocolParams, DataContext ctx) {
        
        if(protocolParams == null || ctx == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        
        String appKey  = ctx.getAppKey();
        String secret  = ctx.getAppSecret();
        if(StringUtils.isBlank(appKey) || StringUtils.isBlank(secret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        
        
        String api = protocolParams.get(SecurityConstants.KEY_API);
        String v = protocolParams.get(SecurityConstants.KEY_VERSION);
        String data = protocolParams.get(SecurityConstants.KEY_DATA);
        String t = protocolParams.get(SecurityConstants.KEY_TIME);
        String accesstoken = protocolParams.get(SecurityConstants.KEY_ACCESSTOKEN);
        
        // The access token is required here, while imei, imsi and ecode are not read at all.
        if(StringUtils.isBlank(api) || StringUtils.isBlank(v) ||StringUtils.isBlank(data)
                || StringUtils.isBlank(t) || StringUtils.isBlank(accesstoken)
                ){
            TBSdkLog.e(TAG, "protocol param is blank");
            return null;
        }
        
        String sign = null;
        
        try {
            // (appSecret+appKey+api+accessToken+v+data+t) 
            String md5Appkey = DigestUtils.md5ToHex(new ByteArrayInputStream(appKey.getBytes("UTF-8")));
            String md5Data = DigestUtils.md5ToHex(new ByteArrayInputStream(data.getBytes("UTF-8")));
            
            StringBuffer signSb = new StringBuffer();
            // The access token sits between api and v, unlike getMtopSign, where imei and imsi
            // follow v; reordering any field changes the sign.
            signSb.append(new String(Base64.decode(secret.getBytes(), 0))).append(SPLIT_STR)
            .append(md5Appkey).append(SPLIT_STR)
            .append(api).append(SPLIT_STR)
            .append(accesstoken).append(SPLIT_STR)
            .append(v).append(SPLIT_STR)
            .append(md5Data).append(SPLIT_STR)
            .append(t);
            
            sign = DigestUtils.md5ToHex(new ByteArrayInputStream(signSb.toString().getBytes("UTF-8")));
            
        }catch (Exception e) {
            TBSdkLog.e(TAG, "execute getGameCenterMtopSign error --"+e.toString());
        }
        
        return sign;
    };
    
    
    public String getLoginTopToken(String userName, String day, DataContext ctx){
        if(StringUtils.isBlank(userName) || StringUtils.isBlank(day) || ctx == null){
            return null;
        }
        
        String appKey  = ctx.getAppKey();
        String secret  = ctx.getAppSecret();
        
        String token = null;
        try{   
            // (appKey+MD5(Base64Decode(secret))+username+day)
            String md5secret = signgbk(new String(Base64.decode(secret.getBytes(), 0)));
            // Parts are joined with no separator, so appKey "k", userName "u" and day "d" give "k"
            // + md5secret + "ud" before the second hash.
            String temp = appKey+md5secret+userName+day;
            token = signgbk(temp);           
                                            
        }catch (Exception e){
            TBSdkLog.e(TAG, "execute getLoginTopToken error --"+e.toString());
        }
        return token;
    }
    
    
    /**
     * The dataContext argument is never read; appSecret comes from the map itself, and without
     * that entry the method returns null.
     */
    public String getTopSign(TreeMap<String, String> treeMap, DataContext dataContext) {
        String sign = null;
        if (treeMap == null) {
            return sign;
        }
        String appSecret = treeMap.get(SecurityConstants.KEY_APPSECRET);
        if (appSecret != null) {
            // Both keys are removed from the caller's map, so they are left out of the signed
            // string and stay absent from the map after the call.
            treeMap.remove(SecurityConstants.KEY_APPSECRET);
            treeMap.remove(SecurityConstants.KEY_APPKEY);
            Iterator<String> iter = treeMap.keySet().iterator();
            StringBuffer orgin = new StringBuffer(appSecret);
            // TreeMap iterates keys in sorted order, so {appSecret=S, b=2, a=1} yields the string
            // Sa1b2S, with the secret at both ends.
            while (iter.hasNext()) {
                String name = iter.next();
                orgin.append(name).append(treeMap.get(name));
            }
            orgin.append(appSecret);
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] result = md5.digest(orgin.toString().getBytes("utf-8"));
                // The MD5 digest is returned as 32 upper-case hex characters; an encoding or
                // digest failure only prints the stack trace and returns null.
                return byte2hex(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return sign;
    }
    
    /**
     * Converts each byte to two hex digits, so a 16-byte MD5 digest becomes a 32-character
     * upper-case string.
     */
    private String byte2hex(byte[] b) {
        StringBuffer hs = new StringBuffer();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // The 0xFF mask turns a signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            // A value below 16 gives one digit and is padded, so byte 10 becomes "0a", which keeps
            // every byte two characters wide.
            if (stmp.length() == 1)
                hs.append("0").append(stmp);
            else
                hs.append(stmp);
        }
        return hs.toString().toUpperCase();
    }
    
    
    /**
     * 以gbk编码方式 把in使用MD5加密返回小写的字符串
     * 
     * @param in
     * @return gbk(string)
     */
    private  String signgbk(String in) {
        String result = null;
        try {
            if (in == null) {
                return result;
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The input is encoded as GBK rather than UTF-8 before hashing, and the upper-case
            // output of byte2hex is lowered, so non-ASCII input hashes differently from the UTF-8
            // paths above.
            result = byte2hex(md5.digest(in.getBytes("gbk"))).toLowerCase();
        } catch (Exception e) {
            TBSdkLog.e(TAG, "execute signgbk() error");
        }
        return result;
    }
    
}
