/*
 * Builds the network Request for one API call from the proxy's network properties and the
 * collected parameter readers. Retry count, redirect policy, method and headers come from
 * MtopNetworkProp. For POST, the "data" reader is taken out of the map and form-encoded into the
 * body. Whatever readers remain, plus any test-environment SDK properties, become the URL query
 * string.
 */
package mtopsdk.mtop.transform;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.network.DefaultBodyHandlerImpl;
import mtopsdk.mtop.network.DefaultRequestImpl;
import mtopsdk.mtop.protocol.ParamReader;

/**
 *
 * 用于转换成 Api3 信息对象(Request)
 */
public class Api3NetworkConverter extends NetworkConverter{

    private static final String TAG = "mtopsdk.Api3NetworkConverter";

    @Override
    public Request convert(MtopProxy mtopProxy, Map<String, ParamReader> mtopParamReaders) {
        Request request = new DefaultRequestImpl();
        // set httpRequest property
        MtopNetworkProp property = mtopProxy.getProperty();
        request.setRetryTime(property.getRetryTime());
        request.setFollowRedirects(property.isAutoRedirect());

        MethodEnum method= property.getMethod();
        //set request method POST/GET
        request.setMethod(method.getMethod());
        //set header
        Map<String, String> headers = property.getRequestHeaders();
        // A missing header map becomes an empty one, so the SDK headers below can still be added.
        if (headers == null) {
            headers = new HashMap<>();
        }

        // set mtopsdk_version
        headers.put("m-sdkver", "A-1.3.4");

        // no-cache is sent only when neither the callback type nor the useCache flag allows a
        // cached response, as decided by isUseCache.
        if(!isUseCache(mtopProxy)) {
            headers.put("cache-control", "no-cache");
        }

        // post方法填充数据
        if(MethodEnum.POST.getMethod().equals(method.getMethod())){
            // 添加content-type
            if(!headers.containsKey("content-type")) {
                headers.put("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
            Map<String,ParamReader> tempParamReaderMap = new HashMap<>();
            // remove takes "data" out of the caller's map, so it goes only into the body and not
            // again into the URI built below.
            tempParamReaderMap.put("data", mtopParamReaders.remove("data"));

            byte[] postData = createParamPostData(createRequestParams(tempParamReaderMap),"utf-8");

            // createParamQueryStr returns a string for a non-null list, so a null here comes only
            // from a failed charset encoding, and the request then has no body.
            if(postData != null){
                IBodyHandler bodyHandler = new DefaultBodyHandlerImpl(postData);
                request.setBodyHandler(bodyHandler);
            }
        }

        request.setHeaders(createRequestHeaders(headers));

        // Runs after the body is built, so in the test environment the added SDK property readers
        // go only into the query string.
        appendMtopSdkProperty(mtopParamReaders);

        // create request URL
        request.setUri(initUri(mtopProxy.getFullBaseUrl(),createRequestParams(mtopParamReaders)));
        return request;
    }
}
