/*
 * A listener implements only the sub-interfaces it needs, and each callback also receives the
 * context given with the request. onResponseCode returns a boolean, giving the listener a say once
 * it has seen the status and headers.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * The callbacks a request's listener may implement.
 */
public interface NetworkCallBack {

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ProgressListener extends NetworkListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface OfflineListener extends NetworkListener {
        void onOfflineDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }
}
