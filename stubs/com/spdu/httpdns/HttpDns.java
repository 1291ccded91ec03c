/*
 * Stand-in for the HTTP-DNS service (com.spdu.httpdns.HttpDns). It answers, with the system
 * resolver, for the hosts its caller sets through setHosts and for the loopback stand-in server
 * that the system property "httpdns.standin" names ("host:port"). The stand-in server is the one
 * that speaks SPDY (through the SPDY stand-in, stubs/org/android/spdy); the other hosts are
 * answered as HTTP only.
 */
package com.spdu.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HttpDns {

    /** The setting naming the loopback stand-in server, as "host:port". */
    public static final String STANDIN_PROPERTY = "httpdns.standin";

    private static final HttpDns INSTANCE = new HttpDns();

    private volatile Set<String> hosts = new HashSet<String>();

    public static HttpDns getInstance() {
        return INSTANCE;
    }

    /** The hosts to answer for, comma-separated. */
    public void setHosts(String csv) {
        hosts = new HashSet<String>(Arrays.asList(csv.split("\\s*,\\s*")));
    }

    /** The host's address and port, or null for a host it does not answer for or cannot resolve. */
    public HttpDnsOrigin getOriginByHttpDns(String host) {
        if (host == null) {
            return null;
        }
        String[] standIn = standIn();
        int port;
        if (standIn != null && standIn[0].equalsIgnoreCase(host)) {
            port = Integer.parseInt(standIn[1]);
        } else if (hosts.contains(host)) {
            port = 0;
        } else {
            return null;
        }
        try {
            return new HttpDnsOrigin(InetAddress.getByName(host).getHostAddress(), port);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** Whether the server at this address speaks SPDY: only the stand-in server does. */
    public boolean isSupportSpdy(String ip) {
        String[] standIn = standIn();
        if (standIn == null || ip == null) {
            return false;
        }
        try {
            for (InetAddress a : InetAddress.getAllByName(standIn[0])) {
                if (a.getHostAddress().equals(ip)) {
                    return true;
                }
            }
        } catch (UnknownHostException e) {
            // not resolvable: no SPDY
        }
        return false;
    }

    private static String[] standIn() {
        String value = System.getProperty(STANDIN_PROPERTY);
        int colon = value == null ? -1 : value.lastIndexOf(':');
        return colon <= 0 ? null : new String[] { value.substring(0, colon), value.substring(colon + 1) };
    }
}
