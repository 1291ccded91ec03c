/*
 * A key with an untyped value, sent as one name=value pair of the query.
 */
package anetwork.channel;

/**
 * One query parameter of a Request.
 */
public interface Param {

    String getKey();

    Object getValue();
}
