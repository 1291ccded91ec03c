/*
 * Names the parameter-map keys that SecretUtilImpl reads when building signatures, plus one action
 * string. Changing a value here changes which map entry a signer reads, so callers must fill their
 * maps with these same keys.
 */
package mtopsdk.security.util;

public class SecurityConstants {
    
    public static final String KEY_TDID          = "tdid";
    
    public static final String KEY_APPKEY        = "appKey";
    
    /**
     * getTopSign reads this entry and the appKey entry, then removes both from the caller's map
     * before signing.
     */
    public static final String KEY_APPSECRET    = "appSecret";
    
    public static final String KEY_TTID          = "ttid";
    
    public static final String KEY_ECODE         = "ecode";
    
    public static final String KEY_API             = "api";
    
    public static final String KEY_VERSION         = "v";
    
    public static final String KEY_IMEI            = "imei";
    
    public static final String KEY_IMSI            = "imsi";
    
    public static final String KEY_SID             = "sid";
    
    public static final String KEY_DEVICEID        = "deviceId";
    
    public static final String KEY_LNG             = "lng";
    
    public static final String KEY_LAT             = "lat";
    
    public static final String KEY_DATA            = "data";
    
    public static final String KEY_TIME            = "t";
    
    public static final String KEY_SIGN            = "sign";
    
    public static final String KEY_ACCESSTOKEN    = "accesstoken";
    
    public static final String ACTION_APPKEY    = "com.taobao.mtopsdk.security.appKey";

}
