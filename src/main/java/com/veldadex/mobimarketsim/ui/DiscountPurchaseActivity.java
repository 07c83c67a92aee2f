/*
 * Shows a spend-threshold discount campaign: a header with the campaign's time range, rule,
 * countdown and how far the user's cart has reached the threshold, above a two-column paged list
 * of goods. onCreate reads the campaign id, wires the views, starts the first page load through
 * SimpleLoadMore (this class is its ListSource and supplies URLs and parsing) and requests the
 * campaign details. applyActivityData then stores the threshold and discount, fills the header and
 * starts a one-second countdown timer. Add-to-cart taps arrive as AddToCartEvent over EventBus
 * while the screen is started; each fetches the goods' specs, opens a spec dialog, adds the chosen
 * SKU to the cart and recomputes progress from the shared cart store. Scrolling collapses or
 * expands the header, and the lifecycle methods send page and exposure reports.
 */
package com.veldadex.mobimarketsim.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod;
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment;
import com.kotlin.common.task.TaskInfo;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter3;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.AddToCartEvent;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartAdder;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartAddRequest;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.ViewWrapper;
import com.veldadex.mobimarketsim.utils.listloader.ListSource;
import com.veldadex.mobimarketsim.utils.listloader.SimpleLoadMore;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import app.util.ContextUtils;
import app.util.ViewExtensionsKt;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class DiscountPurchaseActivity extends BaseActivity implements View.OnClickListener, ListSource {
    private static final String EXTRA_DISCOUNT_ACTIVITY_ID = "discountActivityId";
    private static final String EXTRA_ACHIEVE_MONEY = "activity_achieve_money";
    private static final String EXTRA_DISCOUNT_MONEY = "activity_discount_money";
    private static final String EXTRA_START_TIME = "activity_start_time";
    private static final String EXTRA_END_TIME = "activity_end_time";
    /**
     * Lowest first-visible adapter position seen by the previous scroll callback; comparing it
     * with the current one tells whether the list has just reached the top or just left it.
     */
    private int firstItemPos = 0;
    private SimpleLoadMore pageLoader;
    private XRefreshView refreshView;
    private RecyclerView goodsList;

    private String activityId;
    private String startTime;
    private String endTime;
    /**
     * Both amounts stay null until applyActivityData parses the campaign, so onResume uses
     * achieveMoney to tell whether campaign data has arrived yet.
     */
    private BigDecimal discountMoney;
    private BigDecimal achieveMoney;
    private BazirimTextView toHomeText;
    private ImageView searchIcon, searchIcon2;
    private View lineView;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView chosenMoneyText;
    private TextView moneyProgressText;
    private TextView cartText;
    private BazirimTextView timeRangeText;
    private BazirimTextView ruleText;
    private LinearLayout beginTimeLayout;
    private LinearLayout endLayout, failedLayout, hasInfoLayout;
    private RelativeLayout timeLayout;

    /**
     * Times of the last header show and the last header hide, used so that a show and a hide less
     * than 300 ms apart are ignored.
     */
    private long lastTopTimeMillis;
    private long lastBottomTimeMillis;

    private ImageView expandIcon, bgImage1, bgImage2;
    private LinearLayout descLayout;
    private TextView descText;

    /**
     * Whether the header is currently expanded; the header starts expanded.
     */
    private boolean topExposed = true;

    private CardView timeCard;


    /**
     * Created once by startCountdown and cancelled in onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Current Unix time in whole seconds, kept as a string; the countdown task reads it to compute
     * remaining time and then refreshes it for the next tick.
     */
    private String nowSeconds;


    /**
     * Builds the intent that opens this screen with the campaign id, amounts and time range as
     * extras.
     */
    public static void launch(Context context, String activityId, String achieveMoney, String discountMoney, String startTime, String endTime) {
        Intent i = new Intent(context, DiscountPurchaseActivity.class);
        i.putExtra(EXTRA_DISCOUNT_ACTIVITY_ID, activityId);
        // Amount strings that DisplayUtils rejects are replaced by "0.00" so the extra always
        // holds a number string, for example "abc" becomes "0.00".
        i.putExtra(EXTRA_ACHIEVE_MONEY, !DisplayUtils.isValidNumber(achieveMoney) ? "0.00" : achieveMoney);
        i.putExtra(EXTRA_DISCOUNT_MONEY, !DisplayUtils.isValidNumber(discountMoney) ? "0.00" : discountMoney);
        i.putExtra(EXTRA_START_TIME, startTime);
        i.putExtra(EXTRA_END_TIME, endTime);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_purchase);
        // Seeds the clock value before the first countdown tick reads it.
        nowSeconds = System.currentTimeMillis() / 1000 + "";

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));

        activityId = getIntent().getStringExtra(EXTRA_DISCOUNT_ACTIVITY_ID);
        // A null or empty id becomes "nothing", so later requests and report keys always carry
        // some id and the empty check in requestDiscountInfo does not stop them.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "nothing";
        }

        // Views must be looked up before the listeners and the adapter are attached to them.
        initView();
        initListener();
        initAdapter();

        // Campaign details load separately from the goods list; the countdown and progress text
        // fill in only after this response.
        requestDiscountInfo();

    }

    /**
     * The null check makes repeated calls start only one timer. Each tick runs on the timer's own
     * thread and subtracts the stored current second from the end time. Only the view updates are
     * posted to the UI thread.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // endTime is non-empty here because applyActivityData returns before calling
                    // startCountdown when either time is empty.
                    final long remainingSeconds = Long.parseLong(endTime) - Long.parseLong(nowSeconds);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] timeStr = splitCountdown(remainingSeconds);
                            dayText.setText(timeStr[0]);
                            hourText.setText(timeStr[1]);
                            minuteText.setText(timeStr[2]);
                            secondText.setText(timeStr[3]);
                        }
                    });
                    // The next tick subtracts from this new value, so the display counts down once
                    // per second.
                    nowSeconds = System.currentTimeMillis() / 1000 + "";
                }
            }, 0, 1000);
        }
    }

    /**
     * Fetches the campaign details. Request errors are ignored, so the header keeps its layout
     * defaults.
     */
    private void requestDiscountInfo() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_manjian_info&id=" + activityId;
        HttpClient.getInstance(this).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject obj) {
                if (obj == null) {
                    return;
                }
                // Only this status code with a "datas" object counts as a running campaign; any
                // other reply hides the info block and shows the ended layout.
                if (TextUtils.equals(obj.optString("status_code"), "505001") && obj.optJSONObject("datas") != null) {
                    applyActivityData(obj.optJSONObject("datas"));
                } else {
                    hasInfoLayout.setVisibility(View.GONE);
                    endLayout.setVisibility(View.VISIBLE);
                }
                // The task passed in the launching intent is handed to executeTask after the
                // campaign reply, whichever branch ran.
                executeTask((TaskInfo) getIntent().getParcelableExtra("task_info_key"));
            }

        });
    }

    /**
     * The adapter starts empty and is filled by SimpleLoadMore, which calls back into buildUrl,
     * parseList and hasMore on this class; refresh() loads the first page right away.
     */
    private void initAdapter() {
        ArrayList<HomeItem> data = new ArrayList<>();
        HomeStaggeredAdapter3 adapter = new HomeStaggeredAdapter3(data, this);
        adapter.bindToRecyclerView(goodsList);
        pageLoader = new SimpleLoadMore(this, this, adapter, false);
        pageLoader.refresh();
    }

    private void initListener() {
        // A pull-down restarts paging from the first page, and every refresh callback expands the
        // header again.
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    pageLoader.refresh();
                }
                animateHeader(true);
            }
        });
        // Both timestamps start at creation time, so the first collapse or expand cannot happen
        // within 300 ms of opening the screen.
        lastTopTimeMillis = System.currentTimeMillis();
        lastBottomTimeMillis = System.currentTimeMillis();
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动到底了
                if (!recyclerView.canScrollVertically(1)) {
                    pageLoader.loadMoreIfNeeded();
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // A staggered grid returns one first-visible position per span, here two; the
                // smallest of them is taken as the list's first visible item.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions((int[]) null);
                int firstVisibleItem = Integer.MAX_VALUE;
                for (int item : firstVisibleItems) {
                    firstVisibleItem = Math.min(firstVisibleItem, item);
                }
                // Expand or collapse the header when the list reaches or leaves the top, at most once per 300 ms
                if (firstVisibleItem == 0 && firstItemPos != 0) {
                    if (System.currentTimeMillis() - lastBottomTimeMillis > 300) {
                        toggleHeader(true);
                        topExposed = true;
                        lastTopTimeMillis = System.currentTimeMillis();
                    }
                } else if (firstVisibleItem != 0 && firstItemPos == 0) {
                    if (System.currentTimeMillis() - lastTopTimeMillis > 300) {
                        toggleHeader(false);
                        topExposed = false;
                        lastBottomTimeMillis = System.currentTimeMillis();
                    }
                } else {
                    // When the position did not cross item 0 but the header is still expanded
                    // while the list sits below the top, for example after a throttled collapse,
                    // it is collapsed now without the 300 ms check.
                    if (topExposed && firstItemPos != 0) {
                        toggleHeader(false);
                        topExposed = false;
                        lastBottomTimeMillis = System.currentTimeMillis();
                    }
                }
                // Stored for comparison in the next scroll callback.
                firstItemPos = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(final RecyclerView view, int newState) {
                // Fresco image loading is paused while the list moves and resumed when it settles,
                // so images load only while scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
                super.onScrollStateChanged(view, newState);
            }

        });
    }

    private void initView() {
        refreshView = findViewById(R.id.discount_goods_refresh);
        failedLayout = findViewById(R.id.discount_failed);
        goodsList = (RecyclerView) findViewById(R.id.rv_discount_goods_list);
        hasInfoLayout = (LinearLayout) findViewById(R.id.ll_hasinfo);
        moneyProgressText = (TextView) findViewById(R.id.tv_current_money_progress);
        chosenMoneyText = (TextView) findViewById(R.id.tv_current_choose_money);
        timeCard = (CardView) findViewById(R.id.cardview_time);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        lineView = findViewById(R.id.view_line);
        toHomeText = (BazirimTextView) findViewById(R.id.tv_to_home);
        searchIcon = findViewById(R.id.iv_search);
        searchIcon2 = findViewById(R.id.iv_search2);
        endLayout = (LinearLayout) findViewById(R.id.liner_activity_end);
        bgImage2 = (ImageView) findViewById(R.id.iv_bg2);
        beginTimeLayout = findViewById(R.id.goods_activity_time_begin);
        dayText = findViewById(R.id.goods_activity_time_begin_day);
        hourText = findViewById(R.id.goods_activity_time_begin_hour);
        minuteText = findViewById(R.id.goods_activity_time_begin_min);
        secondText = findViewById(R.id.goods_activity_time_begin_second);
        timeRangeText = (BazirimTextView) findViewById(R.id.range_time);
        ruleText = (BazirimTextView) findViewById(R.id.tv_rule);
        descLayout = (LinearLayout) findViewById(R.id.ll_activity_des);
        descText = (TextView) findViewById(R.id.tv_des);
        expandIcon = (ImageView) findViewById(R.id.iv_expand_icon);
        expandIcon.setOnClickListener(this);
        findViewById(R.id.btn_reload).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        toHomeText.setOnClickListener(this);
        cartText = (TextView) findViewById(R.id.tv_goto_shopping_cart);
        cartText.setOnClickListener(this);
        // Two columns in a vertical staggered grid; the scroll listener relies on this layout
        // manager type when it casts.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        goodsList.setLayoutManager(manager);
        LinearLayout header = new XRefreshViewHeader(this);
        header.setBackgroundColor(getResources().getColor(R.color.template_bg));
        refreshView.setCustomHeaderView(header);
        // Load-more is triggered automatically and without a visible footer.
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);
        // Both search icons get a repeating scale animation.
        ViewExtensionsKt.startInfiniteScaleAnim(searchIcon);
        ViewExtensionsKt.startInfiniteScaleAnim(searchIcon2);
        searchIcon.setOnClickListener(this);
        searchIcon2.setOnClickListener(this);

    }

    // Binary search for the last index whose value is not greater than the given one
    private int findUpperBound(int[] array, int value) {
        int high = array.length, low = 0;
        while (low < high - 1) {
            final int probe = (low + high) >> 1;
            final int probeValue = array[probe];
            if (probeValue > value) {
                high = probe;
            } else {
                low = probe;
            }
        }
        return low;
    }

    /**
     * Shows or hides the header; it only forwards to animateHeader.
     */
    private void toggleHeader(boolean show) {
        animateHeader(show);
    }

    /**
     * Expanding animates the time card's margin from 0 up to 15 and reveals the time row,
     * background and divider, with a transparent, flat top bar. Collapsing runs the margin back
     * from 15 to 0, hides those views and gives the top bar 4 dp of elevation and a fully opaque
     * background. ObjectAnimator sets the value through the wrapper's "margin" property.
     */
    private void animateHeader(boolean show) {
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard), "margin", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
            timeLayout.setVisibility(View.VISIBLE);
            bgImage2.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            timeCard.setUseCompatPadding(true);
            // View elevation exists only from Lollipop on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.rl_active).setElevation(0);
            }
            findViewById(R.id.rl_active).getBackground().setAlpha(0);
        } else {
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard), "margin", 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0);
            timeLayout.setVisibility(View.GONE);
            bgImage2.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            timeCard.setUseCompatPadding(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.rl_active).setElevation(DisplayUtils.dp2px(this, 4.0F));
            }
            findViewById(R.id.rl_active).getBackground().setAlpha(255);
        }
        startAnimator(animator);
    }

    @Override
    public void onClick(View v) {
        // Back and the second close button behave the same way and finish the screen.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_2:
                finish();
                break;
            case R.id.iv_expand_icon:
            case R.id.tv_des:
                // Two lines is the collapsed state; tapping switches between two lines and
                // unlimited lines and flips the arrow icon to match. tv_des gets this listener
                // only when its text was cut off.
                if (descText.getMaxLines() == 2) {
                    expandIcon.setImageResource(R.drawable.yellow_arrow_up);
                    descText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    expandIcon.setImageResource(R.drawable.yellow_arrow_down);
                    descText.setMaxLines(2);
                }
                break;
            // The reload button restarts paging from the first page.
            case R.id.btn_reload:
                pageLoader.refresh();
                break;
            case R.id.tv_to_home: {
                Intent intent = new Intent(this, Main.class);
                // Opens Main with "selected" set to 1.
                intent.putExtra("selected", 1);
                startActivity(intent);
                break;
            }
            case R.id.iv_search:
            case R.id.iv_search2:
                // The click report carries the current page parameters plus the campaign id before
                // the search screen opens.
                Map<String, String> params = ReportHelper.getCurrentPageParams();
                params.put("activity_id", activityId + "");
                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId + "", "click", "", "together_search", "凑单满减页搜索", "", params));
                SearchActivity.Companion.start(this, null, null, null);
                break;
            case R.id.tv_goto_shopping_cart:
                ShoppingCartActivity.Companion.start(this);
                break;
        }
    }

    /**
     * Runs on the main thread for each AddToCartEvent posted while the screen is registered
     * between onStart and onStop. A loading dialog shows while the goods' spec data is fetched,
     * and either reply opens the spec chooser in add-to-cart mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainClickUpdateNormalGoodsSpecEvent(AddToCartEvent event) {
        DialogUtils.showCancelableDialog(this, true);
        String url = MyApplication.apiUrl
                + "bz_ctr=goods&bz_func=get_goods_spec&goods_commonid=" + event.getGoodsCommonId();
        HttpClient.getInstance(this).getJsonCallback(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                // On a request error the chooser still opens, with null spec data, so the user can
                // still pick a spec.
                DialogUtils.dismissDialog();
                String name = event.getGoodsImage();
                SpecChooseDialogFragment fragment = SpecChooseDialogFragment
                        .newInstance(
                                OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                                name,
                                null,
                                event.getGoodsCommonId()
                        );
                fragment.setAddToCartListener((spec, count) -> {
                    // Price choice: the chosen SKU's price if set, else the event's goods price,
                    // else "0.0". For example, an empty SKU price and goods price "19.90" give
                    // "19.90".
                    String price = "";
                    if (!TextUtils.isEmpty(spec.getSkuPrice())) {
                        price = spec.getSkuPrice();
                    } else {
                        if (!TextUtils.isEmpty(event.getGoodsPrice())) {
                            price = event.getGoodsPrice();
                        } else {
                            price = "0.0";
                        }
                    }
                    addToCart(price, spec.getSkuId(), count.toString(), event.getPageSeatId());
                    // The listener is a function-typed callback that must return a value; null is
                    // returned because nothing uses it.
                    return null;
                });
                fragment.showSpecDialog(getSupportFragmentManager(), DiscountPurchaseActivity.this);

            }

            @Override
            public void onSuccess(JSONObject obj) {
                DialogUtils.dismissDialog();
                JSONObject datas = null;
                // A null reply or a missing "datas" object becomes an empty JSON object, so Gson
                // still builds a GoodsSpecApiData from the empty object instead of the request
                // failing.
                if (obj != null && obj.optJSONObject("datas") != null) {
                    datas = obj.optJSONObject("datas");
                } else {
                    datas = new JSONObject();
                }
                Gson gson = new Gson();
                GoodsSpecApiData data = gson.fromJson(datas.toString(), GoodsSpecApiData.class);
                String name = event.getGoodsImage();
                SpecChooseDialogFragment fragment = SpecChooseDialogFragment
                        .newInstance(
                                OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                                name,
                                data,
                                event.getGoodsCommonId()
                        );
                fragment.setAddToCartListener((spec, count) -> {
                    String price = "";
                    if (!TextUtils.isEmpty(spec.getSkuPrice())) {
                        price = spec.getSkuPrice();
                    } else {
                        if (!TextUtils.isEmpty(event.getGoodsPrice())) {
                            price = event.getGoodsPrice();
                        } else {
                            price = "0.0";
                        }
                    }
                    addToCart(price, spec.getSkuId(), count.toString(), event.getPageSeatId());
                    return null;
                });
                fragment.showSpecDialog(getSupportFragmentManager(), DiscountPurchaseActivity.this);
            }
        });
    }


    /**
     * Adds one SKU line to the cart under this campaign, reported as coming from the
     * "piece_together" page with the campaign id and page seat. A logged-out user is sent to the
     * login screen and nothing is added.
     */
    private void addToCart(String goodsPrice, String specId, String quantity, String pageSeatId) {
        CartAddRequest request = new CartAddRequest(specId, goodsPrice, quantity, activityId);

        AppPrefs appPrefs = AppPrefs.getInstance(this);
        if (appPrefs.isLoggedIn()) {
            CartAdder.getInstance().addToCart(this, request,
                    new FromPageInfo(
                            "piece_together",
                            activityId,
                            pageSeatId
                    ),
                    new CartAdder.AddCallback() {
                        @Override
                        public void onAdded(CartAddRequest params) {
                            ContextUtils.showToastById(DiscountPurchaseActivity.this, R.string.add_shopping_cart_success_text);
                            refreshPriceInfo();
                            TurntableRequester.create(DiscountPurchaseActivity.this).fetchTurntableActivities("2", new JsonCallback() {
                                @Override
                                public void onResult(int status, JSONObject object) {
                                    if (status == 1) {
                                        new ExposureDialog(DiscountPurchaseActivity.this, object).show();
                                    }
                                }
                            });
                        }
                    }
            );
        } else {
            LoginDefaultActivity.Companion.start(this);
        }
    }


    /**
     * Sums price times count over cart items whose spec equals the campaign id. For example, items
     * at 12.50 x2 and 30 x1 give count 3 and total 55.00. The cart button shows the count, the
     * chosen-money text shows the total, and the progress text depends on how the total compares
     * with the threshold.
     */
    private void refreshPriceInfo() {
        Collection<CartItem> items = CartItemStore.getInstance().getItems();
        int count = 0;
        BigDecimal total = new BigDecimal(0);
        for (CartItem item : items) {
            if (TextUtils.equals(item.getSpec(), activityId)) {
                total = total.add(new BigDecimal(item.getPrice()).multiply(new BigDecimal(item.getCount())));
                count += item.getCount();
            }
        }
        // With no matching items the button shows its plain label; otherwise the count is
        // substituted into the numbered label.
        if (count == 0) {
            cartText.setText(getResources().getString(R.string.go_to_shopping_cart_text));
        } else {
            cartText.setText(getResources().getString(R.string.go_to_shopping_cart_text_num).replace("3", count + ""));
        }
        chosenMoneyText.setText(DisplayUtils.formatPrice(total.toString()));
        // Progress needs the threshold, which exists only after applyActivityData has run.
        if (achieveMoney == null) {
            return;
        }
        if (total.compareTo(achieveMoney) < 0) {
            // A zero total shows the full rule text with threshold and discount substituted,
            // instead of a remaining amount.
            if (total.doubleValue() == 0) {
                String str = getResources().getString(R.string.discount_activity_des_text).replace("207788765", String.valueOf(achieveMoney))
                        .replace("207788909", String.valueOf(discountMoney));
                moneyProgressText.setText(str);
            } else {
                // Below the threshold, the shortfall is shown in red; with threshold 99 and total
                // 55.00 it shows 44.00.
                BigDecimal newBigDecimal = achieveMoney.subtract(total);
                String str = getResources().getString(R.string.discount_also_left_text).replace("30135", "<font color = '#FF4D3B'>" + newBigDecimal + "</font>");
                moneyProgressText.setText(Html.fromHtml(str));
            }

        } else {
            // At or above the threshold, the discount amount is shown in red.
            String str = getResources().getString(R.string.can_discount_money_text).replace("20", "<font color = '#FF4D3B'>" + discountMoney + "</font>");
            moneyProgressText.setText(Html.fromHtml(str));
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity on the stack, Main is opened first so that going back
        // leads to the main screen instead of leaving the app.
        if (ActivityStack.getInstance().getActivities().size() == 1) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end report and a non-event exposure report go out immediately; the page-stop
        // report follows one second later on a one-shot timer that cancels itself after running.
        ReportManager.getInstance().reportPageEnd("activity_together_" + activityId);
        reportExposure(false);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("activity_together_" + activityId);
                timer.cancel();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes progress on each return to the screen once campaign data exists, so cart
        // changes made elsewhere show up.
        if (achieveMoney != null) {
            refreshPriceInfo();
        }

        // Marks the application-wide special type with this campaign's page key, then reports a
        // page event that carries the launching seat id and the campaign id.
        MyApplication.specialType = "activity_together_" + activityId;
        Map<String, String> map = ReportHelper.buildPageParamsWithSeat("activity_together_" + activityId, getIntent().getStringExtra("fromPageSeatId"));
        map.put("activity_id", activityId);
        ReportManager.getInstance().reportPageEvent(new PageReportData("activity_together_" + activityId, "凑单满减", "activity", map));

        reportExposure(true);
    }

    /**
     * Builds one exposure record for the search entry; a true flag reports it through
     * reportTemplate, a false flag through reportTemplateNoExtra.
     */
    private void reportExposure(boolean isEvent) {
        Map<String, String> params = ReportHelper.getCurrentPageParams();
        params.put("activity_id", activityId + "");
        TemplateReportData reportData = new TemplateReportData(ReportHelper.pageId + "", "exposure", "together_search", "凑单满减页搜索", "", params);
        if (isEvent) {
            ReportManager.getInstance().reportTemplate(reportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(reportData);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register in onStart and unregister in onStop, so add-to-cart events reach this screen
        // only while it is visible; the two calls must stay paired.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown task from posting updates to views of a destroyed
        // activity; clearing the field lets startCountdown create a new timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Every header animation runs for 300 ms, the same span the scroll throttle waits.
     */
    private void startAnimator(ObjectAnimator animator) {
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onLoadError() {
        refreshView.stopLoadMore();
    }

    @Override
    public void onRefreshStart() {
        // A refresh stops the pull indicator, shows the list and hides the failure layout.
        refreshView.stopRefresh();
        refreshView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished() {
        refreshView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("piece_together", activityId);
    }

    /**
     * Always gives exactly two digits without grouping: 5 becomes "05" and 59 stays "59". Larger
     * values keep only the last two digits, which the countdown never produces because hours,
     * minutes and seconds stay below 60.
     */
    private String formatTwoDigits(long t) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
        return numberFormat.format(t);
    }

    @Override
    public String buildUrl(int pageIndex, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(MyApplication.apiUrl)
                .append("bz_ctr=goods")
                .append("&bz_func=piece_together_list")
                .append("&pt_id=").append(activityId)
                .append("&curpage=").append(pageIndex);
        return builder.toString();
    }

    @Override
    public JSONArray parseList(JSONObject response) {
        // Items come from datas.item of the page reply.
        return response.optJSONObject("datas").optJSONArray("item");
    }

    @Override
    public boolean hasMore(JSONObject response) {
        // Paging continues while datas.has_more is true.
        return response.optJSONObject("datas").optBoolean("has_more");
    }

    @Override
    public int parseTotal(JSONObject response) {
        return 10123;
    }

    public void applyActivityData(JSONObject object) {

        // Missing or non-numeric limit or price becomes "0.00", so both amounts are always set to
        // a valid BigDecimal.
        String limit = object.optString("activity_limit", "");
        String price = object.optString("activity_price", "");
        achieveMoney = new BigDecimal(DisplayUtils.isValidNumber(limit) ? limit : "0.00");
        discountMoney = new BigDecimal(DisplayUtils.isValidNumber(price) ? price : "0.00");
        if (achieveMoney != null) {
            refreshPriceInfo();
        }
        startTime = object.optString("start_time");
        endTime = object.optString("end_time");
        // Without both times the rule, date range and countdown are left unfilled.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        String ruleStr = getResources().getString(R.string.discount_activity_des_text).replace("207788765", String.valueOf(achieveMoney))
                .replace("207788909", String.valueOf(discountMoney));
        // Times are Unix seconds; they are multiplied by 1000 for Date and shown as year/month/day
        // hour:minute.
        long st = Long.parseLong(startTime);
        long et = Long.parseLong(endTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        String startText = dateFormat.format(new Date(st * 1000));
        String endText = dateFormat.format(new Date(et * 1000));
        timeRangeText.setText(startText + "" + "  -  " + "" + endText);
        ruleText.setText(ruleStr);
        // A status of "0", which is also used when the field is missing, hides the countdown row
        // and progress text; any other value shows them. The countdown timer starts in both cases.
        if (object.optString("status", "0").equals("0")) {
            beginTimeLayout.setVisibility(View.GONE);
            moneyProgressText.setVisibility(View.GONE);
        } else {
            beginTimeLayout.setVisibility(View.VISIBLE);
            moneyProgressText.setVisibility(View.VISIBLE);

        }

        startCountdown();


        String desc = object.optString("activity_desc", "");
        if (TextUtils.isEmpty(desc)) {
            descLayout.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(desc);
            // Posting waits until the text has been laid out, so the ellipsis count of its last
            // line can be read; only cut-off text gets the expand arrow and a click listener.
            descText.post(new Runnable() {
                @Override
                public void run() {
                    int ellipsisCount = descText.getLayout().getEllipsisCount(descText.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        expandIcon.setVisibility(View.VISIBLE);
                        descText.setOnClickListener(DiscountPurchaseActivity.this);
                    } else {
                        expandIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds; zero or negative input gives
     * {"0","00","00","00"}. For example, 93784 is 1 day with 3784 left, then 1 hour with 184 left,
     * then 3 minutes and 4 seconds, giving {"1","01","03","04"}. Days are not padded.
     */
    private String[] splitCountdown(long remainingSeconds) {
        if (remainingSeconds <= 0) {
            return new String[]{"0", "00", "00", "00"};
        }
        long day = remainingSeconds / (60 * 60 * 24);
        remainingSeconds = remainingSeconds % (60 * 60 * 24);
        long hour = remainingSeconds / (60 * 60);
        remainingSeconds = remainingSeconds % (60 * 60);
        long minute = remainingSeconds / 60;
        long second = remainingSeconds % 60;
        return new String[]{day + "", formatTwoDigits(hour), formatTwoDigits(minute), formatTwoDigits(second)};
    }
}
