// Stand-in for Umeng push's Xiaomi channel (not served here): written from this app's calls.
// The Xiaomi push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
