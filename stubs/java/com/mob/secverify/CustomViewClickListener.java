// Stand-in for MobTech SecVerify's custom-view click listener (SecVerify, not served here): written
// from this app's calls.
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
