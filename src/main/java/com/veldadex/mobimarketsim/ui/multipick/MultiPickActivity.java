/*
 * Shows a promotion in which a set number of goods is sold for a set amount. On create it binds a
 * two-column goods grid, paged by SimpleLoadMore with this activity as the ListSource. It then
 * loads the pick rules, time range, description and server time in one request. Cart items tagged
 * with the activity id are priced against the rules sorted by pick count, and the result is shown
 * as the chosen amount and a progress hint. Add-to-cart events from EventBus open a spec dialog,
 * add through CartAdder, and then recompute that summary. Scrolling the grid collapses or expands
 * the countdown header with a short margin animation.
 */
package com.veldadex.mobimarketsim.ui.multipick;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.MultiPickRule;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.AddToCartEvent2;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartAdder;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.ActivityState;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the ListSource, the pager calls buildUrl, parseList and hasMore for each page, and
 * onRefreshStart, onLoadFinished, onLoadError and onEmpty as its state changes.
 */
public class MultiPickActivity extends BaseActivity implements View.OnClickListener,ListSource {
    /**
     * Server time and activity end time, both in seconds as decimal strings. The countdown shows
     * endTime minus systemTime and adds one to systemTime on each tick, so it follows the server's
     * clock rather than the device's.
     */
    private String systemTime;
    private String endTime;
    /**
     * Times in milliseconds of the last header expand (lastTopTime) and the last collapse
     * (lastScrollTime). Each is checked against a 300 ms window before the opposite change is
     * allowed, so a quick scroll near the top does not make the header flicker.
     */
    private long lastTopTime;

    /**
     * Same as launchWithTask with no task, so loadPickRules later passes a null TaskInfo to
     * executeTask.
     */
    public static void launch(Context context, String id,String fromPageSeatId) {
        launchWithTask(context, id,null,fromPageSeatId);
    }

    /**
     * The extra keys must match the ones read back: DISCOUNT_ACTIVITY_ID_KEY,
     * FROM_PAGE_SEAT_ID_KEY, and the literal "task_info_key" read after the rules load.
     */
    public static void launchWithTask(Context context, String id, TaskInfo taskInfo,String fromPageSeatId) {
        Intent intent = new Intent(context, MultiPickActivity.class);
        intent.putExtra("discountActivityId", id);
        intent.putExtra("task_info_key", taskInfo);
        intent.putExtra("fromPageSeatId", fromPageSeatId);
        context.startActivity(intent);
    }

    // 主页面
    private LinearLayout hasInfoLayout;
    private LinearLayout noInfoLayout;
    // 倒计时
    private CardView timeCard;
    private RelativeLayout timeLayout;
    private LinearLayout beginTimeLayout;
    private TextView beginDayView;
    private TextView beginHourView;
    private TextView beginMinuteView;
    private TextView beginSecondView;
    /**
     * Created at most once by startCountdown and cancelled in onDestroy, so its ticks stop posting
     * to views after the activity is gone.
     */
    private Timer countdownTimer;
    private View dividerLine;
    private BazirimTextView timeRangeText;
    private BazirimTextView ruleText;
    private ImageView bgImage;
    private ImageView searchIcon;
    private ImageView searchIcon2;

    private XRefreshView refreshView;
    private LinearLayout failedLayout;

    private RecyclerView goodsList;
    private SimpleLoadMore pageLoader;

    private TextView progressText;
    private LinearLayout descLayout;
    private TextView descText;
    private ImageView expandIcon;

    private TextView chosenMoneyText;

    private BazirimTextView cartButton;
    /**
     * Set in loadPickRules from the intent, or "nothing" when empty. It goes into the request URLs
     * and report page names, and refreshCartSummary compares it with each cart item's spec to pick
     * this activity's goods.
     */
    private String activityId;
    /**
     * Empty until the rules response is parsed, and refreshCartSummary does nothing while it is
     * empty. After parsing it is sorted ascending by pick count, which the tier search in
     * refreshCartSummary relies on.
     */
    private List<MultiPickRule> pickRules = new ArrayList<>();

    /**
     * Smallest first-visible adapter position seen in the previous scroll callback. Comparing it
     * with the new value detects when the list reaches or leaves the top.
     */
    private int lastFirstPosition = 0;
    private boolean headerVisible = true;
    private long lastScrollTime;

    /**
     * Activity status from the rules response. "0" hides the countdown and progress views, and
     * refreshCartSummary then shows a plain total instead of rule pricing.
     */
    private String activityStatus = "0";


    /**
     * Must equal the extra names written in launchWithTask.
     */
    private static final String DISCOUNT_ACTIVITY_ID_KEY = "discountActivityId";

    private static final String FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId";

    /**
     * Must run before initListener and loadPickRules, which use goodsList, refreshView and the
     * views found here.
     */
    private void initView() {
        hasInfoLayout = findViewById(R.id.ll_hasinfo);
        noInfoLayout = findViewById(R.id.ll_noinfo);

        timeCard = findViewById(R.id.cardview_time);
        timeLayout = findViewById(R.id.rl_time);
        dividerLine = findViewById(R.id.view_line);
        beginTimeLayout = findViewById(R.id.goods_activity_time_begin);
        beginDayView = findViewById(R.id.goods_activity_time_begin_day);
        beginHourView = findViewById(R.id.goods_activity_time_begin_hour);
        beginMinuteView = findViewById(R.id.goods_activity_time_begin_min);
        beginSecondView = findViewById(R.id.goods_activity_time_begin_second);
        timeRangeText = findViewById(R.id.tv_begin_time);
        ruleText = findViewById(R.id.tv_rule);
        bgImage = findViewById(R.id.iv_bg2);
        searchIcon = findViewById(R.id.iv_search);
        searchIcon2 = findViewById(R.id.iv_search2);
        refreshView = findViewById(R.id.discount_goods_refresh);
        failedLayout = findViewById(R.id.discount_failed);
        goodsList = findViewById(R.id.rv_discount_goods_list);
        progressText = findViewById(R.id.tv_current_money_progress);
        chosenMoneyText = findViewById(R.id.tv_current_choose_money);
        descLayout = findViewById(R.id.ll_activity_des);
        descText = findViewById(R.id.tv_des);
        expandIcon = findViewById(R.id.iv_expand_icon);
        expandIcon.setOnClickListener(this);

        findViewById(R.id.discount_failed_retry).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        cartButton = findViewById(R.id.tv_goto_shopping_cart);
        View activeTabbar = findViewById(R.id.rl_active);
        // The top bar starts transparent to match the expanded header; animateHeader switches this
        // alpha between 0 and 255.
        activeTabbar.getBackground().setAlpha(0);
        cartButton.setOnClickListener(this);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        goodsList.setLayoutManager(manager);
        XRefreshViewHeader refreshViewHeader = new XRefreshViewHeader(this);
        refreshView.setCustomHeaderView(refreshViewHeader);
        // Load-more is also triggered by hand in initListener when the list cannot scroll further
        // down.
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);
        lastTopTime = System.currentTimeMillis();
        lastScrollTime = System.currentTimeMillis();
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Passing null makes the manager allocate an array with one entry per span. The
                // minimum across the two spans is the topmost visible item.
                int[] firstPosition = layoutManager.findFirstVisibleItemPositions((int[]) null);
                int currentFirstPosition = Integer.MAX_VALUE;
                for (int curPos : firstPosition) {
                    currentFirstPosition = Math.min(currentFirstPosition, curPos);
                }
                // The list has just returned to the top. The header expands only if more than 300
                // ms have passed since it last collapsed.
                if (currentFirstPosition == 0 && lastFirstPosition != 0) {
                    if (System.currentTimeMillis() - lastScrollTime > 300) {
                        setHeaderExpanded(true);
                        headerVisible = true;
                        lastTopTime = System.currentTimeMillis();
                    }
                } else if (currentFirstPosition != 0 && lastFirstPosition == 0) {
                    if (System.currentTimeMillis() - lastTopTime > 300) {
                        setHeaderExpanded(false);
                        headerVisible = false;
                        lastScrollTime = System.currentTimeMillis();
                    }
                } else {
                    if (headerVisible && lastFirstPosition != 0) {
                        setHeaderExpanded(false);
                        headerVisible = false;
                        lastScrollTime = System.currentTimeMillis();
                    }
                }
                // Updated on every callback, including one where a header change was skipped, so
                // each crossing of the top is seen only once.
                lastFirstPosition = currentFirstPosition;
            }

        });

        ViewExtensionsKt.startInfiniteScaleAnim(searchIcon);
        ViewExtensionsKt.startInfiniteScaleAnim(searchIcon2);
        searchIcon.setOnClickListener(this);
        searchIcon2.setOnClickListener(this);
    }

    private void setHeaderExpanded(boolean expanded) {
        animateHeader(expanded);
    }

    /**
     * Visibility, elevation and bar alpha change at once; only the "margin" property of the card
     * wrapper is stepped through sixteen values, 0 to 15 or back, over 300 ms. Expanding shows the
     * time row, background image and divider over a flat transparent bar. Collapsing hides them
     * and gives the bar 4 dp elevation and an opaque background.
     */
    @SuppressLint("NewApi")
    private void animateHeader(boolean expanded) {
        ObjectAnimator animator;
        if (expanded) {
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard), "margin", 0, 1, 2, 3,
                    4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
            timeLayout.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            timeCard.setUseCompatPadding(true);
            findViewById(R.id.rl_active).setElevation(0f);
            findViewById(R.id.rl_active).getBackground().setAlpha(0);

        } else {
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard), "margin", 15, 14, 13, 12,
                    11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0);
            timeLayout.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            timeCard.setUseCompatPadding(false);
            findViewById(R.id.rl_active).setElevation(DisplayUtils.dpToPx(this, 4.0F));
            findViewById(R.id.rl_active).getBackground().setAlpha(255);
        }
        startAnimation(animator);
    }

    /**
     * Fetches the goods spec and opens the spec dialog. On a failed request the dialog still opens
     * with null spec data. Either way the chosen SKU is added at the SKU price, else at the
     * event's price, else at "0.0". For example, an empty SKU price with an event price of "12.5"
     * adds at "12.5".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainClickUpdateNormalGoodsSpecEvent(AddToCartEvent2 addToCartEvent) {
        final String goodsId = addToCartEvent.getGoodsCommonId();
        final String image = addToCartEvent.getImage();
        final String setId = addToCartEvent.getSetId();
        // Blocking loading dialog, dismissed at the start of both callbacks.
        DialogUtils.showCancelableDialog(this, true);
        // The set id and event are captured so the dialog listener can use them after the request
        // returns.
        final AddToCartEvent2 mEvent = addToCartEvent;
        HttpClient.getInstance(this).getJsonCallback(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_spec&goods_commonid=" + goodsId,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onErrors(Call error, Exception e) {
                        DialogUtils.dismissDialog();
                        SpecChooseDialogFragment dialog = SpecChooseDialogFragment.newInstance(OpenSpecChooseDialogMethod.ADD_SHOPPING_CART, image, null, goodsId);
                        dialog.setAddToCartListener((chosenSpec, chosenNumber) -> {
                            String originPrice = mEvent.getPrice();
                            String specPrice = chosenSpec.getSkuPrice();
                            String price = !TextUtils.isEmpty(specPrice) ? specPrice : !TextUtils.isEmpty(originPrice) ? originPrice : "0.0";
                            addToCart(price, chosenSpec.getSkuId(), chosenNumber.toString(),setId);
                            // The listener must return a value, and null is returned.
                            return null;
                        });
                        dialog.showSpecDialog(getSupportFragmentManager(), MultiPickActivity.this);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        DialogUtils.dismissDialog();
                        // A missing or null datas object becomes an empty JSON object, so Gson
                        // builds a GoodsSpecApiData with default fields instead of returning null.
                        JSONObject datas = json == null || json.optJSONObject("datas") == null ? new JSONObject() : json.optJSONObject("datas");
                        GoodsSpecApiData data = new Gson().fromJson(datas.toString(), GoodsSpecApiData.class);
                        SpecChooseDialogFragment dialog = SpecChooseDialogFragment.newInstance(OpenSpecChooseDialogMethod.ADD_SHOPPING_CART, image, data, goodsId);
                        dialog.setAddToCartListener((chosenSpec, chosenNumber) -> {
                            String originPrice = mEvent.getPrice();
                            String specPrice = chosenSpec.getSkuPrice();
                            String price = !TextUtils.isEmpty(specPrice) ? specPrice : !TextUtils.isEmpty(originPrice) ? originPrice : "0.0";
                            addToCart(price, chosenSpec.getSkuId(), chosenNumber.toString(),setId);
                            return null;
                        });
                        dialog.showSpecDialog(getSupportFragmentManager(), MultiPickActivity.this);
                    }
                });
    }

    /**
     * Sticky, so registering in onCreate delivers the last posted ActivityState at once. At that
     * point pickRules is still empty and the call returns early; later events recompute the
     * summary.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void obtainRefreshShoppingCartEvent(ActivityState activityState) {
        refreshCartSummary();
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the stack, Main is started with "selected" set to 1
        // before this screen finishes.
        if (ActivityStack.getInstance().getActivities().size() == 1) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.iv_expand_icon:
            case R.id.tv_des:
                // Two max lines marks the collapsed state. A tap expands to unlimited lines with
                // the up arrow, and a second tap collapses back to two.
                if (descText.getMaxLines() == 2) {
                    expandIcon.setImageResource(R.drawable.yellow_arrow_up);
                    descText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    expandIcon.setImageResource(R.drawable.yellow_arrow_down);
                    descText.setMaxLines(2);
                }
                break;
            case R.id.tv_goto_shopping_cart:
                ShoppingCartActivity.Companion.start(this);
                break;
            case R.id.iv_search:
            case R.id.iv_search2:
                // Reports the search click with the activity id in the current page parameters,
                // then opens search with no preset arguments.
                Map dparam = ReportHelper.getCurrentPageParams();
                dparam.put("activity_id", activityId+"");
                ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.pageId+"", "click", "", "yourPick_search", "n元任选页搜索", "", dparam));
                SearchActivity.Companion.start(this,null,null, null);
                break;
            case R.id.discount_failed_retry:
               // Retry reloads from the first page through the pager.
               pageLoader.refresh();
                break;
        }
    }

    /**
     * Order matters: EventBus registration comes before the views exist, and the sticky handler
     * copes because pickRules is empty. initView runs before initListener and loadPickRules, which
     * use its fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_multi_pick);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
        initView();
        initListener();
        loadPickRules();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Reports the page end and an exposure without extras at once. The page stop is reported one
     * second later on a one-shot Timer, which cancels itself after running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("activity_yourPick_" + activityId);
        reportExposure(false);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                ReportManager.getInstance().reportPageStop("activity_yourPick_" + activityId);
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Recomputes the summary on each return, because the cart may have changed on another screen.
     * Then it records this page as the special type and reports a page view with the seat id from
     * the launch intent.
     */
    @Override
    protected void onResume() {

        super.onResume();
        refreshCartSummary();
        MyApplication.specialType = "activity_yourPick_" + activityId;
        Map map = ReportHelper.buildPageParamsWithSeat("activity_yourPick_" + activityId,getIntent().getStringExtra("fromPageSeatId"));
        map.put("activity_id", activityId);
        ReportManager.getInstance().reportPageEvent(new PageReportData("activity_yourPick_" + activityId, "N元任选",
                "activity", map));
        reportExposure(true);
    }

    /**
     * True (from onResume) sends the template report with extras; false (from onPause) sends it
     * without them.
     */
    private void reportExposure(boolean report) {
        Map dparam = ReportHelper.getCurrentPageParams();
        dparam.put("activity_id", activityId+"");
        TemplateReportData templateReportData = new TemplateReportData(ReportHelper.pageId + "", "exposure", "yourPick_search", "n元任选页搜索", "", dparam);
        if (report) {
            ReportManager.getInstance().reportTemplate(templateReportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(templateReportData);
        }
    }

    /**
     * The guard stops a second timer from being started. Every second, on the timer thread, it
     * computes the remaining seconds from the shared strings and posts the four fields to the UI
     * thread. For example, end 1000 and system 900 give 100 s, shown as "0", "00", "01", "40". The
     * duration is read before systemTime is advanced, so the first tick shows the full remaining
     * time.
     */
    private void startCountdown() {
        if (countdownTimer != null) return;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Needs endTime and systemTime already set by the rules response, which sets both
                // before calling this.
                long duration = Long.parseLong(endTime) - Long.parseLong(systemTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String[] split = splitDuration(duration);
                        beginDayView.setText(split[0]);
                        beginHourView.setText(split[1]);
                        beginMinuteView.setText(split[2]);
                        beginSecondView.setText(split[3]);
                    }
                });
                long st = Long.parseLong(systemTime) + 1;
                systemTime = String.valueOf(st);
            }
        }, 0, 1000);
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day (86400)
     * with 3661 left, which is 1 hour, 1 minute and 1 second, shown as "1", "01", "01", "01". Zero
     * or negative time shows all zeros. Days are not padded.
     */
    private String[] splitDuration(long duration) {
        if (duration <= 0) {
            return new String[]{"0", "00", "00", "00"};
        }

        long day = duration / (24 * 60 * 60);
        long hour = (duration % (24 * 60 * 60)) / (60 * 60);
        long min = ((duration % (24 * 60 * 60)) % (60 * 60)) / 60;
        long second = (((duration % (24 * 60 * 60)) % (60 * 60)) % 60) % 60;
        return new String[]{String.valueOf(day), formatTwoDigits(hour), formatTwoDigits(min), formatTwoDigits(second)};
    }

    /**
     * Pads to exactly two integer digits using the default locale's number format. Hours below 24
     * and minutes or seconds below 60 always fit.
     */
    private String formatTwoDigits(long num) {
        NumberFormat f = NumberFormat.getInstance();
        f.setGroupingUsed(false);
        f.setMaximumIntegerDigits(2);
        f.setMinimumIntegerDigits(2);
        return f.format(num);
    }

    /**
     * Starts the first goods page before the rules request, so both load at once. The list begins
     * empty and the pager fills it through this ListSource.
     */
    private void loadPickRules() {
        activityId = getIntent().getStringExtra(DISCOUNT_ACTIVITY_ID_KEY);
        if (TextUtils.isEmpty(activityId)) {
            activityId = "nothing";
        }
        final List<HomeItem> lists = new ArrayList<>();
        BaseQuickAdapter adapter = new HomeStaggeredAdapter3(lists, this);
        adapter.bindToRecyclerView(goodsList);
        pageLoader = new SimpleLoadMore(MultiPickActivity.this, this, adapter, false);
        pageLoader.refresh();

        // Rules response: on a network error, a null body or another status code, the empty layout
        // is shown instead of the content.
        HttpClient.getInstance(MultiPickActivity.this).getJsonCallback(MyApplication.apiUrl + "bz_ctr=pick&bz_func=pick_rules_list&id=" +
                activityId, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                showEmpty();
                TipToast.getInstance(MultiPickActivity.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    showEmpty();
                    TipToast.getInstance(MultiPickActivity.this).showTextResource(R.string.offinternet);
                    return;
                }
                String code = json.optString("status_code", "");
                // Only this exact status_code string counts as success; anything else shows the
                // empty layout with no toast.
                if (!code.equals("2009001")) {
                    showEmpty();
                    return;
                }
                showContent();
                // Any exception in the block below is caught and ignored, which ends the setup at
                // the failing step and leaves the later views and state as they were.
                try {
                    systemTime = json.optString("system_time");
                    JSONObject activity = json.optJSONObject("datas").optJSONObject("pick_info");
                    JSONArray rules = activity.optJSONArray("pick_rule");
                    // Start and end times are in seconds; they are multiplied by 1000 for Date,
                    // and end_time is also kept as a string for the countdown.
                    long startTime = activity.optLong("start_time");
                    long endTime = activity.optLong("end_time");
                    MultiPickActivity.this.endTime = String.valueOf(endTime);
                    // Shows the time range as year/month/day hour:minute in the device time zone,
                    // with a Chinese locale format.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                    Date startDate = new Date(startTime * 1000);
                    Date endDate = new Date(endTime * 1000);
                    timeRangeText.setText(format.format(startDate) + "  -  " + format.format(endDate));

                    StringBuilder rulesText = new StringBuilder();
                    // Each rule fills the resource template by replacing its two placeholder
                    // tokens with pick_amount and pick_number, and rules are separated by
                    // newlines. Each rule is also stored with its amount as a BigDecimal and its
                    // count as an int.
                    for (int i = 0; i < rules.length(); i++) {
                        JSONObject rule = rules.optJSONObject(i);
                        if (rule != null) {
                            rulesText.append(getResources().getString(R.string.muilt_pick_rule_text)
                                    .replace("102321", rule.optString("pick_amount"))
                                    .replace("9753", rule.optString("pick_number")));
                            if (i != rules.length() - 1) {
                                rulesText.append("\n");
                            }
                            // A pick_amount that is not a valid decimal string throws here, which
                            // ends the block through the catch below.
                            pickRules.add(new MultiPickRule(new BigDecimal(rule.optString("pick_amount")), rule.optInt("pick_number")));
                        }
                    }
                    // Ascending by pick count. refreshCartSummary scans from the end for the
                    // highest tier reached and reads index + 1 as the next tier.
                    Collections.sort(pickRules, new Comparator<MultiPickRule>() {
                        @Override
                        public int compare(MultiPickRule o1, MultiPickRule o2) {
                            return o1.getRulePickCount() - o2.getRulePickCount();
                        }
                    });
                    ruleText.setText(rulesText.toString());

                    activityStatus = activity.optString("status", "0");
                    if (activityStatus.equals("0")) {
                        beginTimeLayout.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    } else {
                        beginTimeLayout.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                    }
                    // Started for every status, including "0", where its views stay hidden.
                    startCountdown();

                    String desc = activity.optString("pick_desc", "");
                    if (!TextUtils.isEmpty(desc)) {
                        descLayout.setVisibility(View.VISIBLE);
                        descText.setText(desc);
                        // Posted so the text is laid out before its Layout is read. An ellipsis on
                        // the last shown line means the text is cut, so the arrow is shown and the
                        // text itself becomes a toggle.
                        descText.post(() -> {
                            if (descText.getLayout().getEllipsisCount(descText.getLineCount() - 1) > 0) {
                                expandIcon.setVisibility(View.VISIBLE);
                                descText.setOnClickListener(MultiPickActivity.this);
                            } else {
                                expandIcon.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        descLayout.setVisibility(View.GONE);
                    }

                    // First call that does real work, since pickRules is now filled.
                    refreshCartSummary();

                    // The launch task runs only after a successful rules load.
                    TaskInfo taskInfo = getIntent().getParcelableExtra("task_info_key");
                    executeTask(taskInfo);
                } catch (Exception e) {
                }
            }
        });
    }

    private void showContent() {
        noInfoLayout.setVisibility(View.GONE);
        hasInfoLayout.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        // Passes the tab bar of the empty layout, as onCreate does for the main tab bar.
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar2));
        noInfoLayout.setVisibility(View.VISIBLE);
        hasInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh reloads page one only on an overscroll pull. Image loading is paused while
     * the list moves and resumed when it is idle. More goods are loaded when the list can no
     * longer scroll down.
     */
    private void initListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isOverScroll) {
                if (isOverScroll) {
                    pageLoader.refresh();
                }
            }
        });
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    pageLoader.loadMoreIfNeeded();
                }
            }
        });
    }

    /**
     * Every cart item whose spec equals activityId is split into single units, so each unit has
     * its own price. The highest rule whose count the unit total reaches is chosen; that count
     * sells for the rule amount and extra units add at their own price, cheapest first. For
     * example, rules (2 for 50) and (3 for 70) with unit prices 30, 20, 25, 10 give 4 units. The
     * 3-unit rule applies, leaving 1 extra, the cheapest (10), so the amount is 70 + 10 = 80.
     */
    private void refreshCartSummary() {
        if (pickRules.size() == 0) return;
        List<CartItem> activityGoods = new ArrayList<>();
        Collection<CartItem> allItems = CartItemStore.getInstance().getItems();
        for (CartItem item : allItems) {
            if (TextUtils.equals(item.getSpec(), activityId)) {
                for (int i = 0; i < item.getCount(); i++) {
                    activityGoods.add(new CartItem(item.getGoodsId(), item.getPrice(), item.getSpec(), 1, item.isChecked()));
                }
            }
        }
        MultiPickRule currentRule = null;
        // Scans from the largest count down, so the first match is the highest tier reached.
        for (int i = pickRules.size() - 1; i >= 0; i--) {
            MultiPickRule rule = pickRules.get(i);
            if (activityGoods.size() >= rule.getRulePickCount()) {
                currentRule = rule;
                break;
            }
        }
        BigDecimal total = new BigDecimal(0);
        int count = 0;
        for (CartItem item : activityGoods) {
            // Each unit has a count of 1, so total is the plain sum of prices and count equals the
            // number of units.
            total = total.add(new BigDecimal(item.getPrice()).multiply(new BigDecimal(item.getCount())));
            count += item.getCount();
        }
        // With no tier reached, or status "0", the else branch shows the plain total and progress
        // toward the first rule. With rules (2 for 50) and (3 for 70) and 1 unit, the hint says 1
        // more item reaches 2 for 50.
        if (currentRule != null && !activityStatus.equals("0")) {
            int currentRuleIndex = pickRules.indexOf(currentRule);

            if (currentRule.getRulePickCount() == count) {
                chosenMoneyText.setText(DisplayUtils.formatPrice(currentRule.getRulePickPrice().toString()));
            } else {
                // items beyond the rule's count are added at their own price, cheapest first
                Collections.sort(activityGoods, (first, second) -> new BigDecimal(first.getPrice()).compareTo(new BigDecimal(second.getPrice())));
                // Number of units beyond the tier's count. After the ascending sort, the first
                // dangerPos units are the cheapest.
                int dangerPos = count - currentRule.getRulePickCount();
                BigDecimal sum = currentRule.getRulePickPrice();
                for (int i = 0; i < dangerPos; i++) {
                    sum = sum.add(new BigDecimal(activityGoods.get(i).getPrice()));
                }
                chosenMoneyText.setText(DisplayUtils.formatPrice(sum.toString()));
            }
            // The last tier is reached, so the achieved text is shown. Otherwise the hint gives
            // how many units remain until the next tier and that tier's amount and count.
            if (currentRuleIndex == pickRules.size() - 1) {
                progressText.setText(getResources().getString(R.string.muilt_pick_achieve_notice_text)
                        .replace("1009125", String.valueOf(currentRule.getRulePickPrice()))
                        .replace("1433223", String.valueOf(currentRule.getRulePickCount())));
            } else {
                progressText.setText(getResources().getString(R.string.muilt_pick_notice_text)
                        .replace("1009125", String.valueOf(pickRules.get(currentRuleIndex + 1).getRulePickCount() - count))
                        .replace("787760", String.valueOf(pickRules.get(currentRuleIndex + 1).getRulePickPrice()))
                        .replace("1433223", String.valueOf(pickRules.get(currentRuleIndex + 1).getRulePickCount())));
            }
        } else {
            chosenMoneyText.setText(DisplayUtils.formatPrice(total.toString()));
            progressText.setText(getResources().getString(R.string.muilt_pick_notice_text)
                    .replace("1009125", String.valueOf(pickRules.get(0).getRulePickCount() - count))
                    .replace("787760", String.valueOf(pickRules.get(0).getRulePickPrice()))
                    .replace("1433223", String.valueOf(pickRules.get(0).getRulePickCount())));
        }
        // The unit count replaces the placeholder character in the cart button text.
        cartButton.setText(getResources().getString(R.string.go_to_shopping_cart_text_num).replace("3", String.valueOf(count)));
    }

    /**
     * Logged-out users are sent to login and nothing is added. Otherwise the item is added under
     * this activity id, with the source page and set id passed along. On success a toast is shown,
     * the summary is recomputed, and turntable activities are fetched; a dialog opens only when
     * that call returns status 1.
     */
    private void addToCart(String price, String goodId, String goodNumber, String setId) {
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            CartAddRequest request = new CartAddRequest((goodId), price, goodNumber, activityId);
            CartAdder.getInstance().addToCart(this, request, new FromPageInfo("option_goods",activityId,setId), new CartAdder.AddCallback() {
                @Override
                public void onAdded(CartAddRequest request1) {
                    ContextUtils.showToastById(MultiPickActivity.this,
                            R.string.add_shopping_cart_success_text);
                    refreshCartSummary();
                    TurntableRequester.create(MultiPickActivity.this).fetchTurntableActivities("2", new JsonCallback() {
                        @Override
                        public void onResult(int status, JSONObject data) {
                            if (status == 1) {
                                 new ExposureDialog(MultiPickActivity.this, data).show();
                            }
                        }
                    });
                }
            });
        } else {
            LoginDefaultActivity.Companion.start(MultiPickActivity.this);
        }
    }

    /**
     * The 300 ms duration matches the debounce window used by the scroll listener.
     */
    private void startAnimation(ObjectAnimator animator) {
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Ends any pull-to-refresh animation and shows the list instead of the failure layout when a
     * reload begins.
     */
    @Override
    public void onRefreshStart() {
        refreshView.stopRefresh();
        refreshView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("option_goods", activityId);
    }

    /**
     * Only the page index is sent as curpage; pageSize does not appear in the URL.
     */
    @Override
    public String buildUrl(int pageIndex, int pageSize) {
        return MyApplication.apiUrl + "bz_ctr=pick&bz_func=pick_goods_list&id=" + activityId + "&curpage=" + pageIndex;
    }

    /**
     * Hides the list and shows the failure layout with its retry button.
     */
    @Override
    public void onLoadFinished() {
        refreshView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops only the load-more indicator; the list stays as it was.
     */
    @Override
    public void onLoadError() {
      refreshView.stopLoadMore();
    }

    /**
     * Expects a datas object in the page response; without one, the call on null throws.
     */
    @Override
    public JSONArray parseList(JSONObject jsonObject) {
        return jsonObject.optJSONObject("datas").optJSONArray("pick_goods");
    }

    /**
     * The total is a fixed value and is not read from the response; whether more pages follow is
     * decided by hasMore.
     */
    @Override
    public int parseTotal(JSONObject jsonObject) {
        return 10124;
    }

    /**
     * The hasmore flag inside datas, or false when it is absent.
     */
    @Override
    public boolean hasMore(JSONObject jsonObject) {
        return jsonObject.optJSONObject("datas").optBoolean("hasmore");
    }

    /**
     * Nothing is done for an empty list, so the views stay as onRefreshStart left them.
     */
    @Override
    public void onEmpty() {

    }
}
