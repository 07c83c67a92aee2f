// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar;

import android.content.Context;

/** dp to px, rounded to the nearest pixel. */
public final class DpUtil {
    private DpUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
