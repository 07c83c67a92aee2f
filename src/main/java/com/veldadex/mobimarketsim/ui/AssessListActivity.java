/*
 * Hosts two assessment lists as pages of a ViewPager linked to a TabLayout: the order comment list
 * and the follow-up assessment list. Each tab gets a custom text view whose text comes from titles
 * at the same index as fragments. The title bar's back image finishes the activity, and the
 * explain image opens JsWebviewActivity on the score instruction page.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentListPagerAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessListActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles are index-aligned, so a new page needs an entry in both at the same
     * position.
     */
    private List<BaseFragment> fragments;
    private List<String> titles;

    private void initTitleBar() {
        ImageView explain = findViewById(R.id.question_explain);
        SelfFontTextView title = findViewById(R.id.question_title);
        title.setText(getString(R.string.assess_text));
        explain.setOnClickListener(this);
        findViewById(R.id.tabbar_left_img).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.assess_tablayout);
        viewPager = findViewById(R.id.assess_viewpager);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        fragments.add(new AssessListFragment());
        fragments.add(new AssessAdditionalListFragment());
        titles.add(getString(R.string.order_comment));
        titles.add(getString(R.string.assess_additional_text));

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < fragments.size(); i++) {
            // Assumes a tab exists for each fragment after the setup above; getTabAt returns null
            // for an index past the last tab.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab_text);

            View view = tab.getCustomView();
            TextView textView = view.findViewById(R.id.tab_text);
            textView.setText(titles.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tabbar_left_img:
                finish();
                break;
            case R.id.question_explain:
                Intent explainIntent = new Intent(this, JsWebviewActivity.class);
                // The url and tag extras both come from the key score_instruction.
                String scoreUrl = DisplayUtils.getUrl("score_instruction");
                explainIntent.putExtra("url", scoreUrl);
                explainIntent.putExtra("tag", "score_instruction");
                startActivity(explainIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_assess_list);
        initTitleBar();
        initTabs();
    }
}
