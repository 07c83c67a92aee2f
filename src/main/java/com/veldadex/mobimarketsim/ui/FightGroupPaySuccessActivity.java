/*
 * Shows the page reached after a group-buy payment: a header with a countdown to the group's end,
 * the number of members still missing, and share and view-order buttons, above a paged list of
 * recommended goods. onCreate sets up the title bar, then initData reads the pay_sn extra,
 * requests the share info and the countdown data, and builds the adapter, which loads the first
 * recommendation page. The countdown response stores the order id and starts a once-per-second
 * Timer whose ticks redraw the header on the UI thread; onDestroy cancels it. Share clicks use the
 * fetched share data to send a web link or a mini program card.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseProgressActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.wp.exposure.RecyclerViewExposureHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//拼团支付成功界面
public class FightGroupPaySuccessActivity extends BaseProgressActivity implements View.OnClickListener {


    /**
     * Header inflated in initData and added to the adapter, so the countdown views scroll with the
     * list.
     */
    private View headerView;
    private StaggeredRecyclerView recyclerView;
    private HomeStaggeredAdapter adapter;

    /**
     * Value of the "pay_sn" intent extra; both the share request and the countdown request depend
     * on it.
     */
    private String paySn;


    private BazirimTextView dayView;
    private BazirimTextView dayDescView;

    private BazirimTextView hoursView;
    private BazirimTextView minutesView;
    private BazirimTextView secondsView;
    private BazirimTextView lackView;
    private String memberKey;
    /**
     * Holds the user key and pay_sn; built in initData before loadCountdown sends it.
     */
    private HashMap<String, String> requestParams;
    private SelfFontTextView shareView;
    private SelfFontTextView lookOrderView;
    /**
     * Seconds left, computed as end_time minus server_time; the timer thread decrements it once
     * per tick.
     */
    private long remainingSeconds;
    /**
     * The "datas" object of the share response; it stays null until a request returns code "200",
     * and shareGoods re-requests it while null.
     */
    private JSONObject shareData;
    private RecyclerViewExposureHelper<TemplateExposureReportData> exposureHelper;

    /**
     * Current recommendation page, starting at 1; loadMore raises it before a request, an error
     * rolls it back, and a successful response replaces it with the server's "page".
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean hasMore = false;
    /**
     * Set before each recommendation request and cleared in both callbacks, so scroll events
     * cannot start overlapping loads.
     */
    private boolean isLoading = false;
    /**
     * The list the adapter renders; loadRecommendData appends to it and edits the footer item in
     * place.
     */
    private List<HomeItem> items = new ArrayList<>();
    /**
     * Set only by startCountdown, so it stays null until the countdown response arrives.
     */
    private String orderId;

    //if_share_small 不为0时分享小程序，否则分享网页
    private String shareSmall = "0";

    /**
     * initData must run before the exposure helper is created, because it assigns recyclerView.
     * The turntable popup appears only when the callback reports code 1 and the activity is not
     * finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_group_pay_success);

        initTitleBar();
        initData();

        TurntableRequester.create(this).fetchTurntableActivities("4", (code, activities) -> {
            if (code == 1 && !isFinishing()) {
                ExposureDialog dialog = new ExposureDialog(FightGroupPaySuccessActivity.this, activities);
                dialog.show();
            }
        });

        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(recyclerView, this, (data, isAgent, isCollect) -> {
            BigDataReporter.reportTemplateExposure(isCollect, ReportHelper.pageId, data);
            return null;
        });
    }

    /**
     * Stopping the timer here keeps its ticks from updating views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    /**
     * Ends the page report, pauses exposure tracking while the list is hidden, and hands the page
     * id to BigDataReporter.postPageStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("groupPay_page_back");

        if (exposureHelper != null) {
            exposureHelper.onInvisible();
        }
        BigDataReporter.postPageStart("groupPay_page_back");
    }

    /**
     * Runs on every return to the page, so the member status is fetched again each time and the
     * page event is reported again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.specialType = "groupPay_page_back";
        fetchMemberIsNew();

        ReportManager.getInstance().reportPageEvent(new PageReportData("groupPay_page_back", "拼团支付返回页",
                "pay", ReportHelper.getPageParams("groupPay_page_back")));

        if (exposureHelper != null) {
            exposureHelper.onVisible();
        }
    }

    /**
     * 请求会员是否为新用户的状态
     */
    public void fetchMemberIsNew() {
        // The response is used only when status_code is "202001" and member_is_new is "1" or "0".
        // The event is posted only when that value differs from the cached one, but the preference
        // is written whenever the value is valid. Request errors are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(FightGroupPaySuccessActivity.this).getUserKey());
        HttpClient.getInstance(FightGroupPaySuccessActivity.this).getJsonWithTag(MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new", map, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (TextUtils.equals("" + result.optString("status_code", ""), "202001")) {
                    String member_is_new = result.optJSONObject("datas").optString("member_is_new", "");
                    if (TextUtils.equals("1", member_is_new) || TextUtils.equals("0", member_is_new)) {
                        if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + member_is_new)) {
                            MyApplication.miniProgramType = member_is_new;
                            EventBus.getDefault().post(new MemberStatusEvent("" + member_is_new));
                        }
                        AppPrefs.getInstance(FightGroupPaySuccessActivity.this).setNewUserPrice("" + member_is_new);
                    }
                }
            }

            @Override
            public void onErrors(okhttp3.Call result, Exception e) {
            }
        });

    }

    /**
     * Hides the help icon, sets the title, wires the back button to onClick, and passes the title
     * bar to DisplayUtils for its status-bar sizing.
     */
    private void initTitleBar(){
        //去掉问号提示
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        SelfFontTextView titleView = (SelfFontTextView) findViewById(R.id.tv_titlebar);
        titleView.setText(getString(R.string.pay_successful));
        findViewById(R.id.iv_back).setOnClickListener(this);
        View view = findViewById(R.id.rl_titlebar);
        DisplayUtils.getStatusAndTitleBarHeight(view);
    }

    /**
     * The null check lets onDestroy call this even when no countdown was started. Setting the
     * field to null lets startCountdown create a new Timer afterwards.
     */
    private void cancelTimer() {
        if (time != null) {
            time.purge();
            time.cancel();
            time = null;
        }
    }

    /**
     * Looks up the countdown, vacancy and button views inside the header, not the activity layout.
     * recyclerView must already be assigned, because the scroll listener is added to it here.
     */
    private void findViews(final View headerView) {
        dayView = (BazirimTextView) headerView.findViewById(R.id.tv_day);
        dayDescView = (BazirimTextView) headerView.findViewById(R.id.tv_daydesc);
        hoursView = (BazirimTextView) headerView.findViewById(R.id.tv_hours);
        minutesView = (BazirimTextView) headerView.findViewById(R.id.tv_minutes);
        secondsView = (BazirimTextView) headerView.findViewById(R.id.tv_seconds);
        lackView = (BazirimTextView) headerView.findViewById(R.id.tv_lack);
        shareView = (SelfFontTextView) headerView.findViewById(R.id.tv_share);
        lookOrderView = (SelfFontTextView) headerView.findViewById(R.id.tv_lookorder);

        shareView.setOnClickListener(this);
        lookOrderView.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //到达底部接着加载
                boolean isBottom = !recyclerView.canScrollVertically(1);
                if (isBottom && dy != 0) {
                    loadMore();
                }
            }
        });
    }

    public void loadMore() {
        // Does nothing while a request is in flight or after the server reported no more pages. On
        // success the page number is replaced by the server's value; on error it is rolled back.
        if (hasMore && !isLoading) {
            page = page + 1;
            loadRecommendData();
        }
    }

    private void initData() {
        // The header and recyclerView must exist before findViews, which reads header children and
        // adds the scroll listener.
        headerView = View.inflate(this, R.layout.layout_fightpay_successl_top, null);
        recyclerView = (StaggeredRecyclerView) findViewById(R.id.recyclerview);
        findViews(headerView);

        Intent intent = getIntent();
        if (intent != null) {
            // If reading the extra throws, paySn falls back to an empty string. With no intent it
            // stays null, and requestShareInfo returns early in both cases.
            try {
                paySn = intent.getStringExtra("pay_sn");
            } catch (Exception e) {
                paySn = "";
            }
        }
        requestShareInfo();


        memberKey = AppPrefs.getInstance(this).getUserKey();
        requestParams = new HashMap<>(2);
        requestParams.put("key", memberKey);
        requestParams.put("pay_sn", paySn);

        // The countdown request fills the header and starts the timer. initAdapter then issues the
        // first recommendation request.
        remainingSeconds = 0;
        loadCountdown();
        initAdapter();
    }

    private void loadRecommendData() {
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        Map<String, String> params = new HashMap<>();
        params.put("scene", "purchase_group");
        params.put("pagesize", pageSize + "");
        params.put("curpage", page + "");
        // Set before the call so that loadMore ignores scrolls until either callback clears it.
        isLoading = true;
        HttpClient.getInstance(this).getImage(url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call result, Exception e) {
                // Rolls back the increment made in loadMore, so the next scroll asks for the same
                // page again.
                page = page - 1;
                isLoading = false;
                TipToast.getInstance(FightGroupPaySuccessActivity.this).showText(getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject result) {
                isLoading = false;
                // Needs a non-null "datas" and code "200". Any other response shows a timeout
                // toast and leaves the list unchanged.
                if (result != null && result.optJSONObject("datas") != null && result.optString("code").equals("200")) {
                    JSONObject datas = result.optJSONObject("datas");
                    try {
                        // getBoolean throws when has_more is missing. The catch below then skips
                        // the whole update, but isLoading was already cleared.
                        hasMore = datas.getBoolean("has_more");
                        page = datas.optInt("page", 1);
                        JSONArray array = datas.optJSONArray("item");
                        // Each entry is tagged with report fields, given a fixed display config,
                        // and wrapped as a HomeItem of type 44.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = new JSONObject();
                            array.optJSONObject(i).put("event_type", "RECOMMEND_PURCHASE_LIST");
                            array.optJSONObject(i).put("from_page_id", "recommend_purchase_list");
                            array.optJSONObject(i).put("from_page_value", array.optJSONObject(i).optString("goods_commonid"));

                            JSONObject configs = new JSONObject();
                            configs.put("background", "#F3F3F3");
                            configs.put("isperson", true);
                            configs.put("is_circle", "1");
                            configs.put("top", "0");
                            configs.put("bottom", "0");
                            item.put("configs", configs);
                            item.put("item", array.optJSONObject(i));
                            items.add(new HomeItem(44, item, null));
                        }
                        // Removes the first type-40 item left from the previous page. The break is
                        // required, because continuing the for-each loop after a remove would
                        // throw ConcurrentModificationException. For example, [44, 44, 40] plus
                        // two new entries becomes [44, 44, 40, 44, 44], then [44, 44, 44, 44], and
                        // then gains a new footer.
                        for (HomeItem homeItem : items) {
                            if (homeItem.type == 40) {
                                items.remove(homeItem);
                                break;
                            }
                        }

                        // Appends exactly one footer: type 1002 when the server has no more pages,
                        // type 40 otherwise.
                        if (!hasMore) {
                            items.add(new HomeItem(1002));
                        } else {
                            items.add(new HomeItem(40));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    TipToast.getInstance(FightGroupPaySuccessActivity.this).showTextResource(R.string.get_out_time);
                }
            }
        });
    }
    /**
     * Runs only while items is empty, so the adapter and layout manager are set up once. It uses a
     * one-column vertical staggered grid, adds the header, and then requests the first page.
     */
    private void initAdapter() {
        if (items == null || items.size() == 0) {
            adapter = new HomeStaggeredAdapter(items, this);
            RecyclerView.LayoutManager linearLayoutManager =
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.bindToRecyclerView(recyclerView);
            adapter.finishInitialize();
            adapter.addHeaderView(headerView);
            loadRecommendData();
        }
    }


    private void loadCountdown() {
        // The cancelable progress dialog is dismissed in both callbacks.
        DialogUtils.showCancelableDialog(this, true);
        HttpClient.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=getPurchaseShareInfo", requestParams, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call result, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(FightGroupPaySuccessActivity.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject result) {
                DialogUtils.dismissDialog();
                // Only status_code "511001" with a non-null "datas" starts the countdown. Missing
                // times default to "0" and a missing order id to "". Other results show the
                // server's status_desc, or a timeout toast when the result is null.
                if (result != null && result.optString("status_code").equals("511001")) {
                    JSONObject datas = result.optJSONObject("datas");
                    if (datas != null) {
                        String server_time = datas.optString("server_time", "0");
                        String end_time = datas.optString("end_time", "0");
                        String purchase_left_vacancy = datas.optString("purchase_left_vacancy", "0");
                        String order_id = datas.optString("order_id", "");
                        startCountdown(server_time, end_time, purchase_left_vacancy, order_id);
                    }
                } else {
                    if (result != null) {
                        TipToast.getInstance(FightGroupPaySuccessActivity.this).showText(result.optString("status_desc"));
                    } else {
                        TipToast.getInstance(FightGroupPaySuccessActivity.this).showTextResource(R.string.get_out_time);
                    }
                }
            }
        });
    }

    /**
     * 获取分享信息
     */
    private void requestShareInfo() {
        // Returns early when paySn is null or empty. Query values are appended directly to the
        // URL, so the params map is null.
        if (TextUtils.isEmpty(paySn)) {
            return;
        }
        String url = MyApplication.apiUrl + "bz_ctr=member_buy&bz_func=getPurchaseShareInfo"
                + "&key=" + AppPrefs.getInstance(this).getUserKey() + "&pay_sn=" + paySn;
        HttpClient.getInstance(this).getImage(url, null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only code "200" stores the data. if_share_small defaults to "0", which selects
                // the web share. Errors are ignored; shareGoods retries when shareData is still
                // null.
                if (result == null) return;
                if (!result.optString("code").equals("200")) return;
                shareData = result.optJSONObject("datas");
                shareSmall = shareData.optString("if_share_small", "0");
            }

            @Override
            public void onErrors(okhttp3.Call result, Exception e) {

            }
        });
    }

    /**
     * 剩余秒数拆分转换为天时分秒
     */
    private String[] splitDuration(long remainTime) {
        // Values of zero or less show all zeros, so the display stops at zero while
        // remainingSeconds keeps decreasing. For example, 90061 gives 1 day with 3661 left, then 1
        // hour with 61 left, then 1 minute and 1 second, returned as {"1", "01", "01", "01"}.
        if (remainTime <= 0) {
            return new String[]{"0", "00", "00", "00"};
        }
        long days = remainTime / (24 * 60 * 60);
        long restOfDay = remainTime % (24 * 60 * 60);
        long hours = restOfDay / 3600;
        long restOfHour = restOfDay % 3600;
        long minute = restOfHour / 60;
        long seconds = restOfHour % 60;
        return new String[]{String.valueOf(days), formatTwoDigits(hours), formatTwoDigits(minute), formatTwoDigits(seconds)};
    }

    /**
     * 保证为两位数
     */
    private String formatTwoDigits(long number) {
        // With grouping off and exactly two integer digits, 5 formats as "05". Larger values keep
        // only their last two digits, so 123 formats as "23". Hours and minutes from splitDuration
        // never exceed 23 and 59.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        formatter.setMaximumIntegerDigits(2);
        formatter.setMinimumIntegerDigits(2);
        return formatter.format(number);
    }

    //倒计时
    private void startCountdown(String server_time, String end_time, String purchase_left_vacancy, String order_id) {
        this.orderId = order_id;
        // Long.parseLong throws NumberFormatException if either time is not a plain integer. With
        // both defaults at "0", remainingSeconds becomes 0 and the views show zeros.
        long end = Long.parseLong(end_time);
        long now = Long.parseLong(server_time);
        remainingSeconds = end - now;
        // The Timer is created only once. A later call only resets remainingSeconds and the
        // vacancy text.
        if (time == null) {
            time = new Timer();
            // Zero delay and a 1000 ms period, so the first redraw comes right away and then one
            // follows every second.
            time.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick runs on the Timer's background thread, so the view update is
                    // posted to the UI thread. The decrement stays on the Timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCountdownViews();
                        }
                    });
                    remainingSeconds--;
                }
            }, 0, 1000);
        }

        // Replaces every "1" character in the string resource with the vacancy count inside a font
        // tag. Html.fromHtml renders that tag as colored text.
        lackView.setText(Html.fromHtml(
                getString(R.string.fightgroup_lackperson)
                        .replace("1", "<font color='#EB1818'>" + purchase_left_vacancy + "</font>")

        ));
    }

    /**
     * Drives the countdown; it is null when no countdown is running or after cancelTimer.
     */
    private Timer time;

    /**
     * Runs on the UI thread from the timer. The day description view is not changed here.
     */
    private void updateCountdownViews() {
        String[] dt = splitDuration(remainingSeconds);
        dayView.setText(dt[0]);
        hoursView.setText(dt[1]);
        minutesView.setText(dt[2]);
        secondsView.setText(dt[3]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back opens the order detail only when an order id has arrived, then finishes in
            // every case.
            case R.id.iv_back:
                if (!TextUtils.isEmpty(orderId)) {
                    OrderDetailActivity.start(this, orderId, new FromPageInfo(""));
                }
                finish();
                break;
            // Opens the order detail with whatever orderId currently holds, then finishes.
            case R.id.tv_lookorder:
                OrderDetailActivity.start(this, orderId, new FromPageInfo(""));
                finish();
                break;
            case R.id.tv_share: {
                //分享
                shareGoods();
            }
            break;
        }
    }

    private void shareGoods() {
        // Without share data, shows a toast and requests it again, so a later tap can succeed.
        if (shareData == null || TextUtils.isEmpty(shareData.toString())) {
            TipToast.getInstance(this).showTextResource(R.string.connect_failed);
            requestShareInfo();//重新请求分享信息
            return;
        }

        // A one-element array, so the inner classes below can assign the thumbnail to an
        // effectively final variable.
        final UMImage[] thumb = {null};

        // An if_share_small of "0", the text "null", or empty selects a web-link share. Any other
        // value falls through to the mini program share below.
        if (shareSmall.equals("0") || shareSmall.equals("null") || TextUtils.isEmpty(shareSmall)) {
            try {
                String image = shareData.optString("goods_image", "");

                // An empty goods_image falls back to the bundled share icon. Otherwise the image
                // URL is given to UMImage.
                if (TextUtils.isEmpty(image)) {
                    thumb[0] = new UMImage(this, R.drawable.share_icon);
                } else {
                    thumb[0] = new UMImage(this, image);
                }

                UMWeb web = new UMWeb("" + shareData.optString("share_h5_url", ""));
                web.setThumb(thumb[0]);
                web.setDescription("" + shareData.optString("share_desc", ""));
                web.setTitle("" + shareData.optString("share_title", ""));

                HashMap<String, String> map = new HashMap<>();
                map.put("eventId", "AppPageview");
                map.put("is_return", "0");
                map.put("from_page_id", "groupPay_page_back");
                // share_user_id is sent as an empty string when the user is not logged in.
                if (AppPrefs.getInstance(this).isLoggedIn()) {
                    map.put("share_user_id", AppPrefs.getInstance(this).getUserId());
                } else {
                    map.put("share_user_id", "");
                }

                ReportManager.getInstance().reportPageEvent(new PageReportData("share_popup",
                        "分享弹层", "share_popup", map));
                // The popup callback ends the share_popup report that was started just above.
                SharePopup shareWindow = new SharePopup(this, new ShareCallback(this, ShareCallback.ShareTarget.GOODS) {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        super.onResult(share_media);
                        ReportManager.getInstance().reportPageEnd("share_popup");
                    }
                });
                shareWindow.shareWeb(web);
            } catch (Exception e) {
                TipToast.getInstance(FightGroupPaySuccessActivity.this).showTextResource(R.string.get_out_time);
            }
            return;
        }


        String image = shareData.optString("goods_image", "");
        // Glide's submit starts loading the bitmap now. FutureTarget.get blocks until it is ready,
        // so it is called on the new thread below, not on the main thread.
        FutureTarget<Bitmap> futureTarget = Glide.with(this).asBitmap().load(image).submit();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A failed or empty image URL throws from get. The exception is only logged,
                    // which leaves bitmap null.
                    bitmap = futureTarget.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to the bundled share icon when no bitmap was loaded.
                if (bitmap == null) {
                    thumb[0] = new UMImage(FightGroupPaySuccessActivity.this, R.drawable.share_icon);
                } else {
                    thumb[0] = new UMImage(FightGroupPaySuccessActivity.this, bitmap);
                }
                // The mini program card takes its page path from share_small_url and its target id
                // from MyApplication.miniProgramId.
                UMMin miniProgram = new UMMin("" + shareData.optString("share_h5_url", ""));
                miniProgram.setThumb(thumb[0]);
                miniProgram.setTitle("" + shareData.optString("share_title", ""));
                miniProgram.setDescription("" + shareData.optString("share_desc", ""));
                miniProgram.setPath("" + shareData.optString("share_small_url", ""));
                miniProgram.setUserName("" + MyApplication.miniProgramId);
                // The popup is a UI component, so it is created and shown on the UI thread once
                // the thumbnail is ready.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharePopup shareWindow = new SharePopup(FightGroupPaySuccessActivity.this, new ShareCallback(FightGroupPaySuccessActivity.this, ShareCallback.ShareTarget.GOODS));
                        shareWindow.shareMiniProgram(miniProgram);
                    }
                });
            }
        }).start();

    }
}
