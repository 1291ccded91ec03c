/*
 * Stand-in for the native SPDY library's stream status codes (org.android.spdy.SpdyStatusCode).
 */
package org.android.spdy;

public enum SpdyStatusCode {
    SPDY_OK, SPDY_CANCEL, SPDY_INTERNAL_ERROR
}
