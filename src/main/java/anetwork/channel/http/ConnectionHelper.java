/*
 * Performs one blocking HTTP exchange over HttpURLConnection and packs the outcome into a Result.
 * connect gets a prepared connection from getConnection, which picks the TLS socket factory and
 * sets timeouts and headers. It then connects, writes the body through postData, and reads the
 * status and headers, storing any Set-cookie values in the WebView cookie store. Last, it either
 * records a redirect target or reads the body. connect itself never loops: it only marks needRetry
 * or needRedirect and rewrites the config's URL, and it notifies the statistics monitor as each
 * stage completes.
 */
package anetwork.channel.http;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import anetwork.channel.IBodyHandler;
import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.cookie.HttpCookie;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Result;
import anetwork.channel.https.SSLTunnelSocketFactory;
import anetwork.channel.statist.NetworkMonitorUtil;
import anetwork.channel.statist.StatisticsMonitor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;

public class ConnectionHelper {

    private static final String TAG           = "ANet.ConnectionHelper";

    /**
     * Both cookie header names are matched case-insensitively in storeCookies and go through the
     * same parser.
     */
    private static final String VERSION_ZERO_HEADER = "Set-cookie";

    private static final String VERSION_ONE_HEADER  = "Set-cookie2";

    /**
     * Returns null only when the monitor is null; otherwise it always returns a Result. out stays
     * null for redirects, for failures, and when no connection is made.
     */
    public static Result connect(RequestConfig config, StatisticsMonitor minMonitor) {
    	if (minMonitor == null) {
    		return null;
    	}
        byte[] out = null;
        int responseCode = 0;
        Map<String, List<String>> heads = null;
        HttpURLConnection conn = null;
        Result result = null;
        boolean isNeedRetry = false;
        result = new Result();
        
        URL url = config.getUrl();
        
        TBSdkLog.i(TAG, "" + url);
        // A missing URL or no network skips the connection entirely; the Result then carries only
        // the error code, with null body and headers.
        if (url == null) {
            responseCode = NetworkErrorConstant.API_URL_ERROR;
        } else if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
            responseCode = NetworkErrorConstant.API_NETWORK_ERROR;
        } else {
            try {
            	conn = (HttpURLConnection) getConnection(config);
                if (conn != null ) {
                	minMonitor.onStarted();
                    minMonitor.onDnsed();
                    conn.connect();
                    minMonitor.onConnected();
                    postData(conn, config);
                    minMonitor.onPosted();
                    // getResponseCode is where the request is actually sent and the reply awaited.
                    // Headers, and the cookies in them, are read before the redirect decision, so
                    // cookies set by a redirecting response are kept.
                    responseCode = conn.getResponseCode();
                    heads = readResponseHeads(conn);
                    minMonitor.onResponseCode(responseCode, heads);
                    TBSdkLog.i(TAG,
                               "response code:" + responseCode + " \nresponse header:" + heads);
                    if (checkNeedRedirect(responseCode) && config.getFollowRedirects()) {
                        String location = conn.getHeaderField("Location");
                        TBSdkLog.d(TAG, "location: " + location);
                        if (location != null) {
                            URL u = null;
                            if (location.startsWith("http")) {
                                u = new URL(location);
                            } else {
                                u = new URL(url, location);
                            }
                            // Rewriting the config is what sends the next connect call to the new
                            // address.
                            config.setUrl(u);
                            result.setNeedRedirect(true);
                        }

                    } else {
                        out = readResponseContent(conn,minMonitor);
                    }
                }
            } catch (SocketTimeoutException e) {
            	isNeedRetry = true;
                // The code is replaced only while it is still zero. A timeout during the body read
                // therefore keeps the status already received, for example 200, while out stays
                // null.
                if (responseCode == 0) {
                    responseCode = NetworkErrorConstant.API_NETWORK_ERROR;
                }
                minMonitor.onSocketTimeout(url);
                TBSdkLog.e(TAG, "SocketTimeout url=" + url, e);
            } catch (ConnectTimeoutException e) {
            	isNeedRetry = true;
                if (responseCode == 0) {
                    responseCode = NetworkErrorConstant.API_NETWORK_ERROR;
                }
                minMonitor.onConnectTimeout(url);
                TBSdkLog.e(TAG, "ConnectTimeout url=" + url, e);
            } catch (Exception e) {
                if (responseCode == 0) {
                    responseCode = NetworkErrorConstant.API_NETWORK_ERROR;
                }

                minMonitor.onException(e.toString());
                TBSdkLog.e(TAG, "Exception occur url=" + url, e);
            } finally {
                // Runs on every path once a connection exists, including redirects and exceptions.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        result.setHttpCode(responseCode);
        result.setOut(out);
        result.setNeedRetry(isNeedRetry);
        result.setHeader(heads);
        return result;
    }

    /**
     * 3xx except 304 (Not Modified), which points to no new location. Example: 302 gives true; 304
     * and 200 give false.
     */
    private static boolean checkNeedRedirect(int responseCode) {
        if (responseCode >= 300 && responseCode < 400 && responseCode != 304)
            return true;
        return false;
    }

    /**
     * 将请求体写入连接的输出流
     */
    private static void postData(HttpURLConnection conn, RequestConfig config) throws IOException {
        // The body is written only when a handler is set. Write errors are rethrown, so connect
        // fails the request.
        IBodyHandler handler = config.getBodyHandler();
        if (handler != null) {
            OutputStream oStream = conn.getOutputStream();
            if (handler != null) {
                handler.writeBody(oStream,config.getRequest());
            }
            // Flushing and closing finish the body before connect calls getResponseCode.
            oStream.flush();
            oStream.close();
        }
    }

    /**
     * 将返回的数据流写入到byte数组中。
     * @throws IOException
     */
    private static byte[] readResponseContent(HttpURLConnection conn,StatisticsMonitor minMonitor) throws IOException {
        InputStream tmp = null;
        DataInputStream iStream = null;
        byte[] out = null;
        GZIPInputStream gzipInput = null;
        try {
            tmp = conn.getInputStream();
            String contentEncode = conn.getContentEncoding();
            // compareTo is case-sensitive, so only an exact lowercase "gzip" Content-Encoding is
            // decompressed; any other value is read as raw bytes.
            if (contentEncode != null && "gzip".compareTo(contentEncode) == 0) {
                gzipInput = new GZIPInputStream(tmp);
                iStream = new DataInputStream(gzipInput);
            } else {
                iStream = new DataInputStream(tmp);
            }
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            // getContentLength returns -1 when the length is unknown, so the total given to the
            // monitor can be -1. The int cast also truncates lengths above Integer.MAX_VALUE.
            long totoal = conn.getContentLength();
            boolean isFirst = true;
            int index = 0;
            int ch = 0;
            byte[] b = new byte[2048];
            ByteArrayOutputStream currentByteStream =null;
            try {
                // Reads up to 2048 bytes at a time. Each chunk is also copied into a fresh stream,
                // so the monitor gets exactly the ch bytes just read. For example, a 5000-byte
                // body may arrive as chunks 1 to 3 of 2048, 2048 and 904 bytes.
                while ((ch = iStream.read(b, 0, 2048)) != -1) {
                	currentByteStream = new ByteArrayOutputStream();
                    bytestream.write(b, 0, ch);
                    currentByteStream.write(b, 0, ch);
                    // The first-data callback fires once, before the first size callback.
                    if (isFirst) {
                    	if(minMonitor !=null){
                    		minMonitor.onDataFirstReceiveed();
                    	}
                        
                        isFirst = false;
                    }
                    index++;
                    if(minMonitor !=null){
                		minMonitor.onDataReceiveSize(index, ch, (int)totoal,currentByteStream.toByteArray());
	                }
                    currentByteStream.close();
                }
                
                // out is assigned only after a complete read. A read error drops partial data and
                // is rethrown, so connect reports it and marks a timeout for retry.
                out = bytestream.toByteArray();

            } catch (Exception ex) {
                TBSdkLog.e("TAG", "readResponseContent error", ex);
                throw ex;
            }finally {
                if (currentByteStream != null) {
                	currentByteStream.close();
                }
            }
            
        } finally {
            // Streams are closed whether or not the read succeeded.
            if(iStream != null){
                iStream.close();
            }
            if(gzipInput != null){
                gzipInput.close();
            }
            if(tmp != null){
                tmp.close();
            }
        }
        // Called only when the whole body was read.
        if(minMonitor!=null){
            minMonitor.onDataFinished(out == null ? 0 : out.length);
        }
        return out;
    }

    /**
     * 读取HTTP的头信息，用以处理cookie
     * @param conn
     * @throws URISyntaxException
     */

    public static Map<String, List<String>> readResponseHeads(HttpURLConnection conn) throws URISyntaxException {
        // HttpURLConnection lists the status line under a null key; storeCookies skips null keys.
        Map<String, List<String>> heads = conn.getHeaderFields();
        // Cookies are stored against the URL the connection was actually made to.
        storeCookies(conn.getURL().toString(), heads);
        return heads;
    }

    /**
     * 将cookies存放到webview的CookieManager中并同步。
     */
    public static void storeCookies(String url, Map<String, List<String>> headers) {
        if (url == null || headers == null) {
            return;
        }
        Set<Map.Entry<String, List<String>>> headEntries = headers.entrySet();
        // A header value can hold several cookies, so HttpCookie.parse returns a list. A parse
        // failure in one value is logged and the remaining values are still processed.
        for (Map.Entry<String, List<String>> entry : headEntries) {
            String name = entry.getKey();
            if (name != null) {
                if (name.equalsIgnoreCase(VERSION_ZERO_HEADER)
                    || name.equalsIgnoreCase(VERSION_ONE_HEADER)) {
                    List<String> values = entry.getValue();
                    for (String value : values) {
                        try {
                            List<HttpCookie> cookieObject = HttpCookie.parse(value);
                            for (HttpCookie cookie : cookieObject) {
                                TBSdkLog.d(TAG, "store cookie:" + cookie.toString());
                                CookieManager.getInstance().setCookie(url, cookie.toString());
                            }
                        } catch (Exception e) {
                            TBSdkLog.e(TAG, "storeCookies error", e);
                        }
                    }
                    // Sync runs once per cookie header entry, after all of its values have been
                    // set.
                    CookieSyncManager.getInstance().sync();

                }
            }

        }
    }

    /**
     * 根据请求配置中的url获取 URLConnection
     * @return URLConnection url请求
     * @throws IOException
     */
    public static URLConnection getConnection(RequestConfig config) throws IOException {
        URLConnection conn = null;
        // openConnection does not connect yet, so everything set below takes effect before
        // connect. The cast throws ClassCastException for a non-HTTP URL, and connect's catch
        // turns that into API_NETWORK_ERROR.
        conn = (HttpURLConnection) config.getUrl().openConnection();
        if (config.getUrl().getProtocol().equalsIgnoreCase("https")) {
        	supportHttps((HttpURLConnection) conn,config);
        }
        setConnectionProp((HttpURLConnection) conn, config);
        return conn;
    }

    /**
     * 为https连接选择使用的SocketFactory
     * @param conn 需要设置SocketFactory的连接对象
     * @param config
     */
    private static void supportHttps(HttpURLConnection conn,RequestConfig config) {

        // Build.VERSION.SDK is a string. Below level 8, all TLS setup is skipped and the
        // connection keeps its default factory.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            /**
             * froyo 以下版本不支持https功能
             */
            TBSdkLog.i(TAG, "Froyo 以下版本不支持https");
            return;
        } else {
            HttpsURLConnection connection = (HttpsURLConnection) conn;
            

            // Order of preference: the factory from the config, then a proxy tunnel wrapping the
            // default TLS factory, then the default TLS factory alone.
            SSLSocketFactory factory = config.getSSLSocketFactory();
            if(factory != null){
                connection.setSSLSocketFactory(factory);
            }else{
                SSLSocketFactory defaultfactory=null;
                try {
                    // 使用系统默认的证书校验
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // Null key and trust managers make SSLContext use the installed defaults. If
                    // setup fails, the failure is logged and reported through UTAdapter, and
                    // defaultfactory stays null.
                    sc.init(null, null, new SecureRandom());
                     defaultfactory = sc.getSocketFactory();
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "supportHttps error", e);
                    UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_HTTPS_EXCEPTION, "https certificate error", e.toString());
                }
                SSLTunnelSocketFactory tunnelFactory = null;
                final HttpHost host=NetworkStatusHelper.getHttpsProxyInfo();
                // When a proxy is reported, HTTPS traffic goes through a tunnel factory built from
                // the proxy host and port, the default factory and the user agent.
                if (host != null) {
                	
                    tunnelFactory = new SSLTunnelSocketFactory(host.getHostName(),
                                                               host.getPort(),defaultfactory,config.getUserAgent());
                }
                if (tunnelFactory != null) {
                    connection.setSSLSocketFactory(tunnelFactory);
                } else {
                    connection.setSSLSocketFactory(defaultfactory);
                }
            }

         }
    }

    protected void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * 设置连接属性
     * @param conn
     * @param config
     */
    private static void setConnectionProp(HttpURLConnection conn, RequestConfig config) {
        if (conn == null)
            return;
        // Both timeouts are in milliseconds, and HttpURLConnection treats 0 as no timeout.
        int connTimeOut = config.getConnectTimeout();
        conn.setConnectTimeout(connTimeOut);
        TBSdkLog.d(TAG, "set setConnectTimeout=" + connTimeOut);
        int readTimeOut = config.getReadTimeout();
        conn.setReadTimeout(readTimeOut);

        TBSdkLog.d(TAG, "set setReadTimeout=" + readTimeOut);

        URL url = conn.getURL();
        if (url != null) {
            int port = url.getPort();
            if (port == -1) {
                port = url.getDefaultPort();
            }
            conn.setRequestProperty("Host", url.getHost() + ":" + port);
        }
        conn.setRequestProperty("User-Agent", config.getUserAgent());
        conn.setRequestProperty("TB-UA", config.getTbUa());  //注意是"TB-UA" 不是"TB_UA"
        conn.setRequestProperty("Accept-Encoding", RequestConfig.getAcceptencoding());
        conn.setRequestProperty("Connection", "keep-alive");
        // Custom headers are applied after the defaults, and setRequestProperty overwrites, so a
        // custom User-Agent replaces the default one.
        List<Header> headers = config.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (int j = 0; j < headers.size(); j++) {
                Header header = headers.get(j);
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            TBSdkLog.d(TAG, "request header:" + conn.getRequestProperties().toString());
        }
        // Automatic redirects are off so that connect sees the 3xx itself and the caller can count
        // redirects against its limit.
        conn.setInstanceFollowRedirects(false);
        try {
            // An unknown method is only printed, and the connection keeps HttpURLConnection's
            // default method, GET.
            conn.setRequestMethod(config.getMethod());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        // Only POST turns on doOutput, which the getOutputStream call in postData relies on.
        if ("POST".equalsIgnoreCase(config.getMethod())) {
            conn.setDoOutput(true);
            conn.setDoInput(true);

        }
        /**
         * 2.1及以下版本关闭 keep-alive 机制
         */
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            // This is a process-wide system property, so it affects every later connection, not
            // just this one.
            System.setProperty("http.keepAlive", "false");
        }

    }

}
