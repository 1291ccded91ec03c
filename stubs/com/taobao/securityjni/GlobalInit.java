/*
 * Stand-in for the native security library com.taobao.securityjni (GlobalInit): there is no
 * native code to load, so init only records that it ran.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

public class GlobalInit {

    private static boolean outPutExpInfo;
    private static boolean initialized;

    public static void setEnableOutPutExpInfo(boolean enable) {
        outPutExpInfo = enable;
    }

    public static boolean GlobalSecurityInitAsyncSo(ContextWrapper context) {
        initialized = context != null;
        return initialized;
    }
}
