package app.util;

/**
 * Null-safe string helpers for the request/response messages.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Null reads as "". */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
