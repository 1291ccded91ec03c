/*
 * Gives a key and value fixed at construction. Both are final, so every read returns the same
 * pair.
 */
package mtopsdk.mtop.protocol;

/**
 * A parameter with a value fixed when the request is built.
 */
public class SdkPropertyParamReader implements ParamReader {

    private final String key;
    private final String value;

    public SdkPropertyParamReader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
