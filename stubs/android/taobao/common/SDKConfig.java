/*
 * Stand-in for the Taobao common SDK's global settings (android.taobao.common.SDKConfig) that the
 * legacy API channel reads. The gateway address and the context are those of mtopsdk's SDKConfig,
 * the fuller twin that the app points at its gateway.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

public class SDKConfig {

    private static final SDKConfig instance = new SDKConfig();

    public static SDKConfig getInstance() {
        return instance;
    }

    public String getGlobalBaseUrl() {
        return mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalBaseUrl();
    }

    public Context getGlobalContext() {
        return mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalContext();
    }

    public IEcodeProvider getGlobalIEcodeProvider() {
        return null;
    }
}
