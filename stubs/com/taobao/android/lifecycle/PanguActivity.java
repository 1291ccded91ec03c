/*
 * Stand-in for the Taobao lifecycle library's PanguActivity: the base Activity of its screens.
 */
package com.taobao.android.lifecycle;

import android.app.Activity;

public class PanguActivity extends Activity {
}
