/*
 * Shows a special-topic product page to a logged-in user. It reads a special id from a view-intent
 * URI or an extra, sends users who are not logged in to the login screen, and loads paged content
 * into a two-column staggered list. Each successful page is merged into one HomeListBuilder, and
 * the items it rebuilds replace the adapter's data. A navigation strip parsed from a "nav" entry
 * is pinned to the top while scrolling, and its highlighted title follows the section under the
 * bar, while tapping a title jumps the list to that section. The flags loading, hasMore,
 * firstPage, reachedBottom and the counter currentPage coordinate pull-to-refresh, loading at the
 * bottom and chained page loads, while a one-second timer advances group-buy countdown values held
 * in the adapter's data.
 */
package com.veldadex.mobimarketsim.ui.newuser;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.adapter.NavigationTitleAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.NavigationTitleInfo;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TimedTipDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.selfview.refreshview.callback.ItemClickListener;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.ControlScrollSpeedStaggeredGridLayoutManager;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HomeListBuilder;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity handles clicks on the back and share buttons itself, and it is passed as the
 * listener argument to both the NavigationTitleAdapter and HomeExposureAdapter constructors.
 */
@Deprecated
public class NewUserActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    private ImageView back_btn;

    private ImageView share_btn;

    /**
     * Used in every request URL and in each report id, which takes the form "special_" plus this
     * value.
     */
    private String specialId="";

    private StaggeredRecyclerView content_recyclerview;

    private HomeExposureAdapter contentAdapter;

    private XRefreshView xRefreshView;

    private LinearLayout mainEmpty;

    private ImageView emptyRefreshBtn;

    private SongTiTextView titleTextView;

    private String isNewFlag="";

    /**
     * Stays null until loadShareParams stores a successful response, so the first share tap only
     * fetches the parameters and a later tap opens the popup.
     */
    private JSONObject shareParamsJson;

    /**
     * Becomes false once a first page arrives with navigation data. While it is false, each
     * successful page immediately requests the next one, and the navigation views stay visible.
     */
    private boolean firstPage = true;

    /**
     * Cleared when the current page reaches total_page. Refresh and retry set it back to true
     * before loading again.
     */
    private boolean hasMore = true;

    /**
     * Set at the start of loadPage and cleared in the callbacks. Loading at the bottom checks it
     * so that a second request is not started while one is in flight.
     */
    private boolean loading = false;

    /**
     * Set when the list reaches the bottom; set back to false once the list can scroll further
     * down again.
     */
    private boolean reachedBottom = false;

    /**
     * Incremented before each request is built and decremented again after a failed one. For
     * example, a failed request for page 3 leaves the value at 2, so the next attempt asks for
     * page 3 again.
     */
    private int currentPage = 0;

    /**
     * Sent as pagesize on each page request.
     */
    private int pageSize = 10;

    //首次加载成功的标记
    private boolean firstLoad = true;

    /**
     * Holds the data of every page loaded so far, along with the section and navigation positions
     * that the scroll listener and onItemClick look up. Setting it to null makes the next success
     * build it from scratch.
     */
    private HomeListBuilder pageData;

    //导航条
    private RecyclerView navigationRv;

    /**
     * Moved and shown together with navigationRv, so the background image stays behind the strip.
     */
    private SimpleDraweeView backgroundSdv;

    /**
     * Runs the countdown task for as long as the activity lives; onDestroy cancels it.
     */
    private Timer refreshTimer;


    /**
     * Equals 50dp in pixels. It is the height the strip is moved by when unpinned, the top
     * threshold used to find the item under the pinned bar, and the offset used when jumping to a
     * section.
     */
    private int topHeight;
    private ControlScrollSpeedStaggeredGridLayoutManager mManager;

    /**
     * Index of the title currently highlighted in the strip; selectNavigation compares against it
     * and updates it.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(com.sdk.base.R.id.header));

        findView();
        setListener();

        // The special_id query parameter of a view URI takes precedence, and the special_id extra
        // is read only when the URI gave null or an empty string.
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                specialId = uri.getQueryParameter("special_id");
            }
        }
        if (intent != null) {
            if(specialId == null || specialId.equals("")){
                specialId = getIntent().getStringExtra("special_id");
            }
        }
        //若未登录 则跳转到登录页面
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            // Returns before loadPage and the scroll listeners are set up, so nothing is
            // requested. onBackPressed may open the main screen if this is the only activity.
            LoginDefaultActivity.Companion.start(this);
            onBackPressed();
            return;
        }

        // The progress dialog is dismissed in both callbacks of the request.
        DialogUtils.showCancelableDialog(this, true);
        loadPage();

        xRefreshView = findViewById(R.id.recyclerView_refresh);
       xRefreshView.setPullRefreshEnable(true);
         xRefreshView.setCanScrollLayout(true);
        // Both header callbacks are empty; the refresh work happens in the listener set below.
        XRefreshViewHeader xRefreshViewHeader = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshEnd() {

            }
        });

        xRefreshView.setCustomHeaderView(xRefreshViewHeader);

        // A pull-down refresh resets the paging state and drops pageData, so the next success
        // rebuilds the list from page 1. The strip stays hidden until that page decides again
        // whether navigation exists.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown)  {
                super.onRefresh(isPullDown);
                hasMore = true;
                currentPage=0;
                pageData = null;
                navigationRv.setVisibility(View.GONE);
                backgroundSdv.setVisibility(View.GONE);
                firstPage = true;
                loadPage();
            }

        });

        content_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // Reads the first completely visible position for each of the two spans, and
                    // the check below compares the first span's value with the position of the
                    // navigation item in the list.
                    int[] firstCompletelyVisible = mManager.findFirstCompletelyVisibleItemPositions((int[]) null);
                    //导航条是否吸顶
                    boolean navPinned;
                    // Type 1036 at the first entry of findFirstVisibleItemPositions keeps the bar
                    // unpinned even past the navigation position.
                    if(firstCompletelyVisible[0]>= pageData.getNavIndex()&&contentAdapter.getItemViewType(mManager.findFirstVisibleItemPositions((int[])null)[0])!=1036){
                        // When pinned, the strip and its background sit at the top of their
                        // parent.
                        navigationRv.setY(0);
                        backgroundSdv.setY(0);
                        navPinned = true;
                    }else {
                        // When not pinned, they are moved up by topHeight so that they sit above
                        // the visible area.
                        navigationRv.setY(-topHeight);
                        backgroundSdv.setY(-topHeight);
                        navPinned = false;
                    }
                    // min becomes the smallest first visible position and max the largest last
                    // visible one; e.g. {4,5} and {9,8} give the range 4..9.
                    int findFirstVisibleItemPositions[] = mManager.findFirstVisibleItemPositions((int[]) null);
                    int findLastVisibleItemPositions[] = mManager.findLastVisibleItemPositions((int[]) null);
                    int min = findFirstVisibleItemPositions[0];
                    int max = findLastVisibleItemPositions[0];
                    for (int i = 0; i < findFirstVisibleItemPositions.length; i++) {
                        min = Math.min(findFirstVisibleItemPositions[i], min);

                    }
                    for (int i = 0; i < findLastVisibleItemPositions.length; i++) {
                        max = Math.max(findLastVisibleItemPositions[i], max);
                    }
                    // When not pinned, min becomes the first visible position that has an attached
                    // view. When pinned, the first view whose top is below topHeight is found, and
                    // the position before it is taken, since that item is under the bar. For
                    // example, if position 7 has top 120 and position 8 has top 180 with topHeight
                    // 150, min becomes 7.
                    for (int i = min; i <=max; i++) {

                        View viewByPosition = mManager.findViewByPosition(i);
                        if (viewByPosition != null) {
                            if(!navPinned){
                                min = i;
                                break;
                            }
                            int top = viewByPosition.getTop();
                            if(top>topHeight){
                                min = Math.max((i - 1),0);
                                break;
                            }
                        }
                    }

                    boolean findPosition = false;
                    // Maps min to the section title at or before it. Any min up to the first title
                    // position maps to the first title. After that, an exact match wins, otherwise
                    // the title before the first larger title is taken, and past the last title
                    // the last one is used. For example, with titles {3,10,20}, min 12 gives 10
                    // and min 25 gives 20.
                    List<Integer> NewItemPosition = pageData.getTitlePositions();
                    for (int i = 0; i < NewItemPosition.size(); i++) {
                        if (i==0) {
                           if(min<=NewItemPosition.get(i)){
                               min = NewItemPosition.get(i);
                               findPosition = true;
                               break;
                           }
                        }else {
                        if(min == NewItemPosition.get(i)){
                            min = NewItemPosition.get(i);
                            findPosition = true;
                            break;
                        }else if (min < NewItemPosition.get(i)) {
                            min = NewItemPosition.get(i - 1);
                            findPosition = true;
                            break;
                        }
                    }
                    }

                    if(!findPosition){
                        min = NewItemPosition.get(NewItemPosition.size()-1);
                    }

                    // Only an item of view type 1037 at that position carries an item_id, which
                    // getTitleIndex turns into a strip index for selectNavigation. Any exception
                    // in this block is ignored, including when pageData is still null or there are
                    // no title positions.
                    if (contentAdapter.getItemViewType(min)==1037){
                        JSONObject data = contentAdapter.getItem(min).data;
                       String itemId = data.optString("item_id");
                      int currectNavigation = pageData.getTitleIndex(itemId);
                        selectNavigation(currectNavigation);
                    }
                } catch (Exception e) {

                }

                //滑到底部时取消当前触摸事件
                if (!recyclerView.canScrollVertically(1)){
                    // Sends a synthetic ACTION_CANCEL event at (0,0) to the list, ending the touch
                    // gesture in progress.
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    // Latches until the list leaves the bottom, so each arrival at the bottom can
                    // start one load from here.
                    if(!reachedBottom){
                        reachedBottom = true;

                        //滑动到底部了才加载更多
                        if(!loading && hasMore)
                            loadPage();
                    }


                }else {
                    // Clears the flag so that the next arrival at the bottom can trigger another
                    // load.
                    reachedBottom = false;
                }
            }
        });
    }

    private void findView(){
        back_btn = findViewById(R.id.btn_back);
        share_btn = findViewById(R.id.btn_share);

        emptyRefreshBtn = findViewById(R.id.empty_refresh);
        content_recyclerview = findViewById(R.id.new_user_recyclerview);
        xRefreshView = findViewById(R.id.recyclerView_refresh);
        mainEmpty = findViewById(R.id.main_empty);

        titleTextView = findViewById(com.sdk.R.id.title);

        navigationRv = findViewById(R.id.rv_navigation);
        // With no item animator, notifyItemChanged calls on the strip redraw the selection without
        // a change animation.
        navigationRv.setItemAnimator(null);
        backgroundSdv =  findViewById(R.id.sdv_background);
        topHeight = DisplayUtils.dp2px(this,50);
        // Two vertical spans. The scroll listener reads positions from this manager and
        // onItemClick jumps with it.
        mManager = new ControlScrollSpeedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        content_recyclerview.setLayoutManager(mManager);
        refreshTimer = new Timer();
        //每秒将拼团倒计时的时间加一
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(contentAdapter==null){
                    return;
                }
                if(contentAdapter.getData()==null){
                    return;
                }
                List<HomeItem> newList = contentAdapter.getData();
                int size = newList.size();
                for (int i = 0; i < size; i++) {
                    try{
                        if (newList.get(i).type == 13){

                            JSONArray items = newList.get(i).data.optJSONArray("items");
                            int length = items.length();

                            for (int j = 0; j < length; j++) {
                                JSONObject itemObj = items.optJSONObject(j);
                               JSONObject groupbuy_data =  itemObj.optJSONObject("groupbuy_data");
                                String time = groupbuy_data.optString("time");

                                groupbuy_data.put("time",String.valueOf(Long.parseLong(time)+1));
                            }

                        }
                    }catch (Exception ignored){

                    }

                }
            }
        },0,1000);
    }

    //设置监听
    private void setListener(){
        back_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
    }



    @Override
    public void onBackPressed() {

        // When this is the only activity in ActivityStack, the main screen is started with
        // selected set to 1 before this one finishes.
        if(ActivityStack.getInstance().getActivityList().size()==1){
            Intent intent = new Intent(NewUserActivity.this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            onBackPressed();

        } else if (i == R.id.btn_share) {
            // A share click is reported on every tap, including a tap that only fetches the share
            // parameters.
            Map<String, String> reportParams = ReportHelper.getCurrentPageParams();
            reportParams.put("share_user_id", ReportHelper.getUserId(NewUserActivity.this) + "");
            ClickReportData reportClickEntity = new ClickReportData("special_"+ specialId, "click", "", "share", "分享", "", reportParams);
            ReportManager.getInstance().reportClickEvent(reportClickEntity);
            if(shareParamsJson==null){
                loadShareParams();
            }else {
                // 分享弹窗
                UMImage thumb;
                UMWeb web;

                try {
                    // The link preview uses the app icon as its thumbnail, with the URL,
                    // description and title taken from the fetched parameters, each defaulting to
                    // an empty string.
                    thumb = new UMImage(NewUserActivity.this, R.drawable.icon);
                    web = new UMWeb(shareParamsJson.optString("share_url", ""));
                    web.setThumb(thumb);
                    web.setDescription(shareParamsJson.optString("share_desc",""));
                    web.setTitle(shareParamsJson.optString("share_title",""));

                    //弹窗
                    HashMap<String, String> eventAttr = new HashMap<>();
                    eventAttr.put("eventId", "AppPageview");
                    eventAttr.put("is_return", "0");
                    eventAttr.put("from_page_seatId", "");
                    eventAttr.put("from_page_id", "special_"+specialId);
                    eventAttr.put("share_user_id", ReportHelper.getUserId(NewUserActivity.this)+"");

                    PageReportData reportPageEntity = new PageReportData("share_popup", "分享弹层", "share_popup", eventAttr);
                    ReportManager.getInstance().reportPageEvent(reportPageEntity);
                    //分享曝光模版
                    HashMap<String, String> eventAttrshare = new HashMap<>();
                    eventAttrshare.put("from_page_id", "special_" + specialId);
                    eventAttrshare.put("share_user_id", ReportHelper.getUserId(NewUserActivity.this)+"");
                    eventAttrshare.put("from_page_seatId", "");
                    eventAttrshare.put("target_position", "user_info");
                    // Two exposure templates are reported when the popup opens and reported again,
                    // through reportTemplateNoExtra, when the share is cancelled or completes.
                    TemplateReportData reportTempleteWechat = new TemplateReportData("share_popup", "exposure", "wechat_share", "微信分享", "", eventAttrshare);
                    TemplateReportData reportTempletePYQ = new TemplateReportData("share_popup", "exposure", "wechat_pyq_share", "微信朋友圈分享", "", eventAttrshare);

                    ReportManager.getInstance().reportTemplate(reportTempleteWechat);
                    ReportManager.getInstance().reportTemplate(reportTempletePYQ);
                    SharePopup sharePopup = new SharePopup(NewUserActivity.this, new ShareCallback(NewUserActivity.this, ShareCallback.ShareTarget.OTHER) {
                        @Override
                        public void onCancel(SHARE_MEDIA platformName) {
                            super.onCancel(platformName);
                            ReportManager.getInstance().reportPageEnd("share_popup");
                            ReportManager.getInstance().reportTemplateNoExtra(reportTempleteWechat);
                            ReportManager.getInstance().reportTemplateNoExtra(reportTempletePYQ);
                            ReportManager.getInstance().reportPageStop("share_popup");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platformName) {
                            super.onResult(platformName);
                            ReportManager.getInstance().reportPageEnd("share_popup");
                            ReportManager.getInstance().reportTemplateNoExtra(reportTempleteWechat);
                            ReportManager.getInstance().reportTemplateNoExtra(reportTempletePYQ);
                            ReportManager.getInstance().reportPageStop("share_popup");
                        }
                    });
                    sharePopup.showWebShareMenu(web,eventAttrshare);

                } catch (Exception e) {

                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown task; after this, refreshTimer is null.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("special",specialId);
    }


    private void loadShareParams() {
        Map<String, String> params = new HashMap<>();
        params.put("special_id", "" + specialId);
        // Stores the response's datas object only when status_code is the same success code that
        // loadPage checks. Errors are ignored, so shareParamsJson stays null and the next share
        // tap requests it again.
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=index&bz_func=get_special_share_params", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(org.json.JSONObject json) {

                // A response that arrives after the activity has started finishing is dropped.
                if (NewUserActivity.this.isFinishing()) {
                    return;
                }
                if(json!=null&&json.optJSONObject("datas")!=null){
                    if ("502002".equals(json.optString("status_code"))) {
                        shareParamsJson = json.optJSONObject("datas");
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception e) {

            }
        });
    }


    /**
     * Scans the datas array for entries whose first key is "nav" and builds one
     * NavigationTitleInfo per nav item, with colour defaults taken from configs when present. The
     * first title starts out selected. Each nav entry found replaces the strip's adapter, so with
     * several entries the last one wins. Returns true if any nav object was present. The method is
     * called for every successful page.
     */
    private boolean parseNavigation(JSONObject jsonObject) {
        boolean hasNavigator = false;
        JSONArray jsonArray = jsonObject.optJSONArray("datas");
        for (int i = 0; i < jsonArray.length(); i++) {
            //设置背景图片检测背景图片
            org.json.JSONObject json = jsonArray.optJSONObject(i);
            if (json.keys().next().equals("nav")) {
                if (json.optJSONObject("nav") != null) {
                    List<NavigationTitleInfo> infoList = new ArrayList<>();
                    JSONArray itemJsonArray = json.optJSONObject("nav").optJSONArray("item");
                    JSONObject configsJson = json.optJSONObject("nav").optJSONObject("configs");
                    JSONObject itemConfigs = configsJson != null ? configsJson : new JSONObject();
                    for (int l = 0; l < itemJsonArray.length(); l++) {
                        infoList.add(new NavigationTitleInfo(false,
                                itemConfigs.optString("select_background", "#eb1818"), itemConfigs.optString("select_color", "#ffffff")
                                , itemConfigs.optString("no_select_color", "#4a4a4a"), itemConfigs.optInt("background_opacity")
                                , itemJsonArray.optJSONObject(l).optString("jump_number")
                                , l, itemJsonArray.optJSONObject(l).optString("title"), itemJsonArray.optJSONObject(l).optString("title_han")));
                    }
                    if (infoList.size() > 0) {
                        infoList.get(0).setSelect(true);
                    }
                    setNavItems(infoList);
                    // An image background makes the strip transparent and shows the image;
                    // otherwise the background colour is used, or #eb1818 if none is given. When
                    // configs is absent, the current background is left as it is.
                    if(configsJson!=null){
                        if (!TextUtils.isEmpty(configsJson.optString("background_image"))) {
                            FrescoImageHelper.loadUri(configsJson.optString("background_image"), backgroundSdv);
                            navigationRv.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));

                            backgroundSdv.setVisibility(View.VISIBLE);
                        }else if(!TextUtils.isEmpty(configsJson.optString("background"))){
                            backgroundSdv.setVisibility(View.GONE);
                            navigationRv.setBackgroundColor(Color.parseColor(configsJson.optString("background")));
                        }else {
                            backgroundSdv.setVisibility(View.GONE);
                            navigationRv.setBackgroundColor(Color.parseColor("#eb1818"));
                        }


                    }
                    hasNavigator = true;
                }
            }
        }
        return hasNavigator;
    }

    /**
     * When hasMore is already false, the call returns after incrementing currentPage and leaves
     * loading set to true. The refresh and retry paths set hasMore to true and currentPage to 0
     * before calling again.
     */
    private void loadPage() {
        loading = true;
        currentPage++;
        if (!hasMore) {
            return;
        }

        String queryUrl = MyApplication.apiUrl + "bz_ctr=index&bz_func=special&special_id=" + specialId +
                "&curpage=" + currentPage + "&pagesize=" + pageSize + "&jump_type=is_new&key=" + AppPrefs.getInstance(this).getUserKey();
        // The request is tagged with this activity, and the callbacks update views directly.
        HttpClient.getInstance(this).getJsonTaggedCallback(queryUrl, this, new HttpClient.HttpCallback() {


            @Override
            public void onErrors(Call error, Exception e) {

                DialogUtils.dismissDialog();
                loading = false;
                // On failure, the list is replaced by the empty view, whose button resets paging
                // and pageData and loads page 1 again.
                xRefreshView.setVisibility(View.GONE);
                mainEmpty.setVisibility(View.VISIBLE);
                xRefreshView.refreshComplete();
                if(currentPage>=1)
                    currentPage --;
                emptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasMore = true;
                        currentPage=0;
                        pageData = null;
                        DialogUtils.showCancelableDialog(NewUserActivity.this,true);
                        loadPage();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject json) {

                DialogUtils.dismissDialog();

                xRefreshView.refreshComplete();
                xRefreshView.setVisibility(View.VISIBLE);
                mainEmpty.setVisibility(View.GONE);
                xRefreshView.setPullRefreshEnable(true);

                // A null response shows a timeout message; in this branch, loading and currentPage
                // are left unchanged.
                if (json == null) {
                    TipToast.getInstance(NewUserActivity.this).showTextResource(R.string.get_out_time);
                } else if (!json.optString("status_code").equals("502002")) {
                    loading = false;
                    if(currentPage>=1)
                        currentPage --;
                    TipToast.getInstance(NewUserActivity.this).showText(json.optString("status_desc"));
                } else {
                    // 检测是否已经是最后一页了
                    int totalPage = json.optInt("total_page", 1);
                    if (currentPage >= totalPage) {
                        hasMore = false;
                    }
                    // A first page with navigation shows the strip and ends first-page mode. Later
                    // pages keep it shown, and a first page without navigation keeps it hidden.
                    if (parseNavigation(json) && firstPage) {
                        navigationRv.setVisibility(View.VISIBLE);
                        backgroundSdv.setVisibility(View.VISIBLE);
                        firstPage = false;
                    } else if (!firstPage) {
                        navigationRv.setVisibility(View.VISIBLE);
                        backgroundSdv.setVisibility(View.VISIBLE);
                    } else {
                        navigationRv.setVisibility(View.GONE);
                        backgroundSdv.setVisibility(View.GONE);
                    }


                    //首次初始化 后续走update逻辑
                    if (pageData == null) {

                        // The first page creates the builder; later pages are appended, with the
                        // current hasMore value passed along.
                        pageData = new HomeListBuilder(json, hasMore, 2, false,true,specialId);
                    } else {
                        pageData.appendData(json, hasMore);
                    }

                    // The adapter is created only once, and later pages replace its whole list
                    // with the items rebuilt from every page loaded so far.
                    if (contentAdapter == null && content_recyclerview.getAdapter()==null) {
                        contentAdapter = new HomeExposureAdapter(pageData.buildItems(),NewUserActivity.this, content_recyclerview, null, null, NewUserActivity.this);
                        content_recyclerview.setAdapter(contentAdapter);


                    } else {
                        contentAdapter.setNewData(pageData.buildItems());
                    }
                    // When a navigation strip exists (firstPage is false), the next page is
                    // requested right away, so pages load back to back until hasMore is false.
                    // Without navigation, further pages come only from reaching the bottom of the
                    // list.
                    loading = false;
                    if(!firstPage)
                        loadPage();

                    if (firstLoad) {
                        firstLoad = false;

                        //首次加载时设置标题并上报页面
                        JSONArray datas = null;
                        datas = json.optJSONArray("datas");
                        if(datas!=null&&datas.length()>0){
                            for (int i = 0; i < datas.length(); i++) {
                                org.json.JSONObject temp = datas.optJSONObject(i);
                                // Only entries whose first key is special_info are read, and their
                                // special_desc becomes the title before the page view is reported.
                                if(temp.keys().next().equals("special_info")){
                                    if(temp.optJSONObject("special_info")!=null){
                                        titleTextView.setText(temp.optJSONObject("special_info").optString("special_desc"));
                                    }
                                }
                            }
                        }
                   reportPageView(titleTextView.getText().toString());

                        if(json.has("is_new")){
                            isNewFlag = json.optString("is_new", "");
                            // 新人专场领取成功了 才弹
                            if (isNewFlag.equals("3")) {
                                // When is_new equals "3", the dialog is shown and a
                                // personal_need_refresh event carrying true is posted on the event
                                // bus.
                                TimedTipDialog tipDialog = new TimedTipDialog(NewUserActivity.this, "getsuccess");
                                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                tipDialog.show();
                            }
                        }



                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is empty until the first page has loaded, so the first page view comes from
        // loadPage, and only later resumes report one from here.
        if(!TextUtils.isEmpty(titleTextView.getText().toString())){
            reportPageView(titleTextView.getText().toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //埋点：页面引用
        ReportManager.getInstance().reportPageEnd(("special_"+specialId));

        // Page stop is reported 500 ms after page end on a one-shot Timer, which cancels itself
        // after running.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop(("special_"+specialId));
                timer.cancel();
            }
        },500);
    }

    @Override
    public void onItemClick(NavigationTitleInfo navigationInfo) {
        // Clears any pending jump flag so that the tapped title is applied before the list
        // scrolls.
        scrollToJump = false;
        selectNavigation(navigationInfo.getPosition());
        try{
            navigationRv.getLayoutManager().scrollToPosition(navigationInfo.getPosition());
        }catch (Exception e) {

        }
        try{
            HomeItem homeItem = contentAdapter.getItem(pageData.getNavIndex());
            homeItem.data.put("selectPosition",navigationInfo.getPosition());
            contentAdapter.notifyItemChanged(pageData.getNavIndex());
        }catch (Exception e) {

        }

        // Looks up the list position of the tapped section. Setting scrollToJump before scrolling
        // makes the next selectNavigation call that changes the selection, coming from the scroll
        // listener during the jump, return without doing so. scrollToPositionWithOffset places the
        // section topHeight pixels down, below the pinned strip.
        int l = pageData.getTitlePosition(navigationInfo.getJump_number());
        if(l>=0){
            scrollToJump = true;
            content_recyclerview.scrollToPosition(l);
            mManager.scrollToPositionWithOffset(l, topHeight);
        }
    }

    /**
     * Set only by onItemClick before a jump; each guard in selectNavigation clears it.
     */
    private boolean scrollToJump = false;

    /**
     * Ignores negative indexes, the index already selected, and the first other change after a
     * jump. Otherwise it scrolls the strip, stores the index in the navigation item's data as
     * selectPosition, and moves the highlight. For example, going from 0 to 2 unselects item 0,
     * selects item 2, refreshes both rows and sets selectPosition to 2. Exceptions in each step
     * are ignored, so a missing adapter skips that step.
     */
    private void selectNavigation(int selectPositionTo) {

        if(selectPositionTo<0){
            scrollToJump = false;
            return ;
        }
        if(selectPositionTo==selectPosition){
            scrollToJump = false;
            return;
        }
        if(scrollToJump){
            scrollToJump = false;
            return;
        }
        try{
            navigationRv.getLayoutManager().scrollToPosition(selectPositionTo);
        }catch (Exception e) {

        }
            try{
                HomeItem homeItem = contentAdapter.getItem(pageData.getNavIndex());
                homeItem.data.put("selectPosition",selectPositionTo);
                contentAdapter.notifyItemChanged(pageData.getNavIndex());
            }catch (Exception e) {

            }

            try{
                if(selectPosition!=selectPositionTo) {
                    ((NavigationTitleAdapter) navigationRv.getAdapter()).getDataList().get(selectPosition).setSelect(false);
                    ((NavigationTitleAdapter) navigationRv.getAdapter()).getDataList().get(selectPositionTo).setSelect(true);
                    navigationRv.getAdapter().notifyItemChanged(selectPosition);
                    navigationRv.getAdapter().notifyItemChanged(selectPositionTo);
                    selectPosition = selectPositionTo;
                }
            }catch (Exception e) {

            }

    }

    /**
     * Returns the largest value in the array; for example, {3,8,5} gives 8. An empty array throws,
     * because into[0] is read first.
     */
    private int findMax(int[] into) {

        int max=into[0];
        for (int value:into) {
            if (value>max) {
                max = value;
            }
        }
        return max;
    }

    public void reportPageView(String title) {
        // Records this special as MyApplication.specialType, then reports the page with the
        // fromPageSeatId extra and the special id as parameters.
        MyApplication.specialType = "special_"+specialId;
        Map<String, String> fromMaps = ReportHelper.buildPageParamsWithSeat("special_"+specialId,getIntent().getStringExtra("fromPageSeatId"));
        fromMaps.put("special_id",specialId);
        PageReportData reportPageEntity = new PageReportData("special_"+specialId,  title + "", "special", fromMaps);
        ReportManager.getInstance().reportPageEvent(reportPageEntity);
    }



    //填充导航信息
    private void setNavItems(final List<NavigationTitleInfo> infoList) {
        final NavigationTitleAdapter navigationTitleAdapter =
                new NavigationTitleAdapter(infoList, NewUserActivity.this);

        navigationRv.setAdapter(navigationTitleAdapter);


        // 设定适配后要做的额外操作
        navigationRv.post(new Runnable() {
            @Override
            public void run() {

                int lastShowItemPosition = ((CenterLayoutManager) navigationRv.getLayoutManager()).findLastVisibleItemPosition();
                if (lastShowItemPosition >= infoList.size() - 1) {
                    for (NavigationTitleInfo bean : infoList) {
                        bean.setDataSize(infoList.size());
                        bean.setShowDefaultWidth(false);
                    }
                    navigationTitleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
