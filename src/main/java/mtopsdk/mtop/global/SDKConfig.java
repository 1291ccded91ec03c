/*
 * Holds one process-wide set of the SDK's settings, which MtopSDK fills and the rest of the SDK
 * reads through getInstance. The environment starts as ONLINE and the gateway address falls back
 * to the online one while unset. The context, key pair and signer stay null until MtopSDK sets
 * them.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.security.ISign;

/**
 * The SDK's global settings: context, app key pair, environment, signer and gateway address.
 */
public class SDKConfig {

    /** The online gateway, used when no other address is set. */
    public static final String ONLINE_BASE_URL = "http://api.m.taobao.com/rest/api3.do";

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final SDKConfig instance = new SDKConfig();

    private Context globalContext;
    private String globalAppKey;
    private String globalAppSecret;
    private EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private ISign globalSign;
    private String globalBaseUrl;

    /**
     * Private so the single shared instance is the only one.
     */
    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        return instance;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public void setGlobalContext(Context globalContext) {
        this.globalContext = globalContext;
    }

    public String getGlobalAppKey() {
        return globalAppKey;
    }

    public String getGlobalAppSecret() {
        return globalAppSecret;
    }

    public void setGlobalAppKeyPair(String appKey, String appSecret) {
        this.globalAppKey = appKey;
        this.globalAppSecret = appSecret;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    /**
     * Changes only the mode. The gateway address is kept apart and does not switch with it.
     */
    public void setGlobalEnvMode(EnvModeEnum envMode) {
        // Ignoring null keeps the environment from ever being null.
        if (envMode != null) {
            this.globalEnvMode = envMode;
        }
    }

    public ISign getGlobalSign() {
        return globalSign;
    }

    public void setGlobalSign(ISign globalSign) {
        this.globalSign = globalSign;
    }

    public String getGlobalBaseUrl() {
        // Never returns null: with no address set, the online one is given.
        return globalBaseUrl != null ? globalBaseUrl : ONLINE_BASE_URL;
    }

    /** A null address brings back the online gateway. */
    public void setGlobalBaseUrl(String baseUrl) {
        this.globalBaseUrl = baseUrl;
    }
}
