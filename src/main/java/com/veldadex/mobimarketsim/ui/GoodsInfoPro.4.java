package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.VideoWidget;
import com.veldadex.kozank.koznakstatistics.core.manager.StatisticsManager;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.analytics.ClickReportParams;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.analytics.device.ReportClickListener;
import com.veldadex.mobimarketsim.app.AppActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.event.NetworkClient;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.barrage.HintView;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {
    String goodsId = "";
    Map<String, Object> requestParams;
    Map<String, Object> goodsData;
    Map<String, String> specNameMap;
    AddAndSubView quantityView;
    String cachedPageId;
    TextView cartCountText;
    boolean pendingEventSend;
    TextView selectedSpecText;
    TextView subtitleView;
    TextView chosenSpecView2;
    private DatabaseHelper appConfig;
    private GoodsPresenter dataHelper;
    private ViewPager viewPager;
    /**
     * ViewPager适配器
     */
    private GoodsPagerAdapter pagerAdapter;
    private int tabHeight;
    private boolean isFinishing;
    private Map<String, Object> extraInfo;
    private VideoWidget videoWidget;
    private FrameLayout bottomVideoContainer;
    private FrameLayout fullScreenLayout;
    private PullableLayout pullLayout;
    /**
     * 主体视图
     */
    private GoodsContentPage contentPage;
    private ScrollAssembleListView assembleListView;

    private int currentTab2;

    /**
     * 商品对象
     */
    private Goods goods;
    private JSONObject detailObject;
    private JSONArray imageArray;
    private boolean hasLoaded;
    private boolean needsRestart;
    private boolean needsRelaunch;
    private boolean needsTransitionAnim;
    private String shareUrl;

    private PopupWindow popupWindow;
    private TextView priceRangeText;
    private SongTiTextView bargainTextView;
    private TextView marketPriceView;
    private TextView brandText;
    private TextView activeTag;
    private TextView favoriteText;
    private TextView addShoppingCartText;
    private TextView buyNowText;
    private RelativeLayout bottomLayout;
    private TextView bottomOfflineText;
    private TextView carriageText;
    private NoScrollGridView commendGridView;
    private TextView labelText;
    private TextView countView;
    private RelativeLayout commentTopLayout;
    private TextView commentText;
    private TextView commentNameText;
    private TextView commentTimeText;
    private TextView commentInfoText;
    private ImageView loginBanner;
    private TextView activityText;
    private SimpleDraweeView productImage;
    private TextView chosenSpecView;
    private int groupPurchaseCount;
    private HintView barrageView;
    private ImageView followIconView;
    private Button followButton;
    private Button buyButton;
    /**
     * 当前选择的规格，用于页面展示
     */
    private Set<String> selectedSpecs;
    private String lastSpecImageKey;
    private String selectedSpecKey;
    private Boolean cartAddPending;
    private String addressCode;
    /**
     * 上个页面传递的信息
     */
    private Intent launchIntent;
    private int fromType;
    private boolean fromShoppingCart;
    /**
     * Login/Cancel 监听
     */
    private DialogInterface.OnCancelListener loginCancelListener, cancelListener;
    /**
     * 上报需要的额外内容
     */
    private Map<String, String> extraReportParams;
    private Timer autoScrollTimer;
    private String miniProgramId;
    private String miniProgramPath;

    /**
     * Holds the detail container and its bottom divider for one item of the detail list.
     */
    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        View bottomLine;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail);
            bottomLine = itemView.findViewById(R.id.detail_bottom_line);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation bar color can be set only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        setContentView(R.layout.ui_goodsinfo_pro);
        SeatPageInfo pageInfo2 = PageResolver.resolve(1);
        if (pageInfo2 != null) {
            extraReportParams.put("from_page_id", pageInfo2.getPageId());
            extraReportParams.put("from_page_value", pageInfo2.getPageValue());
            extraReportParams.put("from_page_seat_id", pageInfo2.getSeatId());
        }
        Personal.needsRefresh = true;
        pullLayout = (PullableLayout) findViewById(R.id.info);
        //构建主视图
        contentPage = new GoodsContentPage(this, getLayoutInflater().inflate(R.layout.ui_goodsinfo_content, null));
        dataHelper = new GoodsPresenter(this, getLayoutInflater().inflate(R.layout.ui_goodsinfo_webview, null));
        pullLayout.setPages(contentPage, dataHelper);
        videoWidget = new VideoWidget(this);
        pullLayout.setPageSnapListener(new PullableLayout.PageSnapListener() {
            @Override
            public void onPageSnap(int status) {
                isFinishing = false;
                if (status == 1) {
                    updateTabOnRecyclerScroll();
                    // The flag is cleared before posting, so one pending request sends exactly one
                    // NetworkClient(0) event on the next snap to status 1.
                    if (pendingEventSend) {
                        pendingEventSend = false;
                        EventBus.getDefault().post(new NetworkClient(0));
                    }
                }
                else if (status == -1) {
                    handleScroll();
                }
            }
        });
        MyApplication.goodsInfoOpened = true;
        launchIntent = getIntent();
        if (launchIntent != null) {
            // A deep link takes goods_id from the URI query and sets fromType to 2. The push check
            // runs afterwards, so order_from=mob_push overrides it with 1.
            if (Intent.ACTION_VIEW.equals(launchIntent.getAction())) {
                goodsId = launchIntent.getData().getQueryParameter("goods_id");
                fromType = 2;
            }
            if (TextUtils.equals(launchIntent.getStringExtra("order_from"), "mob_push")) {
                fromType = 1;
            }
        }
        currentTab2 = launchIntent.getIntExtra("info_type", 0);
        // The goods_id extra is used only when the deep link did not already supply an id.
        if (goodsId.equals("")) {
            goodsId = launchIntent.getStringExtra("goods_id");
        }
        //是否从购物车过来
        if (TextUtils.equals(launchIntent.getStringExtra("from"), "shoppingCart")) {
            fromShoppingCart = true;
        }
        appConfig = DatabaseHelper.getInstance();
        requestParams = new HashMap<>();
        // Inside the anonymous class, this is the listener, so only requests tagged with this
        // listener are cancelled before leaving the page.
        loginCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpClient.getInstance(GoodsInfoPro.this).cancelRequests(this);
                onBackPressed();
            }
        };
        // Same cancellation as above but the page stays open; addToCart shows its loading dialog
        // with this listener.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpClient.getInstance(GoodsInfoPro.this).cancelRequests(this);
            }
        };
        selectedSpecs = new HashSet<>();
        commentTopLayout = (RelativeLayout) findViewById(R.id.comment_top);
        initTabs();
        findViews();
        loadGoodsDetail();
        loadGoodsBody();
        fetchShareUrl();
        goods = new Goods();
        // At this point goods holds only the id with every other field empty, so the click report
        // built below is made from those values.
        updateGoodsFields(goodsId, "", "", "", "", "", "", "", "", "", "", "");

        extraInfo = new HashMap<>();
        ClickReportData clickReportData = new ClickReportData(ClickReportHelper.getPageId(this), "", "EVENT_CLICK_STORE", goods.getGoodsId(), goods.getGoodsName(), "goods");
        clickReportData.setParams(ClickReportParams.fromGoods(goods));
        findViewById(R.id.goods_shop_gotoshop).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pager) {
                IntentRouter.openLinkWithParam(GoodsInfoPro.this, "store_id", goods.getShopId());
            }
        });
        findViewById(R.id.goods_shop_gotoshop).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.goodsinfo_titlebar));
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.goods_detail_indicator_container));
        barrageView = (HintView) findViewById(R.id.hint_view);
        barrageView.setViewCount(1);
        barrageView.start();
        // Registered last in onCreate and unregistered in onDestroy; the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpClient.getInstance(this).cancelRequests((Object) this);
        AppActivityStack.getInstance().remove(this);
        // purge and cancel stop the auto-scroll timer, and the null lets the check skip it if
        // onDestroy runs again.
        if (autoScrollTimer != null) {
            autoScrollTimer.purge();
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        // Extra statistics parameters are replaced with an empty map so pages opened later do not
        // inherit this page's values.
        StatisticsManager.getInstance().setExtraParams(new HashMap<>());
        if (videoWidget != null) {
            videoWidget.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finishing and relaunching with the new intent rebuilds the page from scratch, so no
        // field from the previous goods (specs, video, flags) carries over.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasLoaded) {
            ReportManager.getInstance().pausePage("goods_detail");
            // endPage runs on a Timer thread 500 ms after pausePage, and only once the page has
            // loaded; every pause creates its own Timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ReportManager.getInstance().endPage("goods_detail");
                }
            }, 500);
        }

        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so a page paused while in landscape goes
        // through the back handling before the video teardown below.
        if (getRequestedOrientation() == 0) {
            onBackPressed();
        }
        if (videoWidget != null) {
            // Any controller mode other than 10001 is reset to 10001 on pause, and both video
            // containers are emptied and made transparent so the video is not left attached to
            // them.
            if (videoWidget.getControllerMode() != 10001) {
                videoWidget.setControllerMode(10001);
                fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                fullScreenLayout.removeAllViews();
                bottomVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                bottomVideoContainer.removeAllViews();

            }
        }
        // The video is paused only when the current pager page has a tagged fl_ijk view and
        // goods_state is neither 0 nor 10, the same two states that addToCart answers with a
        // zero-stock message.
        if (videoWidget != null && pagerAdapter != null && pagerAdapter.getPageView(viewPager.getCurrentItem()).findViewById(R.id.fl_ijk).getTag() != null
                && Integer.valueOf(goodsData.get("goods_state").toString()) != 0
                && Integer.valueOf(goodsData.get("goods_state").toString()) != 10 ) {
            videoWidget.pauseVideo(true);
        }

        // Page end and pause pair with onPageStart and onResume in onResume.
        MobclickAgent.onPageEnd("GoodsInfo");
        MobclickAgent.onPause(this);
        assembleListView.stopAutoPlay();
        if (needsTransitionAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The relaunch reuses the original intent with isAnim added; needsTransitionAnim makes
        // onPause suppress the transition animation with overridePendingTransition(0, 0).
        if (needsRelaunch) {
            needsTransitionAnim = true;
            launchIntent.putExtra("isAnim",true);
            launchIntent.setClass(GoodsInfoPro.this, GoodsInfoPro.class);
            startActivity(launchIntent);
            finish();
            return;
        } else if (needsRestart) {
            // Cleared before restarting; the new intent carries only goods_id, so extras such as
            // from, info_type and order_from are not passed on.
            needsRestart = false;
            startActivity(new Intent(GoodsInfoPro.this, GoodsInfoPro.class).putExtra("goods_id", goodsId));
            finish();
            overridePendingTransition(-1, -1);
            return;
        }
        MyApplication.currentPageName = "goods_detail";
        MobclickAgent.onPageStart("GoodsInfo");
        MobclickAgent.onResume(this);
        refreshCartBadges();
        // Auto-play is stopped first so resuming never stacks a second run; it restarts only with
        // more than two group-purchase entries and when it is not already running.
        assembleListView.stopAutoPlay();
        if (!assembleListView.getIsListAutoPlay()) {
            if (assembleListView != null && groupPurchaseCount > 2) {
                assembleListView.startAutoPlay(3000, 0);
            }
        }
    }

    /**
     * Requires a logged-in user, otherwise opens Login. Page id, value and seat id are sent only
     * when non-empty, and the collect report is sent right after the request is posted.
     */
    private void addFavorite() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl
                    + "bz_ctr=member_favorites&bz_func=favorites_add";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("goods_id", goodsId);
            SeatPageInfo pageInfo2 = PageResolver.resolve(1);
            if (!TextUtils.isEmpty(pageInfo2.getPageId())) {
                params.put("page_id", pageInfo2.getPageId());
            }
            if (!TextUtils.isEmpty(pageInfo2.getPageValue())) {
                params.put("page_value", pageInfo2.getPageValue());
            }
            if (!TextUtils.isEmpty(pageInfo2.getSeatId())) {
                params.put("seat_id", pageInfo2.getSeatId());
            }
            postCartOrFavorite(url, params);
            reportCollect(true);
        } else {
            startActivity(new Intent().setClass(GoodsInfoPro.this, Login.class));
        }
    }
    /**
     * Marks the shopping cart for refresh before any check. Goods state 0 or 10 and a quantity of
     * 0 both show the stock message with 0 and keep the popup open. Guests go through addToPackage
     * instead of the cart request.
     */
    private void addToCart() {
        Shoppingcart.needsRefresh = true;
        cartAddPending = false;
        if (Integer.valueOf(goodsData.get("goods_state").toString()) == 0
                || Integer.valueOf(goodsData.get("goods_state").toString()) == 10) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else if (quantityView.getNum() == 0) {
            showMessage(getResources().getString(R.string.storage) + "0");
        } else {
            popupWindow.dismiss();
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                DialogUtils.show(this, true, cancelListener);
                String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add";
                Map<String, String> params = new HashMap<>();
                params.put("key", AppPrefs.getInstance(this).getUserKey());
                params.put("goods_id", goodsId);
                params.put("quantity", quantityView.getNum() + "");
                SeatPageInfo pageInfo2 = PageResolver.resolve(1);
                if (!TextUtils.isEmpty(pageInfo2.getPageId())) {
                    params.put("page_id", pageInfo2.getPageId());
                }
                if (!TextUtils.isEmpty(pageInfo2.getPageValue())) {
                    params.put("page_value", pageInfo2.getPageValue());
                }
                if (!TextUtils.isEmpty(pageInfo2.getSeatId())) {
                    params.put("seat_id", pageInfo2.getSeatId());
                }
                postCartOrFavorite(url, params);
            } else {
                addToPackage();
            }
        }
    }
    /**
     * The store id is read from the tag of the goods_shop_follow view. Only status 603002 counts
     * as success; followIconView gets tag 0 for not followed, while followStore sets 1.
     */
    private void unfollowStore() {
        DialogUtils.show(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("store_id", ((String) findViewById(R.id.goods_shop_follow).getTag()));
        HttpClient.getInstance(GoodsInfoPro.this).post(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_del", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {
                DialogUtils.dismiss();
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                DialogUtils.dismiss();
                if (jo != null && jo.optString("status_code", "").equals("603002")) {
                    followIconView.setImageResource(R.drawable.detail_follow_btn);
                    followIconView.setTag(0);
                    followButton.setBackgroundResource(R.drawable.shape_stroke_f43e37_23);
                    followButton.setTextColor(Color.parseColor("#f43e37"));
                    followButton.setText(R.string.follow);
                    ToastHelper.getInstance(GoodsInfoPro.this).show(getString(R.string.cancel_attention_success));
                } else {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(jo.optString("status_desc", ""));
                }
            }

        });

    }
    /**
     * Builds the chosen-spec text by iterating the HashSet, so names appear in hash order rather
     * than in the order they were picked. Each name is followed by a space, for example "Red 128G
     * ", and a key with no name in specNameMap adds "null".
     */
    private void updateSelectedSpec() {
        String selectedSpec = "";
        Iterator iterator = selectedSpecs.iterator();
        while (iterator.hasNext()) {
            selectedSpec += specNameMap.get(iterator.next()) + " ";
        }
        chosenSpecView.setText(getResources().getString(R.string.choosed) + " "
                + selectedSpec);
        selectedSpecText.setVisibility(View.GONE);
        chosenSpecView2.setText(getResources().getString(R.string.choosed) + " "
                + selectedSpec);
        subtitleView.setText(getString(R.string.selected_spec));
        JSONObject specImage = (JSONObject) goodsData.get("spec_image");
        try {
            // The product image changes only when spec_image has a non-empty URL for
            // selectedSpecKey; lastSpecImageKey then remembers that key.
            String url = specImage.optString(selectedSpecKey, "");
            if (!TextUtils.isEmpty(url)) {
                lastSpecImageKey = selectedSpecKey;
                FrescoImageHelper.loadImage(url, productImage, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset after every call, so a caller must set selectedSpecKey again before the next
        // update to change the image.
        selectedSpecKey = "";
    }
    /**
     * Visibility follows the session flag on every call, so the banner can reappear when the flag
     * is cleared.
     */
    private void updateLoginBanner() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            loginBanner.setVisibility(View.GONE);
        } else {
            loginBanner.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The goods id is sent as fav_id; the collect report is sent with false.
     */
    private void removeFavorite() {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl
                    + "bz_ctr=member_favorites&bz_func=favorites_del";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("fav_id", goodsId);
            postCartOrFavorite(url, params);
            reportCollect(false);
        } else {
            startActivity(new Intent().setClass(GoodsInfoPro.this, Login.class));
        }
    }

    /**
     * Only status 602004 counts as success; the follow icon is then tagged 1 and the button greyed
     * out as followed.
     */
    private void followStore() {
        DialogUtils.show(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        params.put("store_id", ((String) findViewById(R.id.goods_shop_follow).getTag()));
        HttpClient.getInstance(GoodsInfoPro.this).post(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_add", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {
                DialogUtils.dismiss();
                ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                DialogUtils.dismiss();
                if (jo != null && jo.optString("status_code", "").equals("602004")) {
                    followIconView.setImageResource(R.drawable.detail_followed_btn);
                    followIconView.setTag(1);
                    followButton.setBackgroundResource(R.drawable.shape_stroke_9b9b9b_23);
                    followButton.setTextColor(Color.parseColor("#9b9b9b"));
                    followButton.setText(R.string.followed);
                    ToastHelper.getInstance(GoodsInfoPro.this).show(getString(R.string.attention_success));
                } else {
                    ToastHelper.getInstance(GoodsInfoPro.this).show(jo.optString("status_desc", ""));
                }
            }
        });

    }

    /**
     * Every entry of spec_price must carry a numeric goods_promotion_price; an empty or missing
     * value makes Float.parseFloat throw NumberFormatException.
     */
    private void showPriceRange() {
        Map<Integer, Float> priceSet = new HashMap<>();
        JSONObject specPriceJson = (JSONObject) goodsData.get("spec_price");
        int i = 0;
        for (Iterator iterator = specPriceJson.keys(); iterator.hasNext(); ) {
            JSONObject json = specPriceJson.optJSONObject((String) iterator.next());
            priceSet.put(i++, Float.parseFloat(json.optString("goods_promotion_price")));
        }
        // the text shows the highest price first, then the lowest
        Float highest = priceSet.get(0), lowest = priceSet.get(0);
        // After the loop highest holds the maximum and lowest the minimum. For prices 59.9, 39.9
        // and 79 the text is "￥79.0~39.9", because Float prints 79 as 79.0.
        for (int a = 0; a < priceSet.size(); a++) {
            if (!(highest > priceSet.get(a))) {
                highest = priceSet.get(a);
            }
            if (!(lowest < priceSet.get(a))) {
                lowest = priceSet.get(a);
            }
        }
        priceRangeText.setText("￥" + highest + "" + "~" + lowest);
    }

    private void showContent() {
        refreshSpecPrice(true);
    }

    /**
     * 获取分享地址
     */
    private void fetchShareUrl() {
        // shareUrl is set only for status 512001; errors are ignored, so it keeps its previous
        // value.
        HttpClient.getInstance(this).get(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_share_url&goods_id=" + goodsId, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo.optString("status_code").equals("512001")) {
                    JSONObject data = jo.optJSONObject("datas");
                    GoodsInfoPro.this.shareUrl = data.optString("share_url");
                }
            }

            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {

            }
        });
    }

    /**
     * 获取小程序分享地址
     */
    private void fetchMiniProgramShareUrl() {
        // addressCode is sent as pid. miniProgramId receives the webpageUrl field, and the path
        // defaults to "" when absent.
        HttpClient.getInstance(this).get(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_share_miniprog_url&goods_id=" + goodsId + "&pid=" + addressCode, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo.optString("status_code").equals("514001")) {
                    JSONObject data = jo.optJSONObject("datas");
                    GoodsInfoPro.this.miniProgramId = data.optString("webpageUrl");
                    GoodsInfoPro.this.miniProgramPath = data.optString("path","");
                }
            }

            @Override
            public void onErrors(okhttp3.Call e, Exception e1) {

            }
        });
    }

}
