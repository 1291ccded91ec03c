/*
 * Adds the gateway time offset stored in XState to the device clock, so times sent to the gateway
 * follow its clock. Also reads the SDK properties through the global context.
 */
package mtopsdk.mtop.global;

import java.util.Properties;

import mtopsdk.common.util.GlobalPropertyMgr;
import mtopsdk.xstate.XState;

/**
 * Time corrected by the gateway's offset (XState "t_offset", in seconds) and the SDK's properties.
 */
public class SDKUtils {

    public static long getTimeOffset() {
        String offset = XState.getValue("t_offset");
        // A missing or non-numeric offset counts as 0, leaving the plain device clock.
        if (offset == null) {
            return 0;
        }
        try {
            return Long.parseLong(offset);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Corrected time in seconds. */
    public static long getCorrectionTime() {
        // Example: device time 1,000,000 ms with offset 5 gives 1000 + 5 = 1005 seconds.
        return System.currentTimeMillis() / 1000 + getTimeOffset();
    }

    public static long getCorrectionTimeMillis() {
        // The offset is in seconds, hence the times 1000.
        return System.currentTimeMillis() + getTimeOffset() * 1000;
    }

    public static Properties getMtopSdkProperties() {
        return GlobalPropertyMgr.getInstance(SDKConfig.getInstance().getGlobalContext()).getProperties();
    }
}
