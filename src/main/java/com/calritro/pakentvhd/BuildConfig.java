package com.calritro.pakentvhd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
