/*
 * convert walks getFields, which includes inherited public fields, and turns each value into a
 * string data parameter. getPublicFieldValueByName reads one protocol field by name.
 */
package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the public fields of a legacy input object: the protocol ones (API_NAME, VERSION, ...)
 * by name, the others as the call's data.
 */
public class ReflectUtil {

	static final List<String> PROTOCOL_FIELDS = Arrays.asList("API_NAME", "VERSION", "NEED_ECODE",
			"NEED_SESSION", "ORIGINALJSON");

	/** A request whose data holds each public, non-static, non-null field but the protocol ones. */
	public static MTaoApiRequest convert(Object inputObj) {
		MTaoApiRequest request = new MTaoApiRequest();
		if (inputObj == null) {
			return request;
		}
		for (Field f : inputObj.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || PROTOCOL_FIELDS.contains(f.getName())) {
				continue;
			}
			try {
				Object value = f.get(inputObj);
				if (value != null) {
					// Strings, numbers and booleans are sent as their text, so 5 becomes "5"; any
					// other object, list or array becomes JSON.
					request.addDataParam(f.getName(), value instanceof String || value instanceof Number
							|| value instanceof Boolean ? String.valueOf(value) : JSON.toJSONString(value));
				}
			} catch (IllegalAccessException e) {
				// public fields are readable
			}
		}
		return request;
	}

	/** The value of the public field, or null when there is none. */
	public static Object getPublicFieldValueByName(String name, Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			// A missing field, an unreadable one or a null value all give null, so callers can't
			// tell an absent field from one set to null.
			return obj.getClass().getField(name).get(obj);
		} catch (Exception e) {
			return null;
		}
	}
}
