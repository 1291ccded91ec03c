/*
 * Two reflection helpers that turn every Throwable into a log line and a null result, so a failure
 * cannot be told apart from a real null value.
 */
package mtopsdk.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective calls into classes that may be absent at run time. Every failure is logged and gives
 * null, so a caller without the target goes on as if nothing came back.
 */
public class ReflectUtils {

    private static final String TAG = "mtopsdk.ReflectUtils";

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            Method m = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
            // setAccessible lets private static methods be called; an exception thrown inside the
            // target method is wrapped and also ends as null.
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "invokeStaticMethod " + className + "." + methodName + " failed", e);
            return null;
        }
    }

    /** The value of the named field, declared by the object's class or one of its superclasses. */
    public static Object getField(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        // Walks from the runtime class up to Object and returns the first declared match, so a
        // subclass field hides a superclass field of the same name.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "getField " + fieldName + " failed", e);
                return null;
            }
        }
        return null;
    }
}
