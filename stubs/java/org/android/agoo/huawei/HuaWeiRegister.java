// Stand-in for Umeng push's Huawei channel (not served here): written from this app's calls.
// The Huawei push service cannot run here, so registering does nothing and records nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
