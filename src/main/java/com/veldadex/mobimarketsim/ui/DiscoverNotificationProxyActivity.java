/*
 * Relays a discover notification to Main: category_id defaults to "0" when missing or empty. If
 * Main is on top of the activity stack it opens that category directly, otherwise Main is started
 * with clear-top and extras asking it to jump there. The activity then finishes without showing
 * any UI.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.common.ActivityStack;

public class DiscoverNotificationProxyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String categoryId = getIntent().getStringExtra("category_id");
        if (TextUtils.isEmpty(categoryId)){
            categoryId = "0";
        }
        if (ActivityStack.getInstance().getTopActivity() instanceof Main){

            ((Main)ActivityStack.getInstance().getTopActivity()).openDiscoverCategory(categoryId);
        } else {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("need_jump_to_discover", true);
            intent.putExtra("discover_category_id", categoryId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
