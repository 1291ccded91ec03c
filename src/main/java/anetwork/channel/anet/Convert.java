/*
 * Converts header maps between single-value and list-valued forms; a null input yields an empty
 * map.
 */
package anetwork.channel.anet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Convert {
    public static Map<String, List<String>> toListMap(Map<String, String> headers) {
        Map<String, List<String>> responseHead = new HashMap();
        if (headers != null) {
            for (String key : headers.keySet()) {
                // Each value becomes a one-element list, so {a=1} turns into {a=[1]}.
                List<String> vList = new ArrayList();
                vList.add(headers.get(key));
                responseHead.put(key, vList);
            }
        }
        return responseHead;
    }

    public static Map<String, String> toMap(List<Header> headers) {
        Map<String, String> ret = new HashMap();
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                String key = headers.get(i).getName();
                String value = headers.get(i).getValue();
                // A repeated header name keeps only its last value, because later puts overwrite
                // earlier ones.
                ret.put(key, value);
            }
        }
        return ret;
    }
}
