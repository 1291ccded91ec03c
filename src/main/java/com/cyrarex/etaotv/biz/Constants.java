/*
 * Two static helpers: a bounded progress percent, and a file-mode change made by running the chmod
 * command.
 */
package com.cyrarex.etaotv.biz;

import java.io.IOException;

/**
 * Helpers of the update download.
 */
public class Constants {

    /**
     * done of total as a whole percent, 0 to 100; 0 while the total is unknown.
     */
    public static int percent(int done, int total) {
        if (total <= 0) {
            return 0;
        }
        // The multiply is done as long so large sizes don't overflow: 30,000,000 of 60,000,000
        // gives 50, and 5 of 4 gives 125, which is capped at 100.
        return (int) Math.min(100, Math.max(0, done * 100L / total));
    }

    /**
     * Sets a file's permission bits, e.g. "666", with the system's chmod.
     */
    public static void chmod(String mode, String path) throws IOException, InterruptedException {
        Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
    }
}
