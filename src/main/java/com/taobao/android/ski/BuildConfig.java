package com.taobao.android.ski;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
