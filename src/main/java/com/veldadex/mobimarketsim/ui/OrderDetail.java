/*
 * Shows one order's detail screen: a header with status, receiver, prices, packages and gifts sits
 * above a two-column recommendation feed, and a bottom row holds pay, cancel, confirm-receipt,
 * delete, refund, logistics and share actions. The order id from the launching intent drives
 * loadOrderInfo, whose response fills the shared orderMap, orderJson, priceList, goodsJsonArray
 * and paymentBubble fields. bindOrderInfo then sets views and button visibility from those fields,
 * and showGoodsAndFreeGifts rebuilds the package and gift lists. Cancel, delete, confirm receipt
 * and refund cancellation send a request and then call loadOrderInfo again, so the screen shows
 * the new state. The header views must be looked up by findViews before any order data arrives.
 * The pay-type list is fetched after the first successful load and again only after a failed
 * attempt.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.CommentSuccessDialog;
import com.kotlin.common.dialog.CommonDialogFragment;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.common.dialog.order.OrderCancelReasonDialogFragment;
import com.kotlin.common.dialog.order.ReasonEntity;
import com.kotlin.ui.comment.center.CommentCenterActivity;
import com.kotlin.ui.comment.publish.PublishCommentActivity;
import com.kotlin.ui.comment.publish.WaitCommentGoodsInfo;
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity;
import com.kotlin.ui.order.aftersale.moneytrack.MoneyTrackActivity;
import com.kotlin.ui.order.aftersale.refund.RefundActivity;
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity;
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsActivity;
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity;
import com.kotlin.utils.ActivityUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FreeGoodsAdapter;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter;
import com.veldadex.mobimarketsim.adapter.OrderPackageAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.VersionHolder;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.pay.common.PayResultHandler;
import com.veldadex.mobimarketsim.model.FreeGoods;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.pay.client.PayClientComponentView;
import com.veldadex.mobimarketsim.pay.client.PayManager;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ConfirmReceiveDialog;
import com.veldadex.mobimarketsim.selfview.CountDownTextView;
import com.veldadex.mobimarketsim.selfview.MyListView;
import com.veldadex.mobimarketsim.selfview.ReceiptEvaluationDialog;
import com.veldadex.mobimarketsim.selfview.RefundCancelDialog;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.WheelView;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.veldadex.statistics.utils.PageUtils;
import com.qiyukf.unicorn.api.ProductDetail;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.util.ContextUtils;
import app.util.TextFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles clicks on header and bottom-bar views through its single onClick, which
 * dispatches on view id.
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private MyListView goodsListView;
    private List<Map<String, String>> itemList;
    private WheelView wheelView;
    /**
     * Recommendation paging state: curPage is the page last requested, pageSize is fixed at 10.
     * loadMoreRecommend increments curPage, the error path steps it back, and a successful
     * response overwrites it with the server's page value.
     */
    private int curPage = 1;
    private int pageSize = 10;
    private OrderPackageAdapter goodsAdapter;
    /**
     * Set from the server's has_more. loadMoreRecommend does nothing while it is false, so the
     * feed stops after the last page.
     */
    private boolean hasMore = false;
    /**
     * True until the first successful recommendation response, which adds the single type-75
     * heading item exactly once.
     */
    private boolean firstPage = true;
    /**
     * Prevents overlapping page requests. It is set before a load-more request and cleared by
     * either callback of loadRecommend.
     */
    private boolean loadingRecommend = false;
    private HomeStaggeredAdapter recommendAdapter;
    private Object payChannel = "WEBCHAT";
    String goodsInfoTag = "GOODS_INFO";

    private RelativeLayout payTimeLayout;
    private LinearLayout payTypeLayout;
    private LinearLayout payTypeRow;
    private PayClientComponentView payComponent;
    private TextView storeName;
    private BazirimTextView payMoney;

    private TextView shippingTime;

    private FrameLayout remindDeliveryLayout;
    /**
     * Flat string view of the latest order_info, rebuilt on each successful loadOrderInfo. Missing
     * fields become empty strings or the defaults given there. Most click handlers read it, so
     * they assume an order has already loaded.
     */
    private Map<String, String> orderMap;
    /**
     * goods_list of the latest order. It is used to pick the single item to review after receipt
     * and the first shipping_code for the logistics page.
     */
    private JSONArray goodsJsonArray;
    private TextView orderStatus;
    private ImageView orderImage;
    private TextView receiverName;
    private TextView phone;
    private SongTiTextView address;
    private SongTiTextView addressW;
    private TextView payType;
    private TextView createTime;
    private TextView orderNum;
    private TextView payTime;
    private TextView orderAmount;
    private BazirimTextView copyButton;
    private TextView shareButton;
    private TextView refundButton;
    private TextView logisticButton;
    private TextView deleteButton;
    private LinearLayout payButtonLayout;
    private LinearLayout payMoneyLayout;
    private LinearLayout payDetailLayout;
    private View splitPackageLayout;
    private ImageView unfoldIcon;
    private boolean payDetailExpanded = false;
    private TextView splitPackageText;
    /**
     * Static, so every instance of the activity shares it. The pay button sets it before leaving
     * for payment, and onResume consumes it once to reload the order.
     */
    public static boolean needRefreshOnResume = false;
    private RecyclerView freeGoodsView;
    private TextView bottomTip;
    private TextView remarkText;
    /**
     * Read from the order_id intent extra and sent with every order request on this screen.
     */
    private String orderId;
    private LinearLayout chineseTimeLayout;
    private LinearLayout wyTimeLayout;
    private CountDownTextView chineseCountDown;
    private CountDownTextView wyCountDown;
    /**
     * pay_sn of the latest order, copied in bindOrderInfo. It is handed to PayManager, to the
     * payment result screens and to the friend-pay share callback.
     */
    private String paySn;
    /**
     * Backing list of recommendAdapter. loadRecommend appends to it and then refreshes the adapter
     * with notifyDataSetChanged.
     */
    private List<HomeItem> recommendItems = new ArrayList<>();
    private StaggeredRecyclerView recommendRecycler;
    /**
     * Header view inflated in initRecommend. findViews and bindOrderInfo look up the order views
     * inside it.
     */
    private View topView;
    private BazirimTextView payButton;
    /**
     * Raw order_info object of the latest load. reportPayMethod skips reporting while it is still
     * null.
     */
    private JSONObject orderJson;
    /**
     * price_list rows for the collapsible price breakdown. When null, bindOrderInfo keeps the
     * breakdown hidden.
     */
    private JSONArray priceList;
    /**
     * Optional payment_bubble object, replaced on every load and null when absent. When present,
     * its JSON text is passed to the post-payment screens.
     */
    private JSONObject paymentBubble = null;

    /**
     * Reads the order id and wires the fixed bottom buttons. initRecommend then inflates the
     * header; its findViews call starts the first order load, and its loadRecommend call starts
     * the first feed page. The load-more scroll listener is attached afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_detail);
        orderId = getIntent().getStringExtra("order_id");
        // A non-empty fromPageId overwrites the shared ReportHelper.pageId field with the caller's
        // page id. An absent or empty extra leaves it unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fromPageId"))) {
            ReportHelper.pageId = getIntent().getStringExtra("fromPageId");
        }
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_bar_title_text)).setText(getResources().getString(R.string.order_detail));
        shareButton = findViewById(R.id.order_detail_share);
        refundButton = findViewById(R.id.order_detail_refund);
        logisticButton = findViewById(R.id.order_detail_logistic);
        refundButton.setOnClickListener(this);
        logisticButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.order_detail_delete);
        deleteButton.setOnClickListener(this);
        payButtonLayout = findViewById(R.id.order_detail_liner);

        recommendRecycler = findViewById(R.id.detail_receycler);
        findViewById(R.id.order_detail_confirm).setOnClickListener(this);
        findViewById(R.id.order_detail_cancel).setOnClickListener(this);
        shareButton.setOnClickListener(this);
        payButtonLayout.setOnClickListener(this);
        View nav = findViewById(R.id.layout_nav);
        DisplayUtils.getStatusAndTitleBarHeight(nav);
        // Must run before any order data is bound. It creates recommendAdapter and the header
        // views that the loadOrderInfo callback writes into.
        initRecommend();

        recommendRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) returning false means the list is at its bottom.
                // Requiring dy != 0 ignores callbacks that report no movement. loadMoreRecommend
                // itself drops the call while a page is loading or when no pages remain.
                if (!recyclerView.canScrollVertically(1) && dy != 0) {
                    loadMoreRecommend();
                }
            }
        });
        // The turntable activity request runs only when show_draw_dialog is exactly "yes". An
        // ExposureDialog is built from the response only when the callback status is 1.
        if (TextUtils.equals("yes", getIntent().getStringExtra("show_draw_dialog"))) {
            TurntableRequester.create(this).fetchTurntableActivities("4", new JsonCallback() {
                @Override
                public void onResult(int status, JSONObject response) {
                    if (status == 1) {
                        new ExposureDialog(OrderDetail.this, response).show();
                    }
                }
            });
        }
        // Shown once on entry when the launcher sets the flag. add_points defaults to 0 and is
        // passed as its decimal text, so 20 becomes "20".
        if (getIntent().getBooleanExtra("isShowCommentDialog", false)) {
            CommentSuccessDialog commentPointsDialog = new CommentSuccessDialog(this, String.valueOf(getIntent().getIntExtra("add_points", 0)));
            commentPointsDialog.show();
        }
        // Whenever an input_logistics_number event reaches this observer, the whole order is
        // reloaded so the package rows show the updated after-sale state.
        LiveEventBusHelper.INSTANCE.observeTyped("input_logistics_number", this, String.class, (key) -> {
            loadOrderInfo();
            return null;
        });
    }

    /**
     * Looks up the header views in topV and a few bottom-bar views in the activity, and wires the
     * pay-type chooser and the language-dependent countdown rows. It then starts loadOrderInfo. It
     * must run before that request returns, because bindOrderInfo uses every field set here.
     */
    private void findViews(View topV) {
        splitPackageLayout = topV.findViewById(R.id.rl_split_package_container);
        splitPackageText = topV.findViewById(R.id.tvSplitPackage);
        shippingTime = topV.findViewById(R.id.delivery_time);
        storeName = topV.findViewById(R.id.store_name);
        orderStatus = topV.findViewById(R.id.order_status);
        orderImage = topV.findViewById(R.id.image_order);
        receiverName = topV.findViewById(R.id.name);
        phone = topV.findViewById(R.id.phone);
        address = topV.findViewById(R.id.address);
        addressW = topV.findViewById(R.id.txt_addr_w);
        payType = topV.findViewById(R.id.pay_type);
        createTime = topV.findViewById(R.id.create_time);
        orderNum = topV.findViewById(R.id.order_num);
        payTime = topV.findViewById(R.id.pay_time);
        payMoneyLayout = topV.findViewById(R.id.llPayMoneyAndDetail);
        payDetailLayout = topV.findViewById(R.id.llPayDetail);
        unfoldIcon = topV.findViewById(R.id.ivUnfold);
        payMoney = topV.findViewById(R.id.tvPayMoney);
        topV.findViewById(R.id.service).setOnClickListener(this);
        remindDeliveryLayout = topV.findViewById(R.id.flRemindDelivery);
        remindDeliveryLayout.setOnClickListener(this);
        SelfFontTextView mindMe = topV.findViewById(R.id.tvMindMe);

        //带图片的详情
        goodsListView = topV.findViewById(R.id.order_detail_goods_info);
        freeGoodsView = topV.findViewById(R.id.rv_free);
        orderAmount = topV.findViewById(R.id.order_amount);
        payTimeLayout = topV.findViewById(R.id.order_pay_time);
        payTypeLayout = topV.findViewById(R.id.liner_pay_type);
        payTypeRow = topV.findViewById(R.id.liner_paytype);
        payComponent = topV.findViewById(R.id.pay_component);
        // payButton belongs to the activity layout, not the header, so it is looked up on the
        // activity rather than on topV.
        payButton = findViewById(R.id.order_detail_pay);
        // Each pay-type choice is reported first. Then the pay button label switches: dfpay shows
        // the look_forfriends text, and any other type shows the new_pay text.
        payComponent.setOnChoosePayListener(s -> {
            if(!TextUtils.isEmpty(s)) {
                reportClickEvent(s);
            }
            if (s.equals("dfpay")) {
                payButton.setText(getResources().getString(R.string.look_forfriends));
            } else {
                payButton.setText(getResources().getString(R.string.new_pay));
            }
        });

        copyButton = topV.findViewById(R.id.copy_order_num);
        copyButton.setOnClickListener(this);

        chineseTimeLayout = topV.findViewById(R.id.ll_time_chinese);
        wyTimeLayout = topV.findViewById(R.id.ll_time_wy);
        chineseCountDown = topV.findViewById(R.id.tv_chinese_time);
        wyCountDown = topV.findViewById(R.id.tv_wy_time);
        // Language type 1 shows the ll_time_chinese row and centres the tvMindMe label. Every
        // other type shows the ll_time_wy row instead.
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            chineseTimeLayout.setVisibility(View.VISIBLE);
            wyTimeLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mindMe.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            mindMe.setLayoutParams(layoutParams);
        } else {
            chineseTimeLayout.setVisibility(View.GONE);
            wyTimeLayout.setVisibility(View.VISIBLE);
        }
        // This is the only place the first order request starts, so it always follows the view
        // lookups above.
        loadOrderInfo();
    }

    /**
     * Maps the four known pay-type keys (alipay, wxpay, upacp, dfpay) to a click event id and
     * label, then reports it with the order id. Any other key, such as flower_divide, returns
     * without reporting.
     */
    private void reportClickEvent(String s) {
        //上报订单编号
        String eventId = "";
        String name = "";
        if (TextUtils.equals(s, "alipay")) {
            eventId = "alipay_payment";
            name = "支付宝支付";
        } else if (TextUtils.equals(s, "wxpay")) {
            eventId = "wechat_payment";
            name = "微信支付";
        } else if (TextUtils.equals(s, "upacp")) {
            eventId = "cloud_flash_payment";
            name = "云闪付";
        } else if (TextUtils.equals(s, "dfpay")) {
            eventId = "frieds_payment";
            name = "找好友代付";
        } else {
            return;
        }
        Map<String, String> params = ReportHelper.getCurrentPageParams();
        params.put("order_id", orderId);
        ClickReportData reportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "" + eventId, "" + name, "", params);
        ReportManager.getInstance().reportClickEvent(reportData);
    }

    private int loadCount = 0;
    /**
     * Cleared just before the pay-type request is sent and set back only by a network error, so
     * pay types are requested at most once per successful attempt.
     */
    private boolean needLoadPayTypes = true;

    /**
     * Fetches the user's enabled pay types and tells payComponent which ones to offer. If the list
     * holds a flower_divide entry with an extend object, it also builds the instalment options for
     * the current order_amount. It is only called from loadOrderInfo's success path, so orderMap
     * is already set. A response with another status code leaves needLoadPayTypes cleared.
     */
    private void loadPayTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_payment&bz_func=app_payment_list", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) {
                    return;
                }
                // Only status_code 1002001 counts as success. Other codes, or a null response,
                // leave payComponent untouched.
                if (response != null && TextUtils.equals("1002001", response.optString("status_code"))) {
                    JSONArray types = response.optJSONArray("datas");
                    JSONObject fbfqJson = null;
                    if (types != null) {
                        List<String> payTypes = new ArrayList<>();
                        for (int i = 0; i < types.length(); i++) {
                            // The loop keeps the extend object of the last flower_divide entry,
                            // even if that one is null, while still adding every type to payTypes.
                            String type = types.optJSONObject(i).optString("type");
                            if (TextUtils.equals(type, "flower_divide")) {
                                fbfqJson = types.optJSONObject(i).optJSONObject("extend");
                            }
                            payTypes.add(types.optJSONObject(i).optString("type"));
                        }
                        payComponent.setOpenedPayType(payTypes);
                    }
                    // Without instalment settings the method returns here, so no instalment
                    // visibility change is made at all.
                    if (fbfqJson == null) {
                        return;
                    }
                    //支付总额
                    double payAmount = 0;
                    // A missing or unparsable order_amount leaves payAmount at 0, which then only
                    // passes a min_money of 0 or below.
                    try {
                        payAmount = Double.parseDouble(orderMap.get("order_amount"));
                    } catch (Exception e) {
                    }
                    // The instalment option appears only when the order amount reaches min_money
                    // (default 0) and at least one period is configured. Otherwise it is hidden.
                    if (payAmount >= fbfqJson.optDouble("min_money", 0)) {
                        JSONArray feeArray = fbfqJson.optJSONArray("period");
                        if (feeArray != null && feeArray.length() != 0) {
                            payComponent.onFbfqVisibilityChanged(View.VISIBLE, true);
                            List<PayClientComponentView.FeeItem> fbfqFees = new ArrayList<>();
                            for (int i = 0; i < feeArray.length(); i++) {
                                JSONObject fee = feeArray.optJSONObject(i);
                                // Amounts are worked in hundredths. With order_amount 100.00 and
                                // num 3, payAmount*100 is 10000.0 at scale 1. divide with rounding
                                // mode 1 (ROUND_DOWN) keeps that scale, so perPayAmount is 3333.3.
                                // num defaults to 1 when absent.
                                if (fee != null) {
                                    //期数
                                    int stageCount = fee.optInt("num", 1);
                                    //每期支付总额
                                    double perPayAmount = BigDecimal.valueOf(payAmount * 100).divide(new BigDecimal(stageCount), 1).doubleValue();
                                    //手续费
                                    double rate = fee.optDouble("rate", 0);
                                    //手续费率转浮点数
                                    rate = rate / 100;
                                    // The total fee is the whole amount in hundredths times the
                                    // rate, rounded half-even to a whole number. With rate 4.5
                                    // (0.045 after the division), 10000.0 × 0.045 gives 450. The
                                    // per-period fee divides that by the period count, rounding
                                    // down at scale 0: 450 / 3 = 150.
                                    BigDecimal totalFee = BigDecimal.valueOf(BigDecimal.valueOf(payAmount * 100).multiply(BigDecimal.valueOf(rate)).setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue());
                                    BigDecimal perPayFee = totalFee.divide(new BigDecimal(stageCount), 1);
                                    // totalFee is reused to hold one period's payment: 150 +
                                    // 3333.3 = 3483.3. intValue then drops the fraction, giving
                                    // 3483.
                                    totalFee = perPayFee.add(BigDecimal.valueOf(perPayAmount));
                                    int totalFeeInt = totalFee.intValue();
                                    int feeInt = perPayFee.intValue();
                                    // Hundredths are shown with exactly two decimals by splitting
                                    // off the tens and units digits. 3483 becomes "34.83", and a
                                    // fee of 150 becomes "1.50".
                                    String totalFeeStr = (totalFeeInt / 100) + "." + (totalFeeInt % 100) / 10 + (totalFeeInt % 100) % 10;
                                    String feeStr = (feeInt / 100) + "." + (feeInt % 100) / 10 + (feeInt % 100) % 10;
                                    Map<String, String> des1Params = new HashMap<>();
                                    // Whether the currency mark goes before the amount here, and
                                    // where it sits in des2, depends on TextFormatter.isValidText
                                    // of the matching template string. The two numeric map keys
                                    // are passed as they stand to
                                    // ContextUtils.replaceResourceString.
                                    des1Params.put("1314159", (TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des1)) ? "" : "<small>¥</small>") + totalFeeStr);
                                    des1Params.put("787760", String.valueOf(stageCount));
                                    String des2 = TextFormatter.isValidText(getResources().getString(R.string.pay_by_stage_des2)) ? ")<br>(" + ContextUtils.replaceResourceString(OrderDetail.this, R.string.per_pay_price_text, "5", feeStr + "<small>¥</small>") : ContextUtils.replaceResourceString(OrderDetail.this, R.string.per_pay_price_text, "5", "<small>¥</small>" + feeStr);

                                    // One FeeItem is added per non-null period entry, so the list
                                    // can be shorter than the period array. Each item carries the
                                    // period count as text, the two rendered descriptions and the
                                    // per-period total string.
                                    fbfqFees.add(new PayClientComponentView.FeeItem(String.valueOf(stageCount), ContextUtils.replaceResourceString(OrderDetail.this, R.string.pay_by_stage_des1, des1Params), ContextUtils.replaceResourceString(OrderDetail.this, R.string.pay_by_stage_des2, getResources().getString(R.string.per_pay_price_text), des2), totalFeeStr, false));
                                }
                            }
                            payComponent.setupHbfqFeeList(fbfqFees);
                        } else {
                            payComponent.onFbfqVisibilityChanged(View.GONE, true);
                        }
                    } else {
                        payComponent.onFbfqVisibilityChanged(View.GONE, true);
                    }
                }
            }

            // Setting the flag back lets the next successful loadOrderInfo retry this request.
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                needLoadPayTypes = true;
            }
        });
    }

    /**
     * Requests page curPage of the order-scene recommendation feed and appends its items to
     * recommendItems. The trailing footer is replaced: a type-40 item while has_more is true, a
     * type-1002 item when it is false. Both callbacks clear loadingRecommend so loadMoreRecommend
     * can fire again.
     */
    private void loadRecommend() {
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        Map<String, String> params = new HashMap<>();
        params.put("scene", "order");
        params.put("order_id", orderId);
        params.put("curpage", String.valueOf(curPage));
        params.put("pagesize", String.valueOf(pageSize));
        NetworkRequester.getInstance(MyApplication.getAppContext()).getImage(url, params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                if (isFinishing() || OrderDetail.this == null)
                    return;
                loadingRecommend = false;
                // On failure the page counter steps back, so the next scroll retries the same
                // page. It is never decremented below 1.
                if (curPage > 1) {
                    curPage--;
                }
                // The type-40 footer is removed and the loop is left at once, so the for-each
                // iterator is not advanced after the removal.
                for (HomeItem item : recommendItems) {
                    if (item.type == 40) {
                        recommendItems.remove(item);
                        recommendAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                TipToast.getInstance(OrderDetail.this).showText(getResources().getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing() || OrderDetail.this == null) {
                    return;
                }
                loadingRecommend = false;
                // Anything other than code 200 with a datas object is ignored, and recommendItems
                // stays unchanged.
                if (response == null || response.optJSONObject("datas") == null || !response.optString("code").equals("200")) {
                    return;
                }
                JSONObject datasJson = response.optJSONObject("datas");
                try {
                    // getBoolean throws when has_more is missing, which skips the rest through the
                    // catch below. The server's page value replaces curPage and defaults to 1.
                    hasMore = datasJson.getBoolean("has_more");
                    curPage = datasJson.optInt("page", 1);
                    JSONArray items = datasJson.optJSONArray("item");

                    if (firstPage) {
                        firstPage = false;
                        HomeItem recommendTop = new HomeItem(75);
                        recommendItems.add(recommendTop);
                    }

                    // Each item is tagged with the RECOMMEND_ORDER_DETAIL event type and its
                    // source page. It is then wrapped with fixed card configs into a type-17
                    // HomeItem for HomeStaggeredAdapter.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject singleItem = new JSONObject();
                        items.optJSONObject(i).put("event_type", "RECOMMEND_ORDER_DETAIL");
                        items.optJSONObject(i).put("from_page_id", "recommend_order_detail");
                        singleItem.put("item", items.optJSONObject(i));

                        JSONObject configs = new JSONObject();
                        configs.put("background", "#F3F3F3");
                        configs.put("isperson", true);
                        configs.put("is_circle", "1");
                        configs.put("top", "0");
                        configs.put("bottom", "0");
                        singleItem.put("configs", configs);

                        HomeItem fatherItem = new HomeItem(17, singleItem, null);
                        recommendItems.add(fatherItem);
                    }
                    // The previous page's type-40 footer now sits in the middle of the list, so it
                    // is removed before the new footer goes on the end.
                    for(HomeItem item : recommendItems){
                        if(item.type == 40){
                            recommendItems.remove(item);
                            break;
                        }
                    }
                    if (!hasMore) {
                        HomeItem footerItem = new HomeItem(1002);
                        recommendItems.add(footerItem);
                    } else {
                        HomeItem footerItem = new HomeItem(40);
                        recommendItems.add(footerItem);
                    }
                    recommendAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets up the two-column staggered feed, adds the order header as the adapter's header view
     * and requests the first recommendation page. The empty-list guard holds on the first call
     * because recommendItems starts empty and only loadRecommend fills it.
     */
    private void initRecommend() {
        if (recommendItems == null || recommendItems.size() == 0) {
            recommendAdapter = new HomeStaggeredAdapter(recommendItems, this);
            recommendRecycler.setFocusable(false);
            recommendRecycler.setHasFixedSize(true);
            recommendRecycler.setNestedScrollingEnabled(false);
            StaggeredGridLayoutManager staggeredLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recommendRecycler.setLayoutManager(staggeredLayout);
            recommendAdapter.bindToRecyclerView(recommendRecycler);
            recommendAdapter.finishInitialize();
            topView = View.inflate(this, R.layout.layout_order_detail_top, null);
            findViews(topView);
            // The header is added after findViews has stored its views in fields, so bindOrderInfo
            // can fill them whether or not the adapter has shown it yet.
            recommendAdapter.addHeaderView(topView);
            loadRecommend();
            recommendRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Unregisters the pay-result subscriber that bindOrderInfo registers for unpaid orders.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports page end immediately and page exit 500 ms later on a Timer thread. The task cancels
     * its own Timer, so that thread ends after its single run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("order_detail");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageExit("order_detail");
                timer.cancel();
            }
        }, 500L);
    }

    /**
     * Sets the app-wide current page id and reloads the order once if a payment flow set
     * needRefreshOnResume. It then reports a page view that carries the caller's fromPageSeatId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentPageId = "order_detail";
        if (needRefreshOnResume) {
            needRefreshOnResume = false;
            loadOrderInfo();
        }
        ReportManager.getInstance().reportPageEvent(new PageReportData("order_detail", "订单详情页", "order_detail",
                ReportHelper.buildPageParams("order_detail", getIntent().getStringExtra("fromPageSeatId"))));
    }

    /**
     * Rebuilt by bindOrderInfo for each loaded pay_sn. The pay button and onActivityResult use
     * whichever instance was bound last.
     */
    private PayManager payHandler;
    private String payNo;

    /**
     * Main-thread EventBus handler for payment results. It receives events only after
     * bindOrderInfo has registered the activity for an unpaid order. On success it opens
     * PayInConfirm with paySn, passes the group flag as true only when promotion_type is "3", and
     * adds paymentBubble's JSON when present. It then closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainPayResultState(PayResult payResult) {
        new PayResultHandler(this) {
            @Override
            protected void onPaySuccess() {
                if ("3".equals(orderMap.get("promotion_type"))) {
                    if (paymentBubble != null) {
                        PayInConfirm.startWithBubble(OrderDetail.this, paySn, true, paymentBubble.toString());
                    } else {
                        PayInConfirm.startWithGroupFlag(OrderDetail.this, paySn, true);
                    }
                } else {
                    if (paymentBubble != null) {
                        PayInConfirm.startWithBubble(OrderDetail.this, paySn, false, paymentBubble.toString());
                    } else {
                        PayInConfirm.startWithGroupFlag(OrderDetail.this, paySn, false);
                    }
                }
                finish();
            }
        }.showPayResult(payResult);
    }

    /**
     * Every activity result is handed to payHandler first, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payHandler.onPayResult(data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If no main activity exists, one is opened before this screen finishes, so leaving here lands
     * on the main screen.
     */
    @Override
    public void onBackPressed() {
        if (!ActivityUtils.hasMainActivity()) {
            ActivityUtils.openMain(this);
        }
        super.onBackPressed();
    }

    /**
     * Single dispatcher for header and bottom-bar clicks, keyed by view id. Most branches read
     * orderMap and so depend on an order having loaded.
     */
    @Override
    public void onClick(View v) {
        Intent logisticsIntent = new Intent();
        switch (v.getId()) {
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            // Cancel reports the click, then shows the reason dialog. The dialog calls cancelOrder
            // with the chosen reason id and description.
            case R.id.order_detail_cancel:
                Map<String, String> map = ReportHelper.getCurrentPageParams();
                map.put("order_id", orderId);
                ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "order_cancel", "取消订单", "", map);
                ReportManager.getInstance().reportClickEvent(clickReportData);

                // The personal_need_refresh event is posted as soon as the dialog opens, before
                // any reason is chosen or any cancel request is sent.
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                OrderCancelReasonDialogFragment orderCancelReasonDialogFragment = OrderCancelReasonDialogFragment.newInstance(orderId + "");
                orderCancelReasonDialogFragment.setReasonSelectedListener(new Function1<ReasonEntity, Unit>() {
                    @Override
                    public Unit invoke(ReasonEntity reasonEntity) {
                        cancelOrder(reasonEntity.getReasonId(), reasonEntity.getReasonDesc());
                        return null;
                    }
                });
                orderCancelReasonDialogFragment.showDialog(getSupportFragmentManager());
                break;
            // Confirm receipt first asks check_confirm_receive whether some goods are under
            // after-sale service. If service_state is true, a warning dialog must be confirmed
            // before confirm_receive is called here. Otherwise ConfirmReceiveDialog is shown and
            // reports back through its listener. Both paths end in the review prompt, whose
            // dismissal reloads the order.
            case R.id.order_detail_confirm:
                DialogUtils.showCancelableDialog(this, true);
                Map<String, String> params = new HashMap<>();
                params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
                params.put("order_id", orderId);
                NetworkRequester.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=check_confirm_receive", params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception e) {
                        if (isFinishing())
                            return;
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(OrderDetail.this).showTextResource(R.string.offinternet);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isFinishing())
                            return;
                        DialogUtils.dismissDialog();
                        // A null response or a missing datas object shows the get_out_time
                        // message, and no dialog follows.
                        if (response == null || response.optJSONObject("datas") == null) {
                            TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
                            return;
                        }
                        if (response.optJSONObject("datas").optBoolean("service_state")) {
                            CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance();
                            dialogFragment.setNegativeText(getResources().getString(R.string.cancel));
                            dialogFragment.setPositiveText(getResources().getString(R.string.confirm));
                            dialogFragment.setMessage(getResources().getString(R.string.can_not_sign_all_goods));
                            dialogFragment.setPositiveListener(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                    DialogUtils.showCancelableDialog(OrderDetail.this, true);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
                                    params.put("order_id", orderId);
                                    NetworkRequester.getInstance(OrderDetail.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=confirm_receive", params, new NetworkRequester.ResponseCallback() {
                                        @Override
                                        public void onErrors(okhttp3.Call error, Exception e) {
                                            DialogUtils.dismissDialog();
                                            TipToast.getInstance(OrderDetail.this).showTextResource(R.string.offinternet);
                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            DialogUtils.dismissDialog();
                                            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                            if (response == null) {
                                                TipToast.getInstance(OrderDetail.this).showTextResource(R.string.offinternet);
                                                return;
                                            }
                                            // Status 405002 marks a successful receipt: a custom
                                            // toast is shown, and 3500 ms later the review prompt
                                            // appears. Any other code shows the server's
                                            // status_desc.
                                            if (response.optString("status_code", "").equals("405002")) {
                                                LiveEventBusHelper.INSTANCE.postTyped("order_sign", true, Boolean.class);
                                                View view = LayoutInflater.from(OrderDetail.this).inflate(R.layout.dialog_delivery_success, null);
                                                DisplayUtils.showCustomToast(OrderDetail.this, view);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ReceiptEvaluationDialog dialog = new ReceiptEvaluationDialog(OrderDetail.this);
                                                        // The delay can outlast the activity, so show is
                                                        // skipped while it is finishing. The listeners are
                                                        // still attached to the dialog in that case.
                                                        if (!isFinishing()) {
                                                            dialog.show();
                                                        }
                                                        dialog.setListener(new ReceiptEvaluationDialog.EvaluateCallback() {
                                                            @Override
                                                            public void onGo() {
                                                                //确认收货成功后，订单列表只有商品一件商品，直接跳转评价发布页
                                                                if (goodsJsonArray != null && goodsJsonArray.length() == 1) {
                                                                    JSONObject jsonObject = goodsJsonArray.optJSONObject(0);
                                                                    WaitCommentGoodsInfo info = new WaitCommentGoodsInfo(orderId, jsonObject.optString("rec_id"), jsonObject.optString("goods_id"), jsonObject.optString("goods_name"), jsonObject.optString("goods_image"));
                                                                    PublishCommentActivity.Companion.start(OrderDetail.this, info);
                                                                } else {
                                                                    CommentCenterActivity.start(OrderDetail.this);
                                                                }
                                                            }
                                                        });
                                                        // Dismissing the review prompt reloads the order so
                                                        // the received state is shown.
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {
                                                                loadOrderInfo();
                                                            }
                                                        });
                                                    }
                                                }, 3500);
                                            } else {
                                                TipToast.getInstance(OrderDetail.this).showText(response.optString("status_desc", ""));
                                            }
                                        }
                                    });
                                    return null;
                                }
                            });
                            dialogFragment.show(getSupportFragmentManager());
                        } else {
                            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                            ConfirmReceiveDialog confirmReceiveDialog = new ConfirmReceiveDialog(OrderDetail.this, R.style.TransparentProgressDialog, orderId);
                            confirmReceiveDialog.show();
                            confirmReceiveDialog.setOnResultListener(new ConfirmReceiveDialog.OnResultListener() {
                                @Override
                                public void onResult(final String orderId, String message) {
                                    // The result can arrive after the activity is gone, so the
                                    // review prompt is built only while
                                    // DisplayUtils.isActivityAlive reports this activity alive.
                                    if (OrderDetail.this != null && DisplayUtils.isActivityAlive(OrderDetail.class, OrderDetail.this)) {
                                        LiveEventBusHelper.INSTANCE.postTyped("order_sign", true, Boolean.class);
                                        final ReceiptEvaluationDialog dialog = new ReceiptEvaluationDialog(OrderDetail.this);
                                        dialog.show();
                                        dialog.setListener(new ReceiptEvaluationDialog.EvaluateCallback() {
                                            @Override
                                            public void onGo() {
                                                //确认收货成功后，订单列表只有商品一件商品，直接跳转评价发布页
                                                if (goodsJsonArray != null && goodsJsonArray.length() == 1) {
                                                    JSONObject jsonObject = goodsJsonArray.optJSONObject(0);
                                                    WaitCommentGoodsInfo info = new WaitCommentGoodsInfo(orderId, jsonObject.optString("rec_id"), jsonObject.optString("goods_id"), jsonObject.optString("goods_name"), jsonObject.optString("goods_image"));
                                                    PublishCommentActivity.Companion.start(OrderDetail.this, info);
                                                } else {
                                                    CommentCenterActivity.start(OrderDetail.this);
                                                }
                                            }
                                        });
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                loadOrderInfo();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            // The group, host member and host order ids come from the last loaded order.
            // bindOrderInfo shows this button only for the group-order case it checks.
            case R.id.order_detail_share:
                fetchGroupShare(orderMap.get("group_purchase_id"), orderMap.get("host_member_id"), orderMap.get("host_order_id"));
                break;
            // Delete asks for confirmation first. Only the positive button posts the refresh event
            // and calls deleteOrder.
            case R.id.order_detail_delete:
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.Companion.newInstance();
                commonDialogFragment.setNegativeText(getResources().getString(R.string.cancel));
                commonDialogFragment.setPositiveText(getResources().getString(R.string.confirm));
                commonDialogFragment.setMessage(getResources().getString(R.string.confirm_del));
                commonDialogFragment.setPositiveListener(() -> {
                    LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    deleteOrder(orderId);
                    return null;
                });
                commonDialogFragment.show(getSupportFragmentManager());
                break;
            case R.id.title_bar_back:
                onBackPressed();
                break;
            // Pay button. The order summary is saved to AppPrefs and needRefreshOnResume is set
            // before any branch, so returning from a payment screen reloads the order. An unpaid
            // order (state "10") either shares a friend-pay link or starts payment. Any other
            // state opens the payment success page and closes this screen.
            case R.id.order_detail_liner:
                AppPrefs.getInstance(this).saveOrderInfo(orderMap.get("pay_sn"), orderId, orderMap.get("reciver_name"), orderMap.get("reciver_phone"), orderMap.get("reciver_addr"), "¥"+orderMap.get("order_amount"), 1);
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                needRefreshOnResume = true;
                String orderState = orderMap.get("order_state");
                final String payType = payComponent.getPayType();
                if (orderState.equals("10")) {
                    // Friend pay shares friend_url to the WEIXIN platform. The thumbnail is the
                    // first goods image, or the share_icon drawable when image_url is empty or was
                    // never set.
                    if (payType.equals("dfpay")) {
                        String imgurl = orderMap.get("image_url");
                        String url = orderMap.get("friend_url");
                        UMImage thumb;
                        if (TextUtils.isEmpty(imgurl)) {
                            thumb = new UMImage(this, R.drawable.share_icon);
                        } else {
                            thumb = new UMImage(this, imgurl);
                        }
                        UMWeb web = new UMWeb(url);
                        web.setThumb(thumb);
                        web.setTitle(getResources().getString(R.string.friends_pay_title));
                        web.setDescription(getResources().getString(R.string.friends_pay_description));
                        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new ShareCallback(this, ShareCallback.ShareTarget.FRISENDSPAY, paySn)).withMedia(web).share();
                    } else {
                        // Instalment pay needs a chosen period. Without one, a toast is shown and
                        // the method returns before reportPayMethod runs.
                        if (TextUtils.equals(payType, "flower_divide") && TextUtils.isEmpty(payComponent.getPeriod())) {
                            ContextUtils.showToastById(this, R.string.please_choose_stages_count_text);
                            return;
                        }
                        // Every other type goes to PayManager together with payComponent's current
                        // period value.
                        payHandler.requestPay(payType, payComponent.getPeriod());
                    }
                } else {
                    if (paymentBubble != null) {
                        PaySucessful.startWithPayIdAndBubble(OrderDetail.this, paySn, paymentBubble.toString());
                    } else {
                        PaySucessful.startWithPayId(OrderDetail.this, paySn);
                    }
                    // fetchMemberIsNew starts before finish. Its callback only touches app-wide
                    // state and prefs.
                    fetchMemberIsNew();
                    OrderDetail.this.finish();
                }
                reportPayMethod(payType);
                break;
            // Logistics opens the tracking page only for orders with at most one package. With
            // package_num "1" or "0" it passes the first goods' shipping_code. With "2" or more
            // the click does nothing. A null or non-numeric value falls into the catch, which
            // opens the page with the order id alone.
            case R.id.order_detail_logistic: {
                try {
                    if (Integer.parseInt(Objects.requireNonNull(orderMap.get("package_num"))) > 1) {
                        return;
                    }
                    logisticsIntent = new Intent(OrderDetail.this, LogisticDetailsActivity.class);
                    logisticsIntent.putExtra("order_id", orderMap.get("order_id"));
                    if (goodsJsonArray != null && goodsJsonArray.length() > 0) {
                        JSONObject jsonObject = goodsJsonArray.optJSONObject(0);
                        logisticsIntent.putExtra("shipping_code", jsonObject.optString("shipping_code"));
                    }
                    startActivity(logisticsIntent);
                } catch (Exception e) {
                    logisticsIntent = new Intent(OrderDetail.this, LogisticDetailsActivity.class);
                    logisticsIntent.putExtra("order_id", orderMap.get("order_id"));
                    startActivity(logisticsIntent);
                }
                break;
            }
            case R.id.order_detail_refund: {
                RefundActivity.launch(this, orderId, "");
                break;
            }
            // Copies the order number currently displayed. Nothing is copied or shown when that
            // text is empty or no clipboard service is returned.
            case R.id.copy_order_num: {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    String copyText = orderNum.getText().toString();
                    if (!TextUtils.isEmpty(copyText)) {
                        cmb.setText(copyText);
                        TipToast.getInstance(this).showTextResource(R.string.copy_success);
                    }
                }
                break;
            }
            // Customer service opens a consult that carries a product card built from image_url,
            // the order_sn and shop_order_detail_url. The consult group comes from the
            // service-group config, which CustomerServiceLoader loads asynchronously.
            case R.id.service:
                if (orderMap == null)
                    return;
                final ProductDetail detail = new ProductDetail.Builder()
                        .setPicture(orderMap.get("image_url"))
                        .setDesc("订单编号:" + orderMap.get("order_sn"))
                        .setUrl("" + orderMap.get("shop_order_detail_url"))
                        .setTitle("Storely")
                        .setNote("")
                        .setShow(1)
                        .setAlwaysSend(true)
                        .build();
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
                        QiyuServiceHelper.startConsultWithProduct(OrderDetail.this, data.getQiyu_group_order_detail(), AppPrefs.getInstance(OrderDetail.this).getUserHeadPic(), detail);
                    }
                });
                break;
            case R.id.flRemindDelivery:
                remindDelivery(orderId);
                break;
        }
    }

    /**
     * Reports the pay click with the method's display name from DisplayUtils.getPayMethodName. It
     * is skipped until an order has loaded, and any exception from building or sending the report
     * is swallowed.
     */
    private void reportPayMethod(String method) {
        if (orderJson == null) {
            return;
        }
        try {
            Map<String, String> params = ReportHelper.getCurrentPageParams();
            params.put("order_id", orderId);
            params.put("pay_method", DisplayUtils.getPayMethodName(method));
            ClickReportData clickReportData = new ClickReportData("order_detail", "click", "", "order_pay", "支付", "", params);
            ReportManager.getInstance().reportClickEvent(clickReportData);
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the whole order and is the refresh path after each action. On status 407001 it
     * rebuilds orderMap and the other order fields, binds them, rebuilds the package list and may
     * call loadPayTypes. Any other status, or a network error, shows a message and closes the
     * screen.
     */
    private void loadOrderInfo() {
        DialogUtils.showCancelableDialog(this, true);
        NetworkRequester.getInstance(getApplicationContext()).getJsonWithKey(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=get_order_info&order_id=" + orderId, null, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(OrderDetail.this).showTextResource(R.string.offinternet);
                finish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                PageUtils.onNetDataSucceed("OrderDetail");
                DialogUtils.dismissDialog();
                // Once this status matches, datas and its order_info object are read without
                // further null checks.
                if (response.optString("status_code", "").equals("407001")) {
                    orderMap = new HashMap<>();
                    orderJson = response.optJSONObject("datas").optJSONObject("order_info");
                    priceList = response.optJSONObject("datas").optJSONArray("price_list");
                    // Every field is copied as a string. Missing ones become "" except for the
                    // listed defaults, such as package_num "0" and order_cancel_time "0", which
                    // bindOrderInfo parses or compares against.
                    orderMap.put("order_id", orderJson.optString("order_id", ""));
                    orderMap.put("order_sn", orderJson.optString("order_sn", ""));
                    orderMap.put("store_name", orderJson.optString("store_name", ""));
                    orderMap.put("store_id", orderJson.optString("store_id", ""));
                    orderMap.put("add_time", orderJson.optString("add_time", ""));
                    orderMap.put("payment_time", orderJson.optString("payment_time", ""));
                    orderMap.put("real_pay_amount", orderJson.optString("real_pay_amount", ""));
                    orderMap.put("payment_name", orderJson.optString("payment_name", ""));
                    orderMap.put("reciver_name", orderJson.optString("reciver_name", ""));
                    orderMap.put("reciver_phone", orderJson.optString("reciver_phone", ""));
                    orderMap.put("reciver_addr", orderJson.optString("reciver_addr", ""));
                    orderMap.put("reciver_addr_w", orderJson.optString("reciver_addr_w", ""));
                    orderMap.put("order_state", orderJson.optString("order_state", ""));
                    orderMap.put("if_lock", orderJson.optString("if_lock", ""));
                    orderMap.put("if_cancel", orderJson.optString("if_cancel", ""));
                    orderMap.put("if_receive", orderJson.optString("if_receive", ""));
                    orderMap.put("if_deliver", orderJson.optString("if_deliver", ""));
                    orderMap.put("if_evaluation", orderJson.optString("if_evaluation", ""));
                    orderMap.put("if_delete", orderJson.optString("if_delete", ""));
                    orderMap.put("if_return_refund", orderJson.optString("if_return_refund", ""));
                    orderMap.put("if_refund_batch", orderJson.optString("if_refund_batch", ""));
                    orderMap.put("pay_sn", orderJson.optString("pay_sn", ""));
                    orderMap.put("order_amount", orderJson.optString("order_amount", ""));
                    // optString on an array field returns the array's JSON text. fetchGroupShare
                    // and shareGroupPurchase parse that text back into an array.
                    orderMap.put("goods_list", orderJson.optString("goods_list", ""));
                    orderMap.put("payment_code", orderJson.optString("payment_code", ""));
                    orderMap.put("promotion_type", orderJson.optString("promotion_type", ""));
                    orderMap.put("host_member_id", orderJson.optString("host_member_id", ""));
                    orderMap.put("host_order_id", orderJson.optString("host_order_id", ""));
                    // The group_purchase_id key is filled from the order's promotion_id field.
                    orderMap.put("group_purchase_id", orderJson.optString("promotion_id", ""));
                    orderMap.put("order_cancel_time", orderJson.optString("order_cancel_time", "0"));
                    orderMap.put("friend", orderJson.optString("friend", ""));
                    orderMap.put("friend_url", orderJson.optString("friend_url", "false"));
                    orderMap.put("package_num", orderJson.optString("package_num", "0"));
                    orderMap.put("shipping_time", orderJson.optString("shipping_time", "0"));
                    orderMap.put("shop_order_detail_url", orderJson.optString("shop_order_detail_url", ""));
                    orderMap.put("show_transport_notice", orderJson.optString("show_transport_notice", "0"));
                    // Binding runs before image_url is added below. In this screen only click
                    // handlers read image_url, so it is in place by the time they run.
                    bindOrderInfo(orderMap);

                    goodsJsonArray = orderJson.optJSONArray("goods_list");
                    if (goodsJsonArray != null && goodsJsonArray.length() > 0) {
                        JSONObject goodsJson = goodsJsonArray.optJSONObject(0);
                        orderMap.put("image_url", goodsJson.optString("goods_image", ""));
                    }

                    JSONArray packageList = response.optJSONObject("datas").optJSONArray("package_list");
                    // Replaced on every load, so a later order without payment_bubble clears the
                    // previous value.
                    paymentBubble = response.optJSONObject("datas").optJSONObject("payment_bubble");
                    //赠品信息
                    JSONArray gifts = orderJson.optJSONArray("mansong_gift");
                    //如果包裹列表不存在或长度为0，创建假数据
                    if (packageList == null || packageList.length() == 0) {
                        // The synthetic single package reuses the order's goods_list and
                        // deliver_info, and sets is_request_deliver_info to the string "true". For
                        // promotion_type "3" it also carries purchase_order_state_desc as
                        // goods_status.
                        packageList = new JSONArray();
                        JSONObject mockPackageInfo = new JSONObject();
                        try {
                            if ("3".equals(orderMap.get("promotion_type"))) {
                                mockPackageInfo.putOpt("goods_status", orderJson.optString("purchase_order_state_desc", ""));
                            }
                            mockPackageInfo.putOpt("goods_list", orderJson.optJSONArray("goods_list"));
                            mockPackageInfo.putOpt("deliver_info", orderJson.optJSONArray("deliver_info"));
                            mockPackageInfo.putOpt("is_request_deliver_info", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        packageList.put(mockPackageInfo);
                    }
                    showGoodsAndFreeGifts(packageList, gifts);
                    // Pay types are loaded only after the first successful order load. Later
                    // reloads, after cancel, delete, confirm or resume, reuse the list already
                    // fetched, unless that request failed.
                    if (needLoadPayTypes) {
                        needLoadPayTypes = false;
                        loadPayTypes();
                    }
                } else {
                    TipToast.getInstance(OrderDetail.this).showText(response.optString("status_desc"));
                    finish();
                }
            }
        });
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("order_detail", this.orderId);
    }

    /**
     * Asks whether the member counts as new. When member_is_new is "1" or "0", the value is stored
     * in AppPrefs. Only when it differs from MyApplication.miniProgramType does the method also
     * update that field and post a VersionHolder event. Errors and any other status or value are
     * ignored.
     */
    public void fetchMemberIsNew() {
        Map<String, String> memberParams = new HashMap<>();
        memberParams.put("key", AppPrefs.getInstance(this).getUserKey());
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new", memberParams, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (TextUtils.equals("" + response.optString("status_code", ""), "202001")) {
                    String isNew = response.optJSONObject("datas").optString("member_is_new", "");
                    if (TextUtils.equals("1", isNew) || TextUtils.equals("0", isNew)) {
                        if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + isNew)) {
                            MyApplication.miniProgramType = isNew;
                            EventBus.getDefault().post(new VersionHolder("" + isNew));
                        }
                        AppPrefs.getInstance(OrderDetail.this).setNewUserPrice("" + isNew);
                    }
                }
            }
        });
    }

    /**
     * 上滑加载更多
     */
    public void loadMoreRecommend() {
        // Allows at most one page request at a time and none past the last page. loadRecommend's
        // callbacks clear the flag again.
        if (hasMore && !loadingRecommend) {
            loadingRecommend = true;
            curPage++;
            loadRecommend();
        }
    }

    /**
     * Sends order_delete and always shows the server's status_desc. On 408002 it posts
     * order_delete and reloads the order, leaving the progress dialog to loadOrderInfo. Other
     * codes just dismiss the dialog.
     */
    private void deleteOrder(String orderId) {
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
        params.put("order_id", orderId);
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=order_delete", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    DialogUtils.dismissDialog();
                    TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
                    return;
                }
                TipToast.getInstance(OrderDetail.this).showText(response.optString("status_desc"));
                if (response.optString("status_code").equals("408002")) {
                    LiveEventBusHelper.INSTANCE.postTyped("order_delete", true, Boolean.class);
                    loadOrderInfo();
                } else {
                    DialogUtils.dismissDialog();
                }
            }
        });
    }

    /**
     * Sends the cancel with the chosen reason id and text. Status 404002 marks success: it posts
     * order_cancel and reloads the order. Other codes only show status_desc. Results that arrive
     * while the activity is finishing are dropped.
     */
    private void cancelOrder(String resonID, String resonDesc) {
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
        params.put("order_id", orderId);
        params.put("reason_id", resonID);
        params.put("reason_desc", resonDesc);
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=order_cancel", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                if (isFinishing())
                    return;
                DialogUtils.dismissDialog();
                TipToast.getInstance(OrderDetail.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing())
                    return;
                DialogUtils.dismissDialog();
                if (response == null) {
                    TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
                    return;
                }
                if (response.optString("status_code", "").equals("404002")) {
                    LiveEventBusHelper.INSTANCE.postTyped("order_cancel", true, Boolean.class);
                    TipToast.getInstance(OrderDetail.this).showText(response.optString("status_desc", ""));
                    loadOrderInfo();
                } else {
                    TipToast.getInstance(OrderDetail.this).showText(response.optString("status_desc", ""));
                }
            }
        });
    }

    /**
     * Success requires status_code 2000 and datas.result "1". The remind button is then hidden
     * until a later bind shows it again from show_transport_notice. Any other answer shows the
     * get_out_time message.
     */
    public void remindDelivery(String orderId) {
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
        params.put("order_id", orderId);
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=transport_notice", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing())
                    return;
                DialogUtils.dismissDialog();
                if (TextUtils.equals(response.optString("status_code", ""), "2000") && TextUtils.equals("1", "" + response.optJSONObject("datas").optString("result", "0"))) {
                    remindDeliveryLayout.setVisibility(View.GONE);
                    TipToast.getInstance(OrderDetail.this).showTextWithNewView(getResources().getString(R.string.remind_delivery_success));
                } else {
                    TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
                }
            }
        });
    }

    /**
     * Pushes orderMap into the header and the bottom bar. The package, address and price sections
     * are set first. The order_state switch then sets the status text, icon and state-specific
     * buttons, and the boolean flags after it show or hide cancel, logistics, refund, confirm and
     * share. The action row is hidden last if every button ended up gone.
     */
    private void bindOrderInfo(Map<String, String> orderMap) {
        // Parses package_num, which loadOrderInfo defaults to "0". With more than one package, the
        // split notice shows the count by replacing "2" in the string resource; for 3 packages,
        // every "2" there becomes "3".
        if (Integer.parseInt(orderMap.get("package_num")) > 1) {
            splitPackageLayout.setVisibility(View.VISIBLE);
            splitPackageText.setText(getResources().getString(R.string.split_package_count_text).replace("2", orderMap.get("package_num")));
            splitPackageLayout.setOnClickListener(v -> {
            });
            if (!TextUtils.isEmpty(orderMap.get("shipping_time"))) {
                shippingTime.setText(orderMap.get("shipping_time"));
            }
        } else {
            splitPackageLayout.setVisibility(View.GONE);
        }

        // show_transport_notice "1" shows the remind-delivery button. Any other value, including
        // the "0" default, hides it.
        if (TextUtils.equals("1", orderMap.get("show_transport_notice"))) {
            remindDeliveryLayout.setVisibility(View.VISIBLE);
        } else {
            remindDeliveryLayout.setVisibility(View.GONE);
        }

        paySn = orderMap.get("pay_sn");
        // A new PayManager is created on every bind, so payment always uses the pay_sn of the
        // order last loaded.
        payHandler = new PayManager(this, paySn);

        storeName.setText(orderMap.get("store_name"));
        // The store row opens that store through DisplayUtils.StoreClickListener with store_id.
        topView.findViewById(R.id.rl_store).setOnClickListener(new DisplayUtils.StoreClickListener(this, orderMap.get("store_id")));
        orderNum.setText(orderMap.get("order_sn"));
        receiverName.getPaint().setFakeBoldText(true);
        receiverName.setText(orderMap.get("reciver_name"));
        phone.setText(orderMap.get("reciver_phone"));
        address.setText(orderMap.get("reciver_addr"));
        // With a second address line present, the main address gets no top margin. Without it, the
        // address gets a 15 dp top margin.
        if (!TextUtils.isEmpty(orderMap.get("reciver_addr_w"))) {
            addressW.setVisibility(View.VISIBLE);
            addressW.setText(orderMap.get("reciver_addr_w"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) address.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dp2px(this, 0);
            address.setLayoutParams(layoutParams);
        } else {
            addressW.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) address.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dp2px(this, 15);
            address.setLayoutParams(layoutParams);
        }

        payType.setText(orderMap.get("payment_name"));
        createTime.setText(orderMap.get("add_time"));
        // A payment_time of "0" leaves the pay time text unchanged. An empty value from a missing
        // field is set as empty text.
        if (!orderMap.get("payment_time").equals("0")) {
            payTime.setText(orderMap.get("payment_time"));
        }
        payMoney.setText(DisplayUtils.formatPrice(orderMap.get("order_amount")));
        // Each bind restarts the breakdown collapsed with the down arrow, matching the rows
        // rebuilt below.
        payDetailExpanded = false;
        unfoldIcon.setBackground(getResources().getDrawable(R.drawable.ordrer_detail_pay_detail_down));
        if (priceList != null) {
            // Old rows are removed first so reloads do not duplicate them. Each price_list entry
            // becomes one row, and an entry with up true is drawn in the lighter gray with its tag
            // hidden.
            payDetailLayout.removeAllViews();
            payDetailLayout.setVisibility(View.GONE);
            for (int i = 0; i < priceList.length(); i++) {
                View item = View.inflate(this, R.layout.item_order_detail_pay_detail, null);
                JSONObject itemJson = priceList.optJSONObject(i);
                TextView payMoneyTag = item.findViewById(R.id.tvPayMoneyTag);
                TextView payMoneyContext = item.findViewById(R.id.tvPayMoneyContext);
                BazirimTextView payPriceContext = item.findViewById(R.id.tvPriceContext);
                payPriceContext.setText(itemJson.optString("price_desc"));
                if (itemJson.optBoolean("up", false)) {
                    payMoneyContext.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                    payMoneyTag.setVisibility(View.GONE);
                } else {
                    payMoneyContext.setTextColor(getResources().getColor(R.color.gray_4a4a4a));
                    payMoneyTag.setVisibility(View.VISIBLE);
                }
                payMoneyContext.setText(DisplayUtils.formatPrice(itemJson.optString("price")));
                payDetailLayout.addView(item);
            }
        } else {
            payDetailLayout.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind. It only flips visibility, so the rows
        // built above are kept.
        payMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles the price breakdown and the arrow icon. The flag and icon are reset
                // on reload, like the layout above, which always restarts collapsed.
                if (payDetailExpanded) {
                    payDetailExpanded = false;
                    payDetailLayout.setVisibility(View.GONE);
                    unfoldIcon.setBackground(getResources().getDrawable(R.drawable.ordrer_detail_pay_detail_down));
                } else {
                    payDetailExpanded = true;
                    payDetailLayout.setVisibility(View.VISIBLE);
                    unfoldIcon.setBackground(getResources().getDrawable(R.drawable.ordrer_detail_pay_detail_up));
                }
            }
        });
        // Unknown states change nothing here. Only the unpaid state "10" registers for EventBus
        // pay results and shows the pay button and pay-type row.
        switch (orderMap.get("order_state")) {
            case "0":
                orderStatus.setText(getResources().getString(R.string.cancelled));
                orderImage.setImageResource(R.drawable.order_cou_ico);
                findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                payTypeRow.setVisibility(View.GONE);
                payButtonLayout.setVisibility(View.GONE);
                break;
            case "10": {
                //注册EventBus
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                payTypeRow.setVisibility(View.VISIBLE);
                payButtonLayout.setVisibility(View.VISIBLE);
                String timeStr = orderMap.get("order_cancel_time");
                // order_cancel_time is a number of seconds. "0", or any value containing "-",
                // starts no countdown; otherwise the value is converted to milliseconds, so "900"
                // gives 900000.
                if (!timeStr.equals("0") && !timeStr.contains("-")) {
                    timeStr = timeStr.replace("-", "");
                    if (chineseCountDown.getVisibility() == View.VISIBLE) {
                        chineseCountDown.startCountDown(Long.parseLong(timeStr) * 1000);
                    }
                    if (wyCountDown.getVisibility() == View.VISIBLE) {
                        wyCountDown.startCountDown(Long.parseLong(timeStr) * 1000);
                    }
                }
                orderStatus.setText(getResources().getString(R.string.unpaid));
                payTypeLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                orderImage.setImageResource(R.drawable.order_pay_ico);
                findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                findViewById(R.id.order_detail_cancel).setVisibility(View.VISIBLE);
                break;
            }
            case "20":
                // Both branches show the same status text. The offline branch also hides the pay
                // time row.
                if (orderMap.get("payment_code").equals("offline"))//货到付款的情况
                {
                    orderStatus.setText(getResources().getString(R.string.buyer_already_pay_money));
                    payTimeLayout.setVisibility(View.GONE);
                } else {
                    orderStatus.setText(getResources().getString(R.string.buyer_already_pay_money));
                }
                orderImage.setImageResource(R.drawable.order_deli_ico);
                break;
            case "30":
                orderStatus.setText(getResources().getString(R.string.order_confirm));
                orderImage.setImageResource(R.drawable.order_rece_ico);
                findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
                findViewById(R.id.order_detail_confirm).setVisibility(View.VISIBLE);
                break;
            case "40":
                orderStatus.setText(getResources().getString(R.string.order_pay_success));
                orderImage.setImageResource(R.drawable.order_sign_ico);
                findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
        }

        // These flags use Boolean.parseBoolean, so only the text "true" in any case counts. Values
        // such as "1" or "" hide the button.
        if (Boolean.parseBoolean(orderMap.get("if_cancel"))) {
            findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.order_detail_cancel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_detail_cancel).setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(orderMap.get("if_deliver"))) {
            findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
            logisticButton.setVisibility(View.VISIBLE);
        } else {
            logisticButton.setVisibility(View.GONE);
        }

        // The refund button follows if_refund_batch on every load.
        if (Boolean.parseBoolean(orderMap.get("if_refund_batch"))) {
            findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.VISIBLE);
        } else {
            refundButton.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(orderMap.get("if_receive"))) {
            findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.order_detail_confirm).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_detail_confirm).setVisibility(View.GONE);
        }
        // The friend-pay option is enabled in the chooser only when friend parses as true.
        payComponent.setOpenFriendsPay(Boolean.parseBoolean(orderMap.get("friend")));

        // Share shows only when order_state is "20", promotion_type is "3" and if_return_refund is
        // exactly "0".
        if ("20".equals(orderMap.get("order_state")) && "3".equals(orderMap.get("promotion_type")) && "0".equals(orderMap.get("if_return_refund"))) {
            findViewById(R.id.refund_rl).setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        //如果所有按钮都隐藏则隐藏首行
        if (findViewById(R.id.order_detail_logistic).getVisibility() == View.GONE
                && findViewById(R.id.order_detail_pay).getVisibility() == View.GONE
                && findViewById(R.id.order_detail_cancel).getVisibility() == View.GONE
                && findViewById(R.id.order_detail_confirm).getVisibility() == View.GONE
                && refundButton.getVisibility() == View.GONE
                && deleteButton.getVisibility() == View.GONE
                && shareButton.getVisibility() == View.GONE) {
            findViewById(R.id.refund_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh package adapter on each load and sizes the non-scrolling list to fit its
     * rows. Row actions are routed to the after-sale, review and refund screens. The gift list is
     * then filled, or hidden when there are no gifts.
     */
    private void showGoodsAndFreeGifts(JSONArray packages, JSONArray gifts) {
        goodsAdapter = new OrderPackageAdapter(this, packages);
        goodsListView.setAdapter(goodsAdapter);
        // The list sits inside the RecyclerView header, so its height is set to the total height
        // of its rows instead of letting it scroll itself.
        fitListViewHeight(goodsListView, goodsAdapter);
        goodsAdapter.setOrderActionListener(new OrderPackageAdapter.OrderActionListener() {
            @Override
            public void onCheckAfterSaleDetailClick(JSONObject it) {
                // service_type 1 opens the refund detail. Any other value opens the return-goods
                // detail.
                if (it.optInt("service_type") == 1) {
                    RefundDetailActivity.launch(OrderDetail.this, orderId, it.optString("refund_id"));
                } else {
                    ReturnGoodsDetailActivity.launch(OrderDetail.this, orderId, it.optString("refund_id"));
                }
            }

            @Override
            public void onCommentOrderClick(@NonNull JSONObject it) {
                PublishCommentActivity.Companion.start(OrderDetail.this,
                        new WaitCommentGoodsInfo(orderId,
                                it.optString("rec_id"),
                                it.optString("goods_id"),
                                it.optString("goods_name"),
                                it.optString("goods_image")));
            }

            @Override
            public void onInputLogisticsNumClick(@NonNull JSONObject it) {
                InputLogisticsNumberActivity.launch(OrderDetail.this, it.optString("refund_id"), "");
            }

            @Override
            public void onMoneyTrackClick(@NonNull JSONObject it) {
                MoneyTrackActivity.start(OrderDetail.this, it.optString("refund_id"));
            }

            // Refund on a row shows a confirm dialog. The negative button, labelled with the
            // search_confirm_choose text, launches RefundActivity for that rec_id. The positive
            // cancel button only reports. Both buttons are reported as exposures when the dialog
            // is shown, and again through reportTemplateNoExtra when it is dismissed.
            @Override
            public void onRefundClick(@NonNull JSONObject it) {
                Map<String, String> params = ReportHelper.getParamsFromJson(it);
                params.put("order_id", orderId);
                ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "order_refund", "退款", "", params);
                ReportManager.getInstance().reportClickEvent(clickReportData);
                // from_page_seatId is added after the click report, so only the dialog's reports
                // carry it.
                params.put("from_page_seatId", "order_detail");
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance();
                commonDialogFragment.setMessageBold(true);
                commonDialogFragment.setMessageResId(R.string.still_refund_text);
                commonDialogFragment.setNegativeResId(R.string.search_confirm_choose);
                commonDialogFragment.setNegativeColor(TextFormatter.parseColorOr("#9B9B9B"));
                commonDialogFragment.setPositiveResId(R.string.cancel);
                commonDialogFragment.setNegativeListener(() -> {
                    RefundActivity.launch(OrderDetail.this, orderId, it.optString("rec_id"));
                    ClickReportData clickReportData0 = new ClickReportData("order_detail", "click", "", "refund_confirm_float", "退款确认", "", params);
                    ReportManager.getInstance().reportClickEvent(clickReportData0);
                    return null;
                });
                commonDialogFragment.setPositiveListener(() -> {
                    ClickReportData clickReportData0 = new ClickReportData("order_detail", "click", "", "refund_cancel_float", "退款取消", "", params);
                    ReportManager.getInstance().reportClickEvent(clickReportData0);
                    return null;
                });
                commonDialogFragment.setDismissListener(() -> {
                    reportTemplateExposure(false, "refund_confirm_float", "退款确认", params);
                    reportTemplateExposure(false, "refund_cancel_float", "退款取消", params);
                    return null;
                });
                reportTemplateExposure(true, "refund_confirm_float", "退款确认", params);
                reportTemplateExposure(true, "refund_cancel_float", "退款取消", params);
                commonDialogFragment.show(getSupportFragmentManager());
            }

            @Override
            public void onReturnGoodsClick(@NonNull JSONObject it) {
                Map<String, String> params = ReportHelper.getParamsFromJson(it);
                params.put("order_id", orderId);
                ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", "order_return", "退货", "", params);
                ReportManager.getInstance().reportClickEvent(clickReportData);
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance();
                commonDialogFragment.setMessageBold(true);
                // The dialog wording depends on the order state. "40" uses
                // confirm_return_goods_text, and every other state uses the text for goods still
                // on the way.
                if (TextUtils.equals(orderMap.get("order_state"), "40")) {
                    commonDialogFragment.setMessageResId(R.string.confirm_return_goods_text);
                } else {
                    commonDialogFragment.setMessageResId(R.string.confirm_return_goods_when_goods_coming_text);
                }
                params.put("from_page_seatId", "order_detail");
                commonDialogFragment.setNegativeResId(R.string.search_confirm_choose);
                commonDialogFragment.setNegativeColor(TextFormatter.parseColorOr("#9B9B9B"));
                commonDialogFragment.setPositiveResId(R.string.cancel);
                commonDialogFragment.setNegativeListener(() -> {
                    ReturnGoodsActivity.Companion.start(OrderDetail.this, orderId, it.optString("rec_id"));
                    ClickReportData clickReportData0 = new ClickReportData("order_detail", "click", "", "return_confirm_float", "退货确认", "", params);
                    ReportManager.getInstance().reportClickEvent(clickReportData0);
                    return null;
                });
                commonDialogFragment.setPositiveListener(() -> {
                    ClickReportData clickReportData0 = new ClickReportData("order_detail", "click", "", "return_cancel_float", "退货取消", "", params);
                    ReportManager.getInstance().reportClickEvent(clickReportData0);
                    return null;
                });
                commonDialogFragment.setDismissListener(() -> {
                    reportTemplateExposure(false, "return_confirm_float", "退货确认", params);
                    reportTemplateExposure(false, "return_cancel_float", "退货取消", params);
                    return null;
                });
                reportTemplateExposure(true, "return_confirm_float", "退货确认", params);
                reportTemplateExposure(true, "return_cancel_float", "退货取消", params);
                commonDialogFragment.show(getSupportFragmentManager());
            }

            // Cancelling a refund and cancelling a return both use RefundCancelDialog, told apart
            // by the last argument, 1 or 2. On success each posts its event, reloads the order and
            // asks the personal page to refresh. On failure nothing happens here.
            @Override
            public void onCancelRefundClick(JSONObject it) {
                RefundCancelDialog refundCancelDialog = new RefundCancelDialog(OrderDetail.this,
                        R.style.TransparentProgressDialog, it.optString("order_id"), it.optString("rec_id"), it.optString("refund_id"), orderMap.get("order_sn"), 1);
                refundCancelDialog.show();
                refundCancelDialog.setResultListener(new RefundCancelDialog.RefundResultListener() {
                    @Override
                    public void onSucceed() {
                        LiveEventBusHelper.INSTANCE.postTyped("cancel_refund", true, Boolean.class);
                        loadOrderInfo();
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }

            @Override
            public void onCancelReturnGoodsClick(JSONObject it) {
                RefundCancelDialog refundCancelDialog = new RefundCancelDialog(OrderDetail.this,
                        R.style.TransparentProgressDialog, it.optString("order_id"), it.optString("rec_id"), it.optString("refund_id"), orderMap.get("order_sn"), 2);
                refundCancelDialog.show();
                refundCancelDialog.setResultListener(new RefundCancelDialog.RefundResultListener() {
                    @Override
                    public void onSucceed() {
                        LiveEventBusHelper.INSTANCE.postTyped("cancel_return_goods", true, Boolean.class);
                        loadOrderInfo();
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
        // Each non-null gift object becomes a FreeGoods. The count is shown as "X" plus send_num,
        // so "2" gives "X2" and a missing value gives "X0".
        List<FreeGoods> goodsList = new ArrayList<>();
        if (gifts != null && gifts.length() > 0) {
            int length = gifts.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = gifts.optJSONObject(i);
                if (jsonObject != null) {
                    FreeGoods freeGoods = new FreeGoods();
                    freeGoods.setGoodsImage(jsonObject.optString("goods_image"));
                    freeGoods.setGoodsName(jsonObject.optString("goods_name"));
                    freeGoods.setGoodsSpec(jsonObject.optString("goods_spec"));
                    freeGoods.setGoodsCount("X" + jsonObject.optString("send_num", "0"));

                    freeGoods.setGiftGoodsId(jsonObject.optString("gift_goods_id"));
                    freeGoods.setGiftGoodsCommonid(jsonObject.optString("gift_goods_commonid"));
                    freeGoods.setId(jsonObject.optString("id"));
                    freeGoods.setGoodsNameHan(jsonObject.optString("goods_name_han"));
                    freeGoods.setGcId(jsonObject.optString("gc_id"));
                    freeGoods.setGoodsPrice(jsonObject.optString("goods_price"));
                    freeGoods.setGoodsFreight(jsonObject.optString("goods_freight"));
                    freeGoods.setGoodsPromotionPrice(jsonObject.optString("goods_promotion_price"));
                    freeGoods.setEventId(jsonObject.optString("eventid"));
                    goodsList.add(freeGoods);
                }
            }
        }

        // Clicking a gift opens its goods page by gift_goods_id.
        if (goodsList.size() > 0) {
            FreeGoodsAdapter adapter = new FreeGoodsAdapter(goodsList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    FreeGoods freeGoods = (FreeGoods) baseQuickAdapter.getItem(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("goods_freight", freeGoods.getGoodsFreight());
                    map.put("goods_name", freeGoods.getGoodsName());
                    map.put("goods_promotion_price", freeGoods.getGoodsPromotionPrice());
                    map.put("goods_price", freeGoods.getGoodsPrice());
                    map.put("gc_id", freeGoods.getGcId());
                    map.put("goods_commonid", freeGoods.getGiftGoodsCommonid());
                    map.put("goods_id", freeGoods.getGiftGoodsId());
                    map.put("goods_name_han", freeGoods.getGoodsNameHan());
                    IntentRouter.openLinkWithParam(OrderDetail.this, "goods", freeGoods.getGiftGoodsId());
                }
            });
            freeGoodsView.setAdapter(adapter);
        } else {
            freeGoodsView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one exposure record for the order_detail page. true sends it through reportTemplate,
     * and false through reportTemplateNoExtra, which the refund and return dialogs use on dismiss.
     */
    private void reportTemplateExposure(boolean isExposure, String templateId, String templateName, Map<String, String> params) {
        TemplateReportData templateReportData = new TemplateReportData("order_detail", "exposure", "" + templateId, "" + templateName, "", params);
        if (isExposure) {
            ReportManager.getInstance().reportTemplate(templateReportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(templateReportData);
        }
    }

    /**
     * Measures every row with no size limit (measure(0, 0) means an unspecified spec) and sets the
     * list height to their sum plus one divider between each pair of rows. Three 120 px rows with
     * a 2 px divider give 360 + 4 = 364 px.
     */
    private void fitListViewHeight(ListView listView, BaseAdapter baseAdapter) {
        if (baseAdapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            View view = baseAdapter.getView(i, null, listView);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + (listView.getDividerHeight() * (baseAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Takes the first goods_id from the stored goods_list text, or "" if that text cannot be
     * parsed. It then requests the group-purchase share link and shares only when the response has
     * both datas and a goods object. Network errors are ignored.
     */
    private void fetchGroupShare(String groupId, String memberId, String hostOrderId) {
        String goodsId = "";
        try {
            JSONArray goodsArray = new JSONArray(orderMap.get("goods_list"));
            if (goodsArray.optJSONObject(0) != null) {
                goodsId = goodsArray.optJSONObject(0).optString("goods_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkRequester.getInstance(this).getJson(MyApplication.apiUrl + "bz_ctr=goods&bz_func=get_purchase_share_url&group_purchase_id=" + groupId + "&host_member_id=" + memberId + "&host_order_id=" + hostOrderId + "&goods_id=" + goodsId, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && response.optJSONObject("datas") != null) {
                    JSONObject object = response.optJSONObject("datas");
                    String shareUrl = object.optString("share_url");
                    String shareTitle = object.optString("share_title", "");
                    JSONObject goodsJson = object.optJSONObject("goods");
                    if (goodsJson != null) {
                        String goodsImage = goodsJson.optString("goods_image");
                        String goodsName = goodsJson.optString("content");
                        shareGroupPurchase(shareTitle, shareUrl, goodsImage, goodsName);
                    }

                }
            }
        });
    }

    /**
     * Builds the web share card. The thumbnail is the goods image or the share_icon drawable, and
     * the description is the goods content. The title is share_title, else the first goods name,
     * else a fixed text. A share_popup page view is reported before the popup opens, and its page
     * end is reported when a share result arrives.
     */
    private void shareGroupPurchase(String shareTitle, String url, String goodsImage, String goodsName) {
        try {
            JSONArray goodsArray = null;
            try {
                goodsArray = new JSONArray(orderMap.get("goods_list"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UMImage image = TextUtils.isEmpty(goodsImage) ? new UMImage(this, R.drawable.share_icon) : new UMImage(this, goodsImage);
            UMWeb web = new UMWeb(url);
            web.setThumb(image);
            web.setDescription(goodsName);
            if (TextUtils.isEmpty(shareTitle)) {
                if (goodsArray != null && goodsArray.optJSONObject(0) != null) {
                    web.setTitle(goodsArray.optJSONObject(0).optString("goods_name"));
                } else {
                    web.setTitle("好友向你分享了一个物美价廉的拼团商品!");
                }
            } else {
                web.setTitle(shareTitle);
            }
            Map<String, String> sharePageParams = new HashMap<>();
            sharePageParams.put("eventId", "AppPageview");
            sharePageParams.put("is_return", "0");
            sharePageParams.put("from_page_id", "order_detail");
            if (AppPrefs.getInstance(this).isLoggedIn()) {
                sharePageParams.put("share_user_id", AppPrefs.getInstance(this).getUserId());
            } else {
                sharePageParams.put("share_user_id", "");
            }
            PageReportData pageReportData = new PageReportData("share_popup", "分享弹层", "share_popup", sharePageParams);
            ReportManager.getInstance().reportPageEvent(pageReportData);
            new SharePopup(this, new ShareCallback(this, ShareCallback.ShareTarget.GOODS) {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    super.onResult(share_media);
                    ReportManager.getInstance().reportPageEnd("share_popup");
                }
            }).shareWeb(web);
        } catch (NullPointerException e) {
            // A NullPointerException raised while building the share shows the get_out_time
            // message instead of the popup.
            TipToast.getInstance(OrderDetail.this).showTextResource(R.string.get_out_time);
        }

    }
}
