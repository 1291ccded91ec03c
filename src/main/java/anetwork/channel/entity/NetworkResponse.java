package anetwork.channel.entity;

import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.Response;

import java.util.List;
import java.util.Map;

/**
 * A Response built by the channel; its description follows its status code.
 */
public class NetworkResponse implements Response {

    private int statusCode;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public NetworkResponse(int statusCode, byte[] bytedata, Map<String, List<String>> connHeadFields) {
        this.statusCode = statusCode;
        this.bytedata = bytedata;
        this.connHeadFields = connHeadFields;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getDesc() {
        return NetworkErrorConstant.getErrMsg(statusCode);
    }

    @Override
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public void setConnHeadFields(Map<String, List<String>> connHeadFields) {
        this.connHeadFields = connHeadFields;
    }

    @Override
    public String toString() {
        return "NetworkResponse [statusCode=" + statusCode + ", desc=" + getDesc() + ", length="
                + (bytedata == null ? 0 : bytedata.length) + "]";
    }
}
