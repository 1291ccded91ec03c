/*
 * Supplies the t parameter: a non-null constructor value if given, otherwise the corrected time
 * from SDKUtils, computed anew on each getValue call.
 */
package mtopsdk.mtop.protocol;

import mtopsdk.mtop.global.SDKUtils;

public class TimeStampParamReader implements ParamReader {

    private String value;

    public TimeStampParamReader(){}

    public TimeStampParamReader(String value){
        this.value = value;
    }

    @Override
    public String getKey() {
        return "t";
    }

    @Override
    public String getValue() {

        return value == null?String.valueOf(SDKUtils.getCorrectionTime()) : value;
    }
}
