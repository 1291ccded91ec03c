package anetwork.channel.entity;

import anetwork.channel.NetworkEvent;

/**
 * One received chunk of a response body.
 */
public class DefaultProgressEvent implements NetworkEvent.ProgressEvent {

    private Object context;
    private int index;
    private int size;
    private int total;
    private String desc;
    private byte[] bytedata;

    @Override
    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }
}
