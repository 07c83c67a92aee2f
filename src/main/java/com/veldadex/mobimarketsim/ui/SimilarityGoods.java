/*
 * Shows goods similar to one product passed in the launching intent: a header card for that
 * product from one request, then a two-column staggered list filled page by page from a
 * recommendation request. onCreate reads the product, finds the views, builds the list through
 * initViews, loads the first page and the cart badge, and then registers for EventBus. The paging
 * state (curPage, hasMore, firstPage) and the shared items list are changed by the load callback,
 * the pull-to-refresh listener and the scroll listener. Add-to-cart arrives as a CardHolder event,
 * opens a spec dialog and posts to the cart API. The badge comes from the server when logged in,
 * or from a local table when not.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod;
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.collect.animation.FlyAnimationHelper;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsListAdapter;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.CardHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.ViewExtensionsKt;

import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarityGoods extends BaseActivity {

    /**
     * Intent extra key whose value is passed into the page report built in onResume.
     */
    private static final String FROM_PAGE_SEAT_ID = "fromPageSeatId";

    private TextView cartCountText;

    private StaggeredRecyclerView goodsRecyclerView;
    private XRefreshView refreshView;
    private GoodsListAdapter adapter;
    private ImageView backToTopButton, cartIcon;
    /**
     * Set again by pull-to-refresh and cleared after the first successful page; both branches of
     * the load callback redraw in the same way.
     */
    private boolean firstPage = true; //是不是首页
    /**
     * Holds the page number that the next request will send, so it is ahead of the loaded page by
     * one once a request has started.
     */
    private int curPage = 1;
    /**
     * Read by the scroll listener, so bottom-of-list loads happen only while the last reply
     * reported has_more as true.
     */
    private boolean hasMore = false; //是不是有更多
    private StaggeredGridLayoutManager layoutManager;
    private RelativeLayout cartLayout;
    private FragmentDispatcher pageTracker;
    private Goods goods;  //展示的商品
    /**
     * Card from the latest add-to-cart event; updateCartBadge skips the fly animation while this
     * is null.
     */
    CardHolder cardHolder;

    /**
     * Set to the screen height in onCreate; the back-to-top button appears past twice this value.
     */
    private int scrollThreshold = 0;  //显示回到顶部按钮的距离基准
    private int scrollOffset = 0;  //总滚动距离

    /**
     * Backing list handed to the adapter; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<HomeItem> items = new ArrayList<>();

    /**
     * Requests the page in curPage, 10 goods per page, for the current product's common id, and
     * appends the reply to items; the scene value "similar" selects the kind of recommendation.
     */
    private void loadSimilarGoods() {
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        Map<String, String> params = new HashMap<>();
        params.put("goods_commonid", goods.getGoodsCommonId());
        params.put("scene", "similar");
        params.put("pagesize", "10");
        params.put("curpage", curPage + "");
        // The page number is advanced before the reply arrives, so a second call made meanwhile
        // asks for the next page instead of repeating this one.
        curPage++;
        HttpClient.getInstance(getApplicationContext()).getImage(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                // The callback may arrive after the screen closes; the views are touched only
                // while the activity is alive.
                if (!isDestroyed() && !isFinishing()) {
                    refreshView.stopRefresh();
                    // Undo the early increment so a retry asks for the same page: after a failed
                    // request for page 2, curPage goes from 3 back to 2. It is never lowered below
                    // 1.
                    if (curPage > 1) {
                        curPage--;
                    }
                    // Drops the first type-40 tail item; the break is required because removing
                    // from the list inside a for-each and continuing would throw
                    // ConcurrentModificationException.
                    for (HomeItem item : items) {
                        if (item.type == 40) {
                            items.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    TipToast.getInstance(SimilarityGoods.this).showText(getResources().getString(R.string.offinternet));
                }
            }

            @Override
            public void onSuccess(JSONObject result) {

                goodsRecyclerView.setVisibility(View.VISIBLE);
                refreshView.stopRefresh();
                findViewById(R.id.disnet_layout).setVisibility(View.GONE);
                // A reply counts only when code is the string "200" and a datas object is present;
                // any other reply hides the no-network layout but leaves the list unchanged.
                if (result != null && result.optJSONObject("datas") != null && result.optString("code").equals("200")) {
                    JSONObject response = result.optJSONObject("datas");
                    try {
                        // getBoolean throws when has_more is missing, so such a reply is caught
                        // below and no items are added.
                        hasMore = response.getBoolean("has_more");
                        JSONArray itemArray = response.optJSONArray("item");
                        for (int i = 0; i < itemArray.length(); i++) {

                            JSONObject itemJson = new JSONObject();
                            // Each item is tagged with the page id before wrapping, then placed
                            // with a fixed style config inside a type-1033 list item.
                            itemArray.optJSONObject(i).put("from_page_id", "similar_list");
                            itemJson.put("item", itemArray.optJSONObject(i));

                            JSONObject configs = new JSONObject();
                            configs.put("background", "#F3F3F3");
                            configs.put("isperson", true);
                            configs.put("is_circle", "1");
                            configs.put("top", "0");
                            configs.put("bottom", "0");
                            itemJson.put("configs", configs);
                            items.add(new HomeItem(1033, itemJson, null));
                        }

                        // The old tail marker is removed only after the new goods have been
                        // appended, and a new one goes back at the end: type 1002 when no more
                        // pages remain, type 40 otherwise.
                        for (HomeItem item : items) {
                            if (item.type == 40) {
                                items.remove(item);
                                break;
                            }
                        }
                        if (!hasMore) {
                            items.add(new HomeItem(1002));
                        } else {
                            items.add(new HomeItem(40));
                        }
                        // Every page redraws the whole list, since the end marker is replaced
                        // along with the added items.
                        if (firstPage) {
                            firstPage = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Sets up the back-to-top button and the refresh header, then builds the list only when items
     * is still empty, so it is set up on the first call alone.
     */
    private void initViews() {
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset is tracked by summing scroll deltas, so it has to be zeroed when
                // jumping to the top, or the button would stay visible.
                scrollOffset = 0;
                goodsRecyclerView.scrollToPosition(0);
            }
        });

        XRefreshViewHeader customHeader = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshEnd() {

            }
        });
        refreshView.setCustomHeaderView(customHeader);
        refreshView.setAutoLoadMore(true);//设置上拉加载更多
        refreshView.setSilenceLoadMore(true);//静默加载更多
        // Any exception while building the list is printed and swallowed, so later steps such as
        // the listeners may be left unset.
        if (items == null || items.size() == 0) {
            try {
                //布局管理器
                LinearLayoutManager llm = new LinearLayoutManager(this);
                goodsRecyclerView.setLayoutManager(llm);

                View headerView = View.inflate(this, R.layout.header_similarity_goods, null);
                BazirimTextView title = (BazirimTextView) headerView.findViewById(R.id.tvSimilarTitle);
                title.getPaint().setFakeBoldText(true);
                // The header's content loads on its own request, in parallel with the first page
                // of goods.
                loadHeaderInfo(goods.getGoodsId(), headerView);

                adapter = new GoodsListAdapter(items, this, goodsRecyclerView, null);
                // Two columns, vertical; this manager replaces the linear one set just above.
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                layoutManager.setGapStrategy(0);
                goodsRecyclerView.setLayoutManager(layoutManager);
                adapter.bindToRecyclerView(goodsRecyclerView);
                adapter.addHeaderView(headerView);
                adapter.finishInitialize();
                setupListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds pull-to-refresh, which restarts paging, and a scroll listener that loads the next page
     * at the bottom and toggles the back-to-top button.
     */
    private void setupListeners() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean pull) {
                // A pull resets to page 1 and empties the list before loading, so the reply
                // rebuilds the whole list.
                if (pull) {
                    curPage = 1;
                    items.clear();
                    firstPage = true;
                    //回到顶部
                    scrollOffset = 0;
                    loadSimilarGoods();
                }
            }

        });
        goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // at its end.
                if (!recyclerView.canScrollVertically(1)) {
                    // RecyclerView also calls onScrolled with dy 0 after a layout pass; requiring
                    // movement keeps those calls from starting a load.
                    if (dy != 0) {
                        //加载更多
                        if(hasMore)loadSimilarGoods();
                    }
                }
                // Upward scrolls give negative dy, so this is the net distance from the top since
                // the last reset. For example, with a screen height of 1920, the button shows once
                // the offset passes 3840.
                scrollOffset = scrollOffset + dy;
                if (scrollOffset > scrollThreshold * 2) {//显示回到顶部按钮
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {//隐藏回到顶部按钮
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the main thread for every CardHolder posted on EventBus while this screen is
     * registered, between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addShoppingCart(final CardHolder cardHolder) {

        // The dialog takes its price from the event but its goods common id from this screen's
        // product.
        SpecChooseDialogFragment dlg = SpecChooseDialogFragment.newInstance(OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                String.valueOf(cardHolder.getPrice()), null, goods.getGoodsCommonId());
        dlg.setAddToCartListener(((spec, number) -> {
            // The card is stored only once a spec is confirmed, so updateCartBadge animates the
            // card the user actually chose.
            this.cardHolder = cardHolder;
            // The card's subtitle is replaced by the spec's SKU image URL when that URL is
            // non-empty; that subtitle is later given as the fly animation's text.
            String price = TextUtils.isEmpty(spec.getSkuImageUrl()) ? cardHolder.getSubtitle() : spec.getSkuImageUrl();
            this.cardHolder.setSubtitle(price);
            DialogUtils.showCancelableDialog(this, true);
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add";
                Map<String, String> params = new HashMap<>();
                params.put("key", AppPrefs.getInstance(this).getUserKey());
                params.put("goods_id", spec.getId());
                // Adding time is sent in whole seconds since the epoch.
                params.put("goods_add_time", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("quantity", String.valueOf(number));
                params.put("page_id", "similar_list");
                params.put("page_value", goods.getGoodsCommonId() + "");
                params.put("seat_id", String.valueOf(cardHolder.getLabel()));
                params.put("operate_root_source", MyApplication.pendingToken);
                HttpClient.getInstance(this).getJsonWithTag(url, params, new AddCartCallback(this, cardHolder));
            } else {
                // Guests get no cart request: the progress dialog opened above is closed and the
                // login screen is opened.
                DialogUtils.dismissDialog();
                LoginDefaultActivity.Companion.start(this);
            }
            return null;
        }));
        dlg.showSpecDialog(getSupportFragmentManager(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_similarity_goods);
        // The back-to-top threshold depends on the screen height, so it is read before any
        // scrolling can happen.
        scrollThreshold = DisplayUtils.getScreenHeight(this);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // goods must be set before initViews and loadSimilarGoods, since both read it without a
        // null check.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        refreshView = this.findViewById(R.id.message_scroll);
        cartCountText = findViewById(R.id.tv_cartnumber);
        cartLayout = findViewById(R.id.rl_pay);
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCartActivity.Companion.start(SimilarityGoods.this);
            }
        });
        cartIcon = findViewById(R.id.iv_cart);
        backToTopButton = findViewById(R.id.iv_backtotop);
        goodsRecyclerView = findViewById(R.id.recyclerview);
        ViewExtensionsKt.startInfiniteScaleAnim(findViewById(R.id.iv_search));
        findViewById(R.id.iv_search).setOnClickListener(v -> {
            ReportManager.getInstance().reportClickEvent(new ClickReportData(
                    ReportHelper.pageId + "",
                    "click",
                    "",
                    "similarGoods_search",
                    "相似商品页搜索",
                    "",
                    ReportHelper.getCurrentPageParams()));
            SearchActivity.Companion.start(this, null, null, null);
        });
        // Order matters: the views, including refreshView, must be found before initViews uses
        // them, and the adapter must exist before the first reply calls notifyDataSetChanged.
        initViews();
        loadSimilarGoods();
        refreshCartBadge(null);
        // Registration comes last, after the list and the cart badge are set up, so cart events
        // reach a ready screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports page end at once and page stop 500 ms later, and reports the search icon's exposure
     * through the no-extra variant.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("similar_goods");
        reportSearchExposure(false);

        // A one-shot Timer; cancelling it from inside its own task ends the timer thread after the
        // delayed report.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("similar_goods");
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing pendingAnimation here means a badge update that starts on resume only sets the
        // text, with no animation.
        MyApplication.specialType = "similar_goods";
        pendingAnimation = false;
        loadCartCount(null);

        ReportManager.getInstance().reportPageEvent(new PageReportData(
                "similar_goods",
                "相似商品页",
                "recommend",
                ReportHelper.buildPageParamsWithSeat("similar_goods", getIntent().getStringExtra(FROM_PAGE_SEAT_ID))));
        // true selects reportTemplate, while onPause passes false for reportTemplateNoExtra.
        reportSearchExposure(true);
    }

    private void reportSearchExposure(boolean b) {
        TemplateReportData templateReportData = new TemplateReportData(ReportHelper.pageId + "", "exposure", "similarGoods_search", "相似商品页搜索", "", ReportHelper.getCurrentPageParams());
        if (b) {
            ReportManager.getInstance().reportTemplate(templateReportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(templateReportData);
        }
    }

    /**
     * Page identity used by the base activity; it reads goods, so it needs the intent extra to
     * have been present.
     */
    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("similar_list", goods.getGoodsCommonId());
    }

    /**
     * Only logged-in users are queried. A reply counts only with status_code "303006"; a missing
     * or unparsable cart_number leaves the count at 0, which hides the cart button.
     */
    private void loadCartCount(AttachDraweeView view) {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).getJsonWithTag(url, params, new HttpClient.HttpCallback() {
                @Override
                public void onErrors(Call error, Exception exception) {
                    TipToast.getInstance(SimilarityGoods.this).showTextResource(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    if (json != null && json.optString("status_code").equals("303006")) {
                        JSONObject datas = json.optJSONObject("datas");
                        int cartNumber = 0;
                        try {
                            cartNumber = Integer.parseInt(datas.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cartNumber == 0) {
                            cartLayout.setVisibility(View.GONE);
                        } else {
                            cartLayout.setVisibility(View.VISIBLE);
                            // While an animation is pending, the new number goes through
                            // updateCartBadge so the badge can animate; otherwise it is written
                            // directly.
                            if (pendingAnimation) {
                                updateCartBadge(cartNumber + "", view);
                            } else {
                                cartCountText.setText(cartNumber + "");
                            }
                        }
                    } else {
                        TipToast.getInstance(SimilarityGoods.this).showTextResource(R.string.get_out_time);
                    }
                }
            });
        }
    }

    /**
     * Sets the badge text at once when the badge is still empty or no animation is pending.
     * Otherwise it consumes the pending flag, asks for turntable activities, and, if a source view
     * and card exist, flies the card to the cart and bounces the icon.
     */
    public void updateCartBadge(String number, AttachDraweeView view) {
        boolean cartIsEmpty = TextUtils.isEmpty(cartCountText.getText().toString());
        if (cartIsEmpty || !pendingAnimation) {
            cartCountText.setText(number + "");
            return;
        }
        if (pendingAnimation) {
            // Cleared before anything else so that only one update animates for each pending
            // request.
            pendingAnimation = false;
            // A status of 1 in the reply shows an ExposureDialog, skipped if the activity is
            // finishing.
            TurntableRequester.create(this).fetchTurntableActivities("2", new JsonCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 1) {
                        if (!isFinishing()) {
                            new ExposureDialog(SimilarityGoods.this, json).show();
                        }
                    }
                }
            });
            // Without a start view or a stored card there is nothing to fly, so the badge text is
            // not updated here.
            if (view == null || cardHolder == null) return;
            // Scales the cart icon from 100% to 120% around its centre for 700 ms with a bounce.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700);
            scaleAnimation.setInterpolator(new BounceInterpolator());
            new FlyAnimationHelper.Builder().activity(this).startView(view).endView(cartLayout).text(cardHolder.getSubtitle()).build().start();
            // After 1200 ms the icon bounce and the new count are applied on the UI thread, since
            // TimerTask runs on its own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SimilarityGoods.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cartIcon.startAnimation(scaleAnimation);
                            cartCountText.setText(number + "");
                        }
                    });
                    timer.cancel();
                }
            }, 1200);
        }
    }

    /**
     * Loads the header card for one goods id. A token is added only when logged in, and errors are
     * ignored with no toast.
     */
    public void loadHeaderInfo(String goodId, View view) {
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_similar_info";
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodId);
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            params.put("token", AppPrefs.getInstance(this).getUserKey() + "");
        }
        HttpClient.getInstance(getApplicationContext()).getImage(url, params, new HttpClient.HttpCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                if (!isDestroyed() && !isFinishing()) {
                    // The reply is accepted when status_code is 5060012 or when any datas object
                    // is present; the header is bound only when datas is present.
                    if (json != null && (TextUtils.equals("5060012", json.optString("status_code")) || json.optJSONObject("datas") != null)) {
                        JSONObject datas = json.optJSONObject("datas");
                        if (datas != null) {
                            bindGoodsView(datas, view);
                        }
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception exception) {
                // 这里不进toast 提示
            }

        });
    }


    /**
     * Fills the header view from the reply: tags, name in the current language, sale status, sales
     * text, price and image; it also sets the click and exposure reports.
     */
    private void bindGoodsView(JSONObject datas, View view) {
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        TextView goodsSalesDesc = (BazirimTextView) view.findViewById(R.id.tvGoodsSale);
        AttachDraweeView image = (AttachDraweeView) view.findViewById(R.id.goodImage);
        TextView statusTV = (BazirimTextView) view.findViewById(R.id.tvSimilarGoodsSaleState);
        TextView promotionTextView = (BazirimTextView) view.findViewById(R.id.tv_promotion_tag);
        TextView moneyOffTextView = (BazirimTextView) view.findViewById(R.id.tv_money_off_tag);
        TextView newTextView = (BazirimTextView) view.findViewById(R.id.tv_new_goods_tag);
        // The promotion tag is hidden in every case; only the money-off and new tags can show.
        promotionTextView.setVisibility(View.INVISIBLE);
        try {
            JSONArray markArray = datas.optJSONArray("mark");
            // One mark fills the money-off tag and hides the new tag; two or more fill both from
            // the first two entries; an empty or missing array hides all three tags.
            if (markArray != null && markArray.length() > 0) {

                if (markArray.length() == 1) {
                    moneyOffTextView.setText(markArray.get(0) + "");
                    newTextView.setVisibility(View.GONE);
                } else {
                    moneyOffTextView.setText(markArray.get(0) + "");
                    newTextView.setText(markArray.get(1) + "");
                }
            } else {
                promotionTextView.setVisibility(View.INVISIBLE);
                moneyOffTextView.setVisibility(View.INVISIBLE);
                newTextView.setVisibility(View.INVISIBLE);
            }
            // Language type 1 uses the goods_name_han field; every other language uses goods_name.
            if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                name.setText(datas.optString("goods_name_han"));
            } else {
                name.setText(datas.optString("goods_name"));
            }//售完=0,已下架=-1

            if (TextUtils.equals("0", datas.optString("status") + "")) {
                statusTV.setVisibility(View.VISIBLE);
                statusTV.setText(getResources().getString(R.string.buy_over));
            } else if (TextUtils.equals("-1", datas.optString("status") + "")) {
                statusTV.setVisibility(View.VISIBLE);
                statusTV.setText(getResources().getString(R.string.been_offline));
            } else {
                statusTV.setVisibility(View.GONE);
            }
            goodsSalesDesc.setText(datas.optString("goods_salse_desc"));
            price.setText(DisplayUtils.formatPrice(datas.optString("goods_price")));
            FrescoImageHelper.loadImageWithRounding(datas.optString("goods_image"), image, -1, true);

            ClickReportData reportData = new ClickReportData(ReportHelper.getPageId(), "click", "",
                    datas.optString("seat_id", ""), datas.optString("goods_name_han", ""), "", ReportHelper.getParamsFromJson(datas));
            // A click is reported with the reply's seat id, then opens the detail page of this
            // screen's own product, not a goods object built from the reply.
            view.setOnClickListener(new ReportClickListeners.ReportClickListener(reportData) {
                @Override
                protected void onClick(View view, String label) {
                    SimilarityGoods.this.openGoodsDetail(goods);
                }
            });
            // The image carries exposure data with the same seat id and params as the click
            // report.
            image.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure",
                    datas.optString("seat_id", ""), datas.optString("goods_name_han", ""), "", ReportHelper.getParamsFromJson(datas)));

        } catch (JSONException ignore) {
        }
    }

    /**
     * The source page info pairs this screen's product common id with the seat id of the goods
     * being opened.
     */
    private void openGoodsDetail(Goods goods) {
        GoodsDetailActivity.Companion.start(this, goods.getGoodsId(),
                new FromPageInfo("similar_list", this.goods.getGoodsCommonId(), goods.getSeatId()), null);

    }


    /**
     * Set by code outside this file's shown paths and cleared in onResume and updateCartBadge; it
     * decides whether a badge update animates.
     */
    boolean pendingAnimation = false;

    /**
     * Logged-in users get the count from the server; guests get the number of rows in the local
     * package-goods table, and zero rows hides the cart button.
     */
    public void refreshCartBadge(AttachDraweeView draweeView) {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            loadCartCount(draweeView);
        } else {
            // The table is counted twice, once for the check and once for the badge text.
            PackageGoodsInfoDao cartDao = ((MyApplication) MyApplication.getAppContext()).getDaoSession().getPackageGoodsInfoDao();
            if (cartDao != null && cartDao.count() != 0) {
                cartLayout.setVisibility(View.VISIBLE);
                updateCartBadge(cartDao.count() + "", draweeView);
            } else {
                cartLayout.setVisibility(View.GONE);
            }
        }
    }

}
