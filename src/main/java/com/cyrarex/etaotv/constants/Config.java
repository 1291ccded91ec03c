/*
 * Process-wide settings held in static fields: defaults are set at class load and init overwrites
 * them from a Properties object. init(null) changes nothing, and a key missing from the properties
 * keeps the current value, so repeated calls layer values. The two flags can only switch from
 * false to true there, never back.
 */
package com.cyrarex.etaotv.constants;

import java.util.Properties;

public class Config {

    // 是否线上包
    private static boolean isProduct = false;

    private static boolean isDebug = false;

    public static String qrcodeLoginGetCodeUrl = "https://qrlogin.taobao.com/qrcodelogin/generateNoLoginQRCode.do?lt=m";
    public static String qrcodeLoginPollingCheckBaseUrl = "https://qrlogin.taobao.com/qrcodelogin/loginByQRCode.do?lt=m&";

    // mtop key配置
    public static String mtopAppkey = null;
    public static String mtopAppsecret = null;
    /**
     * MTOP gateway address; null keeps the SDK's online gateway.
     */
    public static String mtopBaseUrl = null;

    public static void init(Properties p) {
        if (p != null) {
            // 是不是测试包
            if ("product".equalsIgnoreCase(p.getProperty("env.profile", ""))) {
                isProduct = true;
            }

            if ("true".equalsIgnoreCase(p.getProperty("debug", ""))) {
                isDebug = true;
            }

            // The key test keeps the current value when the key is absent; when it is present, its
            // stored string replaces the value, even if that string is empty.
            if (p.containsKey("qrcode.login.code.url")) {
                qrcodeLoginGetCodeUrl = p.getProperty("qrcode.login.code.url", qrcodeLoginGetCodeUrl);
            }
            if (p.containsKey("qrcode.login.polling.baseurl")) {
                qrcodeLoginPollingCheckBaseUrl = p.getProperty("qrcode.login.polling.baseurl",
                        qrcodeLoginPollingCheckBaseUrl);
            }

            // The appkey and appsecret stay null unless these keys are present.
            if (p.containsKey("mtop.appkey")) {
                mtopAppkey = p.getProperty("mtop.appkey", mtopAppkey);
            }
            if (p.containsKey("mtop.appsecret")) {
                mtopAppsecret = p.getProperty("mtop.appsecret", mtopAppsecret);
            }
            if (p.containsKey("mtop.baseurl")) {
                mtopBaseUrl = p.getProperty("mtop.baseurl", mtopBaseUrl);
            }
        }
    }

    public static boolean isProduct() {
        return isProduct;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
