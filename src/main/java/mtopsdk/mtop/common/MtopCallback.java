/*
 * Groups the listener interfaces a caller implements to hear back from an asynchronous MTOP call.
 */
package mtopsdk.mtop.common;

/**
 * The listeners of an asynchronous MTOP call.
 */
public class MtopCallback {

    /** Told when the call has finished, with its response. */
    public interface MtopFinishListener extends MtopListener {
        /**
         * The response itself arrives inside the event.
         */
        void onFinished(MtopFinishEvent event, Object userObject);
    }

    /** Marks a listener that wants the gateway's cached answers. */
    public interface MtopCacheListener extends MtopListener {
    }
}
