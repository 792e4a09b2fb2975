package com.cymetec.bonusgift.en;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
