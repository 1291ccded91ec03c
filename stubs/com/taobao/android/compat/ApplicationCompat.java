/*
 * Stand-in for the Taobao compat library's ApplicationCompat: an Application whose activity lifecycle
 * callbacks are the platform's (registerActivityLifecycleCallbacks, API 14+).
 */
package com.taobao.android.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ApplicationCompat extends Application {

    public interface ActivityLifecycleCallbacksCompat extends Application.ActivityLifecycleCallbacks {
    }

    /** Empty callbacks, so that a subclass overrides only the ones it needs. */
    public static abstract class AbstractActivityLifecycleCallbacks implements ActivityLifecycleCallbacksCompat {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
