/*
 * asyncSend and registerListener both return a Future, so a caller can wait on the work or cancel
 * it. The context object is handed back to the listener's callbacks.
 */
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * A channel that sends requests: synchronously on the caller's thread, or asynchronously with the
 * listener's callbacks posted to the given Handler (or a worker when it is null).
 */
public interface Network {

    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);

    @SuppressWarnings("rawtypes")
    Future registerListener(Request request, Object context, String command, Handler handler,
            NetworkListener listener);
}
