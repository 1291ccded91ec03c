/*
 * Supplies the wua parameter from the constructor value alone, so if null was given, getValue
 * returns null.
 */
package mtopsdk.mtop.protocol;

public class WuaParamReader implements ParamReader {

    private String value;

    public WuaParamReader(String value){
        this.value = value;
    }

    @Override
    public String getKey() {
        return "wua";
    }

    @Override
    public String getValue() {

        return value;
    }
}
