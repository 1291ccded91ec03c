/*
 * Looks up a list of host names on one task in the shared background thread pool. Network status
 * is checked once before the loop, and nothing is resolved when there is no network. Hosts are
 * resolved in order. A failed lookup is logged and reported as a monitoring event, and the loop
 * continues with the next host.
 */
package anetwork.channel.dns;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.ThreadPoolExecutorFactory;
import anetwork.channel.statist.NetworkMonitorUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;

public class DNSOptimize {
    private final static String TAG="ANet.DNSOptimize";
    
    /**
     * Returns at once. A null array fails only inside the pooled task, and an empty array does
     * nothing.
     */
    public static void start(final String[] hosts) {
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if(NetworkStatusHelper.getStatus()!=NetworkStatusHelper.NetworkStatus.NO ){
                    for (int i=0;i<hosts.length;i++) {
                        String host=hosts[i];
                        
                        InetAddress ia=null;
                        try {
                            // resolve the host ahead of time
                            ia = InetAddress.getByName(host);
                        } catch (UnknownHostException e) {
                            String errMsg = "domain parse failed,host=" + host;
                            TBSdkLog.e(TAG, errMsg, e);
                            UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_HTTPDNS_EXCEPTION, "dns parse exception", errMsg + "---" + e.toString());
                        }
                        if (ia!=null){
                            ia.getHostAddress();
                        }
                    }
                }
            }
        });
    }
}
