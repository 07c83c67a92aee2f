/*
 * Shows a tiered campaign page that discounts by item count. It loads the campaign's time window
 * and rules from one request, pages the campaign's goods into a two-column grid through
 * ListPresenter, and runs a countdown from the server clock. Goods are chosen through a spec popup
 * that EventBus events open, and each chosen item is added to the shared cart tagged with the
 * campaign id. After each successful add, refreshPriceInfo totals the matching cart entries and
 * picks the next tier to show. Scrolling away from the top collapses the header, and returning to
 * the top expands it again.
 */
package com.veldadex.mobimarketsim.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter3;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.UpdateNormalGoodsSpecEvent;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.popup.spec.GoodsSelectPopupView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartHelper;
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore;
import com.veldadex.mobimarketsim.ui.shoppingcart.model.CartAddParams;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.model.GoodsSpecData;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.ViewWrapper;
import com.veldadex.mobimarketsim.utils.list.ListPresenter;
import com.veldadex.mobimarketsim.utils.list.ListViewCallback;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 满减活动
 */

public class DiscountManjianPurchaseActivity extends BaseActivity implements View.OnClickListener, ListViewCallback
{
    private LinearLayout hasInfoLayout;
    private LinearLayout noInfoLayout;
    private CardView timeCard;
    private RelativeLayout timeLayout;
    private View divider;
    private TextView beginDayView;
    private TextView beginHourView;
    private TextView beginMinView;
    private TextView beginSecondView;
    private BazirimTextView timeText;
    private BazirimTextView ruleText;
    private BazirimTextView decreaseText;
    private BazirimTextView cartButton;
    private ImageView bgImage;
    private XRefreshView refreshView;
    private LinearLayout failedLayout;
    private RecyclerView goodsList;
    private TextView chooseMoneyText;
    private TextView progressText;

    /**
     * Minimum item count of each rule tier, in response order. findRuleIndex binary-searches this
     * array, so it is expected to be ascending. It stays null until a discount response is parsed.
     */
    private int[] limitNumbers;
    /**
     * Discount value of the tier at the same index in limitNumbers. refreshPriceInfo shows 100
     * minus this value as the percentage of the chosen amount that is taken off.
     */
    private int[] discountValues;
    /**
     * Threshold and value of the tier that refreshPriceInfo currently targets. Both are rewritten
     * on every call that gets as far as tier selection.
     */
    private BigDecimal threshold;
    private BigDecimal discountRate;

    /**
     * Extra keys written by start(). loadDiscountInfo reads the campaign id back under
     * ACTIVITY_ID_KEY.
     */
    private static final String ACTIVITY_ID_KEY = "discountActivityId";
    private static final String START_TIME_KEY = "start_time";
    private static final String END_TIME_KEY = "end_time";
    private static final String RULE_KEY = "sruleary";
    /**
     * Single one-second countdown timer. startCountdown creates it at most once, and onDestroy
     * cancels it.
     */
    private Timer timer;
    /**
     * Server clock in seconds, held as a decimal string. It is taken from the discount response
     * and advanced by one on each timer tick, so the countdown runs without further requests.
     */
    private String systemTime;
    /**
     * Campaign end in seconds, stored as text for the timer thread to parse.
     */
    private String endTime;
    private ListPresenter presenter;

    /**
     * Smallest first-visible adapter position seen at the previous scroll event. It starts at 0,
     * so the first scroll away from the top collapses the header.
     */
    private int scrollOffset = 0;
    /**
     * Campaign id used in the list URL, the page info and the cart entries. It is "nothing" when
     * the intent carried no id.
     */
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_manjian_purchase);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
        // Views are bound before listeners are attached to them. The listeners use presenter,
        // which exists only after loadDiscountInfo, but they fire only on later user input.
        initViews();
        setupListeners();
        loadDiscountInfo();
    }

    private void loadDiscountInfo(){
        String discountActivityId = getIntent().getStringExtra(ACTIVITY_ID_KEY);
        if(TextUtils.isEmpty(discountActivityId)){
            // Falls back to a fixed placeholder so the request URLs always carry an id.
            discountActivityId = "nothing";
        }

        activityId = discountActivityId;

        List<HomeItem> list = new ArrayList<>();

        BaseQuickAdapter<HomeItem , BaseViewHolder> adapter
                = new HomeStaggeredAdapter3(list,this);

        adapter.bindToRecyclerView(this.goodsList);
        // The activity is passed as the ListViewCallback, so the list is driven by buildUrl,
        // parseDataList, hasMore and getItemType below.
        this.presenter = new ListPresenter(this, this , adapter ,false);
        // The goods list starts loading at once, independent of the discount info request that
        // follows.
        this.presenter.refresh();

        HttpClient.getInstance(this).request(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_discount_info&id=" + discountActivityId,

                new HttpClient.HttpCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                // A null response is treated like a network failure: the no-info layout is shown
                // together with the offline toast.
                if(null == object){
                    showNoInfo();
                    ToastHelper.getInstance(DiscountManjianPurchaseActivity.this).show(R.string.offinternet);
                    return;
                }

                String statusCode = object.optString("status_code","");

                // Only this status code leads to parsing. Any other value, including the empty
                // default when the key is absent, shows the no-info layout.
                if(statusCode.equals("505001")){
                    showHasInfo();
                    // Any exception here skips every remaining step, including startCountdown and
                    // refreshPriceInfo, while the has-info layout stays visible. Examples are a
                    // missing datas object or a non-numeric limit_number.
                    try{
                        systemTime = object.optString("system_time");
                        JSONObject datas = object.optJSONObject("datas");
                        JSONObject discountDetail = datas.optJSONObject("discount_detail");
                        JSONArray ruleArray = datas.getJSONArray("discount_rule");
                        // optLong yields 0 for an absent key. The times are in seconds and are
                        // multiplied by 1000 because Date takes milliseconds.
                        long startTime = discountDetail.optLong("start_time");
                        long endTime = discountDetail.optLong("end_time");

                        DiscountManjianPurchaseActivity.this.endTime = endTime + "";
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
                        String startTimeStr = df.format(new Date(startTime * 1000));
                        String endTimeStr = df.format(new Date(endTime * 1000));

                        DiscountManjianPurchaseActivity.this.timeText.setText(startTimeStr + "  -  " + endTimeStr);

                        StringBuilder ruleBuilder = new StringBuilder();

                        int size = ruleArray.length();
                        // Both arrays are sized to the raw array length, so an entry that is not
                        // an object leaves 0 at its index in both.
                        limitNumbers = new int[size];
                        discountValues = new int[size];

                        for (int i = 0; i < size; i++)
                        {
                            JSONObject ruleObj = ruleArray.optJSONObject(i);
                            if(ruleObj != null){
                                // Each rule line comes from the resource text with "3" replaced by
                                // the tier count and "Y" by its discount. A newline separates
                                // lines, with none after the final index.
                                ruleBuilder.append(getResources().getString(R.string.warmup_manjianjian)
                                        .replace("3",ruleObj.optString("limit_number"))
                                        .replace("Y",ruleObj.optString("discount")));

                                if(i != size - 1){
                                    ruleBuilder.append("\n");
                                }

                                limitNumbers[i] = Integer.parseInt(ruleObj.optString("limit_number"));
                                discountValues[i] = Integer.parseInt(ruleObj.optString("discount"));
                            }
                        }

                        ruleText.setText(ruleBuilder.toString());

                        // startCountdown does nothing after the first success because of its null
                        // check, so later successful loads do not add timers.
                        startCountdown();
                        // Runs after the arrays are filled, so the tier texts can be computed from
                        // cart items added before this response arrived.
                        refreshPriceInfo();
                    }catch (Exception e){

                    }

                }else{
                    showNoInfo();
                }
            }

            @Override
            public void onErrors(Call requestError, Exception e)
            {
                showNoInfo();
                ToastHelper.getInstance(DiscountManjianPurchaseActivity.this).show(R.string.offinternet);
            }
        });

    }

    private void setupListeners(){

        this.refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener()
        {
            @Override
            public void onRefresh(boolean isPullDown)
            {
                // Only pull-down gestures reload the list. Loading more pages goes through the
                // scroll listener in setupListeners instead.
                if (isPullDown)
                {
                    presenter.refresh();
                }
            }
        });

        this.goodsList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Image loading pauses while the grid moves and resumes once it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    Fresco.getImagePipeline().resume();
                } else
                {
                    Fresco.getImagePipeline().pause();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 asks whether the list can still scroll down. Once it cannot, the
                // presenter is asked for the next page, and this can happen on several consecutive
                // scroll events at the bottom.
                boolean canScrollVertically = recyclerView.canScrollVertically(1);

                if (!canScrollVertically)
                {
                    presenter.loadMore();
                }
            }
        });
    }

    private void initViews(){
        hasInfoLayout = (LinearLayout) this.findViewById(R.id.ll_hasinfo);
        noInfoLayout = (LinearLayout)this.findViewById(R.id.ll_noinfo);
        timeCard = (CardView) this.findViewById(R.id.cardview_time);
        timeLayout = (RelativeLayout)this.findViewById(R.id.rl_time);
        divider = this.findViewById(R.id.view_line);
        beginDayView = (TextView)this.findViewById(R.id.goods_activity_time_begin_day);
        beginHourView = (TextView)this.findViewById(R.id.goods_activity_time_begin_hour);
        beginMinView = (TextView)this.findViewById(R.id.goods_activity_time_begin_min);
        beginSecondView = (TextView)this.findViewById(R.id.goods_activity_time_begin_second);
        timeText = (BazirimTextView) this.findViewById(R.id.tv_time);
        ruleText = (BazirimTextView)this.findViewById(R.id.tv_rule);
        decreaseText = (BazirimTextView)this.findViewById(R.id.tv_decrease);
        bgImage = (ImageView)this.findViewById(R.id.iv_bg2);
        refreshView = (XRefreshView)this.findViewById(R.id.discount_goods_refresh);
        failedLayout = (LinearLayout)this.findViewById(R.id.discount_failed);
        goodsList = (RecyclerView)this.findViewById(R.id.rv_discount_goods_list);
        progressText = (TextView)this.findViewById(R.id.tv_current_money_progress);
        chooseMoneyText = (TextView)this.findViewById(R.id.tv_current_choose_money);
        this.findViewById(R.id.refresh).setOnClickListener(this);
        this.findViewById(R.id.btn_2).setOnClickListener(this);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.cartButton = (BazirimTextView)this.findViewById(R.id.tv_goto_shopping_cart);
        // The top bar starts fully transparent, which matches the expanded state that
        // animateHeader(true) restores.
        this.findViewById(R.id.rl_active).getBackground().setAlpha(0);
        this.cartButton.setOnClickListener(this);

        // Two vertical columns. The header scroll listener below reads one first-visible position
        // per column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        this.goodsList.setLayoutManager(staggeredGridLayoutManager);

        XRefreshViewHeader header = new XRefreshViewHeader(this);

        this.refreshView.setCustomHeaderView(header);
        this.refreshView.setAutoLoadMore(true);
        // Load-more is triggered by setAutoLoadMore and also by presenter.loadMore in
        // setupListeners; silent mode hides the footer while loading.
        this.refreshView.setSilenceLoadMore(true);
        this.goodsList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Passing null lets the layout manager allocate the array, which has one slot per
                // span. The smallest slot is kept, so positions {2, 1} give 1.
                int[] positions = ((StaggeredGridLayoutManager)recyclerView.
                        getLayoutManager()).findFirstVisibleItemPositions((int[]) null);

                int currentOffset = Integer.MAX_VALUE;

                for (int i : positions)
                {
                    currentOffset = Math.min(currentOffset, i);
                }

                // The header toggles only when the list crosses between the top and elsewhere. For
                // example, 3 to 0 expands it, 0 to 4 collapses it, and 4 to 6 does nothing.
                if (currentOffset == 0 && scrollOffset != 0)
                {
                    toggleHeader(true);
                }

                if (currentOffset != 0 && scrollOffset == 0)
                {
                    toggleHeader(false);
                }

                scrollOffset = currentOffset;
            }
        });

    }

    private void showHasInfo(){
        noInfoLayout.setVisibility(View.GONE);
        hasInfoLayout.setVisibility(View.VISIBLE);
    }

    private void showNoInfo(){
        // Applies to the no-info layout's own bar the same sizing that onCreate applies to the
        // main bar.
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar2));
        noInfoLayout.setVisibility(View.VISIBLE);
        hasInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Recomputes this activity's totals from the shared cart, counting only entries whose activity
     * id equals activityId. The rule texts need limitNumbers and discountValues to hold at least
     * one rule; they are filled when the discount info response is parsed.
     */
    private void refreshPriceInfo(){
        // BigDecimal keeps the price-times-count sums exact.
        BigDecimal amount = new BigDecimal(0);
        BigDecimal count = new BigDecimal(0);
        List<CartItem> cartAddRequests = CartItemStore.getInstance().getItems();
        for (int i = 0; i < cartAddRequests.size(); i++)
        {
            CartItem cartAdd = cartAddRequests.get(i);
            // Only cart entries whose spec equals this campaign's id are counted. Entries from
            // other campaigns stay out of both the total and the count.
            if(TextUtils.equals(cartAdd.getSpec(),activityId)){
                amount = amount.add(new BigDecimal(cartAdd.getPrice()).multiply(new BigDecimal(cartAdd.getCount())));
                count = count.add(new BigDecimal(cartAdd.getCount()));
            }
        }
        // The money and count labels update even before rules are loaded; only the tier texts
        // below need the rule arrays.
        chooseMoneyText.setText(DisplayUtils.formatPrice(amount.toString()));
        this.cartButton.setText(getResources().getString(R.string.go_to_shopping_cart_text_num).replace("3",count.toString()));
        if(limitNumbers == null || limitNumbers.length == 0){
            return;
        }
        int index = 0;
        // findRuleIndex gives the highest tier already reached, or 0 when none is. The check below
        // then targets the next tier. With limits {3,5,10}: count 0 stays at 0; count 4 gives 0
        // and becomes 1; count 5 gives 1 and becomes 2; count 12 gives 2 and stays there.
        index = findRuleIndex(this.limitNumbers,count.intValue());
        // move on to the next rule unless this is the last one or the first one is not reached yet
        if(index == limitNumbers.length - 1 || (index == 0 && count.intValue() < limitNumbers[index])){

        }else{
            index += 1;
        }

        this.threshold = new BigDecimal(limitNumbers[index]);
        this.discountRate = new BigDecimal(discountValues[index]);

        // Below the target with nothing chosen, the first tier's offer is shown. Otherwise the
        // missing count is shown; for example, limits {3,5,10} and count 4 target 5, so X becomes
        // 1.
        if(count.compareTo(this.threshold) < 0){
            if(count.equals(new BigDecimal(0))){
                decreaseText.setVisibility(View.GONE);
                progressText.setText(getResources().getString(R.string.warmup_manjianjian)
                        .replace("3",threshold.toString())
                        .replace("Y",discountRate.toString()));
            }else{
                progressText.setText(getResources().getString(R.string.manjianjian_lack)
                        .replace("X",threshold.subtract(count).toString()).replace("Y",discountRate.toString()));


                // At index 0 no tier has been reached, so there is no reduction to show yet. Above
                // 0, index - 1 is the tier already reached.
                if(index == 0){
                    decreaseText.setVisibility(View.GONE);
                }else{

                    decreaseText.setVisibility(View.VISIBLE);

                    String canDiscountText = getResources().getString(R.string.manjianjian_can_discount_money_text);

                    // Example: a previous tier value of 90 and an amount of 200 give 200 × (100 −
                    // 90) / 100 = 20. Dividing by 100 always terminates, so BigDecimal needs no
                    // rounding mode here.
                    BigDecimal discountRateNow = new BigDecimal(100).subtract(new BigDecimal(discountValues[index - 1]));
                    BigDecimal discountAmount = amount.multiply(discountRateNow).divide(new BigDecimal(100));
                    String str;
                    // Language type 1 puts the currency sign before the number, and the others put
                    // it after. The placeholder must match the resource text exactly, or replace
                    // leaves it unchanged and no highlight appears.
                    if(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1){
                        str =  canDiscountText.replace("￥9.9","<font color = '#FF4D3B'>￥" + discountAmount + "</font>");

                    }else{
                        str =  canDiscountText.replace("9.9￥","<font color = '#FF4D3B'>" + discountAmount + "￥</font>");

                    }
                    decreaseText.setText(Html.fromHtml(str));
                }
            }
        }else{
            // With ascending limits, the count reaches the target only on the last tier, because
            // lower tiers move on to the next one. The reduction then uses the target tier's own
            // value.
            BigDecimal discountRateNow = new BigDecimal(100).subtract(discountRate);
            BigDecimal discountAmount = amount.multiply(discountRateNow).divide(new BigDecimal(100));
            progressText.setText(getResources().getString(R.string.manjianjian_purchase_achieve)
                    .replace("3",threshold.toString())
                    .replace("Y",discountAmount.toString()));
            decreaseText.setVisibility(View.GONE);
        }
    }

    private void startCountdown(){


        if(timer == null){
            timer = new Timer();

            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Seconds left. formatCountdown shows zeros once this value is zero or
                    // negative.
                    final long countdown = Long.parseLong(endTime) - Long.parseLong(systemTime);

                    // TimerTask runs on the timer's own thread, but views may only be changed on
                    // the main thread, so the update is posted there.
                    DiscountManjianPurchaseActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String[] times = formatCountdown(countdown);

                            beginDayView.setText(times[0]);
                            beginHourView.setText(times[1]);
                            beginMinView.setText(times[2]);
                            beginSecondView.setText(times[3]);
                        }
                    });

                    // The clock advances after the display is queued, so the first tick shows the
                    // time left at exactly the server time.
                    long newSystemTime = Long.parseLong(systemTime) + 1;

                    systemTime = newSystemTime + "";
                }
            },0,1000);
        }
    }

    private String formatTwoDigits(long value){
        // Forces exactly two integer digits with no grouping, so 5 becomes "05". Callers pass
        // hours below 24 and minutes or seconds below 60.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumIntegerDigits(2);
        return nf.format(value);
    }

    private String[] formatCountdown(long countdown){
        if(countdown <= 0){
            return new String[]{"0","00","00","00"};
        }
        // Example: 90061 seconds is 1 day with 3661 left, then 1 hour with 61 left, then 1 minute
        // and 1 second, shown as "1", "01", "01", "01". Days are not padded.
        long day = countdown / (24 * 60 * 60);
        long left = countdown % (24 * 60 * 60);
        long hour = left / (60 * 60);
        left = left % (60 * 60);
        long minute = left / 60;
        long second = left % 60;

        return new String[]{day + "",formatTwoDigits(hour),formatTwoDigits(minute),formatTwoDigits(second)};
    }

    /**
     * Runs on the main thread because it shows a popup. Events arrive only between onStart and
     * onStop, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainClickUpdateNormalGoodsSpecEvent(final UpdateNormalGoodsSpecEvent updateNormalGoodsSpecEvent)
    {
        HttpClient.getInstance(this).
        request(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_goods_spec&goods_commonid=" + updateNormalGoodsSpecEvent.getGoodsCommonId(), new HttpClient.HttpCallback()
        {
            @Override
            public void onSuccess(JSONObject object)
            {
                JSONObject datas = null;

                // A missing response or missing datas object falls back to an empty JSON object,
                // so the popup still opens.
                if(object == null || object.optJSONObject("datas") == null){
                    datas = new JSONObject();
                }else{
                    datas = object.optJSONObject("datas");
                }

                GoodsSpecData key = new GoodsSpecData(datas, "", updateNormalGoodsSpecEvent.getGoodsCommonId(),
                        updateNormalGoodsSpecEvent.getGoodsDetail(), 2);

                GoodsSelectPopupView goodsSelectPopupView =
                        new GoodsSelectPopupView(DiscountManjianPurchaseActivity.this, key);

                goodsSelectPopupView.showPopup(findViewById(R.id.tabbar));
                // The listener is attached after showPopup. Confirming adds the chosen goods_id
                // and count to the cart under this campaign.
                goodsSelectPopupView.setOnSpecConfirmListener(
                        new GoodsSelectPopupView.OnSpecConfirmListener()
                        {
                            @Override
                            public void onConfirm(JSONObject jsonObject)
                            {
                                addToCart(updateNormalGoodsSpecEvent.getGoodsCommonId() ,jsonObject.optString("goods_id")
                                        ,jsonObject.optString("count"));
                            }
                        }
                );
            }

            @Override
            public void onErrors(Call requestError, Exception e)
            {
                // After a network error the popup opens with empty spec data, and this path
                // attaches no confirm listener.
                GoodsSpecData key = new GoodsSpecData(new JSONObject(), "", updateNormalGoodsSpecEvent.getGoodsCommonId(),
                        updateNormalGoodsSpecEvent.getGoodsDetail(), 2);
                GoodsSelectPopupView goodsSelectPopupView =
                        new GoodsSelectPopupView(DiscountManjianPurchaseActivity.this, key);

                goodsSelectPopupView.showPopup(findViewById(R.id.tabbar));
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            // Both buttons close the page.
            case R.id.btn_2:
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_goto_shopping_cart:
                Intent intent = new Intent();
                intent.setClass(DiscountManjianPurchaseActivity.this, ShoppingCartActivity.class);
                this.startActivity(intent);
                break;
            // Reloads only the goods list; the discount info and rules are not requested again.
            case R.id.refresh:
                this.presenter.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ReportManager.getInstance().onPagePause("discount");

        // The page-end report is sent 500 ms after the pause report, on a one-shot timer that
        // cancels itself once it has run.
        final Timer pageStopTimer = new Timer();
        pageStopTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ReportManager.getInstance().onPageEnd("discount");
                pageStopTimer.cancel();
            }
        },500);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The shared page name is set first because the report data is built from it.
        MyApplication.currentPageName = "discount";
        ReportManager.getInstance().onPageStart(new PageReportData(MyApplication.currentPageName, PageIdHelper.getPageId(MyApplication.currentPageName), "list"));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the countdown thread so no further ticks post updates to the destroyed activity.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void stopLoadMore()
    {

    }

    @Override
    public void onPageShow()
    {
        // A successful page load ends the pull-to-refresh animation and swaps the failure layout
        // for the list.
        this.refreshView.stopRefresh();
        refreshView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh()
    {
        this.refreshView.stopRefresh();
    }

    @Override
    public PageInfo getPageInfo()
    {
        return new PageInfo("discount", this.activityId);
    }

    private void toggleHeader(boolean show){
        animateHeader(show);
    }



    private void animateHeader(boolean show){



        ObjectAnimator animator;

        if(show){

            // ObjectAnimator sets the "margin" property through the wrapper's setter. Showing
            // steps 0 to 15 over the 300 ms set in startAnimator, and hiding runs the same values
            // in reverse.
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard),
                    "margin",
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15);

            timeLayout.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            timeCard.setUseCompatPadding(true);

            // When expanded, the top bar stays flat and transparent. When collapsed, it gets 4 dp
            // of elevation and a fully opaque background.
            this.findViewById(R.id.rl_active).setElevation(0);
            this.findViewById(R.id.rl_active).getBackground().setAlpha(0);
        }else{
            animator = ObjectAnimator.ofInt(new ViewWrapper(timeCard),
                    "margin",
                    15,14,13,12,11,10,9,8,7,6,5,4,3,2,1,0);

            timeLayout.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            timeCard.setUseCompatPadding(false);

            this.findViewById(R.id.rl_active).setElevation(DisplayUtils.dip2px(this,4.0F));
            this.findViewById(R.id.rl_active).getBackground().setAlpha(255);
        }
        startAnimator(animator);
    }

    private void startAnimator(ObjectAnimator animator){
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public int getItemType(JSONObject object)
    {
        // Every list entry gets the same item type, so the adapter renders all goods with one
        // layout.
        return 10124;
    }

    @Override
    public JSONArray parseDataList(JSONObject object)
    {
        // Each page's goods come from datas.item, and hasMore reads datas.has_more from the same
        // response.
        return object.optJSONObject("datas").optJSONArray("item");
    }

    @Override
    public boolean hasMore(JSONObject object)
    {
        return object.optJSONObject("datas").optBoolean("has_more");
    }

    @Override
    public void onPageHide()
    {
        refreshView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String buildUrl(int currentPage, int pageSize)
    {
        // Pages are chosen by curpage alone; pageSize is not put in the URL.
        return MyApplication.apiUrl + "bz_ctr=goods&bz_func=discount_list&id="
                + activityId + "&curpage=" + currentPage;
    }

    /**
     * @param activityId 活动Id
     * @param rules     条件规则，每个对象形如{"limit_number":..,"discount":..}
     * 有几组条件规则，这里传入的就有几个对象
     * @param startTime 活动开始时间,
     * @param endTime   活动结束时间
     * */
    public static void start(Context activity, String activityId, JSONArray rules,String startTime,String endTime)
    {
        Intent intent = new Intent(activity, DiscountManjianPurchaseActivity.class);
        intent.putExtra(ACTIVITY_ID_KEY, activityId);
        // JSONArray can't be placed in an intent directly, so the rules are passed as JSON text.
        intent.putExtra(RULE_KEY, rules.toString());
        intent.putExtra(START_TIME_KEY,startTime);
        intent.putExtra(END_TIME_KEY,endTime);
        activity.startActivity(intent);
    }

    private int findRuleIndex(int[] rules , int count){
        int left = 0 ;
        int right = rules.length;

        while (left < right - 1)
        {
            int mid = (right + left) >> 1;

            // The loop keeps rules[left] ≤ count, or left at 0, and rules[right] > count, or right
            // at the array length. Example: {3,5,10} with count 6 checks mid 1 (5 ≤ 6, so left is
            // 1), then mid 2 (10 > 6, so right is 2), and returns 1.
            if(rules[mid] > count){
                right = mid;
            }else{
                left = mid;
            }
        }

        return left;
    }

    private void addToCart(String goodsCommonId, String goodsId, String buyNumber)
    {
        // The campaign id is sent as the last parameter, the same value that refreshPriceInfo
        // matches against each cart item's getSpec.
        CartAddParams cartAddRequest = new CartAddParams(goodsId, goodsCommonId,
                buyNumber,this.activityId);

        ShoppingCartHelper.getInstance().addToCart(DiscountManjianPurchaseActivity.this, cartAddRequest, new ShoppingCartHelper.OnAddToCartListener()
        {
            @Override
            public void onAddSuccess(CartAddParams requestParams)
            {
                // Recomputes the totals after each successful add, so the progress text reflects
                // the new cart contents.
                DiscountManjianPurchaseActivity.this.refreshPriceInfo();
            }
        });
    }

}
