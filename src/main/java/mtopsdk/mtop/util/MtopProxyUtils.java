/*
 * Builds transport headers and parameters from plain string maps by reusing the gateway's own
 * converters. Headers go through a new Api3NetworkConverter each time. Each parameter is wrapped
 * in an SdkPropertyParamReader under its own name and passed to NetworkConverter.
 */
package mtopsdk.mtop.util;

import anetwork.channel.Param;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.protocol.ParamReader;
import mtopsdk.mtop.protocol.SdkPropertyParamReader;
import mtopsdk.mtop.transform.Api3NetworkConverter;
import mtopsdk.mtop.transform.NetworkConverter;

import org.apache.http.Header;

/**
 * Headers and parameters of a request made outside the gateway call (the upload host), built as
 * the gateway call builds its own.
 */
public class MtopProxyUtils {

    public static List<Header> createHttpHeaders(Map<String, String> headers) {
        return new Api3NetworkConverter().createRequestHeaders(headers);
    }

    public static List<Param> createHttpParams(Map<String, String> params) {
        // A null map gives an empty reader map, and the caller's iteration order is kept.
        Map<String, ParamReader> readers = new LinkedHashMap<String, ParamReader>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                readers.put(e.getKey(), new SdkPropertyParamReader(e.getKey(), e.getValue()));
            }
        }
        return NetworkConverter.createRequestParams(readers);
    }
}
