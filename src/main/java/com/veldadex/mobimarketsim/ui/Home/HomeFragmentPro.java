/*
 * Shows one paged product feed in a two-column staggered RecyclerView with pull-to-refresh. It
 * first loads the special page's own pages from the server, then, once those run out and the tab
 * allows it, pages of recommended "guess" goods. Each response goes into a HomeFeedBuilder
 * (dataManager); its built item list is copied into the items list the HomeExposureAdapter
 * displays, and the adapter is notified. Scroll-to-bottom, a global-layout check and
 * pull-to-refresh share the isLoading, isLoadingNext, hasMorePages and canLoadGuess flags to pick
 * the next request and to avoid overlapping ones. EventBus events from list items drive the
 * long-press shadow overlay, item removal and inserted recommendations, while visibility callbacks
 * send page reports and schedule a delayed red envelope activity check.
 */
package com.veldadex.mobimarketsim.ui.Home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kotlin.common.dialog.DisplayImageDialogFragment;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.GuessInfo;
import com.veldadex.mobimarketsim.callback.BoolCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.GoodsClickEvent;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.event.ToggleItem;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.greendao.DaoSession;
import com.veldadex.mobimarketsim.greendao.GuessInfoDao;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.SelectBar;
import com.veldadex.mobimarketsim.selfview.recyclerview.WrapContentStaggeredGridLayoutManager;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.recommend.HomeLikeProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VideoTemplateProvider2;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HomeFeedBuilder;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.statistics.utils.SystemUtils;
import app.prefs.UserPrefs;
import app.util.ContextUtils;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three callbacks: SelectBar sort changes reorder the feed, BoolCallback results switch
 * pull-to-refresh on or off, and HomeLikeProvider selections restart the guess list under a new
 * scene.
 */
public class HomeFragmentPro extends BaseFragment implements SelectBar.OnSelectChangedListener, BoolCallback, HomeLikeProvider.OnSelectListener {
    private DaoSession daoSession;
    private GuessInfoDao guessInfoDao;
    /**
     * Filled from the "specialId" argument in initViews, defaulting to "-1". The value "-1" makes
     * pull-to-refresh and scrollToTopOrReload hand off to refreshListener instead of loading here.
     * Every report title is built as "classified_" plus this id.
     */
    private String specialId = "";
    private RecyclerView recyclerView;
    private HomeExposureAdapter adapter;
    private XRefreshView refreshView;
    /**
     * Vertical scroll distance in pixels from the top of the list. onScrolled compares it with
     * twice the screen height to decide whether the back-to-top button shows.
     */
    private long scrollOffset;
    /**
     * Tab position from the "pos" argument. Only position 0 starts with guess loading enabled,
     * caches its first special page under "HOME" and switches MyApplication.defaultTabIndex.
     */
    private int pos;
    private LinearLayoutManager layoutManager;
    /**
     * Number of the last requested special page, counted from 1. loadSpecialPage increments it
     * before sending, and a failed request steps it back so that a retry asks for the same page.
     */
    private int pageIndex = 0;
    /**
     * Number of the last requested guess page. It is reset to 0 by pull-to-refresh, onSelect and
     * scrollToTopOrReload, so the next loadGuessGoods sends curpage 1.
     */
    private int guessPageIndex = 0;
    private int pageSize = 10;
    private View rootView;
    /**
     * Makes only the first onUserVisible start the initial load or restore the cached home page.
     */
    private boolean firstResume = true;
    /**
     * Set when a special page arrived while the page was hidden. onUserVisible then rebuilds items
     * and notifies the changed range.
     */
    private boolean needNotifyRange = false;
    /**
     * Mirrors the onUserVisible and onUserInvisible callbacks. Delayed adapter updates in
     * loadSpecialPage check it.
     */
    private boolean isResumed = false;
    private boolean showingTopButton = false;
    private boolean skipInitialLoad = false;
    private ImageView shadowImage;
    /**
     * List that the adapter is constructed with. Every rebuild replaces its contents with clear
     * and addAll, never by assigning a new list.
     */
    private List<HomeItem> items = new LinkedList<>();
    private FragmentDispatcher reportHelper;
    /**
     * goods_commonid values already used as recommendation sources or already inserted as
     * recommended goods. Prevents a second request for the same tapped product and duplicate
     * inserted goods. Pull-to-refresh clears it.
     */
    private HashSet<String> sentGoodsIds = new HashSet<>();
    /**
     * Stamped after a guess page is shown. onScrolled leaves the back-to-top button alone for 100
     * ms after this time.
     */
    private long lastScrollTime = 0;
    private HomeFeedBuilder dataManager;
    /**
     * True until a guess response has been handled. It decides whether a leading "home25" entry is
     * kept and forced to pos 1, or dropped from the page.
     */
    private boolean isFirstPage = true;
    /**
     * Adapter position of the item currently showing its shadow overlay, or -1 when none.
     */
    private int shadowPosition = -1;
    /**
     * Position carried by a LayoutInfo event. It is applied and reset by the next LayoutInfo event
     * that carries -1.
     */
    private int pendingShadowPosition = -1;
    /**
     * Reused for every guess request; key, curpage and scene are overwritten on each call.
     */
    private Map<String, String> requestParams;
    private View loadingView;
    /**
     * Must be set through setRefreshListener before pull-to-refresh or scrollToTopOrReload runs
     * with specialId "-1", since both call it without a null check.
     */
    private RefreshListener refreshListener;
    /**
     * Handles LayoutInfo in two stages. An event with a position only records it as pending. An
     * event with -1 sets shadowPosition from the width field when visible, or to -1 otherwise. It
     * also shows clShadow and hides cornersView on the pending item, marks the long-press hint as
     * shown, and does the same on the item that held the shadow before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeShadowEvent(LayoutInfo layoutInfo) {
        try {
            if (layoutInfo.getPosition()!= -1) {
                pendingShadowPosition = layoutInfo.getPosition();
            } else {
                int lastShadowPosition = shadowPosition;
                if (layoutInfo.getVisible()) {
                    shadowPosition = layoutInfo.getWidth();
                } else {
                    shadowPosition = -1;
                }
                // Has its own catch so that a pending item with no bound view still lets the
                // pending position be cleared and the previous item be updated.
                try {
                    if (pendingShadowPosition != -1) {
                        AppPrefs.getInstance(MyApplication.getAppContext()).setFirstShowLongPressHint(true);
                        adapter.getViewByPosition(recyclerView, pendingShadowPosition, R.id.cornersView).setVisibility(View.GONE);
                        adapter.getViewByPosition(recyclerView, pendingShadowPosition, R.id.clShadow).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

                // Cleared so that a pending position is applied by one event only.
                pendingShadowPosition = -1;
                if (lastShadowPosition != -1) {
                    adapter.getViewByPosition(recyclerView, lastShadowPosition, R.id.cornersView).setVisibility(View.GONE);
                    adapter.getViewByPosition(recyclerView, lastShadowPosition, R.id.clShadow).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Runnable redEnvRunnable;
    private DisplayImageDialogFragment guideDialog;
    private GoodsClickEvent pendingGoods;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickGoods(GoodsClickEvent event) {
        String where = "";
        if(!TextUtils.isEmpty(event.getSource())){
            where = "" + event.getSource();
        }
        if(TextUtils.isEmpty(where) || TextUtils.equals("guess", where)){
            pendingGoods = event;
        }
    }
    private boolean hasMorePages = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteGoodsById(ToggleItem item) {
        try {
            shadowPosition = -1;
            adapter.getData().remove(item.getPosition());
            dataManager.hideGoods(item.getName(), AppPrefs.getInstance(context).getUserKey());
            adapter.notifyItemRemoved(item.getPosition());
            adapter.notifyItemRangeChanged(item.getPosition(), dataManager.getItemCount());
            // Waits 100 ms for the removal to lay out. If the largest last-visible position across
            // both spans is then the final item, the list no longer fills the screen, so the next
            // guess page is requested while guess loading is still allowed.
            recyclerView.postDelayed(() -> {
                int[] positions = new int[((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(positions);
                if (findMaxPosition(positions) == recyclerView.getLayoutManager().getItemCount() - 1 && canLoadGuess) {
                    loadGuessGoods("guess");
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the start only on tab position 0. It becomes false when the guess total_page is
     * reached or the first guess page reports no data; onSelect and scrollToTopOrReload turn it on
     * again.
     */
    private boolean canLoadGuess = true;
    /**
     * True while a special or guess page request is in flight; the bottom-of-list triggers skip
     * loading while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set before a bottom-of-list load so repeated onScrolled or layout calls at the bottom send
     * one request. Response and failure handlers clear it.
     */
    private boolean isLoadingNext = false;
    /**
     * Time of the last reportPageExposure call. It throttles page events to one per 300 ms, and
     * onPageHidden sends the page end only after more than 1000 ms.
     */
    private long lastExposureTime = 0;
    private long lastResponseTime = 0;
    /**
     * Created on the thread that builds the fragment. It runs the delayed red envelope display,
     * which onPageHidden cancels.
     */
    private Handler handler = new Handler();
    /**
     * Keeps reportPageExposure from starting another red envelope check while one is pending,
     * scheduled or being shown.
     */
    private boolean isRequestingRedEnv = false;
    /**
     * Set after the scroll-to-top reload jumps to the list end, so the next onScrolled hides the
     * back-to-top button whatever the offset.
     */
    private boolean pendingTopReset = false;
    public interface RefreshListener {
        void reload();
    }

    /**
     * Sticky, so an event posted before registration is still delivered at registration in
     * onCreate. At that point refreshView is still null and the event does nothing. Otherwise
     * startRefresh runs the refresh listener set up in initViews.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void obtainLoginStatusChangeEvent(CartSyncEvent event) {
        if(refreshView!= null){
            refreshView.startRefresh();
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events arrive for the whole fragment lifetime,
        // including while the page is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_home_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug("fragment", "pause");
        if(reportHelper != null){
            // Tells the report dispatcher the page lost focus; onResume reports the return only
            // when the fragment is visible.
            reportHelper.notifyFragments(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(reportHelper!= null && isVisible()){
            reportHelper.notifyFragments(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the list, the scroll logic and the refresh header. It reads the fragment arguments
     * and creates the report dispatcher and the adapter once. getArguments must return a Bundle
     * here, since it is used without a null check.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.pb_loading);
        // Two columns laid out vertically, so each bottom-of-list check gets one last-visible
        // position per column.
        WrapContentStaggeredGridLayoutManager staggeredGridLayoutManager = new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The side share view is faded while the list moves and restored when scrolling is
                // idle.
                if (Main.sideShareView != null && Main.sideShareView.getVisibility() == View.VISIBLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    Main.sideShareView.setFaded(true);
                }else if (Main.sideShareView != null) {
                    Main.sideShareView.setFaded(false);
                }
                // Any drag or fling hides the new-user floating view and releases the activity's
                // resources.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    if(context instanceof Main){
                        ((Main) context).hideNewUserFloating();
                        ((Main) context).releaseResources();
                    }
                }

                // Any scroll state change reverts a shadowed item and clears shadowPosition.
                // Errors from getViewByPosition are ignored.
                try {
                    if (shadowPosition != -1) {
                        adapter.getViewByPosition(recyclerView, shadowPosition, R.id.clShadow).setVisibility(View.VISIBLE);
                        adapter.getViewByPosition(recyclerView, shadowPosition, R.id.cornersView).setVisibility(View.GONE);
                    }
                    shadowPosition = -1;
                } catch (Exception e) {
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the home tab reacts to scrolling; elsewhere the touch is cancelled
                if(Main.currentTab!= 0){
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                    return;
                }
                setHeaderShadow(true);
                resetHeaderState();
                super.onScrolled(recyclerView, dx, dy);
                // Pixels scrolled from the top; after these lines scrollOffset equals it whichever
                // branch ran.
                int currentOffset = recyclerView.computeVerticalScrollOffset();
                if (dy > 0 && currentOffset >= scrollOffset) {
                    scrollOffset = currentOffset;
                } else if (dy <= 0 && currentOffset <= scrollOffset) {
                    scrollOffset = currentOffset;
                }
                scrollOffset = currentOffset;
                // With a 2000 px screen the button shows past 4000 px and hides below it; an
                // offset of exactly 4000 leaves it as it was.
                if (System.currentTimeMillis() - lastScrollTime > 100) {
                    if (scrollOffset > DisplayUtils.getScreenHeight(getSafeContext()) * 2) {
                        setTopButtonVisibility(View.VISIBLE);
                        showingTopButton = true;
                    } else if (scrollOffset < DisplayUtils.getScreenHeight(getSafeContext()) * 2) {
                        setTopButtonVisibility(View.GONE);
                        showingTopButton = false;
                    }
                }
                if (pendingTopReset) {
                    setTopButtonVisibility(View.GONE);
                    showingTopButton = false;
                    pendingTopReset = false;
                }
                // canScrollVertically(1) is false at the bottom edge. The touch is cancelled, then
                // the next special page is loaded while one remains. Otherwise a guess page is
                // loaded with dataManager's source, and "guess" is stored as that source when it
                // is empty.
                if (!recyclerView.canScrollVertically(1)) {
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                    if(!isLoadingNext){
                        isLoadingNext = true;
                        if (!isLoading) {
                            if (hasMorePages) {
                                loadSpecialPage();
                            } else {
                                if (canLoadGuess) {
                                    if (dataManager != null) {
                                        if (!TextUtils.isEmpty(dataManager.getSource())) {
                                            loadGuessGoods(dataManager.getSource());
                                        } else {
                                            dataManager.setSource("guess");
                                            loadGuessGoods("guess");
                                        }
                                    } else {
                                        loadGuessGoods("guess");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        refreshView = rootView.findViewById(R.id.recyclerView_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);
        // The refresh header fades the side share view while a refresh runs and restores it at the
        // end.
        LinearLayout headerView = new XRefreshViewHeader(getSafeContext(), new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                if (Main.sideShareView != null) {
                    Main.sideShareView.setFaded(true);
                }
            }

            @Override
            public void onRefreshEnd() {
                if (Main.sideShareView != null) {
                    Main.sideShareView.setFaded(false);
                }
            }
        });
        headerView.setBackgroundColor(getResources().getColor(R.color.template_bg));
        refreshView.setCustomHeaderView(headerView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                super.onRefresh(b);
                if(specialId.equals("-1")){
                    refreshListener.reload();
                }else{
                    hasMorePages = true;
                    if(pos == 0){
                        canLoadGuess = true;
                    }else{
                        canLoadGuess = false;
                    }
                    isFirstPage = true;
                    pageIndex = 0;
                    guessPageIndex = 0;
                    dataManager = null;
                    shadowPosition = -1;
                    pendingShadowPosition = -1;
                    sentGoodsIds.clear();
                    loadSpecialPage();
                }
            }
        });
        Bundle bundle = getArguments();
        // Missing arguments fall back to special "-1", name "unknown" and an empty seat id.
        specialId = bundle.getString("specialId", "-1");
        specialName = bundle.getString("specialName", "unknown");
        seatId = bundle.getString("seat_id", "");
        pos = bundle.getInt("pos", 0);
        if (pos == 0) {
            canLoadGuess = true;
        } else {
            canLoadGuess = false;
        }
        // A reused dispatcher keeps its title but drops the fragments it held before this one is
        // set again.
        if (reportHelper == null) {
            reportHelper = new FragmentDispatcher();
            reportHelper.setTitle("classified_" + specialId);
        } else {
            reportHelper.clearFragments();
        }
        reportHelper.setFragment(this);
        // The adapter is made only once per fragment. When dataManager already holds data, as on a
        // recreated view, items are filled from it first.
        if (adapter == null && recyclerView.getAdapter() == null) {
            if (dataManager != null) {
                items.clear();
                items.addAll(dataManager.buildItems());
            }
            adapter = new HomeExposureAdapter(items, getSafeContext(), recyclerView, reportHelper, this, this);
            recyclerView.setAdapter(adapter);
        }
    }
    private String specialName = "";
    private String seatId = "";
    /**
     * Asks the server whether this special has an active red envelope activity. Only status
     * 1091007 with is_active true schedules showRedEnvRain after the returned "seconds", so 3
     * gives a 3000 ms delay. When is_active is false the request flag stays set, and
     * reportPageExposure skips further checks until onPageHidden clears it.
     */
    private void checkSpecialTriggering() {
        Map<String, String> params = new HashMap<>();
        params.put("key", UserPrefs.getUserKey());
        params.put("special", specialId);
        HttpClient.getInstance(getSafeContext()).getImage(MyApplication.apiUrl + "bz_ctr=redenvrain&bz_func=special_triggering", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                isRequestingRedEnv = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isActivityInvalid() || response == null || response.optJSONObject("datas") == null) {
                    isRequestingRedEnv = false;
                    return;
                }
                if (!"1091007".equals(response.optString("status_code"))) {
                    isRequestingRedEnv = false;
                    return;
                }
                if (response.optJSONObject("datas").optBoolean("is_active")) {
                    redEnvRunnable = () -> {
                        showRedEnvRain(response.optJSONObject("datas").optString("activity_id"), response.optJSONObject("datas").optString("h5_url"));
                    };
                    handler.postDelayed(redEnvRunnable, response.optJSONObject("datas").optInt("seconds") * 1000L);
                }
            }
        });
    }

    /**
     * Runs once per tapped goods id. It requests recommendations for the product and inserts them
     * right after the tapped item. pendingGoods is cleared whether the request succeeds or fails.
     */
    private void loadRecommendGoods() {
        if(pendingGoods!= null){
            if(sentGoodsIds.contains(pendingGoods.getGoodsCommonId())){
                return;
            }
            sentGoodsIds.add((pendingGoods.getGoodsCommonId()));
            HashMap<String, String> params = new HashMap<>();
            params.put("scene", "goods");
            params.put("goods_commonid", pendingGoods.getGoodsCommonId());
            String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
            HttpClient.getInstance(context).getImage(url, params, new HttpClient.HttpCallback() {
                @Override
                public void onErrors(Call networkError, Exception e) {
                    pendingGoods = null;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if(dataManager!= null){
                        try {
                            JSONArray origin = jsonObject.optJSONArray("datas");
                            // Expects datas[0].goods.item. A missing level throws inside this try,
                            // and the outer catch drops the whole insertion.
                            JSONArray datas = origin.optJSONObject(0).optJSONObject("goods").optJSONArray("item");
                            JSONArray goods = new JSONArray();
                            // Keep only goods that were not shown yet
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.optJSONObject(i);
                                data.put("from_page_id", "recommend_guessinsert");
                                data.put("from_page_value", pendingGoods.getGoodsCommonId());
                                data.put("event_type", "RECOMMEND_GUESSINSERT");
                                // Each returned goods id is recorded whether or not it was new.
                                // When none is new, the original item array with every returned
                                // goods is kept.
                                if(!sentGoodsIds.contains(data.optString("goods_commonid"))){
                                    goods.put(data);
                                }
                                sentGoodsIds.add(data.optString("goods_commonid"));
                            }
                            if(goods.length()>0){
                                jsonObject.optJSONArray("datas").optJSONObject(0).optJSONObject("goods").put("item", goods);
                            }
                            // A tap on position 5 inserts the recommendation block at position 6.
                            dataManager.putInsertData(jsonObject, pendingGoods.getPosition() + 1);
                            if(adapter == null && recyclerView.getAdapter() == null){
                                items.clear();
                                items.addAll(dataManager.buildItems());
                                adapter = new HomeExposureAdapter(items, getSafeContext(), recyclerView, reportHelper);
                                recyclerView.setAdapter(adapter);
                            }else {
                                items.clear();
                                items.addAll(dataManager.buildItems());
                                int insertedCount = 0;
                                try {
                                    // The count is read again from the rewritten array, so only
                                    // the kept goods are counted.
                                    insertedCount = jsonObject.optJSONArray("datas").optJSONObject(0).optJSONObject("goods").optJSONArray("item").length();
                                }catch (Exception e){}
                                adapter.notifyItemRangeInserted(pendingGoods.getPosition() + 1, insertedCount);
                            }
                        }catch (Exception e){
                        }
                    }
                    pendingGoods = null;
                }
            });
        }
    }
    /**
     * Handles pages too short to scroll. After each layout, if the last visible item is the final
     * one, it starts the next load the same way as the bottom check in onScrolled. The listener
     * stays attached until the list extends past the screen, then removes itself.
     */
    private void observeLayoutForLoadMore() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RecyclerView.LayoutManager listLayoutManager = recyclerView.getLayoutManager();
                if (listLayoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) listLayoutManager;
                    int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                    if (findMaxPosition(positions) < recyclerView.getLayoutManager().getItemCount() - 1) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        if(!isLoadingNext){
                            isLoadingNext = true;
                            if (!isLoading) {
                                if (hasMorePages) {
                                    loadSpecialPage();
                                } else {
                                    if (canLoadGuess) {
                                        if (dataManager != null) {
                                            if (!TextUtils.isEmpty(dataManager.getSource())) {
                                                loadGuessGoods(dataManager.getSource());
                                            } else {
                                                dataManager.setSource("guess");
                                                loadGuessGoods("guess");
                                            }
                                        } else {
                                            loadGuessGoods("guess");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the page end only if the page was shown for more than 1 s, and ends the header
     * exposure. It sends the page stop 500 ms later from a timer thread, resets the exposure
     * clock, and cancels a scheduled red envelope display.
     */
    public void onPageHidden() {
        if(System.currentTimeMillis() - lastExposureTime > 1000){
            ReportManager.getInstance().reportPageEnd("classified_" + specialId);
        }
        reportHeaderExposure(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("classified_" + specialId);
                timer.cancel();
            }
        }, 500);
        lastExposureTime = 0;
        lastResponseTime = 0;
        isRequestingRedEnv = false;
        if(redEnvRunnable!= null){
            handler.removeCallbacks(redEnvRunnable);
        }
    }

    /**
     * A synthetic ACTION_CANCEL ends any drag in progress on the list.
     */
    public void cancelTouch() {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
        }
    }

    @Override
    protected void onUserInvisible() {
        isResumed = false;
        if (pos == 0) {
            MyApplication.defaultTabIndex = "0";
        }
    }

    @Override
    protected void onUserVisible() {
        isResumed = true;
        if (pos == 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MyApplication.defaultTabIndex = "1";
                    timer.cancel();
                }
            }, 500);
        }
        if (firstResume) {
            firstResume = false;
            // The home special shows its cached page first, others refresh from the server
            if (!specialId.equals("-1") || DisplayUtils.getCache(getSafeContext(), "HOME").equals("")) {
                if (!skipInitialLoad) {
                    showingTopButton = false;
                    if (refreshView == null) {
                        if (rootView != null) {
                            refreshView = rootView.findViewById(R.id.recyclerView_refresh);
                            refreshView.startRefresh();
                        }
                    } else {
                        refreshView.startRefresh();
                    }
                }
            } else {
                try {
                    // Cached JSON from an earlier first special page becomes the builder; a parse
                    // error leaves dataManager unchanged.
                    dataManager = new HomeFeedBuilder(new JSONObject(DisplayUtils.getCache(getSafeContext(), "HOME")), false, 2, true, specialId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Applies an update that loadSpecialPage deferred while the page was hidden. Any
            // exception from these notifications is swallowed.
            if (needNotifyRange && adapter != null) {
                items.clear();
                items.addAll(dataManager.buildItems());
                adapter.notifyItemRangeChanged(dataManager.getPreviousCount(), dataManager.getItemCount() - dataManager.getPreviousCount());
            }
            if (adapter != null) {
                adapter.notifyItemInserted(Integer.MAX_VALUE);
            }
        } catch (Exception e) {
        }
        // A product tapped while the page was away gets its recommendations requested now.
        if (pendingGoods != null) {
            loadRecommendGoods();
        }
    }



    /**
     * Requests special page pageIndex with 10 goods per page. It sets isLoading and increments the
     * page before checking hasMorePages. Both callbacks do nothing once the activity is gone or
     * finishing.
     */
    public void loadSpecialPage() {
        isLoading = true;
        pageIndex++;
        if(!hasMorePages){
            return;
        }
        String requestUrl;
        requestUrl = MyApplication.apiUrl + "bz_ctr=index&bz_func=special&special_id=" + specialId + "&curpage="
                + pageIndex + "&pagesize=" + pageSize;
        HttpClient.getInstance(getSafeContext().getApplicationContext()).getJsonTaggedCallback(requestUrl, this, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                isLoadingNext = false;
                loadingView.setVisibility(View.GONE);
                isLoading = false;
                // Steps back so a retry asks for the same page. When that leaves 0, the first page
                // failed: the list is replaced by the error view with a retry button, with a
                // timeout or no-network message. A failure on page 3 instead leaves pageIndex at 2
                // and shows a toast over the list.
                if (pageIndex >= 1) {
                    pageIndex--;
                }
                if (pageIndex == 0) {
                    rootView.findViewById(R.id.main_empty).setVisibility(View.VISIBLE);
                    if (SystemUtils.isHaveNet(getContext())) {
                        ((TextView)rootView.findViewById(R.id.tv_error_des)).setText(getActivity().getResources().getString(R.string.get_out_time));
                    } else {
                        ((TextView)rootView.findViewById(R.id.tv_error_des)).setText(getActivity().getResources().getString(R.string.message_disnet));
                    }

                    refreshView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootView.findViewById(R.id.main_empty).setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            loadSpecialPage();
                        }
                    });
                } else {
                    ContextUtils.showToastById(getSafeContext(), R.string.offinternet);
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                isLoadingNext = false;
                loadingView.setVisibility(View.GONE);
                // The first page is accepted only with status_code 502002; any other code, or no
                // response, shows the error view and rolls the page back. Later pages are not
                // checked for the code.
                if (pageIndex == 1 && (response == null || !TextUtils.equals(response.optString("status_code"), "502002"))) {
                    rootView.findViewById(R.id.main_empty).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.tv_error_des)).setText(getActivity().getResources().getString(R.string.get_out_time));
                    refreshView.setVisibility(View.GONE);
                    isLoading = false;
                    pageIndex--;
                    refreshView.stopRefresh();
                    rootView.findViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootView.findViewById(R.id.main_empty).setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            loadSpecialPage();
                        }
                    });
                    return;
                }
                int totalPage = 1;
                // total_page defaults to 1. After page 3 of 3, hasMorePages turns false, so the
                // next bottom trigger moves on to guess pages.
                totalPage = response.optInt("total_page", 1);
                if (pageIndex >= totalPage){
                    hasMorePages = false;
                }

                lastResponseTime = System.currentTimeMillis();
                rootView.findViewById(R.id.main_empty).setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                if(rootView!=null && rootView.findViewById(R.id.main_empty)!=null){
                    rootView.findViewById(R.id.main_empty).setVisibility(View.GONE);
                }
                refreshView.stopRefresh();
                refreshView.setVisibility(View.VISIBLE);
                if(dataManager == null){
                    // The first page builds a new builder, passing whether guess loading is off;
                    // later pages are appended to it.
                    dataManager = new HomeFeedBuilder(response, hasMorePages, 2, true, !canLoadGuess, specialId);
                }else {
                    dataManager.appendData(response, hasMorePages);
                }
                // Only the first page of tab position 0 is cached, under the "HOME" key that
                // onUserVisible reads back.
                if (pos == 0 && pageIndex == 1) {
                    DisplayUtils.putCache(getSafeContext(), "HOME", response.toString());
                }
                if (reportHelper == null) {
                    reportHelper = new FragmentDispatcher();
                    reportHelper.setTitle("classified_" + specialId);
                } else {
                    reportHelper.clearFragments();
                }
                reportHelper.setFragment(HomeFragmentPro.this);
                if (adapter == null && recyclerView.getAdapter() == null) {
                    items.clear();
                    items.addAll(dataManager.buildItems());
                    adapter = new HomeExposureAdapter(items, getSafeContext(), recyclerView, reportHelper);
                    recyclerView.setAdapter(adapter);
                } else {
                    // The range update waits 500 ms. If the page is hidden then, needNotifyRange
                    // defers it to onUserVisible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // While hidden, the refresh is deferred until the page is visible again
                            if (isResumed) {
                                needNotifyRange = false;
                                items.clear();
                                if (dataManager != null) {
                                    items.addAll(dataManager.buildItems());
                                    // With previousCount 20 and itemCount 30, positions 20 to 29
                                    // are redrawn.
                                    adapter.notifyItemRangeChanged(dataManager.getPreviousCount(), dataManager.getItemCount() - dataManager.getPreviousCount());
                                }
                            } else {
                                needNotifyRange = true;
                            }
                        }
                    }, 500);
                }
                isLoading = false;
                // Starts the layout watch after page 1 so that a first page shorter than the
                // screen pulls the next page.
                if (pageIndex == 1) {
                    observeLayoutForLoadMore();
                }
            }
        });
    }
    public ImageView getShadowImage() {
        return shadowImage;
    }

    public boolean isShowingTopButton() {
        return showingTopButton;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public XRefreshView getRefreshView() {
        return refreshView;
    }

    public String getSpecialId() {
        return specialId;
    }

    /**
     * Called on every scroll: asks the video provider at adapter index 29 to play its centered
     * video.
     */
    public void resetHeaderState() {
        if(adapter!= null){
            ((VideoTemplateProvider2)adapter.getProviderAt(29)).playCenteredVideo();
        }
    }

    /**
     * With specialId "-1" the reload goes to refreshListener. Otherwise, when Main.topWhere is "1"
     * and the list holds an item of type 1006, everything after that item is dropped and the guess
     * list restarts. Failing that, the list jumps to position 0. The back-to-top button is hidden
     * either way.
     */
    public void scrollToTopOrReload() {
        if(specialId!= null && specialId.equals("-1")){
            refreshListener.reload();
        }else {
            int index = -1;
            if (TextUtils.equals("1", Main.topWhere)) {
                for (int i = 0; i < items.size(); i++) {
                    if(items.get(i).type == 1006){
                        index = i;
                        break;
                    }
                }
            }
            if(index!=-1){
                // Drop everything below the header and reload the guess list from its first page
                daoSession = null;
                MyApplication.needClearGuessCache = true;
                canLoadGuess = true;
                isLoadingNext = false;
                guessPageIndex = 0;
                if(dataManager!= null){
                    dataManager.trimData();
                }
                List<HomeItem> toRemove = new ArrayList<>();
                for (int i = index + 1; i < items.size(); i++) {
                    toRemove.add(items.get(i));
                }
                items.removeAll(toRemove);
                JSONObject footerData = new JSONObject();
                try {
                    footerData.put("paddingBottom", 200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A trailing item of type 40 with paddingBottom 200 closes the truncated list.
                items.add(new HomeItem(40, footerData, null));
                adapter.notifyDataSetChanged();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
                        pendingTopReset = true;
                        scrollOffset = recyclerView.computeVerticalScrollOffset();
                    }
                }, 5);
            }else {
                recyclerView.scrollToPosition(0);
                scrollOffset = 0;
            }
            if (shadowImage != null) {
                shadowImage.setVisibility(View.GONE);
            }
            showingTopButton = false;
            // The Timer fires off the UI thread and hops back through getActivity(); a fragment
            // detached within those 200 ms skips the hop.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTopButtonVisibility(View.GONE);
                            showingTopButton = false;
                        }
                    });
                }
            }, 200);
        }
    }

    /**
     * The activity is cast to Main whenever a parent fragment exists; with no parent fragment
     * nothing changes.
     */
    private void setTopButtonVisibility(int visibility) {
        // When a parent fragment exists the page sits in Main's home tab, whose tab icon switches
        // to the back-to-top icon while the button is visible.
        if (getParentFragment() != null) {
            ((Main) getActivity()).setHomeTopIcon(visibility == View.VISIBLE);
        }
    }

    public void smoothScrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Increments guessPageIndex and sets isLoading before the canLoadGuess check. When guess
     * loading is off, onLoadFailed(false) closes the list without a toast. Otherwise it sends key,
     * curpage and scene, and hands the response to handleGuessResponse without writing it to the
     * guess cache.
     */
    private void loadGuessGoods(String scene) {
        isLoading = true;
        guessPageIndex++;
        if (!canLoadGuess) {
            onLoadFailed(false);
            return;
        }
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        String key = AppPrefs.getInstance(context).getUserKey();
        requestParams.put("key", key);
        if (guessPageIndex > 0) {
            requestParams.put("curpage", String.valueOf(guessPageIndex));
        }
        requestParams.put("scene", scene);
        // The DAO is fetched lazily. A pending clear flag wipes all cached guess rows once and is
        // then reset.
        if (daoSession == null) {
            daoSession = ((MyApplication) MyApplication.getAppContext()).getDaoSession();
            guessInfoDao = daoSession.getGuessInfoDao();
            if (MyApplication.needClearGuessCache) {
                guessInfoDao.deleteAll();
                MyApplication.needClearGuessCache = false;
            }
        }
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        HttpClient.getInstance(context).getImage(url, requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                onLoadFailed(true);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleGuessResponse(jsonObject, false, key, scene);
            }
        });
    }

    public void setHeaderShadow(boolean enable) {
        if(adapter!= null){
            ((VideoTemplateProvider2)adapter.getProviderAt(29)).stopVideo(enable);
        }
    }

    /**
     * Largest of the per-column last visible positions; [7, 9] gives 9. The array must not be
     * empty, which holds with the two spans used here.
     */
    private int findMaxPosition(int[] positions) {
        int[] numbers = positions;
        int max = numbers[0];
        for (int number : numbers) {
            if (number > max) {
                max = number;
            }
        }
        return max;
    }

    /**
     * Rebuilds items in the chosen sort order and redraws from the select bar index, or from 0, to
     * the end.
     */
    @Override
    public void onSortChanged(int position) {
        items.clear();
        items.addAll(dataManager.buildItemsBySort(position));
        adapter.notifyItemRangeChanged(dataManager.getSelectBarIndexOrZero(), dataManager.getItemCount() - dataManager.getSelectBarIndexOrZero());
    }

    /**
     * Trims the current guess data and restarts guess paging from page 1 under the selected id as
     * scene. The id is also stored as the builder's source, so later bottom loads keep using it.
     */
    @Override
    public void onSelect(String selectId) {
        if(dataManager!= null){
            dataManager.trimData();
        }
        canLoadGuess = true;
        guessPageIndex = 0;
        if(dataManager!= null){
            dataManager.setSource(selectId);
        }
        loadGuessGoods(selectId);
    }

    /**
     * Ends a guess load that produced nothing. It clears the loading flags, marks the list end and
     * redraws from the carousel index on. If that range notify throws, a full refresh is posted
     * instead; a toast is shown only for network errors.
     */
    private void onLoadFailed(boolean isError) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFirstPage = false;
        isLoadingNext = false;
        isLoading = false;
        loadingView.setVisibility(View.GONE);
        if(dataManager!= null){
            dataManager.setShowScrollToBottom(true);
            items.clear();
            items.addAll(dataManager.buildItems());
        }
        try{
            if(dataManager!= null){
                adapter.notifyItemRangeChanged(dataManager.getCarouselIndex(), dataManager.getItemCount() - dataManager.getCarouselIndex());
            }
        }catch (Exception e){
            recyclerView.post(()->{
                try{
                    adapter.notifyDataSetChanged();
                }catch (Exception e2){
                }
            });
        }
        if(isError){
            ContextUtils.showToastById(getSafeContext(), R.string.offinternet);
        }
    }

    /**
     * Turns a guess response into list items. A first page whose is_exsit is not "1" only marks
     * the list end and turns guess loading off.
     */
    private void handleGuessResponse(JSONObject jsonObject, boolean saveToCache, String key, String scene) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isLoadingNext = false;
        isLoading = false;
        loadingView.setVisibility(View.GONE);
        // Only guess page 1 is checked for is_exsit; later pages go straight on.
        if (guessPageIndex == 1 && (jsonObject == null || !TextUtils.equals(jsonObject.optString("is_exsit"), "1"))) {
            if(dataManager!= null){
                dataManager.setShowScrollToBottom(true);
                items.clear();
                items.addAll(dataManager.buildItems());
                canLoadGuess = false;
                adapter.notifyItemRangeChanged(dataManager.getItemCount(), 1);
            }
            return;
        }

        // Only the first guess page keeps a "home25" entry, inserted at the front when missing
        if (!isFirstPage) {
            JSONArray data = jsonObject.optJSONArray("datas");
            if (data != null && data.length() > 0) {
                JSONObject firstEntry = data.optJSONObject(0);
                if (firstEntry.optJSONObject("home25") != null){
                    data.remove(0);
                }
            }
        } else {
            try {
                JSONArray data = jsonObject.optJSONArray("datas");
                if (data != null && data.length() > 0) {
                    JSONObject firstEntry = data.optJSONObject(0);
                    if (firstEntry.optJSONObject("home25") != null) {
                        firstEntry.optJSONObject("home25").put("pos", 1);
                    } else {
                        JSONObject home25Entry = new JSONObject();
                        JSONObject home25Data = new JSONObject();
                        home25Data.put("pos", 1);
                        home25Entry.put("home25", home25Data);
                        // With datas [a, b] the array becomes [{home25: {pos: 1}}, a, b]. Any JSON
                        // error leaves datas as it was.
                        JSONArray oldDatas = jsonObject.optJSONArray("datas");
                        JSONArray shiftedDatas = new JSONArray();
                        int length = oldDatas.length();
                        shiftedDatas.put(0, home25Entry);
                        int i = 1;
                        while (i < length + 1) {
                            shiftedDatas.put(i, oldDatas.optJSONObject(i - 1));
                            i++;
                        }
                        jsonObject.put("datas", shiftedDatas);
                    }
                }
            } catch (Exception e) {

            }
        }

        // Stores the page keyed by user key, page, scene and language; insertOrReplace overwrites
        // an existing row for the same entity key.
        if (saveToCache) {
            GuessInfo guessInfo = new GuessInfo();
            guessInfo.setKey(key);
            guessInfo.setCurpage(guessPageIndex);
            guessInfo.setScene(scene);
            guessInfo.setLanguageType(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType());
            guessInfo.setContent(jsonObject.toString());
            guessInfoDao.insertOrReplaceInTx(guessInfo);
        }
        isFirstPage = false;
        // total_page defaults to 1; with total_page 4, reaching guessPageIndex 4 turns guess
        // loading off.
        int totalPage = jsonObject.optInt("total_page", 1);
        if (guessPageIndex >= totalPage){
            canLoadGuess = false;
        }
        refreshView.stopRefresh();
        if (dataManager == null) {
            dataManager = new HomeFeedBuilder(jsonObject, canLoadGuess, 2, true, true, specialId);
        }else {
            dataManager.appendData(jsonObject, canLoadGuess);
        }
        if (reportHelper == null) {
            reportHelper = new FragmentDispatcher();
            reportHelper.setTitle("classified_" + specialId);
        } else {
            reportHelper.clearFragments();
        }
        reportHelper.setFragment(HomeFragmentPro.this);
        // Once no guess page remains, the builder adds its end-of-list marker before the items are
        // built.
        if(!canLoadGuess){
            dataManager.setShowScrollToBottom(true);
        }
        List<HomeItem> newItems = dataManager.buildItems();

        if (adapter == null && recyclerView.getAdapter() == null) {
            items.clear();
            items.addAll(newItems);
            adapter = new HomeExposureAdapter(items, getSafeContext(), recyclerView, reportHelper);
            recyclerView.setAdapter(adapter);
        } else  {
            items.clear();
            items.addAll(newItems);
            // The full refresh is posted to the list's queue, and the 100 ms top-button pause in
            // onScrolled starts when it runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                    }
                    lastScrollTime = System.currentTimeMillis();
                }
            });
            // Watches the new layout so that a guess page too short to fill the screen requests
            // the following page.
            observeLayoutForLoadMore();
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    /**
     * Sends a page event and header exposure only when more than 300 ms passed since the previous
     * call. lastExposureTime moves on every call, so calls at 0, 200 and 400 ms after a quiet
     * period report once. For every special except "1452", it then starts a red envelope check
     * unless one is pending or the guide dialog is showing.
     */
    public void reportPageExposure(long currentTimeMillis) {
        if(currentTimeMillis - lastExposureTime > 300){
            Map<String, String> params = ReportHelper.getPageParams("classified_" + specialId);
            params.put("special_id", specialId);
            ReportManager.getInstance().reportPageEvent(new PageReportData("classified_" + specialId, ""+specialName, "classified", params));
            reportHeaderExposure(true);
            if(!TextUtils.isEmpty(seatId)){
                ReportHelper.setSpecialPageSeatId(seatId);
            }
        }
        lastExposureTime = currentTimeMillis;
        if (!"1452".equals(specialId)) {
            if (isRequestingRedEnv || (guideDialog != null && guideDialog.getDialog() != null && guideDialog.getDialog().isShowing())) {
                return;
            } else {
                isRequestingRedEnv = true;
                checkSpecialTriggering();
            }
        }
    }
    /**
     * Builds template reports for the search box and the sign-in entry. Showing the page sends
     * them with reportTemplate, hiding it sends them with reportTemplateNoExtra.
     */
    private void reportHeaderExposure(Boolean isExpose) {
        TemplateReportData searchReport = new TemplateReportData("classified_" + specialId, "exposure",
                "home_search", "首页搜索框", "", ReportHelper.getCurrentPageParams());
        TemplateReportData loginReport = new TemplateReportData("classified_" + specialId, "exposure",
                "user_sign", "签到", "", ReportHelper.getCurrentPageParams());

        if (isExpose) {
            ReportManager.getInstance().reportTemplate(searchReport);
            ReportManager.getInstance().reportTemplate(loginReport);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(searchReport);
            ReportManager.getInstance().reportTemplateNoExtra(loginReport);
        }
    }

    /**
     * Fetches the activity details and, only for status 1091006, shows the guide image from
     * datas.guide in a dialog that links to h5_url. A dialog already showing is left alone. Early
     * returns on an invalid activity, missing datas or another status leave isRequestingRedEnv
     * set.
     */
    private void showRedEnvRain(String activityId, String h5_url) {
        Map<String, String> params = new HashMap<>();
        params.put("key", UserPrefs.getUserKey());
        params.put("activity_id", activityId);
        HttpClient.getInstance(getSafeContext()).getImage(MyApplication.apiUrl + "bz_ctr=redenvrain&bz_func=index", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                isRequestingRedEnv = false;
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isActivityInvalid() || response == null || response.optJSONObject("datas") == null) {
                    return;
                }
                if (!"1091006".equals(response.optString("status_code"))) {
                    return;
                }
                if (guideDialog != null && guideDialog.getDialog() != null) {
                    if(!guideDialog.getDialog().isShowing()){
                        String url = response.optJSONObject("datas").optString("guide");
                        guideDialog = DisplayImageDialogFragment.newInstance(url, "url", h5_url, "", "", "");
                        guideDialog.show(getChildFragmentManager());
                    }
                } else {
                    String url = response.optJSONObject("datas").optString("guide");
                    guideDialog = DisplayImageDialogFragment.newInstance(url, "url", h5_url, "", "", "");
                    guideDialog.show(getChildFragmentManager());
                }
                isRequestingRedEnv = false;
            }
        });
    }

    /**
     * Pull-to-refresh is enabled only while okScroll is true; before the view exists the result is
     * ignored.
     */
    @Override
    public void onResult(boolean okScroll) {
        if(refreshView == null){
            return;
        }
        if(okScroll){
            refreshView.setEnabled(true);
        }else {
            refreshView.setEnabled(false);
        }
    }
}
