/*
 * Stand-in for the native SPDY library's request body source (org.android.spdy.SpdyDataProvider).
 */
package org.android.spdy;

public class SpdyDataProvider {
    final byte[] data;

    /** data may be null: no body. */
    public SpdyDataProvider(byte[] data) {
        this.data = data;
    }
}
