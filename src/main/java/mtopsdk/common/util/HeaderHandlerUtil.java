/*
 * Looks up header values with a linear, case-insensitive scan of the field map.
 */
package mtopsdk.common.util;

import java.util.List;
import java.util.Map;

/**
 * Reads response header fields, whose names are matched without regard to case.
 */
public class HeaderHandlerUtil {

    /**
     * The first value of the named field, or null when the field is absent.
     */
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        if (headers == null || key == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // A null field name never matches. With both "Content-Type" and "content-type"
            // present, whichever the map iterates first wins.
            if (key.equalsIgnoreCase(entry.getKey())) {
                List<String> values = entry.getValue();
                return values == null || values.isEmpty() ? null : values.get(0);
            }
        }
        return null;
    }
}
