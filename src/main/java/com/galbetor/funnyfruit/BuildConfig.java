package com.galbetor.funnyfruit;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
