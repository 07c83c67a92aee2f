// Stand-in for JPush's JPushInterface (jpush, not served here): written from this app's calls.
// The JPush service cannot run here: nothing registers this device (getRegistrationID is "") and
// no push is ever delivered. The alias the app sets is kept in memory so a test can read it with
// JPushInterface.getCurrentAlias(); deleteAlias clears it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile String currentAlias;

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        currentAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        currentAlias = null;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Test hook: the alias last set and not deleted, or null. */
    public static String getCurrentAlias() {
        return currentAlias;
    }
}
