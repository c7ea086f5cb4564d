package com.peltania.mandrakegirls2.jpn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
