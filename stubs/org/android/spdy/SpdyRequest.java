/*
 * Stand-in for the native SPDY library's request (org.android.spdy.SpdyRequest): URL, method and
 * headers of one stream.
 */
package org.android.spdy;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpdyRequest {
    final URL url;
    final String method;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public SpdyRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** host:port, the session this request goes on. */
    String authority() {
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        return url.getHost() + ":" + port;
    }
}
