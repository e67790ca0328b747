package com.sysaza.zombiewatchdog;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
