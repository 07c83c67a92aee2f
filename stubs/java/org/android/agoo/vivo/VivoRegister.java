// Stand-in for Umeng push's vivo channel (not served here): written from this app's calls.
// The vivo push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
