/*
 * Deprecated aliases that keep the com.taobao.android.ski.gear names working: the class and both
 * nested types only extend their com.taobao.android.compat counterparts and add no members.
 */
package com.taobao.android.ski.gear;

import javax.annotation.NonNullByDefault;

/**
 * Application兼容Activity周期的类
 */
@Deprecated
@NonNullByDefault
public class ApplicationCompat extends com.taobao.android.compat.ApplicationCompat {

    @Deprecated
    public static class AbstractActivityLifecycleCallbacks extends
            com.taobao.android.compat.ApplicationCompat.AbstractActivityLifecycleCallbacks {
    }

    @Deprecated
    public interface ActivityLifecycleCallbacksCompat extends
            com.taobao.android.compat.ApplicationCompat.ActivityLifecycleCallbacksCompat {
    }

}
