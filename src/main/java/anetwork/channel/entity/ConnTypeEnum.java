package anetwork.channel.entity;

/**
 * The kind of connection a request goes over.
 */
public enum ConnTypeEnum {
    HTTP, SPDY
}
