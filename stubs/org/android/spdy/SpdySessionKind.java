/*
 * Stand-in for the native SPDY library's session kinds (org.android.spdy.SpdySessionKind): the kind
 * of network a session runs over.
 */
package org.android.spdy;

public enum SpdySessionKind {
    NONE_SESSION, TWO_G_SESSION, THREE_G_SESSION
}
