/*
 * Stand-in for the HTTP-DNS service's answer (com.spdu.httpdns.HttpDnsOrigin): the address a host
 * is to be reached at.
 */
package com.spdu.httpdns;

public class HttpDnsOrigin {
    private final String ip;
    private final int port;

    HttpDnsOrigin(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getOriginIP() {
        return ip;
    }

    /** 0 when the service names no port. */
    public int getOriginPort() {
        return port;
    }
}
