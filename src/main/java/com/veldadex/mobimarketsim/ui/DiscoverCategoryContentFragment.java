/*
 * Shows one discover category as a two-column staggered feed, loaded page by page through a
 * SimpleLoadMore that calls back into this class as its ListSource for URLs, parsing, paging and
 * load-state changes. The adapter and the first load wait until the fragment first becomes visible
 * to the user. Scrolling loads more rows at the bottom and pauses Fresco image loading while the
 * list moves. It also shows the parent DiscoverFragment's top button once the summed offset
 * reaches twice the screen height. beginExposure and endExposure bracket page and item exposure
 * reporting, and an EventBus subscription refreshes the list or clears likes when login state
 * changes.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.TextFormatter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.ExposureLinearLayout;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscoverProvider;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.listloader.ListSource;
import com.veldadex.mobimarketsim.utils.listloader.SimpleLoadMore;
import com.veldadex.statistics.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverCategoryContentFragment extends BaseFragment implements ListSource, View.OnClickListener {


    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private LinearLayout failedLayout;
    private TextView errorText;
    private HomeExposureAdapter listAdapter;
    /**
     * Guards initAdapter so it runs once, on the first onUserVisible; until then listAdapter and
     * listLoader stay null.
     */
    private boolean adapterInitialized = false;
    /**
     * Running sum of vertical scroll deltas, reset to 0 only by scrollToItem.
     */
    private long scrollOffset;
    private SimpleLoadMore listLoader;
    private DiscoverCategoryConfig categoryConfig;
    /**
     * Argument key for the Parcelable DiscoverCategoryConfig read in onAttach.
     */
    public final static String CATEGORY_CONFIG_KEY = "category_config";
    /**
     * Tracks whether the top button was last shown; read through isScrolledPastThreshold.
     */
    private boolean scrolledPastThreshold = false;

    /**
     * Forwards the visibility to the parent's top button, casting the parent to DiscoverFragment;
     * does nothing when the fragment is not nested.
     */
    private void scrollParentTo(int visibility){
        if(getParentFragment() != null){
            ((DiscoverFragment)getParentFragment()).setTopButtonVisibility(visibility);
        }

    }

    private void findView(View view) {
        refreshView = view.findViewById(R.id.discover_refresh);
        recyclerView = view.findViewById(R.id.rv_discover_list);
        failedLayout = view.findViewById(R.id.discover_failed);
        errorText =  view.findViewById(R.id.tv_error_des);
    }

    /**
     * Views are looked up first because the listener and UI setup read the fields findView fills.
     */
    private void init(View view) {
        findView(view);
        initListener(view);
        initUI(view);
    }

    /**
     * Background kinds returned by getImageType for the category's background string.
     */
    private static final int TYPE_IMAGE_URL = 1;
    private static final int TYPE_COLOR = 2;
    private static final int TYPE_DEFAULT = 3;


    /**
     * Example: a value starting with "http" loads that image over a #f3f3f3 fill; "#fff" hides the
     * image layout and paints both views with the parsed color; an empty or other value loads the
     * bundled discover_bg drawable. It needs categoryConfig, which onAttach sets before
     * onCreateView runs.
     */
    private void initBg(View view){
        int resultType = 0;
        FrameLayout discoverBgLayout = view.findViewById(R.id.discover_bg_layout);
        SimpleDraweeView discoverBgImage = view.findViewById(R.id.discover_bg);
        View discoverBgColor = view.findViewById(R.id.v_discover_bg_color);
        resultType = getImageType(categoryConfig.getCategoryBg());
        switch (resultType){
            case TYPE_IMAGE_URL:
                discoverBgLayout.setVisibility(View.VISIBLE);
                FrescoImageHelper.loadUri(categoryConfig.getCategoryBg(),discoverBgImage);
                discoverBgColor.setBackgroundColor(Color.parseColor("#f3f3f3"));
                break;
            case TYPE_COLOR:
                discoverBgLayout.setVisibility(View.GONE);
                discoverBgImage.setBackgroundColor(TextFormatter.parseShortHexColor(categoryConfig.getCategoryBg()));
                discoverBgColor.setBackgroundColor(TextFormatter.parseShortHexColor(categoryConfig.getCategoryBg()));
                break;
            case TYPE_DEFAULT:
                discoverBgLayout.setVisibility(View.VISIBLE);
                String uri = "res://" + MyApplication.getAppContext().getPackageName() + "/"
                        + R.drawable.discover_bg;
                FrescoImageHelper.loadUri(uri,discoverBgImage);
                discoverBgColor.setBackgroundColor(Color.parseColor("#f3f3f3"));
                break;
        }
    }

    private void initListener(View view) {
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);

        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down refreshes; the provider's loading flag is switched on before
                // the reload starts.
                if (isPullDown) {
                    setLoadingEnabled(true);
                    listLoader.refresh();
                }
            }
        });

//        通过判断滑动距离是否超过两倍屏幕高度来将TopButton显示与否
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // When scrolling stops, videos are released and image loading resumes; while
                    // the list moves, images are paused and a Main host activity is asked to
                    // release resources.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        resumeLoading();
                        Fresco.getImagePipeline().resume();
                    } else {
                        if (getActivity() instanceof Main) {
                            ((Main)getActivity()).releaseResources();
                        }
                        Fresco.getImagePipeline().pause();
                    }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                setLoadingEnabled(true);
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the bottom is reached, which asks the
                // loader for the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    listLoader.loadMoreIfNeeded();
                }
                scrollOffset += dy;
                // Example: with a 2000 px screen the top button appears once scrollOffset reaches
                // 4000 and hides again when scrolling back under it; every scroll event updates
                // both the parent and the flag.
                if (scrollOffset >= DisplayUtils.getScreenHeight(getSafeContext()) * 2) {
                    scrollParentTo(View.VISIBLE);
                    scrolledPastThreshold = true;
                } else if (scrollOffset < DisplayUtils.getScreenHeight(getSafeContext()) * 2){
                    scrollParentTo(View.GONE);
                    scrolledPastThreshold = false;
                }
            }
        });
    }

    private void initUI(View view) {
        // endExposure and beginExposure cast the layout manager back to
        // StaggeredGridLayoutManager, so they depend on this choice.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext());
        header.setBackgroundColor(getResources().getColor(R.color.transparent));
        refreshView.setCustomHeaderView(header);
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);
        // Top padding pushes both the list and the error view below the header area computed by
        // getTopInset.
        int topInset = getTopInset();
        refreshView.setPadding(0, topInset, 0, 0);
        failedLayout.setPadding(0, topInset, 0, 0);

        initBg(view);
    }

    private int getTopInset() {
        // Base header height is 44dp plus 35dp; at density 3 that is 132 + 105 = 237 px before the
        // status bar heights are added.
        int headH = DisplayUtils.dpToPx(MyApplication.getAppContext(), 44)
                + DisplayUtils.dpToPx(MyApplication.getAppContext(), 35);

        int topInset = headH;
        // From Lollipop on, two status bar heights are added: one from DisplayUtils and one from the
        // system dimen below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topInset += DisplayUtils.getStatusBarHeight();
        }
        int statusBarHeight = getStatusBarHeight();
        topInset += statusBarHeight;
        return topInset;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen by name; the result stays 0 if the identifier is not found.
        int resourceId = getSafeContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getSafeContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initAdapter() {
        // The adapter starts empty; SimpleLoadMore gets this fragment as its ListSource and the
        // refresh fetches the first page at once.
        listAdapter = new HomeExposureAdapter(new ArrayList<>(), getContext(), recyclerView, null);
        recyclerView.setAdapter(listAdapter);
        listLoader = new SimpleLoadMore(getActivity(), this, listAdapter, true);
        listLoader.refresh();
    }

    /**
     * Sets liked to false on every loaded item whose type equals the discover section index, then
     * redraws the list; a failed put is logged and that item is skipped.
     */
    private void clearLikes() {
        List<HomeItem> items = listLoader.getItems();

        for (HomeItem item : items) {
            if (item.type == HomeSectionMapper.getSectionIndex("discover")) {
                try {
                    item.data.put("liked", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the pull-refresh animation, shows the list and hides the error view, and fills in the
     * error text ahead of time: timeout when a network exists, no-network otherwise, for
     * onLoadFinished to reveal later.
     */
    @Override
    public void onRefreshStart() {
        refreshView.stopRefresh();
        refreshView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        if (SystemUtils.isHaveNet(getContext())) {
            errorText.setText(getActivity().getResources().getString(R.string.get_out_time));
        } else {
            errorText.setText(getActivity().getResources().getString(R.string.message_disnet));
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Turns the provider's loading flag back on when the page leaves the user's view.
        setLoadingEnabled(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Arguments must be set before attach; the config and seat id are read here, before
        // onCreateView needs the config for the background.
        categoryConfig = getArguments().getParcelable(CATEGORY_CONFIG_KEY);
        seatId = getArguments().getString("seat_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button reloads from the first page.
            case R.id.btn_refresh:
                listLoader.refresh();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the
        // fragment's whole lifetime, not only while its view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_category_content, container, false);
        init(view);
        return view;
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Logged in: reload so member-specific data comes back; logged out: clear likes locally. Any
     * exception, including one from listLoader still being null before the first visible call, is
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(CartSyncEvent event) {
        try {
            if (AppPrefs.getInstance(getContext()).isLoggedIn()) {
                listLoader.refresh();
            } else {
                clearLikes();
            }
        } catch (Exception e) {
            // ignore event handling failures
        }
    }

    @Override
    protected void onUserVisible() {
        // Defers building the adapter and the first network load until the first time the user
        // sees this category.
        if (!adapterInitialized) {
            adapterInitialized = true;
            initAdapter();
        }
    }


    public boolean isScrolledPastThreshold() {
        return scrolledPastThreshold;
    }

    /**
     * Swaps the list for the failed layout, whose text onRefreshStart set beforehand.
     */
    @Override
    public void onLoadFinished() {
        refreshView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Jumping to a position makes the summed scroll deltas meaningless, so the offset is zeroed
     * and the top button hidden.
     */
    public void scrollToItem(int pos) {
        recyclerView.scrollToPosition(pos);
        scrollOffset = 0;
        scrollParentTo(View.GONE);
        scrolledPastThreshold = false;
    }

    @Override
    public int parseTotal(JSONObject jsonRoot) {
        String type = jsonRoot.optString("type", "");
        if (TextUtils.equals("goods_list_goods", type)){
            return 1024;
        } else if (TextUtils.equals("goods_list_title", type)){
            return 1023;
        }
        return HomeSectionMapper.getSectionIndex(jsonRoot.optString("modelType", "discover"));
    }

    @Override
    public String buildUrl(int pageIndex, int size) {
        String url;
        // member_id is added only when a user id is stored. Example: class_id 5, page 2, size 10
        // gives "...&class_id=5&curpage=2&page=10", so the "page" parameter carries the page size.
        if(TextUtils.isEmpty(AppPrefs.getInstance(getContext()).getUserId())){
            url = MyApplication.apiUrl +
                    "bz_ctr=discovery&bz_func=discovery_list_all&class_id=" + categoryConfig.getCategoryId() + "&curpage=" + pageIndex + "&page=" + size;
        } else{
            url =  MyApplication.apiUrl +
                    "bz_ctr=discovery&bz_func=discovery_list_all&class_id=" + categoryConfig.getCategoryId() + "&member_id=" +
                    AppPrefs.getInstance(getContext()).getUserId() + "&curpage=" + pageIndex + "&page=" + size;
        }
        return url;
    }

    @Override
    public JSONArray parseList(JSONObject jsonRoot) {
        JSONArray rawResults = jsonRoot.optJSONArray("datas");
        JSONArray results = new JSONArray();

        for (int i = 0; i < rawResults.length(); i++) {
            try {
                JSONObject temp = rawResults.optJSONObject(i);
                if (TextUtils.equals("goods", temp.optString("discovery_type", ""))){
                    JSONObject headerJsonObject = new JSONObject();
                    headerJsonObject.put("type", "goods_list_title");
                    headerJsonObject.put("discovery_content", temp.optJSONObject("discovery_content").optString("content",""));
                    headerJsonObject.put("title_color", temp.optString("title_color",""));
                    headerJsonObject.put("title_background_color", temp.optString("title_background_color",""));
                    headerJsonObject.put("background_image", temp.optString("background_image",""));
                    headerJsonObject.put("discovery_id", temp.optString("discovery_id",""));
                    headerJsonObject.put("discovery_category_id",categoryConfig.getCategoryId());
                    headerJsonObject.put("discovery_category_name",categoryConfig.getCategoryName());
                    results.put(headerJsonObject);

                    JSONArray goods = temp.optJSONArray("discovery_goods");
                    if (goods == null || goods.length() == 0){
                        continue;
                    }
                    for (int j = 0; j < goods.length(); j++) {
                        JSONObject goodsJsonObject = goods.optJSONObject(j);
                        // Goods objects from the response are tagged in place, not copied.
                        goodsJsonObject.put("type", "goods_list_goods");
                        goodsJsonObject.put("discovery_id", ""+temp.optString("discovery_id",""));
                        goodsJsonObject.put("discovery_category_id",categoryConfig.getCategoryId());
                        goodsJsonObject.put("discovery_category_name",categoryConfig.getCategoryName());
                        if (j == goods.length() - 1){
                            goodsJsonObject.put("is_last", "yes");
                        } else {
                            goodsJsonObject.put("is_last", "no");
                        }
                        results.put(goodsJsonObject);
                    }


                } else {
                    temp.put("type","article_or_video");
                    temp.put("discovery_category_id",categoryConfig.getCategoryId());
                    temp.put("discovery_category_name",categoryConfig.getCategoryName());
                    results.put(temp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Fetches the provider registered at 50 in the adapter as a DiscoverProvider; does nothing
     * before the adapter exists.
     */
    public void setLoadingEnabled(boolean enable) {
        if (listAdapter != null) {
            DiscoverProvider provider = (DiscoverProvider) listAdapter.getProviderAt(50);
            provider.setAdapterVisible(enable);
        }
    }

    @Override
    public void onLoadError() {
        // Waits for a layout pass that gives the refresh view a nonzero height, starts the refresh
        // once, and removes the listener so it fires only one time.
        refreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (refreshView.getHeight() != 0) {
                    refreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    refreshView.startRefresh();
                }
            }
        });
    }

    @Override
    public void onEmpty() {
        // Empty results show the failed layout with the timeout text.
        refreshView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        errorText.setText(getActivity().getResources().getString(R.string.get_out_time));
    }

    @Override
    public boolean hasMore(JSONObject jsonRoot) {
        // A missing "hasmore" reads as false, which ends paging.
        return jsonRoot.optBoolean("hasmore");
    }

    /**
     * Defaults to "0"; beginExposure fills it in and reportExposure reads it for its page id.
     */
    String categoryId = "0";
    private String seatId = "";
    /**
     * Sends the search-box exposure without extra data, ends the page report, stops exposure on
     * visible item views, and then reports the page stop 500 ms later.
     */
    public void endExposure(){
        String categoryId = "0";
        if(categoryConfig != null && !TextUtils.isEmpty(categoryConfig.getCategoryId())){
            categoryId = categoryConfig.getCategoryId();
        }
        reportExposure(false);
        ReportManager.getInstance().reportPageEnd("discover_" + categoryId);
        // Loops over adapter positions from positions[0] to positions2[0] inclusive.
        // findViewByPosition gives null for positions without a laid-out view, and those are skipped.
        int[] positions = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPositions((int[]) null);
        int min = positions[0];

        int[] positions2 = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPositions((int[]) null);
        int max = positions2[0];

        for (int i = min; i <= max; i++) {
            ExposureLinearLayout layoutAt = (ExposureLinearLayout)recyclerView.getLayoutManager().findViewByPosition(i);
            if (layoutAt != null){
                layoutAt.stopExposure();
            }
        }

        String finalCategoryId = categoryId;
        // The Handler binds to the calling thread's looper, so the delayed page-stop report runs
        // on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("discover_" + finalCategoryId);
            }
        }, 500);

    }

    /**
     * Reports a page event only when the current report page differs from this category, so
     * returning to the same category sends no duplicate, then starts exposure on the visible item
     * views.
     */
    public void beginExposure(){
        if(categoryConfig != null && !TextUtils.isEmpty(categoryConfig.getCategoryId())){
            categoryId = categoryConfig.getCategoryId();
        }
        if (!TextUtils.equals(ReportHelper.pageId, "discover_" + categoryId)){
            Map pageParams = ReportHelper.getPageParams("discover_" + categoryId);
            pageParams.put("classification_id",categoryId);
            ReportManager.getInstance().reportPageEvent(new PageReportData("discover_" + categoryId, categoryConfig.getCategoryName(),"discover",pageParams));
            ReportHelper.setSpecialPageSeatId(seatId);
        }

        reportExposure(true);
        // Only the first span's entry of each position array is used.
        int[] positions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions((int[]) null);
        int min = positions[0];

        int[] positions2 = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions((int[]) null);
        int max = positions2[0];

        for (int i = min; i <= max; i++) {
            ExposureLinearLayout layoutAt = (ExposureLinearLayout)recyclerView.getLayoutManager().findViewByPosition(i);
            if (layoutAt != null){
                layoutAt.startExposure();
            }
        }
    }

    /**
     * true sends the template with extra data, false without; the page id uses the categoryId
     * field that beginExposure sets.
     */
    private void reportExposure(Boolean report) {
        TemplateReportData reportData = new TemplateReportData("discover_" + categoryId,"exposure","discover_search","发现页搜索框", "", ReportHelper.getCurrentPageParams());
        if (report) {
            ReportManager.getInstance().reportTemplate(reportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(reportData);
        }
    }

    /**
     * Releases the videos held by the provider registered at 50; does nothing before the adapter
     * exists.
     */
    public void resumeLoading() {
        if (listAdapter != null) {
            DiscoverProvider provider = (DiscoverProvider) listAdapter.getProviderAt(50);
            provider.releaseVideos();
        }
    }

    /**
     * Example: "#fff" (4 chars), "#ffffff" (7) and "#80ffffff" (9) are colors; "#ffff" (5) falls
     * back to default; "https..." counts as a URL because it starts with "http".
     */
    private int getImageType(String text){
        if (TextUtils.isEmpty(text)){
            return TYPE_DEFAULT;
        }
        if (text.startsWith("http")){
            return TYPE_IMAGE_URL;
        }
        if (text.startsWith("#") && (text.length() == 4 || text.length() == 7 || text.length() == 9)){
            return TYPE_COLOR;
        }

        return TYPE_DEFAULT;
    }
}
