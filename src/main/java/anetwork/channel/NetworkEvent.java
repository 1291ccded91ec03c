/*
 * FinishEvent carries the final status and description. ProgressEvent carries each received chunk
 * with its index, its size and the expected total.
 */
package anetwork.channel;

/**
 * The events handed to a request's listener.
 */
public interface NetworkEvent {

    interface FinishEvent {
        int getHttpCode();

        String getDesc();
    }

    interface ProgressEvent {
        Object getContext();

        int getIndex();

        int getSize();

        int getTotal();

        String getDesc();

        byte[] getBytedata();
    }
}
