/*
 * Hosts the cart fragment that the layout declares, adapted for use as a standalone screen. After
 * inflation it hides the fragment's tab text view and sets the bottom margin of its bottom
 * container to zero. getPageInfo reports the page as "cart" with the current user id.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

public class ShoppingCartActivity extends BaseActivity {

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("cart", AppPrefs.getInstance(MyApplication.getAppContext()).getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Relies on the layout adding a fragment with this tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("shopping_cart_fragment");
        // The adjustments run only if the fragment's view already exists at this point.
        if (fragment.getView() != null) {
            View view = fragment.getView().findViewById(R.id.ll_shopping_cart_bottom_container);
            BazirimTextView bazirimTextView = fragment.getView().findViewById(R.id.tv_shopping_cart_tab);
            bazirimTextView.setVisibility(View.GONE);
            // The cast requires the bottom container to sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = 0;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
