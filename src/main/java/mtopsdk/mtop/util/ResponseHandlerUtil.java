/*
 * Turns the gateway's special answers into SDK actions. A user-check answer becomes a failed
 * response that carries the check page. A clock-skew answer triggers a blocking time fetch, a
 * stored offset and one repeat of the original call.
 */
package mtopsdk.mtop.util;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.GetTimeStampMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * What the SDK does with the gateway's special answers.
 */
public class ResponseHandlerUtil {

    /** The gateway's time API, whose data is {"t":"<server time in ms>"}. */
    public static final String TIMESTAMP_API = "mtop.common.getTimestamp";

    /** A 41x answer: the gateway wants the user checked first, at the page in its location header. */
    public static MtopResponse handleAntiAttack(Map<String, List<String>> headers, int responseCode) {
        // The response has no API name or version and carries the fixed code
        // FAIL_SYS_USER_VALIDATE, so callers can tell this case from a network error; the raw
        // status and headers are kept for them.
        MtopResponse response = new MtopResponse(null, null, "FAIL_SYS_USER_VALIDATE", "用户需要验证");
        response.setResponseCode(responseCode);
        response.setHeaderFields(headers);
        String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "location");
        if (location != null) {
            // The location is appended after "::", so a caller can split on that to get the page;
            // with no location header the message stays as it is.
            response.setRetMsg(response.getRetMsg() + "::" + location);
        }
        return response;
    }

    /** Commands in reply headers; this gateway sends none. */
    public static void handleXcommand(Map<String, List<String>> headers) {
    }

    /**
     * The call's time was too far from the gateway's: take the gateway's time as offset and make
     * the call once more.
     */
    public static MtopResponse handleCorrectTimeStamp(MtopResponse response, MtopProxy mtopProxy) {
        // The time call uses its own request and property, kept apart from those of the failed
        // call.
        MtopRequest request = new MtopRequest();
        request.setApiName(TIMESTAMP_API);
        request.setVersion("*");
        MtopNetworkProp timeProp = new MtopNetworkProp();
        timeProp.setCorrectTimeStamp(true);
        // The time call runs to completion on the calling thread before anything else happens
        // here.
        MtopResponse timeResponse = new MtopProxy(request, timeProp, null, null).syncApiCall();
        if (!timeResponse.isApiSuccess()) {
            // If the time call fails, the original failure goes back unchanged and no repeat is
            // made.
            return response;
        }
        // The callback is run by hand with a null context, so the time reply is handled as if it
        // had arrived through a normal finish.
        new GetTimeStampMtopCallback().onFinished(new MtopFinishEvent(timeResponse), null);
        mtopProxy.getProperty().setCorrectTimeStamp(true);
        // This method makes only this one repeat; its result is returned as it is, success or
        // failure.
        return mtopProxy.syncApiCall();
    }
}
