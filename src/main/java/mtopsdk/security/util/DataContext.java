/*
 * Holds the key material handed to every signing method of ISecretUtil: an index, an appKey and a
 * Base64-encoded appSecret. The fields are plain mutable values; the no-argument constructor
 * starts with index -1 and both strings null, and the signing code reads only appKey and
 * appSecret.
 */
package mtopsdk.security.util;

public class DataContext {
    private int index;
    private String appKey;
    private String appSecret;
    
    
    
    
    public DataContext(){
        this.index = -1;
        this.appKey = null;
        this.appSecret = null;
    }
    
    public DataContext(int index,String appKey,String appSecret){
        this.index = index;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
    
    /**
     * The appSecret field stays null with this constructor, so a secret must be set through
     * setAppSecret before the context is used for signing.
     */
    public DataContext(int index,String appKey){
        this.index = index;
        this.appKey = appKey;
    }
    
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getAppKey() {
        return appKey;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public String getAppSecret() {
        return appSecret;
    }
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @Override
    public String toString() {
        return "DataContext [index=" + index + ", appKey=" + appKey + ", appSecret=" + appSecret
               + "]";
    }
    
    
    
    
}
