/*
 * Starts a request by handing its config to AEngine.sendSocket with a new AsyncResult that shares
 * the config and the task's monitor, and returns the Future that sendSocket gives.
 */
package anetwork.channel.anet;

import android.os.Handler;

import anetwork.channel.NetworkListener;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.Task;

import java.util.concurrent.Future;

public class MsgTask extends Task {
    public MsgTask(RequestConfig config, Object userContext, Handler handler, NetworkListener listener) {
        super(config, userContext, handler, listener);
    }

    public Future register() {
        return AEngine.sendSocket(this.config, new AsyncResult(this.config, this.minMonitor));
    }
}
