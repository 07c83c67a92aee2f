// Stand-in for Umeng push's OPPO channel (not served here): written from this app's calls.
// The OPPO push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
