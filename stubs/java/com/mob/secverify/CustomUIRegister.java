// Stand-in for MobTech SecVerify's custom-view register (SecVerify, not served here): written from
// this app's calls. The views would be laid over the operator's authorization page, which never
// opens here (see SecVerify), so they are not kept.
package com.mob.secverify;

import android.view.View;

import java.util.List;

public class CustomUIRegister {
    private CustomUIRegister() {
    }

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
    }
}
