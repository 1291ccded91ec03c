/*
 * Lists the gateway protocols; Api3 is the only one.
 */
package mtopsdk.mtop.domain;

/**
 * The gateway protocol a call goes through; Api3 is the only one this SDK converts requests for.
 */
public enum EntranceEnum {
    Api3
}
