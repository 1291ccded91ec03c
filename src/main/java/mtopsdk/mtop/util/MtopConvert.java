/*
 * Builds a gateway request from a data object by reflection, and parses a reply body back into an
 * output object. inputDoToMtopRequest walks the object's class chain. It routes four reserved
 * field names into the request's API name, version and flags, and gathers every other field into a
 * map that becomes the data JSON. mtopResponseToOutputDO hands the reply bytes and the caller's
 * class to fastjson, and keeps the result only if it is a BaseOutDo. Neither method throws for
 * unreadable input: both log through TBSdkLog and return what they have.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns request data objects into MtopRequests and replies into output objects.
 */
public class MtopConvert {

    private static final String TAG = "mtopsdk.MtopConvert";
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";

    /**
     * API name, version and flags come from the object's API_NAME, VERSION, NEED_ECODE and
     * NEED_SESSION fields; its other instance fields, when not null, are the data JSON.
     */
    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject inputDo) {
        if (inputDo == null) {
            return null;
        }
        MtopRequest request = new MtopRequest();
        // LinkedHashMap keeps the fields in the order they are read, so the JSON follows that
        // order; an object with no usable fields gives the JSON of an empty map.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        try {
            // Starts at the runtime class and climbs up to, but not into, Object, so inherited
            // fields count too; a subclass field is read first, so it wins over a superclass data
            // field of the same name.
            for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Static constants, transient fields and synthetic fields, such as a
                    // non-static inner class's reference to its outer object, never reach the
                    // request.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    // Needed for private and package-private fields; without it get throws
                    // IllegalAccessException and the whole loop stops.
                    field.setAccessible(true);
                    Object value = field.get(inputDo);
                    String name = field.getName();
                    if (API_NAME.equals(name)) {
                        request.setApiName((String) value);
                    } else if (VERSION.equals(name)) {
                        request.setVersion((String) value);
                    } else if (NEED_ECODE.equals(name)) {
                        // Boolean.TRUE.equals is true only for a true Boolean, so a primitive true
                        // field works, while null or a value of any other type gives false.
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if (NEED_SESSION.equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (value != null && !data.containsKey(name)) {
                        data.put(name, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            TBSdkLog.e(TAG, "read input object error", e);
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }

    /** The reply's whole body as the given output class, or null when it does not parse. */
    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null || response.getBytedata() == null) {
            return null;
        }
        try {
            Object out = JSON.parseObject(response.getBytedata(), outClass);
            // A class that parses but does not extend BaseOutDo gives null, just as a parse
            // failure does.
            return out instanceof BaseOutDo ? (BaseOutDo) out : null;
        } catch (RuntimeException e) {
            TBSdkLog.e(TAG, "parse output object error", e);
            return null;
        }
    }
}
