/*
 * Shared helpers that subclasses use to turn a call's properties and parameter readers into an
 * anetwork Request. They build header lists, key/value Param lists, URL-encoded query strings,
 * POST bodies, the request URI and the cache decision. The helpers feed one another:
 * createRequestParams yields Params, and createParamQueryStr joins them URL-encoded with '&'.
 * createParamPostData turns that string into bytes, and initUri appends it to the base URL. Null
 * or empty input is mostly passed on as null rather than as an empty value.
 */
package mtopsdk.mtop.transform;

import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.network.DefaultStringParam;
import mtopsdk.mtop.protocol.ParamReader;
import mtopsdk.mtop.protocol.SdkPropertyParamReader;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 *
 * 请求信息转化成网络请求对象Request
 */
public abstract class NetworkConverter {

    private static final String TAG = "NetworkConverter";

    /*
     *  请求编码采用的字符集
     */
    public static final String CHARSET_UTF8 = "utf-8";


    /**
     * Implementations return the finished Request and may change the passed parameter map, as
     * Api3NetworkConverter does by removing "data".
     */
    abstract Request convert(MtopProxy mtopProxy, Map<String,ParamReader> mtopParamReaders);


    /**
     * 构建Request Headers列表
     *
     * @param headerMap
     * @return 无header时返回null,<br>
     *         有header时返回List&lt;Header&gt;
     */
    public List<Header> createRequestHeaders(Map<String, String> headerMap) {
        List<Header> headers = null;
        // A null or empty map returns null, not an empty list.
        if (headerMap != null && headerMap.size() >= 1) {
            headers = new ArrayList<>();
            for (Entry<String, String> entry : headerMap.entrySet()) {
                // Entries whose key is blank are skipped, but a null value is still added as a
                // header.
                if (entry != null && StringUtils.isNotBlank(entry.getKey())) {
                    BasicHeader header = new BasicHeader(entry.getKey(),
                            entry.getValue());
                    headers.add(header);
                }
            }
        }
        return headers;
    }

    /**
     * 构建对Request的List<Param>请求参数，可用于构建URL字符串或者POST发送请求
     *
     * @param paramReaderMap
     *            Request的请求数据
     * @return 无效数据返回null<br>
     *         有效数据返回请求参数List<Param>
     */
    public static List<Param> createRequestParams(Map<String, ParamReader> paramReaderMap) {
        List<Param> httpParams = null;
        if (paramReaderMap != null && paramReaderMap.size() >= 1) {
            httpParams = new ArrayList<>();
            Collection<ParamReader> values = paramReaderMap.values();
            // Each reader becomes one Param using the reader's own key, not the map key, and the
            // map's iteration order sets the order of the params.
            for(ParamReader reader:values){
                Param param = new DefaultStringParam(reader.getKey(),reader.getValue());
                httpParams.add(param);
            }
        }
        return httpParams;
    }

    /**
     * 构建url参数拼接字符串（用‘&’拼接参数）
     *
     * @param params    Request的请求数据
     * @param charset
     * @return 无效数据返回null<br>有效数据返回请求URL字符串，如“data=ABxyz&amp;sdkJson=xxxx&amp;appId=12344”
     */
    public static String createParamQueryStr(List<Param> params,String charset) {
        String url = null;
        // A null list gives null, but an empty list gives an empty string.
        if (params != null) {
            // 默认使用utf-8编码
            if (StringUtils.isBlank(charset)) {
                charset = CHARSET_UTF8;
            }
            StringBuilder builder = new StringBuilder();
            if (params != null && params.size() > 0) {
                for (int i = 0; i < params.size(); i++) {
                    if (i != 0) {
                        builder.append("&");
                    }
                    try {
                        String name = URLEncoder.encode(params.get(i).getKey(), charset);
                        // Concatenating with "" turns a null value into the text "null"; for
                        // example, key "a b" with a null value encodes as "a+b=null".
                        String value = URLEncoder.encode(params.get(i).getValue()+"", charset);
                        builder.append(name).append("=").append(value);
                    } catch (Exception e) {
                        TBSdkLog.e(TAG, "getQueryStr error");
                    }
                }
            }
            url = builder.toString();
        }
        return url;
    }

    /**
     * 构建请求参数的post数据
     *
     * @param params    Request的请求数据
     * @param charset
     * @return 无效数据返回null,有效数据返回byte数组形式
     */
    public byte[] createParamPostData(List<Param> params,String charset) {
        byte[] postData = null;
        if (params != null) {
            // 默认使用utf-8编码
            if (StringUtils.isBlank(charset)) {
                charset = CHARSET_UTF8;
            }
            // Since params is non-null here, the query string is non-null, and an empty list
            // yields a zero-length body.
            String queryStr = createParamQueryStr(params,charset);
            if (queryStr != null) {
                try {
                    // An encoding name that getBytes rejects is logged, and postData stays null.
                    postData = queryStr.getBytes(charset);
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "getPostData error");
                }
            }
        }
        return postData;
    }

    /**
     * 测试环境下补充调试需要的数据参数，取自SDKUtils中的mtopsdk properties。
     *
     * @param mtopParamReaders
     */
    public void appendMtopSdkProperty(Map<String, ParamReader> mtopParamReaders) {
        if (mtopParamReaders != null) {
            // Only in the TEST global environment; otherwise the map is left unchanged.
            if (EnvModeEnum.TEST.getEnvMode() == SDKConfig.getInstance().getGlobalEnvMode().getEnvMode()) {
                Set<Entry<Object, Object>> entrySet = SDKUtils.getMtopSdkProperties().entrySet();
                for (Entry<Object, Object> entry : entrySet) {
                    try {
                        String key = (String) entry.getKey();
                        if (StringUtils.isNotBlank(key)) {
                            if (key.startsWith("mtopsdk.")) {
                                // The prefix is stripped, so a property "mtopsdk.foo" is passed on
                                // as "foo", and put replaces any reader already stored under the
                                // new reader's key.
                                SdkPropertyParamReader kv = new SdkPropertyParamReader(key.substring("mtopsdk.".length()), (String) entry.getValue());
                                mtopParamReaders.put(kv.getKey(), kv);
                            }
                        }
                    } catch (Exception e) {
                        // A non-String key or value fails the cast, and only that entry is
                        // skipped.
                        TBSdkLog.e(TAG, "get mtopsdk properties error,key=" + entry.getKey() + ",value=" + entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * 初始化httpRequest uri
     *
     * @param urlBase
     * @param params
     */
    public URI initUri(String urlBase,List<Param> params) {
        URI uri = null;
        // init baseUrl
        if (StringUtils.isBlank(urlBase)) {
            TBSdkLog.e(TAG, "[initUri]  baseUrl is blank,initUri error");
            return uri;
        }

        String queryStr = createParamQueryStr(params,CHARSET_UTF8);
        StringBuilder url = new StringBuilder(urlBase);

        try {
            // If the base URL already contains '?', the query string is not appended at all, so
            // the params are left out of the URI.
            if (urlBase.indexOf("?") == -1) {
                if (StringUtils.isNotBlank(queryStr))
                    url.append("?").append(queryStr);
            }
            // A URI syntax error is logged, and null is returned.
            uri = new URI(url.toString());
        } catch (Exception e) {
           TBSdkLog.e(TAG, "initUrl new URL error", e);
        }
        return uri;
    }

    /**
     * 本次请求是否可以使用缓存
     *
     * @return
     */
    protected boolean isUseCache(MtopProxy mtopProxy){
        MtopNetworkProp property = mtopProxy.getProperty();
        MtopListener cb  = mtopProxy.getCallback();
        //满足一个条件即可使用
        return (cb != null &&((cb instanceof MtopCallback.MtopCacheListener || cb instanceof CacheResponseSplitListener) )|| (property != null && property.useCache));
    }
}
