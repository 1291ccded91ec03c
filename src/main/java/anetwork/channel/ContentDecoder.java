/*
 * Contract for pulling decoded body bytes into a buffer until decoding completes.
 */
package anetwork.channel;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ContentDecoder {
    int read(ByteBuffer dst) throws IOException;

    boolean isCompleted();
}
