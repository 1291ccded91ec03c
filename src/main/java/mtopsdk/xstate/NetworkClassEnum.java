/*
 * Names the mobile network classes, each with the short label that getNetClass returns, such as
 * "4G" for NET_4G.
 */
package mtopsdk.xstate;

/**
 * The class of the mobile network the device is on, as NetworkStatus reports it.
 */
public enum NetworkClassEnum {

    NET_UNKONWN("unknown"),
    NET_2G("2G"),
    NET_3G("3G"),
    NET_4G("4G");

    private final String netClass;

    NetworkClassEnum(String netClass) {
        this.netClass = netClass;
    }

    public String getNetClass() {
        return netClass;
    }
}
