/*
 * trim drops only characters up to the space character, so a tab plus a newline is blank but a
 * no-break space is not.
 */
package mtopsdk.common.util;

/**
 * String checks of the SDK: blank means null, empty or only whitespace.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
