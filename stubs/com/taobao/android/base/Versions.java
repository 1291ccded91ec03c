/*
 * Stand-in for the Taobao base library's Versions: tells a debug build from a release build by the
 * running application's debuggable flag (android:debuggable).
 */
package com.taobao.android.base;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;

public class Versions {

    public static boolean isDebug() {
        Application app = ActivityThread.currentApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
