/*
 * Stand-in for android.test.AndroidTestCase of the Android test library, which android-all lacks:
 * a JUnit 3 TestCase holding the Context its tests may ask for. Built for the tests only.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public abstract class AndroidTestCase extends TestCase {

    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
