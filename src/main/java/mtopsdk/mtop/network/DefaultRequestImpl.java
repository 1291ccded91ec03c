/*
 * Plain holder for the request fields the network channel reads through the Request interface.
 * Every setter just stores its value, and nothing is checked.
 */
package mtopsdk.mtop.network;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Param;
import anetwork.channel.Request;

import org.apache.http.Header;

import java.net.URI;
import java.util.List;

/**
 * The Request the SDK hands to the network channel.
 */
public class DefaultRequestImpl implements Request {

    private URI uri;
    /**
     * Starts as GET, unlike MtopNetworkProp's POST default, and stays GET unless setMethod is
     * called.
     */
    private String method = "GET";
    /**
     * Null until set. The lists are kept as passed, so later changes by the caller show up here.
     */
    private List<Header> headers;
    private List<Param> params;
    /**
     * Null until a body handler is set.
     */
    private IBodyHandler bodyHandler;
    /**
     * Redirects are followed unless turned off.
     */
    private boolean followRedirects = true;
    /**
     * 0 until set, unlike MtopNetworkProp's default of 1.
     */
    private int retryTime;

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public void setUri(URI uri) {
        this.uri = uri;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public List<Header> getHeaders() {
        // Returns the stored list itself, not a copy.
        return headers;
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params;
    }

    @Override
    public IBodyHandler getBodyHandler() {
        return bodyHandler;
    }

    @Override
    public void setBodyHandler(IBodyHandler bodyHandler) {
        this.bodyHandler = bodyHandler;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}
