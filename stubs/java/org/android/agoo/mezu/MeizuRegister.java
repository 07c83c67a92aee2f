// Stand-in for Umeng push's Meizu channel (not served here): written from this app's calls.
// The Meizu push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
