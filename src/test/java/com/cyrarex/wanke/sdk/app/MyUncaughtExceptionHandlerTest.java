/*
 * Confirms that installing MyUncaughtExceptionHandler through its main method still passes
 * exceptions on to the default handler that was in place before. A recording handler is set first,
 * the app's handler is installed over it, and a thrown exception must reach the recorder. finally
 * restores the JVM-wide default handler.
 */
package com.cyrarex.wanke.sdk.app;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MyUncaughtExceptionHandlerTest {

    @Test
    public void uncaughtExceptionGoesToTheReplacedHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                seen[0] = e;
            }
        });
        try {
            MyUncaughtExceptionHandler.main(new String[0]);
            RuntimeException boom = new RuntimeException("boom");
            // Calls the current default handler, now the app's, directly instead of letting a
            // thread die.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
