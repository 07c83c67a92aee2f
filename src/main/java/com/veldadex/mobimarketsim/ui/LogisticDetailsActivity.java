/*
 * Shows the shipment tracking of one order, or of a return when the intent carries a refund_id,
 * along with a customer-service entry and analytics reporting. onCreate builds the title bar and
 * views, then loadData fires three independent requests whose callbacks can arrive in any order:
 * the tracking query, a robot config that decides where the service icon leads, and a bubble
 * request that may briefly show a tips banner. The tracking response is bound by
 * bindLogisticsInfo, which fills the courier header, the tracking list and the notice marquee, and
 * reports an activity exposure picked by a per-day counter. onClick reads state left by those
 * callbacks (serviceUrl, serviceTipsData, the banner's visibility), while onResume and onPause
 * report page and service-entry exposure.
 */
package com.veldadex.mobimarketsim.ui;

import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.api.domain.order.OrderServiceIconTipsApiData;
import com.kotlin.api.domain.order.SendToServiceOrder;
import com.kotlin.api.domain.service.ServiceGroupData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.LogisticsAdapter2;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.bean.LogisDeliverInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.marquee.MarqueeTextView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.okhttputils.json.JsonUtils;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.msg.MessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.TextFormatter;
import app.util.ViewExtensionsKt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流详情页
 */
public class LogisticDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Suffix appended to the yyyy/MM/dd string from getToday to form a preferences key, so each
     * calendar day reads its own counter in bindLogisticsInfo.
     */
    private static final String LOGISTIC_TAG = "logistic_tag";

    /**
     * Read from the intent in loadData and then sent with the tracking request and every click and
     * exposure report; onResume runs after onCreate, so it is already set when the first exposure
     * is reported.
     */
    private String orderId;
    /**
     * Filled only when the robot config reports status "1"; while it is empty, tapping the service
     * icon always opens the in-app consult instead of a URL.
     */
    private String serviceUrl;
    private ImageView serviceIcon;
    private BadgeView badgeView;
    private SongTiTextView expressNameText; //快递公司名
    private SongTiTextView shippingCodeText; //物流单号
    private BazirimTextView copyButton; //复制
    private LinearLayout logisticsLayout; // 物流列表布局
    private RecyclerView logisticsRecyclerView; //物流列表
    LogisticsAdapter2 deliverAdapter;
    List<LogisDeliverInfo> deliverInfoList;
    private LinearLayout expressInfoLayout; //快递公司信息布局
    private LinearLayout noticeLayout; //跑马灯布局
    private MarqueeTextView noticeMarquee; //跑马灯
    /**
     * Parsed from the bubble response and read later by the delayed task in onClick, which sends
     * one product card per listed order.
     */
    private OrderServiceIconTipsApiData serviceTipsData;

    /**
     * The count passed to the callback is ignored; the badge is refreshed from
     * QiyuServiceHelper.getUnreadCount(). It is registered only when the robot config fails or
     * returns no usable data, and it is removed in onDestroy.
     */
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            if (badgeView != null) {
                badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
            }
        }
    };
    /**
     * Its visibility also acts as state: onClick checks whether it is VISIBLE or GONE to choose
     * between the URL route and the consult route.
     */
    ConstraintLayout tipsLayout;
    private BazirimTextView tipsText;

    /**
     * Must run before loadData, because the robot config callback writes to badgeView and the
     * bubble callback reads serviceIcon and tipsLayout.
     */
    private void initTitleBar() {

        tipsLayout = findViewById(R.id.tips);
        tipsText = findViewById(R.id.tips_text);

        findViewById(R.id.question_explain).setVisibility(View.GONE);
        serviceIcon = findViewById(R.id.ic_service);
        serviceIcon.setVisibility(View.VISIBLE);
        serviceIcon.setOnClickListener(this);

        SelfFontTextView titleView = findViewById(R.id.txt_app_name);
        titleView.setText(getString(R.string.logistics_info));

        View mBackView = findViewById(R.id.ly_back);
        mBackView.setOnClickListener(this);

        View linearLayout = findViewById(R.id.ll_app_title);
        DisplayUtils.getStatusAndTitleBarHeight(linearLayout);
        badgeView = new BadgeView(this);
        // The badge is attached to the service icon, so unread counts from either the config
        // response or the listener appear on that icon.
        badgeView.setTargetView(serviceIcon);
        ViewExtensionsKt.startInfiniteScaleAnim(serviceIcon);
    }

    /**
     * Looks up the views that bindLogisticsInfo fills; it must run before any response arrives,
     * since the callbacks use these fields without null checks.
     */
    private void initViews() {
        expressNameText = findViewById(R.id.txt_logistics_name);
        shippingCodeText = findViewById(R.id.tv_logistics_num);
        copyButton = findViewById(R.id.tv_copy);
        logisticsLayout = findViewById(R.id.ll_logistics);
        logisticsRecyclerView = findViewById(R.id.rv_logistics);
        expressInfoLayout = findViewById(R.id.ll_logistics_info);
        noticeLayout = findViewById(R.id.llNotie);
        noticeMarquee = findViewById(R.id.tvNotie);
        //数据加载完成前先隐藏内容
        findViewById(R.id.nested_scroll).setVisibility(View.INVISIBLE);

        // Builds the notice strip background in code as a pale filled rectangle with 5dp corners
        // converted to pixels for the current density.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(TextFormatter.parseColorOr("#FEF2EA"));
        gd.setCornerRadius(DisplayUtils.dip2px(this, 5.0f));
        noticeLayout.setBackground(gd);
    }

    private String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * The tracking request gets order_id, an optional shipping_code and the user key. The other
     * two requests take no parameters, and each reacts on its own.
     */
    private void loadData() {
        orderId = getIntent().getStringExtra("order_id");
        String shippingCode = getIntent().getStringExtra("shipping_code");
        Map<String, String> map = new HashMap<>();
        //订单id
        map.put("order_id", orderId);
        // A shipping code that is empty or exactly "0" is left out of the query, so the server
        // looks the shipment up by order_id alone.
        if (!TextUtils.isEmpty(shippingCode) && !TextUtils.equals("0", shippingCode)) {
            //快递单号
            map.put("shipping_code", shippingCode);
        }
        //用户key
        map.put("key", AppPrefs.getInstance(this).getUserKey());
        requestLogisticsInfo(map);
        // The config decides the service icon target and the initial badge count. If datas is
        // missing, optJSONObject returns null and the chained call throws; the catch below then
        // falls back to the unread listener, just as a status other than "1" does.
        NetworkRequester.getInstance(this).getJson(MyApplication.apiUrl + "bz_ctr=robot&bz_func=robot_config", new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors( Call error, Exception exception) {
                // A failed config request also falls back to the unread listener unless the page
                // is finishing.
                if (isFinishing()) {
                    return;
                }
                // true registers the listener; onDestroy passes false with the same instance to
                // remove it.
                QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    if ("1".equals(response.optJSONObject("datas").optString("status"))) {
                        badgeView.setBadgeCount(response.optJSONObject("datas").optInt("message_num"));
                        serviceUrl = response.optJSONObject("datas").optString("url");
                    } else {
                        throw new IllegalArgumentException();
                    }
                } catch (Exception e) {
                    QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
                }
            }
        });


        // Failures of this request are ignored; the page then works without the tips banner.
        NetworkRequester.getInstance(this).getJson(MyApplication.apiUrl + "bz_ctr=robot&bz_func=wait_pay_bubble", new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors( Call error, Exception exception) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    String statusCode = jsonObject.optString("status_code");
                    // Only status_code "100001" with a non-null datas object shows the banner. Any
                    // parse or runtime error below is swallowed by the empty catch.
                    if (statusCode.equals("100001")) {
                        JSONObject data = jsonObject.optJSONObject("datas");
                        if (data != null) {
                            serviceTipsData = JsonUtils.fromJson(data.toString(), OrderServiceIconTipsApiData.class);
                            // Runs after layout so serviceIcon.getBottom() is measured. The
                            // banner's top margin becomes status bar height plus icon bottom,
                            // which puts it just under the icon.
                            tipsLayout.post(() -> {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tipsLayout.getLayoutParams();
                                layoutParams.topMargin = com.app.hubert.guide.util.ScreenUtils.getStatusBarHeight(LogisticDetailsActivity.this) + serviceIcon.getBottom();
                                tipsLayout.setLayoutParams(layoutParams);
                            });
                            // The text is set even when the tips are empty, but the banner becomes
                            // visible only when they are non-empty. The fade is scheduled in both
                            // cases.
                            if (serviceTipsData.getTips() != null && !serviceTipsData.getTips().isEmpty()) {
                                tipsLayout.setVisibility(View.VISIBLE);
                            }
                            tipsText.setText(serviceTipsData.getTips());
                            // About 3000 ms after the banner is shown, it fades from alpha 1 to 0
                            // over 500 ms and then becomes GONE. That visibility change switches
                            // the icon's click target in onClick.
                            tipsLayout.postDelayed(() -> {
                                if (isFinishing()) {
                                    return;
                                }
                                ObjectAnimator alphaOut = ObjectAnimator.ofFloat(tipsLayout, "alpha", 1f, 0f).setDuration(500);
                                alphaOut.addListener(new android.animation.AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(android.animation.Animator animation) {
                                        tipsLayout.setVisibility(View.GONE);
                                    }
                                });
                                alphaOut.start();
                            }, 3000);

                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    private void initListeners() {
        bindCopyButton();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the back button, the copy button and the service icon, which are
        // the three views given this listener.
        switch (view.getId()) {
            case R.id.ly_back:
                onBackPressed();
                break;
            case R.id.tv_copy:
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (copy == null) {
                    break;
                }
                //复制文本
                String shiptext = shippingCodeText.getText().toString();
                if (!TextUtils.isEmpty(shiptext)) {
                    copy.setText(shiptext);
                    TipToast.getInstance(this).showTextResource(R.string.copy_success);
                }
                break;
            case R.id.ic_service:
                Map<String, String> map = new HashMap<>();
                map.put("order_id", orderId);
                // The click is reported before routing, so it is counted whichever route is taken.
                ReportManager.getInstance().reportClickEvent(new ClickReportData("logistics_detail_output", "click", "", "contact_customer_service", "客服", "", map));
                // The URL route is taken only when the banner is fully gone and a URL was
                // configured. While the banner is visible or fading, or when no URL exists, the
                // Qiyu consult opens, using the express-detail group id or "" when no group is
                // loaded.
                if (tipsLayout.getVisibility() == View.GONE && !TextUtils.isEmpty(serviceUrl)) {
                    JumpRouter.jumpActivity(this, new JumpConfig("url", serviceUrl, null, new FromPageInfo("logistics_detail_output")));
                } else {
                    ServiceGroupData serviceGroup = MyApplication.serviceGroup;
                    QiyuServiceHelper.startConsult(this, serviceGroup == null ? "" : serviceGroup.getGroupExpressDetail(), AppPrefs.getInstance(this).getUserHeadPic());
                    // Visibility is checked again after 1000 ms. If the banner has faded to GONE
                    // by then, no order cards are sent; otherwise each order in the bubble data
                    // goes to the consult as a product message.
                    findViewById(R.id.ly_back).postDelayed(() -> {
                        if (tipsLayout.getVisibility() == View.VISIBLE) {
                            if (serviceTipsData != null && serviceTipsData.getSendToServiceOrderList() != null) {
                                for (SendToServiceOrder sendToServiceOrder : serviceTipsData.getSendToServiceOrderList()) {
                                    ProductDetail productDetail = new ProductDetail.Builder()
                                            .setPicture(sendToServiceOrder.getSendImageUrl())
                                            .setDesc("订单编号:" + sendToServiceOrder.getOrderSn())
                                            .setUrl(sendToServiceOrder.getOrderDetailUrl())
                                            .setTitle("Bazirim")
                                            .setNote("")
                                            .setShow(1)
                                            .setAlwaysSend(true)
                                            .build();
                                    MessageService.sendProductMessage(productDetail);
                                }
                            }
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * Order matters. initViews must run before initListeners, because bindCopyButton
     * dereferences copyButton. loadData goes last because its callbacks write to badgeView,
     * tipsLayout and the list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_details);
        initTitleBar();
        initViews();
        initListeners();
        loadData();
    }

    /**
     * Removes the unread listener registered during loading and stops the marquee scroll started
     * in bindLogisticsInfo.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
        noticeMarquee.stopScroll();
    }

    /**
     * The page end is reported at once; the page stop is reported 500 ms later on the Timer's own
     * thread, which then cancels the Timer so its thread ends.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("logistics_detail_output");
        // false sends the service-entry exposure through reportTemplateNoExtra, while onResume
        // sends it through reportTemplate.
        reportServiceExposure(false);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("logistics_detail_output");
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reports a page view with the page params from ReportHelper, followed by the
        // service-entry exposure below.
        ReportManager.getInstance().reportPageEvent(new PageReportData("logistics_detail_output", "物流详情页", "user_center", ReportHelper.getPageParams("logistics_detail_output")));

        reportServiceExposure(true);

    }

    /**
     * Only registers the copy button's click listener.
     */
    public void bindCopyButton() {
        copyButton.setOnClickListener(this);
    }

    /**
     * Maps an activity's type to a template exposure: "login" maps to logistics_points and "farm"
     * to logistics_cow. Any other type reports nothing.
     */
    private void reportActivityItem(JSONObject modelJson) {
        String type = modelJson.optString("type");
        if ("login".equals(type)) {
            reportTemplateExposure(true, "logistics_points");
        } else if ("farm".equals(type)) {
            reportTemplateExposure(true, "logistics_cow");
        }
    }

    /**
     * Runs only for a successful tracking response. It fills the courier header, rebuilds the
     * list, dismisses the loading dialog, reveals the scroll content, starts or hides the marquee
     * and reports one activity exposure.
     */
    private void bindLogisticsInfo(JSONObject jsonObject) {
        //解析数据
        if (TextUtils.isEmpty(jsonObject.optString("express_name", ""))
                || "null".equals(jsonObject.optString("express_name", ""))
                || TextUtils.isEmpty(jsonObject.optString("shipping_code", ""))) {
            expressInfoLayout.setVisibility(View.GONE);
        } else {
            expressInfoLayout.setVisibility(View.VISIBLE);
        }
        expressNameText.setText(jsonObject.optString("express_name", ""));
        shippingCodeText.setText(jsonObject.optString("shipping_code", ""));
        JSONObject goodsList = jsonObject.optJSONObject("goods_list");
        JSONArray deliverInfoArray = jsonObject.optJSONArray("deliver_info");
        // A new list and adapter are created on each call, so a second response replaces the
        // entries instead of adding to them.
        deliverInfoList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        logisticsRecyclerView.setLayoutManager(layoutManager);
        logisticsRecyclerView.setHasFixedSize(true);
        logisticsRecyclerView.setNestedScrollingEnabled(false);
        if (deliverInfoArray != null && deliverInfoArray.length() > 0) {
            for (int i = 0; i < deliverInfoArray.length(); i++) {
                // An entry that fails to parse is logged and skipped. The list section is still
                // shown whenever the array is non-empty, even if every entry failed.
                try {
                    LogisDeliverInfo logisDeliverInfo = JsonUtils.fromJson(
                            deliverInfoArray.getJSONObject(i).toString(),
                            LogisDeliverInfo.class);
                    deliverInfoList.add(logisDeliverInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            logisticsLayout.setVisibility(View.VISIBLE);
        } else {
            logisticsLayout.setVisibility(View.GONE);
        }

        deliverAdapter = new LogisticsAdapter2(deliverInfoList);
        logisticsRecyclerView.setAdapter(deliverAdapter);
        // On the success path, the loading dialog opened in requestLogisticsInfo is dismissed only
        // here.
        DialogUtils.dismissDialog();
        //数据加载完成后显示内容
        findViewById(R.id.nested_scroll).setVisibility(View.VISIBLE);
        //显示跑马灯
        String notice = jsonObject.optString("notice");
        // An empty or missing notice hides the strip and leaves the marquee unstarted.
        if (!TextUtils.isEmpty(notice)) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeMarquee.setL2r(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 0); //是否从左往右切换页面 true:从左往右 false:从右往左
            noticeMarquee.setContent(notice);    //文字内容
            noticeMarquee.setMySpeed(2);        //滚动速度
            noticeMarquee.startScroll();                //开始滚动
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        //活动曝光上报
        JSONObject activityObject = jsonObject.optJSONObject("activity");
        if (activityObject != null) {
            JSONObject firstObject = activityObject.optJSONObject("first");
            JSONArray followArray = activityObject.optJSONArray("follow");
            // The counter stored under today's key selects the activity. At 0, "first" is
            // reported. At n, follow[n-1] is reported: a counter of 2 gives index 1, so follow[1]
            // is reported, while with a one-element array nothing is reported.
            if (SpPrefsUtils.getValue(getToday() + LOGISTIC_TAG, 0) == 0) {
                if (firstObject != null) {
                    //当天计数为0时上报first
                    reportActivityItem(firstObject);
                }
            } else {
                if (followArray != null && followArray.length() > 0) {
                    int index = SpPrefsUtils.getValue(getToday() + LOGISTIC_TAG, 0) - 1;
                    if (index < followArray.length()) {
                        reportActivityItem(followArray.optJSONObject(index));
                    }
                }


            }
        }

    }

    /**
     * Chooses the endpoint from the intent. With a refund_id, that id is added to params and the
     * return-express action is queried; without one, the order deliver-info action is used.
     */
    private void requestLogisticsInfo(Map<String, String> params) {
        String action;
        //退款流程的物流页面
        String refundId = getIntent().getStringExtra("refund_id");
        if (TextUtils.isEmpty(refundId)) {
            action = "bz_ctr=member_order&bz_func=search_deliver_info";
        } else {
            params.put("refund_id", refundId);
            action = "bz_ctr=after_sale&bz_func=search_return_express";
        }
        //加载弹框
        DialogUtils.showCancelableDialog(this, true);
        NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + action, params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors( Call error, Exception exception) {
                // A failed request closes the page and shows the timeout text.
                DialogUtils.dismissDialog();
                finish();
                TipToast.getInstance(LogisticDetailsActivity.this).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body dismisses the dialog and shows the timeout text but keeps the page
                // open, with its content still invisible.
                if (jsonObject == null) {
                    DialogUtils.dismissDialog();
                    TipToast.getInstance(LogisticDetailsActivity.this).showTextResource(R.string.get_out_time);
                    return;
                }

                JSONObject datasObject = jsonObject.optJSONObject("datas");
                // Any "error" key in datas closes the page and shows that error text.
                if (datasObject != null && datasObject.opt("error") != null) {
                    DialogUtils.dismissDialog();
                    finish();
                    TipToast.getInstance(LogisticDetailsActivity.this).showText(datasObject.optString("error"));
                    return;
                }
                // Status_code "102002" opens the login screen and then continues, so the else
                // branch below also finishes this page and toasts status_desc.
                if (jsonObject.optString("status_code", "").equals("102002")) {
                    DialogUtils.dismissDialog();
                    LoginDefaultActivity.Companion.start(LogisticDetailsActivity.this);
                }
                // Only status_code "406003" with a non-null datas object counts as success. Every
                // other status closes the page and shows the server's status_desc.
                if (datasObject != null && jsonObject.optString("status_code", "").equals("406003")) {
                    bindLogisticsInfo(datasObject);
                } else {
                    DialogUtils.dismissDialog();
                    finish();
                    TipToast.getInstance(LogisticDetailsActivity.this).showText(jsonObject.optString("status_desc", ""));
                }
            }
        });
    }


    /**
     * 客服入口曝光上报
     *
     * @param isExposure true调用reportTemplate，false调用reportTemplateNoExtra
     */
    private void reportServiceExposure(boolean isExposure) {
        // Reports exposure of the customer-service entry with order_id. onResume passes true and
        // onPause passes false.
        Map<String, String> params = new HashMap<>();
        // This runs on every resume and pause, so one visit produces at least one pair of
        // exposures.
        params.put("order_id", orderId);
        TemplateReportData contentReportData = new TemplateReportData("logistics_detail_output", "exposure", "contact_customer_service", "客服", "", params);
        if (isExposure) {
            ReportManager.getInstance().reportTemplate(contentReportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(contentReportData);
        }
    }

    /**
     * 模板曝光上报
     *
     * @param isExposure true调用reportTemplate，false调用reportTemplateNoExtra
     * @param templateId  模板Id
     */
    private void reportTemplateExposure(boolean isExposure, String templateId) {
        // Concatenating with "" turns a null templateId into "null" instead of throwing; only an
        // exact "logistics_cow" match takes the farm branch.
        String contentId = "" + templateId;
        String contentName;
        // Anything other than "logistics_cow", including a null templateId (which becomes "null"),
        // reports as logistics_points.
        if (TextUtils.equals("logistics_cow", contentId)) {
            //物流信息页面牧场
            contentId = "logistics_cow";
            contentName = "物流详情牧场";
        } else {
            //物流信息页面积分
            contentId = "logistics_points";
            contentName = "物流详情积分";
        }
        // The current page params come from ReportHelper rather than order_id, unlike
        // reportServiceExposure.
        TemplateReportData contentReportData = new TemplateReportData("logistics_detail_output", "exposure", contentId, contentName, "", ReportHelper.getCurrentPageParams());
        if (isExposure) {
            ReportManager.getInstance().reportTemplate(contentReportData);
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(contentReportData);
        }
    }
}
