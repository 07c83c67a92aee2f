/*
 * Shows a swipeable set of product-list pages, one per sub-category entry, with a sliding tab
 * strip and an expandable tab panel both bound to the same ViewPager. The static start method
 * packs the entries into the launch Intent and, when there are two or more, puts in front a
 * combined entry whose id joins every sub-category id. onCreate reads that Intent back through
 * initViews and initUI and builds one CategoryGoodsListFragment per entry. Page, exposure and
 * click events go to ReportManager under the page id "home24_gc" on resume, on pause and on search
 * taps.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.model.SubCategoryBean;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.TabExpandView;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class CategoryDetail extends BaseActivity implements View.OnClickListener {
    /**
     * The three views are assigned in initViews before it calls initUI, so any method that touches
     * them assumes onCreate has already run.
     */
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TabExpandView tabExpandView;
    /**
     * Intent extra keys written by start and read back by initUI, initViews, getPageInfo, onResume
     * and createFragments, which uses the literal "special_id" of the same value.
     */
    private static final String KEY_CATEGORY_TITLES = "category_titles";
    private static final String KEY_SELECTED_POSITION = "selected_position";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SPECIAL_ID = "special_id";
    private static final String KEY_SPECIAL_ID1 = "special_id1";

    /**
     * A selectPosition greater than the list size becomes -1, which initUI treats as no
     * preselection. With two or more entries, a copied list gets the combined entry at index 0, so
     * the caller's list is left unchanged. For example, ids 12 and 34 give the id "12,34," because
     * every id is followed by a comma. With one entry or none, the list is sent as given.
     */
    public static void start(Context act, @NonNull ArrayList<SubCategoryBean> subCategoryList, int selectPosition, @NonNull String title, String special_id,String special_id1) {
        if (selectPosition > subCategoryList.size()) {
            selectPosition = -1;
        }
        // 拼出汇总虚拟分类的 gcIds：多个 id 用逗号拼起来
        StringBuilder allGcIdsBuilder = new StringBuilder();

        if (subCategoryList.size() > 1) {
            for (SubCategoryBean bean : subCategoryList) {
                allGcIdsBuilder.append(bean.getSubCategoryId()).append(",");
            }
            String finalSelectGcIds = allGcIdsBuilder.toString();
            // The cast holds because tempTypeBeans is created as an ArrayList, which
            // putParcelableArrayListExtra needs.
            List<SubCategoryBean> tempTypeBeans = new ArrayList<>(subCategoryList);
            // 在第一个位置插入汇总所有子分类的虚拟分类
            tempTypeBeans.add(0, new SubCategoryBean(act.getResources().getString(R.string.home_class_8), finalSelectGcIds + ""));
            subCategoryList = (ArrayList<SubCategoryBean>) tempTypeBeans;
        }
        Intent intent = new Intent(act, CategoryDetail.class);
        intent.putParcelableArrayListExtra(KEY_CATEGORY_TITLES, subCategoryList);
        intent.putExtra(KEY_SELECTED_POSITION, selectPosition);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SPECIAL_ID, special_id);
        intent.putExtra(KEY_SPECIAL_ID1, special_id1);
        act.startActivity(intent);
    }

    /**
     * 从 SubCategoryBean 列表中提取 title 列表，
     * 供 CategoryPagerAdapter / TabExpandView 使用。
     */
    private List<String> extractTitles(List<SubCategoryBean> subCategoryList) {
        // Titles keep the list order, so tab index i matches entry i and the i-th fragment from
        // createFragments.
        List<String> titles = new ArrayList<>();
        for (SubCategoryBean bean : subCategoryList) {
            titles.add(bean.getTitle());
        }
        return titles;
    }
    /**
     * withExtra chooses reportTemplate, which onResume uses, or reportTemplateNoExtra, which
     * onPause uses, for the same search-box exposure data.
     */
    private void reportSearchExposure(boolean withExtra) {
        TemplateReportData reportData = new TemplateReportData("home24_gc", "exposure",
                "home24_gc_search", "home24分类搜索", "", ReportHelper.getCurrentPageParams());
        if (withExtra) {
            ReportManager.getInstance().reportTemplate(reportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(reportData);
        }
    }

    /**
     * Pages and titles are built from the same list so their indices line up. A missing extra
     * becomes an empty list and gives no pages.
     */
    private void initUI() {
        List<SubCategoryBean> subCategoryList = getIntent().getParcelableArrayListExtra(KEY_CATEGORY_TITLES);
        int position = getIntent().getIntExtra(KEY_SELECTED_POSITION, -1);

        if (subCategoryList == null) {
            subCategoryList = new ArrayList<>();
        }
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(
                getSupportFragmentManager(),
                createFragments(subCategoryList),
                extractTitles(subCategoryList)
        );
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // The expand button is hidden for one entry or none, the same cases where start adds no
        // combined entry.
        if (subCategoryList.size() <= 1) {
            findViewById(R.id.rl_tab_expand).setVisibility(View.GONE);
        }
        // 适配 SubCategoryBean 列表，只提取标题
        tabExpandView.setExpandData(extractTitles(subCategoryList));
        tabExpandView.setViewPager(viewPager);

        // -1 means no position was given, so the pager stays on page 0 and only the panel's first
        // item is highlighted. Any other value moves the pager, and both tab views follow it
        // through setViewPager.
        if (position != -1) {
            viewPager.setCurrentItem(position);
        } else {
            // 默认让展开弹窗第一项选中
            tabExpandView.highlightTab(0);
        }
    }


    private void initViews() {
        // 1. 沉浸式状态栏（顶部留白）
        View topBlank = findViewById(R.id.v_top_blank);
        DisplayUtils.getStatusAndTitleBarHeight(topBlank);

        // 2. 点击事件
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.rl_search_container).setOnClickListener(this);
        findViewById(R.id.rl_tab_expand).setOnClickListener(this);

        // 3. 绑定控件
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        tabExpandView = findViewById(R.id.tab_expand);

        // 4. 接收数据
        ((TextView) findViewById(com.sdk.R.id.title)).setText(getIntent().getStringExtra(KEY_TITLE));
        initUI();
    }

    /**
     * The page value is the sub-category id of the current pager page. If the lookup throws, for
     * example when the extra is missing or viewPager is still null, the exception is swallowed
     * after the page id has been set, so only the value stays empty.
     */
    @Override
    public PageInfo getPageInfo() {
        // APP内数据埋点 start
        PageInfo pageInfo = new PageInfo("", "");
        try {
            List<SubCategoryBean> positionBean = getIntent().getParcelableArrayListExtra(KEY_CATEGORY_TITLES);
            pageInfo.setPageId("home24_gc");
            pageInfo.setPageValue(positionBean.get(viewPager.getCurrentItem()).getSubCategoryId());
        } catch (Exception e) {
            // ignore
        }
        //APP内数据埋点 end
        return pageInfo;
    }

    /**
     * The back button finishes the screen. The search box reports a click and then opens
     * SearchActivity. The expand button toggles the tab panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_2:
                finish();
                break;
            case R.id.rl_search_container:
                ReportManager.getInstance().reportClickEvent(new ClickReportData("home24_gc", "click", "", "home24_gc_search",
                        "home24分类搜索", "", ReportHelper.getCurrentPageParams()));
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.rl_tab_expand:
                if (tabExpandView.isExpanded()) {
                    tabExpandView.collapse();
                } else {
                    tabExpandView.expand();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_category_detail);
        initViews();
    }

    /**
     * The page-stop report is delayed 500 ms and runs on a Timer thread after the exposure and
     * page-end reports. Each pause creates its own Timer, which cancels itself once its task has
     * run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        reportSearchExposure(false);
        ReportManager.getInstance().reportPageEnd("home24_gc");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("home24_gc");
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Reports the page view with the launch special id as the seat parameter, then the search
     * exposure, pairing with the two reports sent in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ReportManager.getInstance().reportPageEvent(new PageReportData("home24_gc", "home24模板“分类”页面", "home24_gc",
                ReportHelper.buildPageParamsWithSeat("home24_gc", getIntent().getStringExtra(KEY_SPECIAL_ID))));
        reportSearchExposure(true);
    }

    /**
     * 收起分类展开面板，列表滚动时由 CategoryGoodsListFragment 调用。
     */
    public void collapseTabs() {
        tabExpandView.collapse();
    }

    /**
     * Makes one fragment per entry, in list order, with the entry id as "gclId" (a comma-joined
     * list for the combined entry) and the launch special id. The fragment reads these only when
     * it first becomes visible.
     */
    private List<Fragment> createFragments(List<SubCategoryBean> subCategoryList) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (SubCategoryBean bean : subCategoryList) {
            Fragment fragment = new CategoryGoodsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gclId", bean.getSubCategoryId());
            bundle.putString("specialId", getIntent().getStringExtra("special_id"));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }
}
