/*
 * Stand-in for the Taobao common SDK's global settings (android.taobao.common.SDKConfig) that the
 * legacy API channel reads. The gateway address and the context fall back to those of mtopsdk's
 * SDKConfig, the fuller twin that the app points at its gateway.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

public class SDKConfig {

    private static final SDKConfig instance = new SDKConfig();

    private String globalBaseUrl;
    private Context globalContext;
    private IEcodeProvider globalIEcodeProvider;

    public static SDKConfig getInstance() {
        return instance;
    }

    public String getGlobalBaseUrl() {
        return globalBaseUrl != null ? globalBaseUrl : mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalBaseUrl();
    }

    public void setGlobalBaseUrl(String baseUrl) {
        globalBaseUrl = baseUrl;
    }

    public Context getGlobalContext() {
        return globalContext != null ? globalContext : mtopsdk.mtop.global.SDKConfig.getInstance().getGlobalContext();
    }

    public void setGlobalContext(Context context) {
        globalContext = context;
    }

    public IEcodeProvider getGlobalIEcodeProvider() {
        return globalIEcodeProvider;
    }

    public void setGlobalIEcodeProvider(IEcodeProvider provider) {
        globalIEcodeProvider = provider;
    }
}
