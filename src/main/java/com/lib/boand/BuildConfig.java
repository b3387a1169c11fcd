package com.lib.boand;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
