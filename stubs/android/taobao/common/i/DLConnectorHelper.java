/*
 * Stand-in for the Taobao common SDK's download-connector helper interface
 * (android.taobao.common.i.DLConnectorHelper): builds a request URL and parses its answer.
 */
package android.taobao.common.i;

import android.taobao.util.Parameter;

public interface DLConnectorHelper {
    String getApiUrl();

    Object syncPaser(byte[] all);

    void setParam(Parameter param);
}
