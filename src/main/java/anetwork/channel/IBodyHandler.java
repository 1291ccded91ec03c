/*
 * Called with the open output stream and the request the body belongs to.
 */
package anetwork.channel;

import java.io.OutputStream;

/**
 * Writes a request's body to the connection; returns the count of bytes it wrote.
 */
public interface IBodyHandler {

    int writeBody(OutputStream outputStream, Request request);
}
