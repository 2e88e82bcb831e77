package com.garvolor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
