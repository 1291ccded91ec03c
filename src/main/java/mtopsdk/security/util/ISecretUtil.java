/*
 * Contract for the request signers: each method takes request fields and a DataContext supplying
 * appKey and appSecret, and returns a sign string, or null on failure.
 */
package mtopsdk.security.util;

import java.util.HashMap;
import java.util.TreeMap;

public interface ISecretUtil {
    
    public String getMtopSignApi4(HashMap<String, String> protocolParams, DataContext ctx);
    
    public String getMtopSign(HashMap<String, String> protocolParams, DataContext ctx);
    
    public String getGameCenterMtopSign(HashMap<String, String> protocolParams, DataContext ctx);
    
    public String getLoginTopToken(String userName, String day, DataContext ctx);
    
    public String getTopSign(TreeMap<String, String> treeMap, DataContext ctx);
}
