/*
 * Declares the signing calls the SDK makes: the gateway's API 3 and API 4 forms and a game-center
 * form, TOP signs and tokens, parameter encoding and decoding, and body security data. Every call
 * except init and unInit takes a SignCtx that chooses the key pair.
 */
package mtopsdk.security;

import android.content.Context;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Signs MTOP and TOP requests with the app key pair registered under an index.
 */
public interface ISign {

    void init(Context context, int openAppKey);

    void unInit();

    String getAppkey(SignCtx signCtx);

    String getMtopSignApi3(HashMap<String, String> paramMap, SignCtx signCtx);

    /**
     * Takes the API 3 sign inputs one by one rather than as a map.
     */
    String getMtopSignApi3(String api, String apiVersion, String mobileId, String innerMobileId,
            String originBody, String t, String ecode, SignCtx signCtx);

    String getMtopSignApi4(HashMap<String, String> paramMap, SignCtx signCtx);

    String getGameCenterMtopSign(HashMap<String, String> paramMap, SignCtx signCtx);

    String getTopToken(String sid, String appKey, SignCtx signCtx);

    String getTopSign(TreeMap<String, String> treeMap, SignCtx signCtx);

    String encodeParam(String origindata, SignCtx signCtx);

    String decodeParam(String cipherdata, SignCtx signCtx);

    String getSecBodyData(String t, SignCtx signCtx);

    /** Which key pair signs: an explicit app key, else the one registered under index. */
    class SignCtx {
        /**
         * Both fields are public and mutable, so a context shared between calls changes for all of
         * them at once.
         */
        public int index;
        public String appkey;

        public SignCtx(int index, String appkey) {
            this.index = index;
            this.appkey = appkey;
        }
    }
}
