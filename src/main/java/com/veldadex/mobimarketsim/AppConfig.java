package com.veldadex.mobimarketsim;

/**
 * Build and server settings the code reads. This build talks to the production server, logs
 * nothing extra and uses no proxy; the fields are not final so a debug or test run can change
 * them before the screens read them.
 */
public class AppConfig {

    public static final int ENV_DEV = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_PRE = 2;
    public static final int ENV_PRODUCT = 3;

    /** The server this build talks to, one of the ENV_ values. */
    public static int serverEnv = ENV_PRODUCT;
    public static int currentEnv = serverEnv;
    public static int productionEnv = ENV_PRODUCT;
    public static boolean isProductionServer = serverEnv == ENV_PRODUCT;

    /** Let the HTTP client go through the system proxy (for traffic inspection in debug runs). */
    public static boolean isUseSystemProxy = false;

    /** Set (non-empty) in debug builds: turns on debug logs. */
    public static String debugFlag = "";

    /** Set (non-empty) in test builds: shows the test switches of the help center. */
    public static String testModeSwitch = "";

    /** The suffix of a test build's version name, empty in releases; the start screen shows it. */
    public static String buildSuffix = "";

    private AppConfig() {
    }
}
