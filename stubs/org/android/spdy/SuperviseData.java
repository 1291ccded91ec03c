/*
 * Stand-in for the native SPDY library's per-stream statistics (org.android.spdy.SuperviseData).
 */
package org.android.spdy;

public class SuperviseData {
    public long sendBegin;
    public long sendEnd;
    public long bodySize;
    public int compressSize;
    public int uncompressSize;
}
