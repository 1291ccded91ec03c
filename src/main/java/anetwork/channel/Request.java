/*
 * A mutable description of one HTTP call. The caller sets its URI, method, headers and query
 * params, and the IBodyHandler writes the body, if there is one. Redirect following and the retry
 * count are set per request.
 */
package anetwork.channel;

import org.apache.http.Header;

import java.net.URI;
import java.util.List;

/**
 * What a caller asks a Network to send. The params are sent as the URL's query.
 */
public interface Request {

    URI getURI();

    void setUri(URI uri);

    String getMethod();

    void setMethod(String method);

    List<Header> getHeaders();

    void setHeaders(List<Header> headers);

    List<Param> getParams();

    void setParams(List<Param> params);

    IBodyHandler getBodyHandler();

    void setBodyHandler(IBodyHandler bodyHandler);

    boolean getFollowRedirects();

    void setFollowRedirects(boolean followRedirects);

    int getRetryTime();

    void setRetryTime(int retryTime);
}
