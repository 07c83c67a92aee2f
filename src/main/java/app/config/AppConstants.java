/*
 * Holds the flag string compared against response fields and a 300000 ms (5 × 60 × 1000) timeout.
 */
package app.config;

public final class AppConstants {

    public static final String ENABLED_FLAG = "1";

    public static final int TIMEOUT_MILLIS = 5 * 60 * 1000;

}
