/*
 * Handles a broadcast that carries host-to-IP overrides. For the expected action it loads a class
 * by name, calls that class's static ParserDomainIP with the intent, and reads each returned
 * entry's name and ip fields by reflection. The ip field is a byte[][] of raw addresses, each
 * converted to text. A host with at least one converted address has its list passed to
 * DnsMgr.onHackHost, which DnsMgr.check later uses to rewrite URLs. Nothing happens when the
 * action is null or different, or when the class cannot be loaded.
 */
package anetwork.channel.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.ReflectUtils;
import mtopsdk.common.util.TBSdkLog;

public class DNSReceiver extends BroadcastReceiver {
    private static final String DNS_ACTION = "setaobao.bbox.DNS";
    private static final String TAG = "ANet.DNSReceiver";
    /**
     * Kept across broadcasts, so a failed lookup leaves any class found by an earlier broadcast in
     * place.
     */
    private Class<?> mAppStateManager_Class;
    @Override
    public void onReceive(Context context, Intent intent) {
        TBSdkLog.i(TAG, "intent:" + intent);
        String action = intent.getAction();
        if (action != null) {
            // The class is looked up for every broadcast that has an action, including ones this
            // receiver then ignores.
            try {
                mAppStateManager_Class = Class.forName("com.taobao.securityjni.bcast.AppStateManager");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mAppStateManager_Class != null && action.equals(DNS_ACTION)) {
                // add hack host dns
                Object ret = ReflectUtils.invokeStaticMethod(mAppStateManager_Class.getName(), "ParserDomainIP",
                        new Class[] { Intent.class }, intent);
                if (ret != null && ret instanceof List) {
                    ArrayList<?> retList = (ArrayList<?>) ret;
                    TBSdkLog.i(TAG, "ret :" + ret.toString());
                    for (int i = 0; i < retList.size(); i++) {
                        Object o = retList.get(i);
                        if (o != null) {
                            // String concatenation never yields null here; a missing name field
                            // becomes the text "null".
                            String host = "" + ReflectUtils.getField(o, "name");
                            Object ipbyte = ReflectUtils.getField(o, "ip");
                            ArrayList<String> ipList = null;
                            // An entry whose ip field is missing or is not a byte[][] produces no
                            // list and is skipped.
                            if (ipbyte != null && ipbyte instanceof byte[][]) {
                                byte[][] ips = (byte[][]) ipbyte;

                                if (host != null && ips != null) {
                                    int length = ips.length;
                                    ipList = new ArrayList<String>();
                                    for (int j = 0; j < length; j++) {
                                        byte[] ipByte = ips[j];
                                        if (ipByte != null) {
                                            String ipStr = ipToStr(ipByte, host);
                                            ipList.add(ipStr);
                                            TBSdkLog.i("TAG", "ip str:" + ipStr);
                                        }

                                    }
                                }
                            }

                            if (host != null && ipList != null && ipList.size() > 0) {
                                DnsMgr.onHackHost(host, ipList);
                            }
                        }

                    }
                }
            }
        }
    }

    private String ipToStr(byte[] bytes, String hostName) {
        if (bytes == null || hostName == null) {
            return null;
        }
        String ipStr = null;
        try {
            InetAddress address = InetAddress.getByAddress(bytes);
            ipStr = address.getHostAddress();
        } catch (UnknownHostException e) {
            TBSdkLog.e(TAG, "convert byte[] ip to Str error.", e);
        }
        return ipStr;
    }

    static void main() {
        System.out.print("test");
    }
}
