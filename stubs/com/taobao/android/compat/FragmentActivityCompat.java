/*
 * Stand-in for the Taobao compat library's FragmentActivityCompat: the support library's FragmentActivity
 * (isFinishing, isDestroyed come from Activity).
 */
package com.taobao.android.compat;

import android.support.v4.app.FragmentActivity;

public class FragmentActivityCompat extends FragmentActivity {
}
