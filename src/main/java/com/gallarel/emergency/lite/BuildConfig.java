package com.gallarel.emergency.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
