/*
 * Supplies the deviceId parameter: a non-null constructor value wins, otherwise the value is
 * looked up in XState under that key on every call.
 */
package mtopsdk.mtop.protocol;

import mtopsdk.xstate.XState;

public class DeviceIdParamReader implements ParamReader {
    private String value;

    public DeviceIdParamReader(){}

    public DeviceIdParamReader(String value){
        this.value = value;
    }

    @Override
    public String getKey() {
        return "deviceId";
    }

    @Override
    public String getValue() {

        return value == null? XState.getValue(getKey()) : value;
    }
}
