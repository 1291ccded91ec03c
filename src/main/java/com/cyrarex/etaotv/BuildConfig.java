package com.cyrarex.etaotv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
