/*
 * Keeps a process-wide map from an API key to the corrected second its lock ends. lock writes the
 * end time, and isLocked reads it, dropping an entry whose time has run out.
 */
package mtopsdk.mtop.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * APIs the gateway told the client to hold back: each is locked for 10 seconds from the corrected
 * time of the answer.
 */
public class ApiLockHelper {

    private static final long LOCK_SECONDS = 10;
    private static final ConcurrentHashMap<String, Long> lockedUntil = new ConcurrentHashMap<String, Long>();

    public static void lock(String key, long correctedSeconds) {
        if (key != null) {
            // Example: locked at corrected second 1000, the key stays locked through 1009. A later
            // lock call overwrites the end with its own time plus 10.
            lockedUntil.put(key, correctedSeconds + LOCK_SECONDS);
        }
    }

    public static boolean isLocked(String key, long correctedSeconds) {
        Long until = key == null ? null : lockedUntil.get(key);
        if (until == null) {
            return false;
        }
        if (correctedSeconds < until) {
            return true;
        }
        // The two-argument remove drops the entry only if it still holds this end time, so a lock
        // set meanwhile by another thread is kept.
        lockedUntil.remove(key, until);
        return false;
    }
}
