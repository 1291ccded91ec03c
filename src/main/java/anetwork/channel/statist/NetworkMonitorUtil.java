/*
 * Constants used when committing network statistics through UTAdapter: a tag and event id for
 * per-request performance, event ids for exceptions, and type codes that go with the exception
 * event.
 */
package anetwork.channel.statist;

public class NetworkMonitorUtil {
    public static final String NETWORK_PERF_UT_TAG = "mtopsdk.network.perf";
    public static final String NETWORK_EXCEP_UT_TAG = "mtopsdk.network.excep";

    /**
     * StatisticsMonitorImp commits EVENT_ID_NETWORK_PERF together with NETWORK_PERF_UT_TAG, while
     * the two EXCEP ids are committed without a tag.
     */
    public static final int EVENT_ID_NETWORK_PERF = 26690;
    public static final int EVENT_ID_NETWORK_EXCEP = 29998;
    public static final int EVENT_ID_NETWORK_EXCEP2 = 29999;

    private static final int MTOP_EVENT_STATIST = 33002;
    private static final int MTOP_EVENT_SOCKET_TIMEOUT = 33003;
    private static final int MTOP_EVENT_CONNECT_TIMEOUT = 33004;
    private static final int MTOP_EVENT_OTHER_EXCEPTION = 33005;

    //EVENT_ID 29998
    public static final int TYPE_OFFSET = 100;
    /**
     * The type codes are TYPE_OFFSET plus 1 to 9, giving 101 to 109; StatisticsMonitorImp sends
     * 101 for a general exception, 103 for a socket timeout and 104 for a connect timeout.
     */
    public static final int TYPE_CONN_EXCEPTION = TYPE_OFFSET + 1;
    public static final int TYPE_HTTPDNS_EXCEPTION = TYPE_OFFSET + 2;
    public static final int TYPE_SOCKET_TIMEOUT_EXCEPTION = TYPE_OFFSET + 3;
    public static final int TYPE_CONNECT_TIMEOUT_EXCEPTION = TYPE_OFFSET + 4;
    public static final int TYPE_HTTPS_EXCEPTION = TYPE_OFFSET + 5;
    public static final int TYPE_SPDU_DNS_EXCEPTION = TYPE_OFFSET + 6;
    public static final int TYPE_SPDY_DOWNUPGRADE_EXCEPTION = TYPE_OFFSET + 7;
    public static final int TYPE_SPDY_INTERNAL_EXCEPTION = TYPE_OFFSET + 8;
    public static final int TYPE_SPDY_SESSION_PERSISTENT = TYPE_OFFSET + 9;
}
