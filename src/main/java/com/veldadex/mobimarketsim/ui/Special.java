/*
 * Shows one themed page in an activity. It reads an id from a view intent's query or from an
 * extra, then requests paged JSON for it. A response holding a "home10_1" block becomes a tabbed
 * pager of fragments; any other response is merged by HomeListBuilder into a two-column staggered
 * list shown through HomeExposureAdapter. A scroll listener loads the next page at the bottom,
 * plays or stops the centred video, shows or hides a floating navigation strip, and selects the
 * nav title for the section in view; nav taps scroll the list the other way. The fields page,
 * hasMore, loading, bottomReached, firstLoad and navScrolling are shared by the refresh listener,
 * the scroll listener, nav clicks and the loadPage callbacks.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.dialog.DisplayImageDialogFragment;
import com.kotlin.common.task.TaskInfo;
import com.kotlin.utils.ActivityUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.adapter.HomeFragmentPagerAdapter;
import com.veldadex.mobimarketsim.adapter.NavigationTitleAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.NavigationTitleInfo;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.SelectBar;
import com.veldadex.mobimarketsim.selfview.SideImage4Share;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TabExpandView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.selfview.refreshview.callback.ItemClickListener;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.ui.Home.HomeFragmentPro;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.VideoTemplateProvider2;
import com.veldadex.mobimarketsim.utils.ControlScrollSpeedStaggeredGridLayoutManager;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HomeListBuilder;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.UserPrefs;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, sort-change and nav-item listener: it passes itself to
 * HomeExposureAdapter and NavigationTitleAdapter, which call back into onClick, onSortChanged and
 * onItemClick.
 */
@Deprecated
public class Special extends BaseActivity implements View.OnClickListener, SelectBar.OnSelectChangedListener, ItemClickListener {

    /**
     * Filled in onCreate, and used in every request URL and in every report page id as "special_"
     * plus this value.
     */
    String specialId = "";
    /**
     * Holds the "datas" object of the share-params response. It stays null until loadShareParams
     * gets a response with the expected status code; while it is null, a share tap only retries
     * the request.
     */
    JSONObject shareParams;
    private ImageView shareButton;//分享入口
    private ViewPager viewPager;
    private TabExpandView tabExpandView;
    private RelativeLayout tabExpandLayout;
    private SmartTabLayout tabLayout;
    //加载不出来的时候的布局
    private LinearLayout disnetLayout;
    private ImageView emptyRefreshImage;
    private RelativeLayout noIndicatorLayout;
    private LinearLayout hadIndicatorLayout;
    //专题名称
    private SongTiTextView titleView;
    private XRefreshView refreshView;

    private RecyclerView specialList;
    /**
     * Number of the last requested page, counted from one. loadPage increments it before sending,
     * and both failure paths decrement it so that the next attempt asks for the same page.
     */
    private int page = 0;
    /**
     * Cleared once page reaches the response's total_page; loadPage then returns without sending.
     */
    private boolean hasMore = true;
    private HomeExposureAdapter listAdapter;
    /**
     * True while a page request is in flight, so the bottom-of-list check does not start a second
     * one.
     */
    private boolean loading = false;
    /**
     * Latches when the list first reaches its bottom, so repeated onScrolled calls there trigger
     * one load; both loadPage callbacks reset it.
     */
    private boolean bottomReached = false;
    /**
     * Set by a tap on the top bar before scrolling to position 0. While it is set, onScrolled
     * cancels touch input; it is cleared when scrolling goes idle.
     */
    private boolean scrollingToTop = false;

    //分享浮标
    private SideImage4Share sideShareImage;
    private ControlScrollSpeedStaggeredGridLayoutManager layoutManager;
    private RecyclerView navRecyclerView;
    private SimpleDraweeView backgroundImage;
    private ImageView tabAnimImage;

    /**
     * Keeps parsed data across pages and knows the nav row index and section title positions. A
     * pull refresh sets it to null, so the next successful page builds a fresh one.
     */
    private HomeListBuilder specialAdapter;
    /**
     * Created on the main thread; the red-envelope runnable is posted here and removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private Runnable delayedRunnable;
    /**
     * Stays true until a first-load response contains nav data. After that, each successful list
     * page immediately requests the next one.
     */
    private boolean firstLoad = true;
    private PageReportData pageReport;
    /**
     * 50dp converted to pixels in onCreate. It is both the distance the nav strip moves up to hide
     * and the offset used when scrolling to a section title.
     */
    private int headerHeight;
    /**
     * Index of the nav title currently marked selected. selectNavItem compares against it and
     * updates it.
     */
    private int selectedNavPosition = 0;

    /**
     * Runs on the main thread for each MemberStatusEvent and rebinds every row, so rows redraw
     * against the new member status; an empty or missing adapter is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent event) {
        if (listAdapter != null) {
            if (listAdapter.getItemCount() > 0) {
                listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!ActivityUtils.hasMainActivity()) {
            ActivityUtils.openMain(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                onBackPressed();
                break;
            case R.id.btn_1:
                // The click is reported before the share params are checked, so a tap is counted
                // even when it only triggers a reload.
                Map<String, String> shareParams = ReportHelper.getCurrentPageParams();
                shareParams.put("share_user_id", "" + ReportHelper.getUserId(this));
                ReportManager.getInstance().reportClickEvent(new ClickReportData("special_" + specialId, "click", "", "share", "分享", "", shareParams));
                // Without share params the tap only re-requests them and returns; the user has to
                // tap again once they arrive.
                if (this.shareParams == null) {
                    loadShareParams();
                    return;
                }
                try {
                    // The share menu is used only when isWeixinInstalled finds its package;
                    // otherwise a fallback popup is inflated below.
                    if (isWeixinInstalled()) {
                        UMImage image = new UMImage(this, R.drawable.icon);
                        UMWeb web = new UMWeb(this.shareParams.optString("share_url", ""));
                        web.setThumb(image);  //缩略图
                        web.setDescription(this.shareParams.optString("share_desc", ""));//描述
                        web.setTitle(this.shareParams.optString("share_title", ""));
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("eventId", "AppPageview");        //自定义事件名称
                        map.put("is_return", "0");
                        map.put("from_page_id", "special_" + specialId);
                        map.put("from_page_seatId", "");
                        map.put("share_user_id", ReportHelper.getUserId(this) + "");
                        // Opens a page report for the share popup and sends exposure reports for
                        // both share targets. The same two report objects are sent again without
                        // extras when the share is cancelled or finishes.
                        ReportManager.getInstance().reportPageEvent(new PageReportData("share_popup", "分享弹层", "share_popup", map));
                        //曝光事件
                        HashMap<String, String> exposureShareMap = new HashMap<String, String>();
                        exposureShareMap.put("from_page_id", "special_" + specialId);
                        exposureShareMap.put("share_user_id", ReportHelper.getUserId(this) + "");
                        exposureShareMap.put("from_page_seatId", "");
                        exposureShareMap.put("target_position", "user_info");
                        TemplateReportData reportData = new TemplateReportData("share_popup", "exposure", "wechat_share", "微信分享", "", exposureShareMap);
                        TemplateReportData momentsReportData = new TemplateReportData("share_popup", "exposure", "wechat_pyq_share", "微信朋友圈分享", "", exposureShareMap);
                        ReportManager.getInstance().reportTemplate(reportData);
                        ReportManager.getInstance().reportTemplate(momentsReportData);
                        // Both callbacks close the popup's reporting in the same order: page end,
                        // the two exposures without extras, then page stop.
                        SharePopup sharePopup = new SharePopup(Special.this, new ShareCallback(this, ShareCallback.ShareTarget.OTHER) {

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                super.onCancel(platform);
                                ReportManager.getInstance().reportPageEnd("share_popup");
                                ReportManager.getInstance().reportTemplateNoExtra(reportData);
                                ReportManager.getInstance().reportTemplateNoExtra(momentsReportData);
                                ReportManager.getInstance().reportPageStop("share_popup");
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                super.onResult(platform);
                                ReportManager.getInstance().reportPageEnd("share_popup");
                                ReportManager.getInstance().reportTemplateNoExtra(reportData);
                                ReportManager.getInstance().reportTemplateNoExtra(momentsReportData);
                                ReportManager.getInstance().reportPageStop("share_popup");
                            }

                        });
                        sharePopup.showWebShareMenu(web, exposureShareMap);
                    } else {
                        // Fallback popup. Its back button dismisses it, and tapping outside also
                        // dismisses it because it is focusable and outside-touchable.
                        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share_no_weixin, null);
                        PopupWindow popupWindow = new PopupWindow(contentView);
                        contentView.findViewById(R.id.ac_to_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });
                        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0x22000000));
                        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        popupWindow.showAtLocation((View) findViewById(R.id.tvUseLess), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        popupWindow.showAsDropDown(contentView);
                        // 显示popupWindow时，背景变暗
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.6f;
                        getWindow().setAttributes(params);
                        // 当popupWindow消失时，恢复屏幕亮度
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 1.0f;
                                getWindow().setAttributes(params);
                            }
                        });
                    }
                } catch (Exception es) {

                }
                break;
            case R.id.rl_tab_expand:
                // Each tap flips the expand view between expanded and collapsed.
                if (tabExpandView.isExpanded())
                    tabExpandView.collapse();
                else
                    tabExpandView.expand();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_special);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.topLayout));
        // A view intent carries the id as the special_id query parameter of its data URI.
        if ((getIntent() != null) && (getIntent().getAction() != null)) {
            if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                Uri uri = getIntent().getData();
                specialId = uri.getQueryParameter("special_id");
            }
        }
        // Falls back to the special_id extra when the URI gave none or an empty value.
        if (getIntent() != null && TextUtils.isEmpty(specialId)) {
            specialId = getIntent().getStringExtra("special_id");
        }
        headerHeight = DisplayUtils.dpToPx(this, 50.0f);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        noIndicatorLayout = findViewById(R.id.ll_no_indicator);
        hadIndicatorLayout = findViewById(R.id.ll_had_indicator);
        navRecyclerView = findViewById(R.id.navRecyclerView);
        navRecyclerView.setItemAnimator(null);
        backgroundImage = findViewById(R.id.viewpager_bg);
        disnetLayout = findViewById(R.id.disnet_layout);
        refreshView = findViewById(R.id.special_refresh_view);
        emptyRefreshImage = findViewById(R.id.empty_refresh);
        tabAnimImage = findViewById(R.id.iv_tab_anim);
        titleView = findViewById(com.sdk.R.id.title);
        tabExpandView = findViewById(R.id.tab_expand);
        tabExpandLayout = findViewById(R.id.rl_tab_expand);

        //分享
        shareButton = findViewById(R.id.btn_1);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.icon_share);
        tabExpandLayout.setOnClickListener(this);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);
        shareButton.setOnClickListener(this);
        backgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        // 下拉刷新跟着header 消失和出现
        XRefreshViewHeader customView = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                SideImage4Share share = Main.sideShareView;
                if (share != null) {
                    share.setFaded(true);
                }
            }

            @Override
            public void onRefreshEnd() {
                SideImage4Share share = Main.sideShareView;
                if (share != null) {
                    share.setFaded(false);
                }
            }
        });
        customView.setBackgroundColor(getResources().getColor(R.color.template_bg));
        refreshView.setCustomHeaderView(customView);
        // A pull refresh resets paging state and clears the builder, so the next response starts a
        // new list. It hides the nav strip and background and sets firstLoad again, so their
        // visibility is decided once more from page 1.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                page = 0;
                hasMore = true;
                specialAdapter = null;
                navRecyclerView.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                firstLoad = true;
                loadPage();
            }
        });
        // The spinner stays visible until one of the loadPage callbacks hides it.
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        loadPage();
        specialList = findViewById(R.id.special_list);
        // Two vertical spans. That is why the visible-position lookups below return one value per
        // span.
        layoutManager = new ControlScrollSpeedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        specialList.setLayoutManager(layoutManager);
        specialList.setItemAnimator(null);

        specialList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, the to-top flag is cleared and the centred video is
                // started again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollingToTop = false;
                    refreshHomeItem();

                }
                // The share float fades during any non-idle scroll state and shows fully when
                // scrolling is idle.
                if (sideShareImage != null && sideShareImage.getVisibility() == View.VISIBLE && newState != 0) {
                    sideShareImage.setFaded(true);
                } else {
                    sideShareImage.setFaded(false);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A synthetic ACTION_CANCEL ends any finger gesture, so it does not fight the
                // programmatic scroll to the top.
                if (scrollingToTop) {
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                }
                // Stops and then restarts the centred-video logic on every scroll step, so
                // playback follows whichever video is centred now.
                stopCenteredVideo(true);
                refreshHomeItem();
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The nav strip is shown at Y 0 only when the first visible item is at or past
                    // the nav row and the first fully visible item is not of type 1036. Otherwise
                    // the strip and its background move up by headerHeight. loadNav records
                    // whether the strip is shown.
                    boolean loadNav = false;
                    int firstItemIndex = layoutManager.findFirstVisibleItemPositions(null)[0];
                    if (firstItemIndex >= specialAdapter.getNavIndex()) {
                        int dataIndex = layoutManager.findFirstCompletelyVisibleItemPositions(null)[0];
                        if (listAdapter.getItemViewType(dataIndex) != 1036) {
                            navRecyclerView.setY(0);
                            backgroundImage.setY(0);
                            loadNav = true;
                        } else {
                            navRecyclerView.setY(-headerHeight);
                            backgroundImage.setY(-headerHeight);
                        }
                    } else {
                        navRecyclerView.setY(-headerHeight);
                        backgroundImage.setY(-headerHeight);
                    }

                    // Takes the lowest first-fully-visible position and the highest
                    // last-fully-visible position across both spans, for example spans {12, 13}
                    // and {18, 19} give the range 12 to 19.
                    int[] firstItemIndexArray = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                    int[] endItemIndexArray = layoutManager.findLastCompletelyVisibleItemPositions(null);

                    int len1 = firstItemIndexArray.length;
                    int len2 = endItemIndexArray.length;
                    int minIndex = firstItemIndexArray[0];
                    int maxEndIndex = endItemIndexArray[0];
                    for (int i = 0; i < len1; i++) {
                        minIndex = Math.min(firstItemIndexArray[i], minIndex);
                    }
                    for (int i = 0; i < len2; i++) {
                        maxEndIndex = Math.max(endItemIndexArray[i], maxEndIndex);
                    }
                    // 最小的第一个可见item的下标
                    int firstVisibleItemIndex = minIndex;
                    // With the strip hidden, the first attached view in range is taken. With the
                    // strip shown, the loop takes the item just above the first one whose top lies
                    // below the strip. For example, with headerHeight 150, if item 12 has top 40
                    // and item 13 has top 200, the result is 12.
                    for (int i = minIndex; i <= maxEndIndex; i++) {
                        View childView = layoutManager.findViewByPosition(i);
                        if (childView != null) {
                            if (!loadNav) {
                                firstVisibleItemIndex = i;
                                break;
                            }
                            if (childView.getTop() > headerHeight) {
                                firstVisibleItemIndex = Math.max(i - 1, 0);
                                break;
                            }
                        }
                    }
                    // Maps the index to the section that contains it, assuming titlePositions is
                    // ascending. For titles [5, 20, 40]: index 3 gives 5, index 20 gives 20, index
                    // 25 gives 20 (25 < 40, so the previous title), and index 50 matches nothing
                    // and falls to the last title, 40.
                    boolean isFindTitleItem = false;
                    List<Integer> titlePosList = specialAdapter.getTitlePositions();
                    int titlePosLen = titlePosList.size();
                    for (int i = 0; i < titlePosLen; i++) {

                        if (i == 0) {
                            if (firstVisibleItemIndex <= titlePosList.get(i)) {
                                firstVisibleItemIndex = titlePosList.get(i);
                                isFindTitleItem = true;
                                break;
                            }
                        } else {
                            if (firstVisibleItemIndex == titlePosList.get(i)) {
                                firstVisibleItemIndex = titlePosList.get(i);
                                isFindTitleItem = true;
                                break;
                            } else if (firstVisibleItemIndex < titlePosList.get(i)) {
                                firstVisibleItemIndex = titlePosList.get(i - 1);
                                isFindTitleItem = true;
                                break;
                            }
                        }
                    }
                    if (!isFindTitleItem) {
                        firstVisibleItemIndex = titlePosList.get(titlePosLen - 1);
                    }
                    // Only a row of type 1037 is treated as a title. Its item_id is turned into a
                    // nav index, and that title is selected.
                    if (listAdapter.getItemViewType(firstVisibleItemIndex) == 1037) {
                        String navIndex = ((HomeItem) listAdapter.getItem(firstVisibleItemIndex)).data.optString("item_id");
                        int selectIndex = specialAdapter.getTitleIndex(navIndex);
                        selectNavItem(selectIndex);
                    }
                } catch (Exception es) {

                }
                // At the bottom of the list the current touch is cancelled and one load is
                // started, unless a request is already running or no pages are left.
                if (!recyclerView.canScrollVertically(1)) {
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    if (!bottomReached) {
                        bottomReached = true;
                        if (!loading && hasMore) {
                            loadPage();
                        }
                    }

                }
            }
        });

        findViewById(R.id.btn_2).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_2).setOnClickListener(this);
        //分享浮标
        sideShareImage = findViewById(R.id.si_share_4_present);
        // The share float is visible only when MyApplication.pendingRoute is not empty.
        if (!MyApplication.pendingRoute.equals("")) {
            sideShareImage.setVisibility(View.VISIBLE);
        } else {
            sideShareImage.setVisibility(View.GONE);
        }
        // Tapping the top bar scrolls the list to position 0 unless the first visible item is
        // already 0, and marks the scroll so onScrolled cancels touches during it.
        findViewById(R.id.topLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止空指针
                if (specialList.getLayoutManager() != null) {
                    int firstItem = ((StaggeredGridLayoutManager) specialList.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                    if (firstItem != 0) {
                        scrollingToTop = true;
                        specialList.getLayoutManager().scrollToPosition(0);
                    }
                }

            }
        });
        // Registers only once, because a second register call for the same subscriber would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkRedEnvelopeRain();
        loadShareParams();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes a pending red-envelope runnable, so it cannot show a dialog after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    public void onItemClick(NavigationTitleInfo item) {
        navScrolling = false;
        selectNavItem(item.getPosition());
        try {
            RecyclerView.LayoutManager navLayoutManager = navRecyclerView.getLayoutManager();
            RecyclerView.State state = new RecyclerView.State();
            navLayoutManager.smoothScrollToPosition(navRecyclerView, state, item.getPosition());
        } catch (Exception es) {

        }
        try {
            ((HomeItem) listAdapter.getItem(specialAdapter.getNavIndex())).data.put("selectPosition", item.getPosition());
            listAdapter.notifyItemChanged(specialAdapter.getNavIndex());
        } catch (Exception ex) {

        }
        if (specialAdapter != null) {
            int pos = specialAdapter.getTitlePosition(item.getJump_number());
            if (pos >= 0) {
                navScrolling = true;
                specialList.scrollToPosition(pos);
                // The offset of headerHeight puts the section title just below the floating nav
                // strip instead of under it.
                layoutManager.scrollToPositionWithOffset(pos, headerHeight);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("special_" + specialId);
        reportSpecialExposure(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("special_" + specialId);
                timer.cancel();
            }
        }, 800L);
        stopCenteredVideo(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHomeItem();
        if (!TextUtils.isEmpty(titleView.getText().toString())) {
            Map<String, String> pageParams = ReportHelper.buildPageParamsWithSeat("special_" + specialId, getIntent().getStringExtra("fromPageSeatId"));
            pageParams.put("special_id", specialId);
            pageReport = new PageReportData("special_" + specialId, titleView.getText().toString() + "", "special", pageParams);
            ReportManager.getInstance().reportPageEvent(pageReport);
            reportSpecialExposure(true);
        }
    }

    // 导航栏 数据解析
    private boolean parseNavigationData(JSONObject dataJson) {
        boolean isHasNav = false;
        JSONArray array = dataJson.optJSONArray("datas");

        int len = array.length();

        for (int i = 0; i < len; i++) {
            JSONObject childJson = array.optJSONObject(i);
            Iterator iterator = childJson.keys();
            String key = (String) iterator.next();
            if (key.equals("nav") && childJson.optJSONObject("nav") != null) {
                isHasNav = true;
                List<NavigationTitleInfo> navList = new ArrayList<>();
                JSONArray indicatorArray = childJson.optJSONObject("nav").optJSONArray("item");
                JSONObject configs = childJson.optJSONObject("nav").optJSONObject("configs");
                JSONObject navConfigs = configs != null ? configs : new JSONObject();
                // Each title records its index k as its position, which selectNavItem and
                // onItemClick later use.
                for (int k = 0; k < indicatorArray.length(); k++) {
                    navList.add(new NavigationTitleInfo(false, navConfigs.optString("select_background", "#eb1818"),
                            navConfigs.optString("select_color", "#ffffff"), navConfigs.optString("no_select_color", "#4a4a4a"),
                            navConfigs.optInt("background_opacity"), indicatorArray.optJSONObject(k).optString("jump_number"), k,
                            indicatorArray.optJSONObject(k).optString("title"), indicatorArray.optJSONObject(k).optString("title_han")));
                }
                if (navList.size() > 0) {
                    navList.get(0).setSelect(true);
                }
                setupNavigation(navList);
                // The strip background is an image if background_image is set, else the background
                // colour, else the default colour. Without configs the background is left
                // unchanged.
                if (configs != null) {
                    if (!TextUtils.isEmpty(configs.optString("background_image"))) {
                        FrescoImageHelper.loadUri(configs.optString("background_image"), backgroundImage);
                        navRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                        backgroundImage.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(configs.optString("background"))) {
                        backgroundImage.setVisibility(View.GONE);
                        navRecyclerView.setBackgroundColor(Color.parseColor(configs.optString("background")));
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        navRecyclerView.setBackgroundColor(Color.parseColor("#eb1818"));
                    }
                }
            }
        }

        return isHasNav;

    }

    // 专题 数据解析
    private void loadHomeItems(JSONObject dataJson) {
        JSONArray array = dataJson.optJSONArray("datas");

        int len = array.length();

        for (int i = 0; i < len; i++) {
            JSONObject childJson = array.optJSONObject(i);
            Iterator iterator = childJson.keys();
            String key = (String) iterator.next();
            if ("home10_1".equals(key)) {
                setupHomeFragments(childJson.optJSONObject(key).optJSONArray("item"));
                break;
            }
        }

    }

    // 查找专题中含有的红包雨活动
    private void checkRedEnvelopeRain() {
        Map<String, String> param = new HashMap<>();
        param.put("key", UserPrefs.getUserKey());
        param.put("special", specialId);
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=redenvrain&bz_func=special_triggering", param, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                if (isFinishing() || response == null || response.optJSONObject("datas") == null) {
                    return;
                }
                if ("1091007".equals(response.optString("status_code"))) {
                    if (response.optJSONObject("datas").optBoolean("is_active")) {
                        final String id = response.optJSONObject("datas").optString("activity_id");
                        final String url = response.optJSONObject("datas").optString("h5_url");
                        delayedRunnable = () -> {
                            showRedEnvelopeDialog(id, url);
                        };
                        handler.postDelayed(delayedRunnable, 1000L * (response.optJSONObject("datas").optInt("seconds")));
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception e) {

            }
        });
    }

    /**
     * Fetches the share URL, title and description for the id. Errors and other status codes leave
     * shareParams unchanged.
     */
    private void loadShareParams() {
        Map<String, String> param = new HashMap<>();
        param.put("special_id", specialId + "");
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=get_special_share_params", param, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                if (isFinishing() || response == null || response.optJSONObject("datas") == null) {
                    return;
                }
                if ("502002".equals(response.optString("status_code"))) {
                    shareParams = response.optJSONObject("datas");
                }
            }

            @Override
            public void onErrors(Call error, Exception e) {

            }
        });
    }

    /**
     * 根据专题ID分页请求专题数据，生成view 列表的不同样式
     */
    private void loadPage() {
        loading = true;
        page++;
        if (!hasMore)
            return;
        HttpClient.getInstance(this).cancelRequests((Object) "Special");
        HttpClient.getInstance(this).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=index&bz_func=special" +
                "&special_id=" + specialId + "&curpage=" + page + "&pagesize=10", "Special", new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                // Every response, null or not, clears the bottom latch, stops the refresh
                // animation, hides the spinner and restores the normal layout.
                bottomReached = false;
                findViewById(R.id.special_refresh_view).setVisibility(View.VISIBLE);
                findViewById(R.id.disnet_layout).setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                disnetLayout.setVisibility(View.GONE);
                refreshView.stopRefresh();
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                // A null response counts as a timeout: page is rolled back so the next load asks
                // for it again.
                if (response == null) {
                    TipToast.getInstance(Special.this).showTextResource(R.string.get_out_time);
                    loading = false;
                    if (page >= 1) {
                        page--;
                    }
                    return;
                }
                // A response with a "home10_1" block switches to the tabbed layout and builds
                // fragments; the paging fields are not touched on this path.
                if (parseSpecialInfo(response)) {
                    hadIndicatorLayout.setVisibility(View.VISIBLE);
                    noIndicatorLayout.setVisibility(View.GONE);
                    loadHomeItems(response);
                    loading = false;
                } else {
                    hadIndicatorLayout.setVisibility(View.GONE);
                    noIndicatorLayout.setVisibility(View.VISIBLE);
                    // On the first load the strip shows only if nav data arrived, and firstLoad is
                    // then cleared. Later loads always show it. A first load without nav hides it
                    // and keeps firstLoad true, so pages after that load only at the bottom of the
                    // list.
                    if (parseNavigationData(response) && firstLoad) {
                        navRecyclerView.setVisibility(View.VISIBLE);
                        backgroundImage.setVisibility(View.VISIBLE);
                        firstLoad = false;
                    } else if (!firstLoad) {
                        navRecyclerView.setVisibility(View.VISIBLE);
                        backgroundImage.setVisibility(View.VISIBLE);
                    } else {
                        navRecyclerView.setVisibility(View.GONE);
                        backgroundImage.setVisibility(View.GONE);
                    }
                    // total_page defaults to 1. For example, with a total of 3, page 2 keeps
                    // hasMore true and page 3 clears it.
                    int totalPage = response.optInt("total_page", 1);
                    if (page >= totalPage) {
                        hasMore = false;
                    }
                    if (specialAdapter == null) {
                        specialAdapter = new HomeListBuilder(response, hasMore, 2, false, true, specialId);
                    } else {
                        specialAdapter.appendData(response, hasMore);
                    }

                    List<HomeItem> items = specialAdapter.buildItems();

                    // The builder's background colour is applied to the list and copied into the
                    // configs of every type-17 item, so those rows match it.
                    String specialBackground = specialAdapter.getBackground();
                    specialList.setBackgroundColor(DisplayUtils.parseColor(specialBackground));
                    for (HomeItem item : items) {
                        if (item.type == 17) {
                            try {
                                item.data.optJSONObject("configs").put("background", specialBackground);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // The list adapter is created only once. After that, page 1 (only reached
                    // again through refresh) hands the rebuilt items to listAdapter.a. Later pages
                    // redraw the whole list, which buildItems rebuilt in place.
                    if (listAdapter == null && specialList.getAdapter() == null) {
                        listAdapter = new HomeExposureAdapter(items, Special.this, specialList,
                                null, Special.this, Special.this);
                        specialList.setAdapter(listAdapter);
                    } else {
                        if (page == 1) {
                            listAdapter.setNewData(items);
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    loading = false;

                    // Once nav data has been seen, each successful page chains into the next
                    // request. The chain ends when hasMore is false, because loadPage then returns
                    // before sending.
                    if (!firstLoad) {
                        loadPage();
                    }
                    // Runs any TaskInfo passed in the launching intent after each successful list
                    // page.
                    executeTask((TaskInfo) getIntent().getParcelableExtra("task_info_key"));
                }

            }

            @Override
            public void onErrors(Call error, Exception e) {
                bottomReached = false;
                loading = false;
                if (page >= 1) {
                    page--;
                }
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                refreshView.stopRefresh();
                TipToast.getInstance(Special.this).showTextResource(R.string.offinternet);
                refreshView.setVisibility(View.GONE);
                disnetLayout.setVisibility(View.VISIBLE);
                emptyRefreshImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refreshView.setVisibility(View.VISIBLE);
                        disnetLayout.setVisibility(View.GONE);
                        refreshView.startRefresh();
                    }
                });
            }
        });
    }

    @Override
    public com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo getPageInfo() {
        return new com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo("special", specialId);
    }

    /**
     * Collapses the tab expand view.
     */
    public void collapseTabs() {
        tabExpandView.collapse();
    }

    /**
     * Scans every installed package for one fixed package name and returns whether it is found; a
     * null package list gives false.
     */
    public boolean isWeixinInstalled() {
        PackageManager packageManager = getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the provider at adapter index 29, cast to VideoTemplateProvider2, to play the centred
     * video. It does nothing before the adapter exists.
     */
    public void refreshHomeItem() {
        if (listAdapter != null) {
            ((VideoTemplateProvider2) listAdapter.getProviderAt(29)).playCenteredVideo();
        }
    }

    /**
     * Stops video through the same provider and passes on whether the call comes from the scroll
     * listener.
     */
    public void stopCenteredVideo(boolean inScrollListener) {
        if (listAdapter != null) {
            ((VideoTemplateProvider2) listAdapter.getProviderAt(29)).stopVideo(inScrollListener);
        }
    }

    /**
     * Reports the page view before setting the text. Because of that, onResume sees a non-empty
     * title only on later resumes.
     */
    private void setTitle(String title) {
        reportPageView(title);
        titleView.setText(title);
    }

    /**
     * Returns whether any entry's first key is "home10_1". As a side effect, each "special_info"
     * entry sets the title, which also sends a page report, and that happens on every page that
     * carries it.
     */
    private boolean parseSpecialInfo(JSONObject dataJson) {
        boolean isHome = false;
        JSONArray array = dataJson.optJSONArray("datas");

        int len = array.length();

        for (int i = 0; i < len; i++) {
            JSONObject childJson = array.optJSONObject(i);
            Iterator iterator = childJson.keys();
            String key = (String) iterator.next();
            if (key.equals("special_info") && childJson.optJSONObject("special_info") != null) {
                setTitle(childJson.optJSONObject("special_info").optString("special_desc"));
            }
            if ("home10_1".equals(key)) {
                isHome = true;
            }
        }
        return isHome;
    }

    /**
     * Returns early for a negative position (a title not found), for the position already
     * selected, or when navScrolling is set, and clears navScrolling in each case. Otherwise it
     * scrolls the strip, stores selectPosition in the list's nav row, moves the selected flag from
     * the old title to the new one, and rebinds both.
     */
    private void selectNavItem(int position) {
        if (position < 0 || position == selectedNavPosition || navScrolling) {
            navScrolling = false;
            return;
        }
        try {
            RecyclerView.LayoutManager navLayoutManager = navRecyclerView.getLayoutManager();
            RecyclerView.State state = new RecyclerView.State();
            navLayoutManager.smoothScrollToPosition(navRecyclerView, state, position);
        } catch (Exception es) {

        }
        try {
            ((HomeItem) listAdapter.getItem(specialAdapter.getNavIndex())).data.put("selectPosition", position);
            listAdapter.notifyItemChanged(specialAdapter.getNavIndex());
        } catch (Exception ex) {

        }

        try {
            if (selectedNavPosition != position) {
                ((NavigationTitleInfo) ((NavigationTitleAdapter) navRecyclerView.getAdapter()).getData().
                        get(selectedNavPosition)).setSelect(false);
                ((NavigationTitleInfo) ((NavigationTitleAdapter) navRecyclerView.getAdapter()).getData().
                        get(position)).setSelect(true);
                navRecyclerView.getAdapter().notifyItemChanged(selectedNavPosition);
                navRecyclerView.getAdapter().notifyItemChanged(position);
                selectedNavPosition = position;
            }

        } catch (Exception es2) {

        }
        navScrolling = false;

    }

    /**
     * Requests the activity's details and shows the guide image in a dialog that opens the given
     * url, but only for the expected status code and only while the activity is not finishing.
     */
    private void showRedEnvelopeDialog(String id, String url) {
        Map<String, String> param = new HashMap<>();
        param.put("key", UserPrefs.getUserKey());
        param.put("activity_id", id);
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=redenvrain&bz_func=index", param, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                if (isFinishing() || response == null || response.optJSONObject("datas") == null) {
                    return;
                }
                if ("1091006".equals(response.optString("status_code"))) {
                    DisplayImageDialogFragment.newInstance(response.optJSONObject("datas").optString("guide"), "url", url, "", "", "").
                            show(getSupportFragmentManager());
                }
            }

            @Override
            public void onErrors(Call error, Exception e) {
            }
        });
    }

    /**
     * Replaces the list with items rebuilt in the chosen sort order and jumps to the select bar's
     * row, so the bar stays in view.
     */
    @Override
    public void onSortChanged(int position) {
        listAdapter.setNewData(specialAdapter.buildItemsBySort(position));
        specialList.scrollToPosition(specialAdapter.getRawSelectBarIndex());
    }

    /**
     * Creates one HomeFragmentPro per item, passing its "data" value as specialId and its index as
     * pos. Titles come from "_title", with empty as the default. The tab layout and the expand
     * view share the same pager, and the first tab starts highlighted.
     */
    private void setupHomeFragments(JSONArray childArray) {
        List<HomeFragmentPro> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < childArray.length(); i++) {
            titles.add(childArray.optJSONObject(i).optString("_title", ""));
            HomeFragmentPro homeFragment = new HomeFragmentPro();
            Bundle bundle = new Bundle();
            bundle.putString("specialId", childArray.optJSONObject(i).optString("data"));
            bundle.putInt("pos", i);
            homeFragment.setArguments(bundle);
            fragments.add(homeFragment);
        }
        HomeFragmentPagerAdapter horizontalAdapters = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        horizontalAdapters.setPageTitles(titles);
        viewPager.setAdapter(horizontalAdapters);
        tabLayout.setViewPager(viewPager);
        tabExpandView.setViewPager(viewPager);
        tabExpandView.setExpandData(titles);
        tabExpandView.highlightTab(0);

    }

    /**
     * Sends the share-button exposure, with extras when the page is shown (true) and without
     * extras on pause (false).
     */
    private void reportSpecialExposure(boolean extra) {
        Map<String, String> sharePageParams = ReportHelper.getCurrentPageParams();
        sharePageParams.put("special_id", specialId + "");
        TemplateReportData shareData = new TemplateReportData("special_" + specialId, "exposure", "share", "分享", "", sharePageParams);
        if (extra) {
            ReportManager.getInstance().reportTemplate(shareData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(shareData);
        }
    }

    //页面上报
    public void reportPageView(String specialName) {
        MyApplication.specialType = "special_" + specialId;
        Map<String, String> pageParams = ReportHelper.buildPageParamsWithSeat("special_" + specialId, getIntent().getStringExtra("fromPageSeatId"));
        pageParams.put("special_id", specialId);
        pageReport = new PageReportData("special_" + specialId, specialName + "", "special", pageParams);
        ReportManager.getInstance().reportPageEvent(pageReport);
        reportSpecialExposure(true);
    }


    /**
     * After the first layout pass, if the last title is already visible, all titles fit. Then each
     * title gets the list size and loses its default width, which disables centring. The listener
     * removes itself after that first call either way.
     */
    private void setupNavigation(List<NavigationTitleInfo> navigationTitleInfoList) {
        NavigationTitleAdapter adapter = new NavigationTitleAdapter(navigationTitleInfoList, this);
        navRecyclerView.setAdapter(adapter);
        navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int lastItem = ((CenterLayoutManager) navRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (lastItem >= navigationTitleInfoList.size() - 1) { // 若item宽度不足以填满整个列表时，取消居中
                            for (NavigationTitleInfo item : navigationTitleInfoList) {
                                item.setDataSize(navigationTitleInfoList.size());
                                item.setShowDefaultWidth(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * One-shot flag: onItemClick sets it before a programmatic list jump, and the next
     * selectNavItem consumes it and clears it.
     */
    private boolean navScrolling = false;
}
