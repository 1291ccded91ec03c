package com.cyrarex.wanke.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
