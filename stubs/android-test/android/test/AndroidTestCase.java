/*
 * Stand-in for android.test.AndroidTestCase of the Android test library, which android-all lacks:
 * a JUnit 3 TestCase. Built for the tests only.
 */
package android.test;

import junit.framework.TestCase;

/**
 * Empty here, unlike the real class, which provides getContext and setContext.
 */
public abstract class AndroidTestCase extends TestCase {
}
