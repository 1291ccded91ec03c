/*
 * Stand-in for the native SPDY library's session connect times (org.android.spdy.SuperviseConnectInfo).
 */
package org.android.spdy;

public class SuperviseConnectInfo {
    public long beginTime;
    public long endTime;
}
