/*
 * Stand-in for the native security library com.taobao.securityjni (tools.DataContext): which of
 * the app's keys a call uses (index), and extra data (here an app key's bytes).
 */
package com.taobao.securityjni.tools;

public class DataContext {

    public int index;
    public byte[] extData;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
