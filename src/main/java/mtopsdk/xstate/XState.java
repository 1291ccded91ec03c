/*
 * Holds SDK-wide state as string pairs in one static concurrent map that any thread can read and
 * write. init fills the device-bound entries once a Context is available, and the getters read
 * fixed keys. Only the device id is persisted, in private SharedPreferences; every other value is
 * lost when the process ends.
 */
package mtopsdk.xstate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's shared state: device id, app key, ttid, network type, time offset, session (sid,
 * ecode) and the like, by key.
 */
public class XState {

    private static final String PREFS = "mtopsdk_xstate";
    /** A TV has no phone identity; the gateway's sign still asks for these two. */
    private static final String NO_PHONE_ID = "000000000000000";

    /**
     * ConcurrentHashMap rejects null keys and values, which is why getValue and setValue check for
     * null first.
     */
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    /** Sets the device id (kept across starts), the phone ids, the ttid and the network class. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            // A random UUID without its four dashes gives 32 hex characters; it is written once
            // and reused on later starts.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is on disk before init goes on.
            sp.edit().putString("deviceId", deviceId).commit();
        }
        setValue("deviceId", deviceId);
        setValue("imei", NO_PHONE_ID);
        setValue("imsi", NO_PHONE_ID);
        // A ttid set before init is kept; otherwise the package name is used.
        if (getValue("ttid") == null) {
            setValue("ttid", context.getPackageName());
        }
        NetworkStatus networkStatus = NetworkStatus.getInstance(context);
        // The network class is taken from NetworkStatus at the moment init runs.
        setValue("netType", networkStatus.getNetworkClass());
    }

    public static String getValue(String key) {
        return key == null ? null : values.get(key);
    }

    /** A null value removes the key. */
    public static void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static String getAppkey() {
        return getValue("appKey");
    }

    public static String getTtid() {
        return getValue("ttid");
    }

    public static String getDeviceId() {
        return getValue("deviceId");
    }

    public static String getNetworkType() {
        String type = getValue("netType");
        // Callers always get a string: "unknown" when no type was stored, for example because init
        // was skipped.
        return type == null ? "unknown" : type;
    }

    public static boolean isAppBackground() {
        // Only the exact string "true" counts as background; a missing key reads as foreground.
        return "true".equals(getValue("appBackground"));
    }
}
