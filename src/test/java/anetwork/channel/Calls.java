/*
 * Helpers for the channel tests. get and post build DefaultRequestImpl requests, and body reads a
 * response as text. Listener records what a network call reports and lets the test thread block
 * until the finish event.
 */
package anetwork.channel;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.network.DefaultBodyHandlerImpl;
import mtopsdk.mtop.network.DefaultRequestImpl;

/** Requests for the channel tests, and a listener that keeps what it is told. */
public class Calls {

    public static Request get(String url) {
        DefaultRequestImpl r = new DefaultRequestImpl();
        r.setUri(URI.create(url));
        return r;
    }

    public static Request post(String url, String body) {
        Request r = get(url);
        r.setMethod("POST");
        // The body is encoded in the platform's default charset, as body decodes it, so ASCII test
        // text round-trips unchanged.
        r.setBodyHandler(new DefaultBodyHandlerImpl(body.getBytes()));
        return r;
    }

    public static String body(Response r) {
        return r.getBytedata() == null ? null : new String(r.getBytedata());
    }

    public static class Listener implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener,
            NetworkCallBack.ResponseCodeListener {
        /**
         * Callbacks arrive on network threads, so the fields the test reads are volatile; the
         * latch in await also makes everything written before finish visible to the test thread.
         */
        public volatile int responseCode;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public volatile NetworkEvent.FinishEvent finish;
        public volatile Object finishContext;
        private final CountDownLatch done = new CountDownLatch(1);

        @Override
        public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
            responseCode = code;
            return true;
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
            // Each progress event's bytes are appended, so data holds the whole body in arrival
            // order.
            data.write(event.getBytedata(), 0, event.getBytedata().length);
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            finish = event;
            finishContext = context;
            // Counted down only on finish; a call that never finishes makes await fail.
            done.countDown();
        }

        public Listener await() throws InterruptedException {
            // 30 s is longer than the 20 s timeout that ANetworkTest waits out, so a timeout still
            // arrives as a finish event.
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("no finish event");
            }
            return this;
        }
    }
}
