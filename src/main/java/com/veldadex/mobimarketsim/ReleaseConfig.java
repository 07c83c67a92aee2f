package com.veldadex.mobimarketsim;

/**
 * Release type of this build: debug, uat and maas builds report analytics to the debug host,
 * release builds to the release host.
 */
public final class ReleaseConfig {

    public static final String debug = "debug";
    public static final String uat = "uat";
    public static final String maas = "maas";
    public static final String release = "release";

    public static String RELEASE_TYPE = release;

    private ReleaseConfig() {
    }
}
