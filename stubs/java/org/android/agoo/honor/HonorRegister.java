// Stand-in for Umeng push's Honor channel (not served here): written from this app's calls.
// The Honor push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    private HonorRegister() {
    }

    public static void register(Context context) {
    }
}
