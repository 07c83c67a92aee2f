/*
 * Shows one category's goods in three swipeable tabs, each a ClassificListFragment given a "type"
 * of "hot", "sale" or "new" plus the category id. onCreate reads the category id from the extras,
 * or from the data URI of a VIEW intent, then wires the title bar and builds the pager and tabs,
 * in that order. Choosing a tab recolours the custom tab labels. A StringHolder event on EventBus
 * replaces the title; registration happens in onCreate and is undone in onDestroy. Page visits and
 * exits are reported in onResume and onPause under "goods_list", while getPageInfo names the page
 * "gc_list" with the category id.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentTitlePagerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.event.StringHolder;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassificationListAc extends BaseActivity {

        private ViewPager viewPager;

     private  TabLayout tabLayout;

    /**
     * Entry i is the label for fragments entry i, and setupTabViews reads it by tab position, so
     * both lists must keep the same length and order.
     */
    List<String> tabTitles = new ArrayList<>();
     private  String category;
     private  SongTiTextView titleView;
      private  FragmentTitlePagerAdapter  adapter;

      /**
       * Stays empty until setupPagerAndTabs runs; once it holds anything, later calls to that
       * method return at once.
       */
      private List<Fragment> fragments = new ArrayList<>();
    private String storeId;   //店铺id
    private String gcId;     //分类id

    private  void  findViews(){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The title view's id comes from the com.sdk R class, not the app's own R.
        titleView = findViewById(com.sdk.R.id.title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        // Back goes through the overridden onBackPressed, so the "fromLoading" route applies to
        // this button too.
        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // btn_1 is shown and turned into a search button that opens SearchActivity.
        ImageView image = findViewById(R.id.btn_1);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.search_red);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassificationListAc.this, SearchActivity.class));

            }
        });

    }

    private void setupTabViews() {
        // Must run after setupWithViewPager has made one tab per adapter page; it gives each tab
        // an inflated label, which updateTabColors later finds by R.id.tv.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.tablayout_classific_indicator, null);
            BazirimTextView tabTextView = tabView.findViewById(R.id.tv);
            tabTextView.setText(tabTitles.get(i));
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // 设置第一个默认被选中的 Tab 的文字颜色为红色
        TextView firstTextView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv);
        firstTextView.setTextColor(Color.RED);
    }



    /**跳到别处的页面处理标题*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JumpTother(StringHolder holder) {
        // The event's value goes through setTitle, which ignores empty strings, null and the
        // literal "null".
        String title = holder.getValue();
        setTitle(title);
    }

    @Override
    public PageInfo getPageInfo() {
        // gcId may be null here if neither the extras nor the URI carried a gc_id.
        return new PageInfo("gc_list", gcId);
    }

    @Override
    public void onBackPressed() {
        // When opened with "fromLoading" true, back opens Main with "selected" set to 1 and
        // finishes this screen instead of just popping it.
        boolean fromLoading = getIntent().getBooleanExtra("fromLoading", false);
        if (fromLoading) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }



    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ui_classification_listview);
            EventBus.getDefault().register(this);
            Intent intent = getIntent();
            gcId =intent.getStringExtra("gc_id");
            storeId = intent.getStringExtra("store_id");

            // For a VIEW intent, the URI's gc_id replaces the extra; if the query has no gc_id,
            // gcId becomes null.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                gcId = intent.getData().getQueryParameter("gc_id");
            }

            // findViews must come first: setupPagerAndTabs uses viewPager and tabLayout.
            findViews();
            setupPagerAndTabs();

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.title_bar));

        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so the bus stops delivering StringHolder
        // events to a destroyed screen.
        EventBus.getDefault().unregister(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        // 使用ReportManager上报页面离开
        ReportManager.getInstance().reportPageEnd("goods_list");
    }

    @Override
    public void onResume() {
        super.onResume();

        // 上报页面访问埋点-从其他页面或用户离开后再次进入当前页
        String refPageSeatId = getIntent().getStringExtra("fromPageSeatId");
        // The referring seat id comes from the launching intent, so every resume reports the same
        // referrer.
        Map<String, String> params = ReportHelper.buildPageParamsWithSeat("goods_list", refPageSeatId);
        ReportManager.getInstance().reportPageEvent(
            new PageReportData("goods_list", "分类商品列表", "goods_list", params)
        );
    }


    
    public void setupPagerAndTabs() {
         // Makes repeated calls harmless: without it, a second call would add three more fragments
         // and titles.
         if(fragments.size() !=0){

             return;
         }
        // Tab order is fixed: i=0 gives "hot", i=1 "sale", i=2 "new", matching the three titles
        // added below in the same order.
        for (int i=0;i<3;i++){
            Fragment fragment = new ClassificListFragment();
            Bundle bundle = new Bundle() ;
            if(i==2){
                bundle.putString("type", "new");

            }else if(i==1){
                bundle.putString("type", "sale");
            }else{
                bundle.putString("type", "hot");

            }
            // Concatenating with "" turns a null gcId into the string "null" in every fragment's
            // arguments.
            bundle.putString("gc_id", "" + gcId);
            fragment.setArguments(bundle);
            fragments.add(fragment);

        }
        tabTitles.add(""+getResources().getString(R.string.classify_hot_sale));
        tabTitles.add(""+getResources().getString(R.string.classify_sale_count));
        tabTitles.add(""+getResources().getString(R.string.new_goods_time_text));
        adapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(tabTitles);
        viewPager.setAdapter(adapter);
        // Creates the tabs from the adapter's pages, so setupTabViews can only run after this.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setPadding(0, 0, 0, 0);

        setupTabViews();
        // Selecting and reselecting both repaint every tab; unselecting needs nothing, because the
        // repaint also greys the old tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 更新所有 Tab 的文字颜色
             updateTabColors(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tab 未选中时的操作
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabColors(tab);

                // Tab 重新选中时的操作
            }
        });

    }

    /**
     * Repaints every tab: the tab at the given position gets red_eb1818 and all others get
     * gray_646464, so selecting tab 2 turns tabs 0 and 1 grey. Relies on each tab having the
     * custom view set by setupTabViews.
     */
    private  void updateTabColors(TabLayout.Tab  tab){

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.red_eb1818));
            } else {
                TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.gray_646464));
            }
        }

    }

    /**
     * Writes to the custom title view and skips null, empty and literal "null" values, so a
     * missing title leaves the previous text in place.
     */
    public void  setTitle(String title){
        if (!TextUtils.isEmpty(title) && !TextUtils.equals("null", title)) {
            titleView.setText(title);
        }

    }
}
