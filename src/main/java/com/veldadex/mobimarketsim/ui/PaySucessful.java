/*
 * Shows the screen after a payment for one pay id, with a list of recommended goods below it.
 * onCreate reads the pay id extra, and initViews looks up the stored order and sets the title.
 * setupRecyclerView then seeds a header item and requests the first page of recommendations into a
 * two-column staggered list. The paging fields page, hasMore, isLoading and firstLoad are shared
 * between loadRecommendData and the scroll listener, which asks for the next page only at the
 * bottom of the list. Each resume re-checks the member's new-user status and reports a page event,
 * and each pause reports page end and then page stop.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kotlin.common.dialog.ExposureDialog;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeStaggeredAdapter2;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.OrderInfo;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySucessful extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;
    private String orderId;
    private StaggeredRecyclerView recyclerView;
    private HomeStaggeredAdapter2 adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * True until the first successful recommendation response, which adds the 1005 item once and
     * clears this flag.
     */
    private boolean firstLoad = true;
    /**
     * Next page number sent as curpage. It is advanced before each request and stepped back when a
     * request fails.
     */
    private int page = 1;
    /**
     * Mirrors the server's hasmore flag. It stays false until the first success, so scrolling
     * cannot trigger paging before any data has arrived.
     */
    private boolean hasMore = false;
    /**
     * Set while a recommendation request is in flight, so that repeated scroll events do not send
     * duplicate requests.
     */
    private boolean isLoading = false;
    private int pageTotal = 1;
    /**
     * Backing list shared with the adapter. It starts empty and non-null, so the emptiness check
     * in setupRecyclerView passes on the first call.
     */
    private List<HomeItem> items = new ArrayList<>();
    private OrderInfo orderInfo;
    private FragmentDispatcher dataHelper;
    private XRefreshView refreshView;

    private static final String PAY_ID_EXTRA = "pay_id";
    private static final String BUBBLE_OBJ_EXTRA = "bubble_obj";
    private String payId = "";

    private void initUI() {
        // 根据 pay_id 获取订单信息
        orderInfo = AppPrefs.getInstance(this).getOrderInfo(payId);
        // With no stored order for this pay id, the screen leaves through onBackPressed. The
        // return only exits initUI, so initViews still goes on to build the list, and orderId
        // stays unset.
        if (orderInfo == null) {
            onBackPressed();
            return;
        }

        // Pay type 1 gets the payment-successful title, and every other type gets the
        // order-success title.
        if(orderInfo.getPayType()==1){
            titleView.setText(getResources().getString(R.string.pay_successful));
        }else {
            titleView.setText(getResources().getString(R.string.order_success));
        }
        orderId = orderInfo.getOrderId();
    }

    private void initViews(){
        // 获取状态栏和title栏高度
        View titleLayout = findViewById(R.id.llMainTitle);
        DisplayUtils.getStatusAndTitleBarHeight(titleLayout);

        // 获取控件
        backButton = findViewById(R.id.btn_2);
        titleView = findViewById(com.sdk.R.id.title);

        // 返回时关闭所有Activity
        backButton.setOnClickListener(this);

        // Must run after titleView is looked up, because initUI writes the title text into it.
        initUI();
        setupRecyclerView();
    }

    // 设置滚动监听
    private void setupScrollListener() {
        // 滚动到底部时加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list is at its bottom. The dy check
                // ignores the zero-distance onScrolled calls that RecyclerView makes after a
                // layout pass.
                if (!recyclerView.canScrollVertically(1) && dy != 0) {
                    if (hasMore && !isLoading) {
                        loadRecommendData();
                    }
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs before the default back handling, so the other activities are closed along with
        // this one.
        MyApplication.finishAllActivities();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_2) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pay_successful);
        payId = getIntent().getStringExtra(PAY_ID_EXTRA);
        initViews();
        // Asks for turntable activities with argument "4". When the result code is 1, it shows an
        // ExposureDialog built from the response, but only if the activity is not already
        // finishing.
        TurntableRequester.create(this).fetchTurntableActivities("4", new JsonCallback() {
            @Override
            public void onResult(int code, JSONObject obj) {
                if (code == 1) {
                    if (!isFinishing()) {
                        ExposureDialog dialog = new ExposureDialog(PaySucessful.this, obj);
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("pay_page_back");
        // A new Timer is made on each pause. Its task sends the stop report on the timer thread
        // 500 ms after the end report, then cancels its own timer so the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("pay_page_back");
                timer.cancel();
            }
        }, 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the page id is current again whenever the user returns here.
        MyApplication.specialType = "pay_page_back";
        checkNewMember();
        ReportManager.getInstance().reportPageEvent(new PageReportData("pay_page_back", "支付返回页", "pay", ReportHelper.getPageParams("pay_page_back")));
    }

    /**
     * 检查是否为新人并上报
     */
    public void checkNewMember() {
        // 1. 获取 token
        Map<String, String> params = new HashMap<>();
        // The stored user key is sent as the "key" parameter.
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        // 2. 上报C端判断接口
        String url = MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new";
        HttpClient.getInstance(this).getJsonWithTag(
                url,
                params,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Only status_code 202001 is acted on. Other codes, and network errors,
                        // leave the member state unchanged.
                        if (TextUtils.equals("" + jsonObject.optString("status_code", ""), "202001")) {
                            JSONObject datas = jsonObject.optJSONObject("datas");
                            String memberIsNew = datas.optString("member_is_new", "");
                            // Only "0" or "1" is accepted. The preference is written every time,
                            // but the event is posted only on a change. For example, if
                            // miniProgramType is "0" and the server returns "1", the type becomes
                            // "1", MemberStatusEvent("1") is posted, and "1" is saved.
                            if (TextUtils.equals("1", memberIsNew) || TextUtils.equals("0", memberIsNew)) {
                                if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + memberIsNew)) {
                                    MyApplication.miniProgramType = memberIsNew;
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new MemberStatusEvent("" + memberIsNew));
                                }
                                // 持久化保存新人状态
                                AppPrefs.getInstance(PaySucessful.this).setNewUserPrice("" + memberIsNew);
                            }
                        }
                    }

                    @Override
                    public void onErrors(Call networkError, Exception e) {

                    }
                }
        );

    }

    /**
     * 请求推荐数据
     */
    public void loadRecommendData() {
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        Map<String, String> mParams = new HashMap<>();
        // orderId comes from initUI, so this request depends on initViews having run first.
        mParams.put("order_id", orderId);
        mParams.put("scene", "purchase"); //推荐场景
        mParams.put("pagesize", "11"); //每页数量
        mParams.put("curpage", page + ""); //当前页数
        Logger2.log("----------->", orderId + "::paysuccess:" + url);
        // Advanced before the response arrives. For example, the first call sends curpage 1 and
        // leaves page at 2; if that request fails, page drops back to 1, so the next attempt asks
        // for the same page.
        page++;
        isLoading = true;

        HttpClient.getInstance(MyApplication.getAppContext()).getImage(url, mParams, new HttpClient.HttpCallback() {

            @Override
            public void onErrors(Call networkError, Exception e) {
                isLoading = false;

                // If the activity is finishing, it returns at once and leaves page advanced.
                if (null == PaySucessful.this || PaySucessful.this.isFinishing()) {
                    return;
                }

                if (page > 1) {
                    page--;
                }

                // Removes the first type 40 footer (added while more pages exist) and refreshes
                // the list. The break right after remove stops the for-each before it can continue
                // over the changed list and throw ConcurrentModificationException.
                for (HomeItem item : items) {
                    if (item.type == 40) {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                TipToast.getInstance(PaySucessful.this).showText(getResources().getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                isLoading = false;
                Logger2.log("----------->", orderId + "::paysuccess:" + jsonObject.toString());

                // A response counts as a recommendation page only with status_code 501006;
                // anything else is ignored.
                if (jsonObject != null && jsonObject.optString("status_code", "0").equals("501006")) {
                    JSONArray datas = jsonObject.optJSONArray("datas");
                    try {
                        // getBoolean throws when hasmore is absent. The catch then drops the whole
                        // batch, and isLoading is already false at that point.
                        hasMore = jsonObject.getBoolean("hasmore");
                        pageTotal = jsonObject.optInt("page_total", 1);

                        // The 1005 item is inserted once, ahead of the first batch of goods.
                        if (firstLoad) {
                            firstLoad = false;
                            items.add(new HomeItem(1005));
                        }

                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject obj = datas.getJSONObject(i);
                            // Each record is tagged with fixed event and source fields before
                            // being wrapped as a type 11 item.
                            obj.put("event_type", "RECOMMEND_COLLOCATION");
                            obj.put("from_page_id", "recommend_collocation");
                            obj.put("from_page_value", "0");
                            items.add(new HomeItem(11, obj, null));

                        }

                        // New goods were appended after the old footer, so the footer is removed
                        // here and a new one is appended below. This leaves exactly one footer at
                        // the end of the list.
                        for (HomeItem item : items) {
                            if (item.type == 40) {
                                items.remove(item);
                                break;
                            }
                        }

                        // The last page ends with a 1002 item that has paddingBottom 0. Otherwise
                        // a type 40 footer marks that more pages exist.
                        if (!hasMore) {
                            JSONObject item = new JSONObject();
                            item.put("paddingBottom", 0);
                            items.add(new HomeItem(1002, item, null));
                        } else {
                            items.add(new HomeItem(40));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置RecyclerView
     */
    public void setupRecyclerView() {

        refreshView = findViewById(R.id.message_scroll);
        recyclerView = findViewById(R.id.recyclerview);

        refreshView.setPullRefreshEnable(false);
        refreshView.setCanScrollLayout(false);

        // Builds the list only while items is empty, so a repeated call does not add a second
        // header or adapter.
        if (items == null || items.size() == 0) {
            if (dataHelper == null) {
                dataHelper = new FragmentDispatcher();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pay_id", "" + payId);
                // The bubble extra is parsed as JSON. A malformed string throws, and the catch
                // then skips the whole setup, including the first load and the scroll listener.
                if (!TextUtils.isEmpty(getIntent().getStringExtra(BUBBLE_OBJ_EXTRA))) {
                    jsonObject.put("payment_bubble", new JSONObject(getIntent().getStringExtra(BUBBLE_OBJ_EXTRA)));
                }

                // The 1004 header item carries pay_id and the optional payment_bubble, and it
                // always sits at position 0.
                items.add(new HomeItem(1004, jsonObject, null));
                adapter = new HomeStaggeredAdapter2(items, this, null);
                layoutManager = new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
                // GAP_HANDLING_NONE stops the layout manager from moving items between the two
                // columns to fill gaps.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recyclerView.setLayoutManager(layoutManager);
                adapter.bindToRecyclerView(recyclerView);
                adapter.finishInitialize();
                // The first page is requested before the listener is attached. hasMore stays false
                // until that request returns, so scrolling cannot start a second request early.
                loadRecommendData();

                // 设置滚动监听
                setupScrollListener();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the screen with only a pay id, so no bubble is shown in the header.
     */
    public static void startWithPayId(android.app.Activity activity, String payId) {
        android.content.Intent intent = new android.content.Intent(activity, PaySucessful.class);
        intent.putExtra(PAY_ID_EXTRA, payId);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithPayId, but also passes a JSON string that the header shows as
     * payment_bubble.
     */
    public static void startWithPayIdAndBubble(android.app.Activity activity, String payId, String bubbleObj) {
        android.content.Intent intent = new android.content.Intent(activity, PaySucessful.class);
        intent.putExtra(PAY_ID_EXTRA, payId);
        intent.putExtra(BUBBLE_OBJ_EXTRA, bubbleObj);
        activity.startActivity(intent);
    }
}
