/*
 * Stand-in for the Taobao MTOP x-command library (android.taobao.mtop.xcommand.XcmdEventMgr),
 * which acts on commands the gateway sends in the MTOP-X-Command header. Here it only logs them.
 */
package android.taobao.mtop.xcommand;

import android.taobao.util.TaoLog;

public class XcmdEventMgr {

    private static final XcmdEventMgr instance = new XcmdEventMgr();

    public static XcmdEventMgr getInstance() {
        return instance;
    }

    public void onEvent(String cmd) {
        TaoLog.Logi("XcmdEventMgr", "x-command: " + cmd);
    }
}
