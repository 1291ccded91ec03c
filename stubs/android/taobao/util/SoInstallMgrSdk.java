/*
 * Stand-in for the Taobao native-library installer (android.taobao.util.SoInstallMgrSdk). No
 * native library ships here, so every library is reported absent.
 */
package android.taobao.util;

public class SoInstallMgrSdk {

    public static boolean initSo(String libName, int version) {
        return false;
    }
}
