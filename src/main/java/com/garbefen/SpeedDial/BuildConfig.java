package com.garbefen.SpeedDial;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
