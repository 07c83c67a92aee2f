/*
 * Builds the discover screen: a collapsing app bar with a search box that rotates server-supplied
 * keywords, a tab strip, and a ViewPager holding one child fragment per category. Tabs are built
 * at once from a cached config file, or from a single default tab. They are rebuilt only when the
 * server list differs from the cache, and a selectCategory call made before that answer is held
 * and replayed afterwards. Visibility callbacks, page changes and the top button forward start,
 * stop and scroll calls to the current child, chosen by exact class match on
 * fragments.get(currentPosition). EventBus events drive an image preview overlay and view-count
 * reporting.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.kotlin.common.exposure.ExposureBazirimTextView;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.report.PageReportData2;
import com.kotlin.ui.discover.discoverbuyersshow.DiscoverBuyersShowFragment;
import com.kotlin.ui.discover.discoverfinegoods.DiscoverSydeVoFragment;
import com.kotlin.ui.discover.discovernew.DiscoverNewGoodsFragment;
import com.kotlin.ui.discover.discoveronsale.DiscoverOnSaleGoodsFragment;
import com.kotlin.ui.discover.discovertakelook.DiscoverTakeALookFragment;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.IntHolder;
import com.veldadex.mobimarketsim.event.LabelHolder;
import com.veldadex.mobimarketsim.event.PreviewInfo;
import com.veldadex.mobimarketsim.model.ClickPicInfo;
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig;
import com.veldadex.mobimarketsim.model.PreviewBean;
import com.veldadex.mobimarketsim.selfview.NoticeView;
import com.veldadex.mobimarketsim.selfview.PreviewLayout;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.ui.fragment.HomeListProInDiscover;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.ListUtils;
import com.veldadex.statistics.utils.SystemUtils;
import com.sdk.R;
import com.wp.exposure.ViewExposureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Scroll-to-top button; its visibility is recomputed from the new tab's own scroll state on
     * every page change.
     */
    private ImageView topButton;
    private NoticeView noticeView;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewExposureHelper exposureHelper;
    private ExposureBazirimTextView searchView;
    /**
     * Set in onUserVisible and read by onUserInvisible to ignore hides that come within 800 ms of
     * a show.
     */
    private long lastResumeTime;
    /**
     * Index of the selected tab in fragments. setupTabs resets it to 0, and onPageSelected updates
     * it only after it has used the old value to stop the previous tab.
     */
    public int currentPosition = 0;
    /**
     * Same list, in the same order, that is handed to the pager adapter, so an index here is a
     * pager position.
     */
    private List<Fragment> fragments;
    private PreviewLayout previewLayout;
    private AppBarLayout appBarLayout;
    /**
     * Reset to false on every page selection.
     */
    public boolean skipOffsetCheck = false;
    /**
     * Becomes true once the category request either succeeds with a datas array or fails. Until
     * then selectCategory only records its argument.
     */
    private boolean hasLoadedConfig = false;
    /**
     * Set when selectCategory arrives too early; the category callbacks then replay the selection
     * using pendingCategoryId.
     */
    private boolean pendingCategorySelect = false;
    private String pendingCategoryId;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Message 0 is the delayed check scheduled by delayCheckScroll and
     * onPageSelected.
     */
    private Handler scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The check reads currentPosition when the message is delivered, not when it is sent.
            // After a page change it therefore resumes loading on the newly selected tab, if that
            // tab is a plain category page.
            if(msg.what==0){
                if (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                    ((DiscoverCategoryContentFragment) (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition))).resumeLoading();}
            }
        }
    };

    /**
     * get the toolbar height
     *
     * @return int  the height of toolbar
     */
    private int getToolbarHeight(){
        // Fixed 50 dp plus 26 dp; at density 3 that is 150 + 78 = 228 px before the status bar is
        // added.
        int height = (DisplayUtils.dip2px(MyApplication.getAppContext(),50.0F)+DisplayUtils.dip2px(MyApplication.getAppContext(),26.0F));
        // On API 21 and above the status bar height reported by DisplayUtils is added as well.
        if(Build.VERSION.SDK_INT >= 21){
            height+=DisplayUtils.getStatusBarHeight();
        }
        return height;
    }

    private int getStatusBarHeight() {
        // Reads the platform's own status_bar_height dimension and falls back to 0 when the
        // resource id is not found.
        Resources resources = getSafeContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }


    /**
     * find view from root view
     * @param root the root view of discover tab
     */
    private void findView(View root) {
        View title = root.findViewById(R.id.title);
        searchView = root.findViewById(com.veldadex.mobimarketsim.R.id.tv_discover_search);
        noticeView = root.findViewById(com.veldadex.mobimarketsim.R.id.nv_notice);
        tabLayout = root.findViewById(com.veldadex.mobimarketsim.R.id.discover_category_tabs);
        viewPager = root.findViewById(com.veldadex.mobimarketsim.R.id.vp_category_content);
        //pull the viewPager up behind the toolbar and status bar
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                int toolBarHeight = getToolbarHeight();
                // The margin is the negative sum of getToolbarHeight and the resource-based status
                // bar height, which lifts the pager's top edge under both bars.
                params.topMargin = -(toolBarHeight+getStatusBarHeight());
                viewPager.setLayoutParams(params);
            }
        });


        // A spacer view sized to the status bar height, so the header content starts below the
        // system bar.
        View viewStatusBarHolder = root.findViewById(com.veldadex.mobimarketsim.R.id.view_status_bar_holder);
        ViewGroup.LayoutParams params = viewStatusBarHolder.getLayoutParams();
        params.height = getStatusBarHeight();
        viewStatusBarHolder.setLayoutParams(params);
        appBarLayout = root.findViewById(com.veldadex.mobimarketsim.R.id.abl_discover);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips callbacks that arrive before the app bar has been laid out.
                if (appBarLayout.getHeight() == 0) {
                    return;
                }
                // verticalOffset runs from 0 down to negative values as the bar collapses. With a
                // 150 px title, an offset of -75 gives alpha 0.5 and -150 gives 0.
                title.setAlpha(1-Math.abs(verticalOffset)/(float)title.getHeight());
            }
        });
        topButton = root.findViewById(com.veldadex.mobimarketsim.R.id.iv_top);

        // Exposure tracking must exist before fetchCategories, because setupTabs, called from it,
        // passes the tab strip to exposureHelper inside updateTabStyles.
        setupSearchExposure();

        bindClickListeners();

        fetchCategories();

    }

    private void fetchCategories() {
        // Last server tab list, stored as raw JSON text; it is empty on first run, and
        // applyTabConfig then falls back to one default tab.
        final String cachedTabs = ListUtils.getInstance().readTextFile(ListUtils.getInstance().getConfigDir(), "discover_tab_config");
        applyTabConfig(cachedTabs);
        fetchSearchWords();
        // Cached tabs are already shown at this point. The request only replaces them when the
        // server answer differs.
        HttpClient.getInstance(getActivity()).getImage(MyApplication.apiUrl + "bz_ctr=discovery&bz_func=discovery_class_list",null, new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(JSONObject datas) {
                if (isActivityInvalid()) {
                    return;
                }
                if (null != datas) {
                    if(datas.optJSONArray("datas")!=null){
                        hasLoadedConfig = true;
                        JSONArray categories = datas.optJSONArray("datas");
                        // The cache is written with categories.toString(), so an unchanged list
                        // compares equal and the existing pages are kept. An empty server array
                        // also keeps the cached tabs.
                        if (!TextUtils.equals(cachedTabs, categories.toString()) &&categories.length()!=0)
                        {
                            // Old child fragments must be removed before the new adapter is set.
                            // Otherwise the pager could reattach them by their tag in place of the
                            // newly built ones.
                            clearFragmentsIfNeeded();
                            setupTabs(categories);
                            // The cache is rewritten only when the list changed, so the next
                            // launch starts from this list.
                            ListUtils.getInstance().writeTextFile(ListUtils.getInstance().getConfigDir(), "discover_tab_config", categories.toString());
                            if(pendingCategorySelect) selectCategory(pendingCategoryId);
                        }
                        else
                        {
                            if(pendingCategorySelect) selectCategory(pendingCategoryId);
                        }
                    }
                }
            }

            // FragmentPagerAdapter tags each page fragment using the pager id and the item id. Any
            // fragment left in the child manager would be found again by the replacement adapter
            // under the same tag.
            private void clearFragmentsIfNeeded() {
                try {
                    androidx.fragment.app.FragmentPagerAdapter tabAdapter = (androidx.fragment.app.FragmentPagerAdapter) viewPager.getAdapter();
                    if (tabAdapter == null) {
                        return;
                    }
                    int count = tabAdapter.getCount();
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    for (int index = 0; index < count; index++) {
                        Fragment fragment = tabAdapter.getItem(index);
                        if (fragment == null) {
                            continue;
                        }
                        transaction.remove(fragment);
                    }
                    // Committed synchronously so the removal is finished before setupTabs installs
                    // the new adapter. State loss is allowed because the callback can arrive after
                    // state is saved.
                    transaction.commitNowAllowingStateLoss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }


            @Override
            public void onErrors(Call networkError, Exception e) {
                if (isActivityInvalid()) {
                    return;
                }
                // A failed request still counts as loaded, so a pending selection is applied
                // against the cached tabs.
                hasLoadedConfig = true;
                if(pendingCategorySelect) selectCategory(pendingCategoryId);
            }
        });
    }

    /**
     * Reports one view of a discover item with the user key and the item id; both callbacks are
     * empty, so the result is ignored.
     */
    private void uploadArticleViewedEvent(String discoverId) {
        Map<String, String> args = new HashMap<>();
        AppPrefs appPrefs = AppPrefs.getInstance(MyApplication.getAppContext());
        args.put("key", appPrefs.getUserKey());
        args.put("discovery_id", discoverId);
        HttpClient httpClient = HttpClient.getInstance(MyApplication.getAppContext());
        httpClient.getJsonWithTag(MyApplication.apiUrl + "bz_ctr=discovery&bz_func=stat_views", args, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception excetion) {
            }

            @Override
            public void onSuccess(JSONObject result) {
            }
        });
    }

    private void setupSearchExposure() {
        TemplateExposureReportData searchExposure = new TemplateExposureReportData("exposure",
                "discover_search",
                "发现页搜索框", "",
                ReportHelper.getCurrentPageParams(), true);

        // The data bound here is what the exposure callback receives as data when the search box
        // changes visibility.
        searchView.setExposureBindData(searchExposure);
        List<View> views = new ArrayList<>();
        views.add(searchView);
        // The callback returns null because the helper takes a Kotlin function whose Unit result
        // is seen from Java as a nullable return.
        exposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createViewExposureHelper(views, this, null, (data,index,visible) -> {
            BigDataReporter.reportTemplateExposure(visible,"discover_head",data);
            return null;
        });
        // Evaluates the initial visibility straight away instead of waiting for the first scroll.
        exposureHelper.onScroll();
    }

    private void bindClickListeners() {
        searchView.setOnClickListener(this);
        topButton.setOnClickListener(this);
        // Horizontal scrolling of the tab strip moves tab titles in and out of view. The helper
        // re-checks their exposure, since the strip is registered with it in updateTabStyles.
        tabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int oldScrollX) {
                exposureHelper.onScroll();
            }
        });
    }

    private void fetchSearchWords() {
        HttpClient.getInstance(getSafeContext().getApplicationContext())
                .getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=get_search_word&type=3",
                        null, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (isActivityInvalid()) {
                                    return;
                                }
                                if (TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                JSONObject searchWordsData = result.optJSONObject("datas");
                                if (null != searchWordsData) {
                                    // switch_time is in seconds and defaults to 2, so a missing
                                    // field gives 2000 ms and a value of 5 gives 5000 ms between
                                    // keyword flips.
                                    int delayTime = searchWordsData.optInt("switch_time", 2) * 1000;
                                    noticeView.setDelayTime(delayTime);
                                    JSONArray searchWords = searchWordsData.optJSONArray("list");
                                    if (null != searchWords) {
                                        List<String> wordList = new ArrayList<>();
                                        for (int index = 0; index < searchWords.length(); index++) {
                                            wordList.add(searchWords.optString(index));
                                        }
                                        noticeView.setTexts(wordList);
                                        // Flipping is posted so it starts after the new texts are
                                        // applied on the next UI pass.
                                        noticeView.post(() -> noticeView.startFlipping());
                                    }
                                }
                            }

                            @Override
                            public void onErrors(Call networkError, Exception e) {

                            }
                        });
    }

    @Override
    public void loadContent() {
    }

    @Override
    protected void onUserInvisible() {
        // The try block also covers fragments still being null before setupTabs.
        try{
            // The child is told to enable loading first. This runs even when the 800 ms guard
            // below returns early.
            if (fragments.get(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                ((DiscoverCategoryContentFragment) fragments.get(currentPosition)).setLoadingEnabled(true);
            }
        }catch (Exception e){
        }

        // A hide arriving less than 800 ms after the last show skips the exposure stop and both
        // page-stop reports. Example: shown at 10 000 ms and hidden at 10 500 ms, the difference
        // is 500, so the method returns here.
        if (System.currentTimeMillis() - lastResumeTime < 800) {
            return;
        }
        // Each child type has its own stop method, and the matching start calls are in
        // onUserVisible. Exceptions, such as fragments still being null, are swallowed.
        try{
            if (fragments.get(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                ((DiscoverCategoryContentFragment) fragments.get(currentPosition)).endExposure();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverSydeVoFragment.class)) {
                ((DiscoverSydeVoFragment) fragments.get(currentPosition)).stopTracking();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverNewGoodsFragment.class)) {
                ((DiscoverNewGoodsFragment) fragments.get(currentPosition)).pauseExposureReport();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverBuyersShowFragment.class)) {
                ((DiscoverBuyersShowFragment) fragments.get(currentPosition)).pauseExposureReport();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverOnSaleGoodsFragment.class)) {
                ((DiscoverOnSaleGoodsFragment) fragments.get(currentPosition)).reportExposureStop();
            } else if(fragments.get(currentPosition).getClass().equals(DiscoverTakeALookFragment.class)){
                ((DiscoverTakeALookFragment) fragments.get(currentPosition)).stopPlaybackAndReport();
            } else if(fragments.get(currentPosition).getClass().equals(HomeListProInDiscover.class)){
                ((HomeListProInDiscover) fragments.get(currentPosition)).pauseSpecial();
            }

        }catch (Exception e){
        }

        if (null != exposureHelper) {
            exposureHelper.onInvisible();
        }

        BigDataReporter.endPageReport("discover_head");
        BigDataReporter.reportPageStop("discover_head");

        // The page-level stop for "discover" is sent 500 ms after the head page stop, not in the
        // same pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("discover");
            }
        },500);
    }

    @Override
    public void onClick(View view) {
        // Reports the click and records the seat id before opening search. The keyword currently
        // shown in the notice view is passed on as the search text.
        if (view.getId() == com.veldadex.mobimarketsim.R.id.tv_discover_search) {
            BigDataReporter.reportClickEvent("discover_head", "click", "", "discover_search", "发现页搜索框", "",ReportHelper.getEmptyParams());
            setCurrentSeatId("discover_search");
            Intent intent = new Intent();
            intent.setClass(getSafeContext(), SearchActivity.class);
            intent.putExtra("search_keyword", noticeView.getCurrentKeyWord());
            getSafeContext().startActivity(intent);
        }
        if (view.getId() == com.veldadex.mobimarketsim.R.id.iv_top) {
            // Forces the app bar fully open by setting its behavior offset to 0, which is the
            // value isAppBarExpanded treats as expanded.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            // No try block here, so fragments must already be built; applyTabConfig builds them
            // while the view is created. Each child type scrolls to its start in its own way.
            if (fragments.get(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                ((DiscoverCategoryContentFragment) fragments.get(currentPosition)).scrollToItem(0);
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverSydeVoFragment.class)) {
                ((DiscoverSydeVoFragment) fragments.get(currentPosition)).scrollToPosition(0);
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverNewGoodsFragment.class)) {
                ((DiscoverNewGoodsFragment) fragments.get(currentPosition)).scrollToFirstChild();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverBuyersShowFragment.class)) {
                ((DiscoverBuyersShowFragment) fragments.get(currentPosition)).scrollToPositionAndCollapse(0);

            } else if (fragments.get(currentPosition).getClass().equals(DiscoverOnSaleGoodsFragment.class)) {
                ((DiscoverOnSaleGoodsFragment) fragments.get(currentPosition)).scrollToTop();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverTakeALookFragment.class)) {
                ((DiscoverTakeALookFragment) fragments.get(currentPosition)).resetList();
            }else if (fragments.get(currentPosition).getClass().equals(HomeListProInDiscover.class)) {
                ((HomeListProInDiscover) fragments.get(currentPosition)).onParentPageChanged(0);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the whole fragment lifetime, from onCreate to onDestroy, not only
        // the time its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.veldadex.mobimarketsim.R.layout.fragment_discover, container, false);
        findView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverPicClickEvent(PreviewInfo info) {
        if (SystemUtils.isHaveNet(MyApplication.getAppContext())) {
            // The lists are kept so that onExitPreviewEvent can later find the thumbnail and
            // bounds for any index.
            previewBeans = info.getPreviews();
            previewRects = info.getRects();
            showPicPreview(info);
        } else {
            TipToast.getInstance(MyApplication.getAppContext()).showTextResource(com.veldadex.mobimarketsim.R.string.connect_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitPreviewEvent(IntHolder holder) {
        try {
            // The holder value is the index the preview was closed on. The overlay shows that
            // image's thumbnail and moves its start point to that thumbnail's bounds, so the
            // shrink animation lands there.
            previewLayout.loadImage(previewBeans.get(holder.getValue()).getPicThumbUrl());
            Rect position = getPreviewRect(holder.getValue());
            previewLayout.setStartPosition(position.left,position.top);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scale-down runs 100 ms later, after the image and position are set, and still runs
        // if the lines above threw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(previewLayout != null)
                    previewLayout.playScaleDownAnimation();
            }
        },100L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainArticleViewedEvent(LabelHolder holder) {
        uploadArticleViewedEvent(holder.getLabel());
    }

    @Override
    protected void onUserVisible() {
        // Start time for the 800 ms guard in onUserInvisible.
        lastResumeTime = System.currentTimeMillis();
        try{
            // Counterpart of the stop calls in onUserInvisible. Plain category pages also resume
            // loading here.
            if (fragments.get(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                ((DiscoverCategoryContentFragment) fragments.get(currentPosition)).beginExposure();
                ((DiscoverCategoryContentFragment) fragments.get(currentPosition)).resumeLoading();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverSydeVoFragment.class)) {
                ((DiscoverSydeVoFragment) fragments.get(currentPosition)).startTracking();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverNewGoodsFragment.class)) {
                ((DiscoverNewGoodsFragment) fragments.get(currentPosition)).resumeExposureReport();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverBuyersShowFragment.class)) {
                ((DiscoverBuyersShowFragment) fragments.get(currentPosition)).resumeExposureReport();
            } else if (fragments.get(currentPosition).getClass().equals(DiscoverOnSaleGoodsFragment.class)) {
                ((DiscoverOnSaleGoodsFragment) fragments.get(currentPosition)).reportExposureStart();
            } else if(fragments.get(currentPosition).getClass().equals(DiscoverTakeALookFragment.class)){
                ((DiscoverTakeALookFragment) fragments.get(currentPosition)).refreshOnShow();
            } else if(fragments.get(currentPosition).getClass().equals(HomeListProInDiscover.class)){
                ((HomeListProInDiscover) fragments.get(currentPosition)).resumeSpecial();
            }
        }catch (Exception e){
        }

        if (null != exposureHelper) {
            exposureHelper.onVisible();
        }

        // Starts the head page report that onUserInvisible ends with endPageReport and
        // reportPageStop.
        BigDataReporter.startPageReport(new PageReportData2("discover_head","发现顶部","discover_head",ReportHelper.buildPageParamsNoSeat("discover_head")));
    }

    public Boolean isAppBarExpanded(){
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // The cast has no instanceof check, unlike onClick, so the app bar must use an
        // AppBarLayout.Behavior. An offset of 0 means fully expanded; any other value counts as
        // collapsed.
        if (((AppBarLayout.Behavior)behavior).getTopAndBottomOffset()==0){
           return true;
        }else{
            return false;
        }
    }

    public void delayCheckScroll(){
        // Debounce: each call removes any pending message and schedules a new one. Calls at 0 ms
        // and 200 ms therefore produce one check at 500 ms.
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, 300);
    }

    private void applyTabConfig(String cachedTabs) {
        JSONArray categories = new JSONArray();
        // With no cache, one tab is built from a string resource with class_id "0". A cache that
        // fails to parse leaves the array empty, so no tabs are built.
        if (TextUtils.isEmpty(cachedTabs)) {
            try {
                JSONObject defaultTab = new JSONObject();
                defaultTab.put("class_name", getActivity().getResources().getString(com.veldadex.mobimarketsim.R.string.home_class_8));
                defaultTab.put("class_id", "0");
                categories.put(defaultTab);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else
        {
            try {
                categories = new JSONArray(cachedTabs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        setupTabs(categories);
    }

    private String getCategoryBackground(JSONObject tab) {
        String categoryBackground = "";
        // bg_poster is preferred and bg_color is used only when the poster is empty. Example:
        // {"bg_poster":"","bg_color":"#fff"} gives "#fff". Without bg_config the result is "".
        if(tab.optJSONObject("bg_config")!=null){
            categoryBackground = tab.optJSONObject("bg_config").optString("bg_poster");
            String tempBg = tab.optJSONObject("bg_config").optString("bg_color");
            if(TextUtils.isEmpty(categoryBackground)){
                categoryBackground=tempBg;
            }
        }
        return categoryBackground;
    }

    private DiscoverCategoryContentFragment createCategoryFragment(JSONObject tab) {
        String categoryBackground = getCategoryBackground(tab);
        DiscoverCategoryContentFragment fragment = new DiscoverCategoryContentFragment();
        Bundle tabArgs = new Bundle();
        // category_config is the argument selectCategory matches against. seat_id and class_name
        // are read by onPageSelected for click reporting.
        tabArgs.putParcelable("category_config", new DiscoverCategoryConfig(tab.optString("class_id"), categoryBackground, tab.optString("class_name")));
        tabArgs.putString("seat_id",tab.optString("seat_id",""));
        tabArgs.putString("class_name",tab.optString("class_name",""));
        fragment.setArguments(tabArgs);
        return fragment;
    }

    public void setAppBarExpanded(boolean isAppBarExpanded){
        appBarLayout.setExpanded(isAppBarExpanded);
    }

    public void selectCategory(String classId) {
        // The id is stored even when the selection is applied now, so the category callbacks can
        // replay it later.
        pendingCategoryId = classId;
        if (!hasLoadedConfig) {
            pendingCategorySelect = true;
            return;
        }
        for (int index = 0; index < fragments.size(); index++) {
            Fragment fragment = fragments.get(index);
            Bundle arguments = fragment.getArguments();
            DiscoverCategoryConfig config = arguments.getParcelable("category_config");
            // Only tabs whose arguments carry a category_config can match. Others are skipped, and
            // if nothing matches the current page is left unchanged.
            if (null == config) {
                continue;
            }
            if (TextUtils.equals(classId, config.getCategoryId())) {
                viewPager.setCurrentItem(index);
                break;
            }
        }
    }

    public void setTopButtonVisibility(int visibility){
        topButton.setVisibility(visibility);
    }

    private void setupTabs(JSONArray categories) {
        List<String> titles = new ArrayList<>();
        // Each rebuild makes a new list and goes back to the first tab, so an earlier selection
        // must be applied again afterwards.
        fragments = new ArrayList<>();
        currentPosition = 0;
        for (int index = 0; index < categories.length(); index++) {
            JSONObject tab = categories.optJSONObject(index);
            titles.add(tab.optString("class_name"));
                // The type field chooses the page class. Any type not listed here, including a
                // missing one, becomes a plain category content page.
                if(TextUtils.equals(tab.optString("type"),"goods_quality")){
                    DiscoverSydeVoFragment sydeVoFragment = DiscoverSydeVoFragment.Factory.newInstance(tab.optString("class_id"),tab.optString("class_name"),getCategoryBackground(tab),tab.optString("seat_id"));
                    fragments.add(sydeVoFragment);
                }else if(TextUtils.equals(tab.optString("type"),"goods_news")){
                    DiscoverNewGoodsFragment discoverNewGoodsFragment = DiscoverNewGoodsFragment.Companion.newInstance(tab.optString("class_id"),tab.optString("class_name"),getCategoryBackground(tab),tab.optString("seat_id"));
                    fragments.add(discoverNewGoodsFragment);
                }else if(TextUtils.equals(tab.optString("type"),"bargain_price")){
                    DiscoverOnSaleGoodsFragment onSaleGoodsFragment = DiscoverOnSaleGoodsFragment.Companion.newInstance(tab.optString("class_id"),tab.optString("class_name"),getCategoryBackground(tab),tab.optString("seat_id"));
                    fragments.add(onSaleGoodsFragment);
                }else if(TextUtils.equals(tab.optString("type"),"buy_shows")){
                    DiscoverBuyersShowFragment buyersShowFragment = DiscoverBuyersShowFragment.Companion.newInstance(tab.optString("class_id"),tab.optString("class_name"),getCategoryBackground(tab),tab.optString("seat_id"));
                    fragments.add(buyersShowFragment);
                }else if(TextUtils.equals(tab.optString("type"),"take_look")){
                    DiscoverTakeALookFragment discoverTakeALookFragment = DiscoverTakeALookFragment.Factory.newInstance(tab.optString("class_id"),tab.optString("class_name"),getCategoryBackground(tab),tab.optString("seat_id"));
                    fragments.add(discoverTakeALookFragment);
                } else if(TextUtils.equals(tab.optString("type"),"special")){
                    HomeListProInDiscover f = new HomeListProInDiscover();
                    Bundle bundle = new Bundle();
                    // Special pages get their own special_id, and the same category_config,
                    // seat_id and class_name keys as plain pages, so selectCategory and click
                    // reporting also work for them.
                    bundle.putString("specialId", ""+tab.optString("special_id"));
                    bundle.putInt("pos", -1);

                    String categoryBackground = getCategoryBackground(tab);
                    bundle.putParcelable("category_config", new DiscoverCategoryConfig(tab.optString("class_id"), categoryBackground, tab.optString("class_name")));
                    bundle.putString("seat_id",tab.optString("seat_id",""));
                    bundle.putString("class_name",tab.optString("class_name",""));
                    f.setArguments(bundle);
                    fragments.add(f);
                }else{
                    fragments.add(createCategoryFragment(tab));
                }
        }
        FragmentTabPagerAdapter adapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Every page is kept alive when scrolled away, so calls made through fragments on a
        // non-visible tab still reach that tab's instance.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
        // Runs after setViewPager because the tab views exist only then. The true flag binds
        // exposure data to each tab title once per build.
        updateTabStyles(0, true,categories);
        // The listener from a previous build is removed first, so a rebuild leaves exactly one
        // listener on the pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                skipOffsetCheck = false;

                // Reports the tab switch using the seat id and class name from the new page's
                // arguments.
                BigDataReporter.reportClickEvent("discover_head", "click", "", ""+fragments.get(position).getArguments().getString("seat_id",""), ""+fragments.get(position).getArguments().getString("class_name",""), "",ReportHelper.getEmptyParams());

                setCurrentSeatId(""+fragments.get(position).getArguments().getString("seat_id",""));

                try {
                    // currentPosition still holds the previous tab here. If that was a plain
                    // category page, its loading is turned off and the delayed check is
                    // rescheduled; by the time it fires, it looks at the new tab.
                    if (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                        ((DiscoverCategoryContentFragment) (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition))).setLoadingEnabled(false);
                        scrollHandler.removeMessages(0);
                        scrollHandler.sendEmptyMessageDelayed(0, 300);
                    }
                }catch (Exception e){

                }


                updateTabStyles(position, false,null);
                try{
                    // Stops exposure and special playback on the previous tab and starts them on
                    // the new one, before currentPosition moves.
                    if(fragments.get(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)){
                        ((DiscoverCategoryContentFragment)fragments.get(currentPosition)).endExposure();
                    }
                    if(fragments.get(position).getClass().equals(DiscoverCategoryContentFragment.class)){
                        ((DiscoverCategoryContentFragment)fragments.get(position)).beginExposure();
                    }
                    if(fragments.get(currentPosition).getClass().equals(HomeListProInDiscover.class)){
                        ((HomeListProInDiscover)fragments.get(currentPosition)).pauseSpecial();
                    }
                    if(fragments.get(position).getClass().equals(HomeListProInDiscover.class)){
                        ((HomeListProInDiscover)fragments.get(position)).resumeSpecial();
                    }
                }catch (Exception e){
                }
                currentPosition = position;

                // Each tab type reports its own scroll state, which decides whether the top button
                // shows for the new tab. Tab types not listed always hide it.
                if (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverCategoryContentFragment.class)) {
                    if(((DiscoverCategoryContentFragment)(fragments.get(currentPosition))).isScrolledPastThreshold()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else{
                        setTopButtonVisibility(View.GONE);
                    }

                } else if (((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverSydeVoFragment.class)) {
                    if(((DiscoverSydeVoFragment)(fragments.get(currentPosition))).isScrolledFar()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else{
                        setTopButtonVisibility(View.GONE);
                    }
                } else if(((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverNewGoodsFragment.class)){
                    if(((DiscoverNewGoodsFragment)(fragments.get(currentPosition))).isContentVisible()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else {
                        setTopButtonVisibility(View.GONE);
                    }
                } else if(((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverOnSaleGoodsFragment.class)){
                    if(((DiscoverOnSaleGoodsFragment)(fragments.get(currentPosition))).isShown()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else {
                        setTopButtonVisibility(View.GONE);
                    }
                }else if(((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverBuyersShowFragment.class)){
                    if(((DiscoverBuyersShowFragment)(fragments.get(currentPosition))).isTopButtonShown()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else {
                        setTopButtonVisibility(View.GONE);
                    }
                } else if(((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(DiscoverTakeALookFragment.class)){
                    if(((DiscoverTakeALookFragment)(fragments.get(currentPosition))).isRefreshing()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else {
                        setTopButtonVisibility(View.GONE);
                    }
                } else if(((FragmentTabPagerAdapter) viewPager.getAdapter()).getItem(currentPosition).getClass().equals(HomeListProInDiscover.class)){
                    if(((HomeListProInDiscover)(fragments.get(currentPosition))).isShown()){
                        setTopButtonVisibility(View.VISIBLE);
                    }else {
                        setTopButtonVisibility(View.GONE);
                    }
                } else {
                    setTopButtonVisibility(View.GONE);
                }

            }
        });
    }

    private void setCurrentSeatId(String seatId) {
        // An empty seat id leaves the previous token in place.
        if(!TextUtils.isEmpty(seatId)){
            MyApplication.pendingToken = seatId;
        }
    }

    private List<PreviewBean> previewBeans = new ArrayList<>();
    private List<Rect> previewRects = new ArrayList<>();
    /**
     * Example: with 8 previews and index 7, 7 > 5, so the last stored rect is used. With 6
     * previews no condition holds, so the rect at the index itself is used.
     */
    private Rect getPreviewRect(int index){
        // beyond the visible thumbnails, fall back to the last thumbnail's bounds
        boolean subLimit = previewBeans.size()==5&&index>2||(previewBeans.size()>6&&previewBeans.size()<9&&index>5)||(previewBeans.size()>9&&index>8);
        return subLimit?previewRects.get(previewRects.size()-1):previewRects.get(index);
    }


    private void updateTabStyles(int position, boolean needRecordExposure,JSONArray categories) {
        // SmartTabLayout's first child is the strip holding one view per tab, and each tab view
        // contains a tab_title text view.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int index = 0; index < tabStrip.getChildCount(); index++) {
             ExposureBazirimTextView tabTextView =tabStrip.getChildAt(index).findViewById(com.veldadex.mobimarketsim.R.id.tab_title);
           // Exposure data is bound only during a full build, and only for indices that exist in
           // the category array.
           if(needRecordExposure&&categories!=null&&index<categories.length()){

               JSONObject jsonObject = categories.optJSONObject(index);
               TemplateExposureReportData navigatStrExposure = new TemplateExposureReportData("exposure",
                       ""+jsonObject.optString("seat_id",""),
                       ""+jsonObject.optString("class_name",""),"",ReportHelper.getEmptyParams(), true);

                tabTextView.setExposureBindData(navigatStrExposure);
            }

            // The selected tab gets 14 sp with fake bold and every other tab gets 13 sp without
            // it, so a page change only needs this method called with needRecordExposure false.
            if (position == index) {
                tabTextView.setTextSize(14);
                tabTextView.getPaint().setFakeBoldText(true);

            } else {
                tabTextView.setTextSize(13);
                tabTextView.getPaint().setFakeBoldText(false);
            }
        }
        // The whole tab strip is registered with the helper once per build, and onScroll evaluates
        // which titles are visible now.
        if(exposureHelper!=null&&needRecordExposure){
            exposureHelper.addViewToRecordExposure(tabLayout);
            exposureHelper.onScroll();
        }
    }


    private void showPicPreview(PreviewInfo info){
        // The overlay starts from the tapped thumbnail's image and its on-screen bounds, both
        // taken at info.getIndex().
        ClickPicInfo clickPicInfo = new ClickPicInfo(info.getPreviews().get(info.getIndex()).getPicThumbUrl());
        clickPicInfo.setBounds(info.getRects().get(info.getIndex()));


        previewLayout = new PreviewLayout(getActivity());
        previewLayout.setData(clickPicInfo);
        // waitForLayout is called before the overlay is added to the activity's content view.
        previewLayout.waitForLayout();

        ViewGroup decorView = (ViewGroup) getActivity().findViewById(android.R.id.content);

        decorView.addView(previewLayout);
        previewLayout.setScaleUpAnimListener(new PreviewLayout.AnimationCallback() {
            @Override
            public void onAnimationDone() {
                // The full preview activity opens only after the scale-up animation finishes. It
                // receives the same index and list, so closing it can send back an index that
                // matches previewBeans.
                ImagePreviewActivity.start(getActivity(),info.getIndex(),info.getPreviews(),info.getTitle(),info.getDescription());
            }
        });
    }

}
