/*
 * Fills the SDK's shared settings in SDKConfig and starts its parts with the application context.
 * The app key pair must be set before init, because init builds the signer from the pair it finds
 * then. A pair set later reaches SDKConfig but not that signer.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import anetwork.channel.http.NetworkSdkSetting;
import mtopsdk.common.util.GlobalPropertyMgr;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.security.SignImpl;
import mtopsdk.xstate.XState;

/**
 * Entry of the SDK: set the app key pair (and, if not the online one, the gateway address), then
 * init with the application context.
 */
public class MtopSDK {

    public static void setAppKeyPair(String appKey, String appSecret) {
        SDKConfig.getInstance().setGlobalAppKeyPair(appKey, appSecret);
    }

    public static void setGlobalBaseUrl(String baseUrl) {
        SDKConfig.getInstance().setGlobalBaseUrl(baseUrl);
    }

    /**
     * Synchronized so concurrent inits don't interleave. Each call builds and installs a new
     * signer.
     */
    public static synchronized void init(Context context) {
        SDKConfig config = SDKConfig.getInstance();
        config.setGlobalContext(context);
        XState.init(context);
        NetworkSdkSetting.init(context);
        // Called to create the property manager with this context; the returned instance is not
        // kept.
        GlobalPropertyMgr.getInstance(context);
        SignImpl sign = new SignImpl();
        sign.setAppKeyPair(config.getGlobalAppKey(), config.getGlobalAppSecret());
        sign.init(context, 0);
        config.setGlobalSign(sign);
    }

    /**
     * SDKConfig ignores a null mode and keeps the current one.
     */
    public static void switchEnvMode(EnvModeEnum envMode) {
        SDKConfig.getInstance().setGlobalEnvMode(envMode);
    }
}
