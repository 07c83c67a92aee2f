/*
 * Hosts two store pages in a ViewPager, the followed-store list at index 0 and recommended stores
 * at index 1, with two text tabs above them. Tab clicks and page swipes both end in selectTab,
 * which restyles the tabs; clicks also move the pager, while swipes only restyle. onCreate resets
 * the fragments' static load flags before attaching the adapter and opens on index 1. The
 * followed-store fragment calls back into this activity to hide or show the empty state and to
 * show the one-time hint over the list.
 */
package com.veldadex.mobimarketsim.ui.storeattention;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.StoreTabsPagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺关注页
 *
 */
public class StoreAttentionActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<BaseFragment> fragments;
    private StoreTabsPagerAdapter pagerAdapter;
    private TextView attentionTab, recommendTab;
    private ViewPager viewPager;
    /**
     * Last selected page index; it is static, updated on every page selection and not reset in
     * onCreate.
     */
    public static int currentPosition;
    /**
     * Both sizes come from the layout in sp: the attention tab's initial size becomes the selected
     * size and the recommend tab's becomes the normal size.
     */
    private float selectedTextSize = 0.0f;
    private float normalTextSize = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_attention);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.store_title_layout));
        attentionTab = findViewById(R.id.store_attention);
        recommendTab = findViewById(R.id.store_recommend);
        viewPager = findViewById(R.id.store_viewpager);
        fragments = new ArrayList<>();
        StoreAttentionFragment storeAttentionFragment = new StoreAttentionFragment();
        StoreRecommendFragment storeRecommendFragment = new StoreRecommendFragment();
        fragments.add(storeAttentionFragment);
        fragments.add(storeRecommendFragment);
        // Set before the adapter is attached so each fragment treats its first appearance in this
        // activity as needing a load.
        StoreAttentionFragment.needsRefresh = true;
        StoreRecommendFragment.firstVisible = true;
        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new StoreTabsPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.store_title_back).setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // getTextSize returns pixels while setTextSize(float) takes sp, so the sizes are converted
        // once here for reuse in selectTab.
        selectedTextSize = DisplayUtils.pxToSp(this, attentionTab.getTextSize());
        normalTextSize = DisplayUtils.pxToSp(this, recommendTab.getTextSize());
        // The pager starts at index 0, so this jumps to index 1; the resulting onPageSelected
        // restyles the tabs again without another jump.
        selectTab(1, true);
    }
    private void selectTab(int index, boolean jumpToThisPage) {
        switch (index) {
            case 0:
                BaseFragment baseFragment = fragments.get(0);
                if (baseFragment instanceof StoreAttentionFragment) {
                    StoreAttentionFragment storeAttention = (StoreAttentionFragment) baseFragment;
                    if (!storeAttention.hasStores) {
                    }
                }
                attentionTab.setTextColor(ContextCompat.getColor(this, R.color.black_4a4a4a));
                attentionTab.setTextSize(selectedTextSize);
                recommendTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8d8d8d));
                recommendTab.setTextSize(normalTextSize);
                break;
            case 1:
                // Switching to the recommend tab clears any empty state left by the followed-store
                // list.
                hideEmptyState();
                attentionTab.setTextColor(ContextCompat.getColor(this, R.color.gray_8d8d8d));
                attentionTab.setTextSize(normalTextSize);
                recommendTab.setTextColor(ContextCompat.getColor(this, R.color.black_4a4a4a));
                recommendTab.setTextSize(selectedTextSize);
                break;
            default:
                break;
        }
        // Only tab clicks pass true; onPageSelected passes false because the pager is already on
        // that page, and the index check skips a redundant setCurrentItem.
        if (jumpToThisPage && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_title_back:
                finish();
                break;
            case R.id.store_attention:
                selectTab(0, true);
                break;
            case R.id.store_recommend:
                selectTab(1, true);
                break;
            case R.id.shopfollow_hint:
                findViewById(R.id.shopfollow_hint).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any change of scroll state, including settling back to idle, hides the hint.
        findViewById(R.id.shopfollow_hint).setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);
        currentPosition=position;
    }

    public void showFirstUseHint() {
        // The listener lets a tap on the hint hide it through onClick.
        findViewById(R.id.shopfollow_hint).setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("is_first_attention", Context.MODE_PRIVATE);
        // The hint shows only while the stored flag is still at its default of true; false is then
        // stored so every later call hides it, and apply writes that change in the background.
        if (sharedPreferences.getBoolean("is_first", true)) {
            findViewById(R.id.shopfollow_hint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.shopfollow_hint).setVisibility(View.GONE);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first", false);
        editor.apply();
    }
}
