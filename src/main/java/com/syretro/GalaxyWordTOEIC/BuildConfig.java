package com.syretro.GalaxyWordTOEIC;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
