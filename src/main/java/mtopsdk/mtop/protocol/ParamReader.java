/*
 * Source of one request parameter as a key and value pair.
 */
package mtopsdk.mtop.protocol;

/**
 * Gives one parameter of an MTOP request.
 */
public interface ParamReader {

    String getKey();

    String getValue();
}
