/*
 * Stand-in for the native SPDY library's protocol versions (org.android.spdy.SpdyVersion).
 */
package org.android.spdy;

public enum SpdyVersion {
    SPDY2, SPDY3
}
