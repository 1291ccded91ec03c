/*
 * Runs one gateway call synchronously. syncApiCall first refuses a locked API, then builds
 * parameter readers and has Api3NetworkConverter make the network request. It sends the request
 * with HttpNetwork and hands the result to MtopProxyHelper. The readers come from the request,
 * XState and SDKConfig, and one corrected timestamp feeds both the sent t and the signature. This
 * proxy is passed to both converter and parser, which can read the request, property, context and
 * callback through the getters.
 */
package mtopsdk.mtop;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.http.HttpNetwork;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiLockHelper;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.MtopProxyHelper;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.protocol.DeviceIdParamReader;
import mtopsdk.mtop.protocol.ParamReader;
import mtopsdk.mtop.protocol.SdkPropertyParamReader;
import mtopsdk.mtop.protocol.TimeStampParamReader;
import mtopsdk.mtop.transform.Api3NetworkConverter;
import mtopsdk.security.ISign;
import mtopsdk.xstate.XState;

/**
 * Makes one MTOP call: builds the signed parameters, sends the request through the network channel
 * and parses the gateway's reply.
 */
public class MtopProxy {

    private static final String TAG = "mtopsdk.MtopProxy";

    private final MtopRequest mtopRequest;
    private MtopNetworkProp property;
    private final Object context;
    private final MtopListener callback;
    private EntranceEnum entrance = EntranceEnum.Api3;

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, Object context) {
        this(mtopRequest, property, context, null);
    }

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, Object context, MtopListener callback) {
        this.mtopRequest = mtopRequest;
        // A null property becomes a default MtopNetworkProp, so getProperty never returns null.
        this.property = property != null ? property : new MtopNetworkProp();
        this.context = context;
        this.callback = callback;
    }

    public MtopResponse syncApiCall() {
        String api = mtopRequest.getApiName();
        String v = mtopRequest.getVersion();
        // A locked API gets an error response at once, with no network call; the lock is checked
        // against the corrected time.
        if (ApiLockHelper.isLocked(mtopRequest.getKey(), SDKUtils.getCorrectionTime())) {
            return new MtopResponse(api, v, "ANDROID_SYS_API_LOCKED_IN_10_SECONDS", "API被锁定10秒");
        }
        Request request = new Api3NetworkConverter().convert(this, buildParamReaders());
        // A request without a URI ends as a network error before anything is sent.
        if (request.getURI() == null) {
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "网络错误");
        }
        Response response = null;
        try {
            response = new HttpNetwork().syncSend(request, context);
        } catch (RuntimeException e) {
            TBSdkLog.e(TAG, "send request error", e);
        }
        return MtopProxyHelper.parseNetworkRlt(response, this);
    }

    private Map<String, ParamReader> buildParamReaders() {
        Map<String, ParamReader> params = new HashMap<String, ParamReader>();
        // A blank payload such as null or "  " is sent and signed as "{}".
        String data = StringUtils.isBlank(mtopRequest.getData()) ? "{}" : mtopRequest.getData();
        // one t, both sent and signed
        String t = String.valueOf(SDKUtils.getCorrectionTime());
        // The ecode is read only when the request asks for it; otherwise it is null, and put drops
        // it.
        String ecode = mtopRequest.isNeedEcode() ? XState.getValue("ecode") : null;
        put(params, new SdkPropertyParamReader("api", mtopRequest.getApiName()));
        put(params, new SdkPropertyParamReader("v", mtopRequest.getVersion()));
        put(params, new SdkPropertyParamReader("data", data));
        put(params, new TimeStampParamReader(t));
        put(params, new DeviceIdParamReader());
        put(params, new SdkPropertyParamReader("appKey", XState.getAppkey()));
        put(params, new SdkPropertyParamReader("ttid", XState.getTtid()));
        put(params, new SdkPropertyParamReader("imei", XState.getValue("imei")));
        put(params, new SdkPropertyParamReader("imsi", XState.getValue("imsi")));
        // sid is sent when the request needs a session or an ecode, so needEcode alone is enough.
        if (mtopRequest.isNeedSession() || mtopRequest.isNeedEcode()) {
            put(params, new SdkPropertyParamReader("sid", XState.getValue("sid")));
        }
        put(params, new SdkPropertyParamReader("ecode", ecode));
        ISign sign = SDKConfig.getInstance().getGlobalSign();
        if (sign != null) {
            // The signature covers api, v, imei, imsi, data, t and the ecode when there is one;
            // appKey, ttid, sid and the device-id reader are left out of it. imei and imsi enter
            // this map even when null, unlike the sent parameters.
            HashMap<String, String> signParams = new HashMap<String, String>();
            signParams.put("api", mtopRequest.getApiName());
            signParams.put("v", mtopRequest.getVersion());
            signParams.put("imei", XState.getValue("imei"));
            signParams.put("imsi", XState.getValue("imsi"));
            signParams.put("data", data);
            signParams.put("t", t);
            if (ecode != null) {
                signParams.put("ecode", ecode);
            }
            // Without a global ISign, no sign parameter is added and the request goes out
            // unsigned.
            put(params, new SdkPropertyParamReader("sign", sign.getMtopSignApi3(signParams, new ISign.SignCtx(0, null))));
        }
        // the ecode is signed, not sent
        params.remove("ecode");
        return params;
    }

    private static void put(Map<String, ParamReader> params, ParamReader reader) {
        // Readers with a null value are dropped, so absent fields are left out instead of sent
        // empty; a later reader with the same key replaces an earlier one.
        if (reader.getValue() != null) {
            params.put(reader.getKey(), reader);
        }
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    public MtopNetworkProp getProperty() {
        return property;
    }

    public MtopListener getCallback() {
        return callback;
    }

    public Object getContext() {
        return context;
    }

    public void setEntrance(EntranceEnum entrance) {
        // A null entrance is ignored, which keeps the Api3 default.
        if (entrance != null) {
            this.entrance = entrance;
        }
    }

    /** The gateway address calls are sent to. */
    public String getFullBaseUrl() {
        // This is read from SDKConfig on every call, so a base URL changed there applies to later
        // calls.
        return SDKConfig.getInstance().getGlobalBaseUrl();
    }
}
