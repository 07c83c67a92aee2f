// Stand-in for MobTech MobTools' resource helper (MobSDK, not served here): written from this app's
// calls: a style looked up by name in the app's resources, and dp to pixels.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    private ResHelper() {
    }

    /** The id of the app style called name, or 0 when there is none. */
    public static int getStyleRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int dipToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
