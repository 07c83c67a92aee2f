/*
 * Shows a tabbed goods screen: it fetches categories from the server, builds one tab page per
 * category behind a leading recommend page, and reports page views, exposure and clicks. onCreate
 * registers on EventBus, binds the views and calls loadCategories; a response with a success
 * status feeds setupTabs, which fills fragments and cateIds in the same order so a tab index maps
 * to a category id. JumpTother then selects the tab whose id matches a requested category, whether
 * it comes from the intent extra or from a posted CounterHolder event. onResume starts the
 * search-box exposure and onPause ends it.
 */
package com.veldadex.mobimarketsim.ui.sydevo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.common.task.TaskInfo;
import com.kotlin.ui.collect.CollectActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.CounterHolder;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SydeVoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton, searchButton, collectButton;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments: entry i is the category id of the tab at position i, with -1 marking
     * the recommend tab at position 0.
     */
    List<Integer> cateIds = new ArrayList<>();
    /**
     * Read in onCreate; 0 makes setupTabs use cate_name for titles, and any other value uses
     * cate_name_han.
     */
    int languageType = 0;

    private void reportSearchExposure(boolean isAbsolute){
        TemplateReportData searchLoadData = new TemplateReportData(
                "good_stuff",
                "exposure",
                "goodsStuff_search",
                "有好货搜索框",
                "",
                ReportHelper.getCurrentPageParams()
        );
        // onResume passes true and onPause passes false, so each visible period of the screen
        // opens and closes one exposure of the search box.
        if(isAbsolute){
            ReportManager.getInstance().startExposure(searchLoadData);
        }else {
            ReportManager.getInstance().endExposure(searchLoadData);
        }
    }

    private void findView() {
        backButton = findViewById(R.id.back_image);
        // loadingView must be bound here, before onCreate calls loadCategories, which shows it
        // straight away.
        loadingView = findViewById(R.id.pb_loading);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.find_goods_tabs);
        searchButton = findViewById(R.id.fine_to_search);
        collectButton = findViewById(R.id.fine_to_coll);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because it changes the ViewPager. A count of -1 means no selection,
     * so the recommend tab is never picked this way and stays the default item 0. The loop does
     * not break, so if ids repeat, the last matching index wins. Example: cateIds [-1, 12, 30] and
     * count 30 select item 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JumpTother(CounterHolder counterHolder) {
        int position = counterHolder.getCount();
        if (position != -1) {
            if (cateIds.size() > 0) {
                for (int i = 0; i < cateIds.size(); i++) {
                    if (cateIds.get(i) == position) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    @Override
    public PageInfo getPageInfo() {
        // The catch covers a call before the tabs exist, when cateIds is empty and get throws;
        // both that case and the recommend tab report "0".
        try {
            if (cateIds.get(viewPager.getCurrentItem()) == -1) {
                return new PageInfo("good_stuff", "0");
            } else {
                return new PageInfo("good_stuff", "" + cateIds.get(viewPager.getCurrentItem()));
            }
        } catch (Exception e) {
            return new PageInfo("good_stuff", "0");
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the stack, Main is started with selected 1 before
        // finishing, so going back lands on Main instead of closing the task.
        if (ActivityStack.getInstance().getActivityList().size() == 1) {
            Intent intent = new Intent(SydeVoActivity.this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fine_to_search:
                ReportManager.getInstance().reportClickEvent(new ClickReportData(
                        "good_stuff",
                        "click",
                        "",
                        "goodsStuff_search",
                        "有好货搜索框",
                        "",
                        ReportHelper.getCurrentPageParams()
                ));
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.fine_to_coll:
                CollectActivity.Companion.start(this);
                break;
            case R.id.back_image:
                // The back icon takes the same path as the system back key, including the Main
                // fallback.
                onBackPressed();
                break;
        }
    }

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_goods);
        // Registered before loadCategories so that events are received while the activity lives;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
        findView();
        setListener();
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page start is posted at once and again 500 ms later on the timer's own thread; the
        // timer cancels itself after that single run.
        Timer timer = new Timer();
        reportSearchExposure(false);
        ReportManager.getInstance().reportPageLeave("good_stuff");
        BigDataReporter.postPageStart("good_stuff");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BigDataReporter.postPageStart("good_stuff");
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the shared value follows whichever screen was resumed last.
        MyApplication.specialType = "good_stuff";
        ReportManager.getInstance().reportPageView(new PageReportData(
                "good_stuff",
                "有好货页面",
                "good_stuff",
                ReportHelper.buildPageParamsWithSeat("good_stuff",getIntent().getStringExtra("fromPageSeatId"))
        ));
        // Paired with reportSearchExposure(false) in onPause.
        reportSearchExposure(true);
    }

    /* Loads the goods categories once and builds the tabs from them */
    public void loadCategories() {
        // Returns early once the tabs have been built, so a repeated call does not add duplicate
        // pages or send another request.
        if (fragments.size() != 0) return;
        loadingView.setVisibility(View.VISIBLE);
        String categoryUrlApi = MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_quality_category";
        HttpClient.getInstance(this).request(categoryUrlApi, null, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception ex) {
                loadingView.setVisibility(View.GONE);
                TipToast.getInstance(SydeVoActivity.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Only status_code "510001" counts as success; any other status shows the server's
                // status_desc text instead.
                DialogUtils.dismissDialog();
                loadingView.setVisibility(View.GONE);
                if (response == null) {
                    TipToast.getInstance(SydeVoActivity.this).showTextResource(R.string.offinternet);
                    return;
                }
                if (TextUtils.equals("510001", response.optString("status_code"))) {
                    JSONArray datas = response.optJSONArray("datas");
                    // With no datas array, no tabs are built and no task is run.
                    if (datas != null) {
                        setupTabs(datas);
                        // The task from the "task_info_key" extra runs only after the tabs exist.
                        executeTask((TaskInfo) getIntent().getParcelableExtra("task_info_key"));
                    }
                } else {
                    TipToast.getInstance(SydeVoActivity.this).showText(response.optString("status_desc"));
                }
            }
        });
    }

    public void setupTabs(JSONArray datas) {
        List<String> titlelist = new ArrayList<>();
        JSONObject data;
        // Starting at -1 puts the recommend tab ahead of the server entries, so n categories give
        // n+1 tabs. Example: two entries give titles [recommend, d0, d1] and cateIds [-1, id0,
        // id1].
        for (int i = -1; i < datas.length(); i++) {
            if (i == -1) {
                titlelist.add(getResources().getString(R.string.fine_goods_recommend));
                cateIds.add(-1);
                Fragment fragment = new SydeVoFragment();
                Bundle bundle = new Bundle();
                // i is -1 here, so the recommend fragment gets cate_id -1, the same value stored
                // in cateIds.
                bundle.putInt("cate_id", i);
                bundle.putString("cate_name", getResources().getString(R.string.fine_goods_recommend) + "");
                // Appending "" turns a missing extra into the text "null".
                bundle.putString("fromPageSeatId", getIntent().getStringExtra("fromPageSeatId") + "");
                fragment.setArguments(bundle);
                fragments.add(fragment);
            } else {
                data = datas.optJSONObject(i);
                // cateIds falls back to -1 when cate_id is absent, while the fragment argument
                // below falls back to 1.
                cateIds.add(data.optInt("cate_id", -1));
                Fragment fragment = new SydeVoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", getIntent().getStringExtra("fromPageSeatId") + "");
                bundle.putInt("cate_id", data.optInt("cate_id", 1));
                // Titles and the fragment's cate_name come from the same field, so the tab label
                // and the page argument always agree.
                if (languageType == 0) {
                    titlelist.add(data.optString("cate_name", ""));
                    bundle.putString("cate_name", data.optString("cate_name", "") + "");
                } else {
                    titlelist.add(data.optString("cate_name_han", ""));
                    bundle.putString("cate_name", data.optString("cate_name_han", "") + "");
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        FragmentTabPagerAdapter tabPagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments);
        tabPagerAdapter.setTitles(titlelist);
        viewPager.setAdapter(tabPagerAdapter);
        // The limit equals the page count, so every page is kept once it has been created.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        Intent intent = getIntent();
        // select_cate_id holds a category id, not a tab index; JumpTother maps it to a position,
        // and -1 leaves the first tab selected.
        int position = intent.getIntExtra("select_cate_id", -1);
        JumpTother(new CounterHolder(position));
    }
}
