/*
 * Shows the goods of one group-purchase activity, identified by the "mb_purchase_id" intent extra,
 * in a two-column staggered grid. loadGroupPurchase fetches the activity and accepts only status
 * code "511005"; HomeFloorParser turns the response into items for a HomeExposureAdapter. The
 * adapter is created on the first successful load and gets new data on later loads. A network
 * error swaps the grid for a retry layout whose button starts the same load again. Page visits are
 * reported under "activity_groupby_" plus the purchase id.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseProgressActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HomeFloorParser;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FightGroup extends BaseProgressActivity implements View.OnClickListener {
    private List<Map<String, String>> goodsList;
    private XRefreshView refreshView;
    private HomeFloorParser groupData;
    private HomeExposureAdapter groupAdapter;
    private RecyclerView goodsRecycler;
    private LinearLayout disnetLayout;
    private ImageView emptyRefreshButton;
    /**
     * Page size and number for a paged request; loadGroupPurchase does not send either of them.
     */
    private String emptyText3 = "";
    private int pageSize = 10;
    private int pageNumber = 1;
    private boolean isFirstLoad;
    /**
     * Never null after onCreate; it is used in the request URL, the page info and every report id.
     */
    private String purchaseId = "";

    private void initTitleBar() {
        // Hides the help icon, sets the title text and wires the return button to onBackPressed.
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        ((SelfFontTextView) findViewById(R.id.title_)).setText(getString(R.string.assemble));
        findViewById(R.id.imageview_return).setOnClickListener(this);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.liner_title));
    }

    /**
     * Requests the activity's goods for purchaseId. Both callbacks dismiss the loading dialog and
     * stop refreshing, so it works for the first load, for pull-to-refresh and for the retry
     * button.
     */
    private void loadGroupPurchase() {
        String groupByUrl = MyApplication.apiUrl + "bz_ctr=group_purchase&bz_func=getGroupPurchase&mb_purchase_id=" + purchaseId;
        HttpClient.getInstance(FightGroup.this).getJsonDialogCallback(groupByUrl, null, false, null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                refreshView.stopRefresh();
                goodsRecycler.setVisibility(View.VISIBLE);
                disnetLayout.setVisibility(View.GONE);
                refreshView.setPullRefreshEnable(true);
                // A null body is treated as a timeout and leaves the current list unchanged.
                if (jsonObject == null) {
                    TipToast.getInstance(FightGroup.this).showTextResource(R.string.get_out_time);
                    return;
                }
                String code = jsonObject.optString("status_code");
                // "511005" is the only status treated as success; anything else shows the server's
                // status_desc and keeps the old items.
                if (!code.equals("511005")) {
                    TipToast.getInstance(FightGroup.this).showText(jsonObject.optString("status_desc"));
                    return;
                }
                groupData = new HomeFloorParser(jsonObject, 2, false);
                // The adapter is created once; later loads replace its data through setNewData
                // rather than setting a new adapter.
                if (groupAdapter == null && goodsRecycler.getAdapter() == null) {
                    groupAdapter = new HomeExposureAdapter(groupData.buildItems(), FightGroup.this, goodsRecycler, null);
                    goodsRecycler.setAdapter(groupAdapter);
                } else {
                    groupAdapter.setNewData(groupData.buildItems());
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                refreshView.stopRefresh();
                // On failure the grid and the refresh view are hidden and the retry layout is
                // shown. The retry click shows the grid again and reloads with a non-cancelable
                // dialog.
                goodsRecycler.setVisibility(View.GONE);
                disnetLayout.setVisibility(View.VISIBLE);
                refreshView.stopRefresh();
                refreshView.setPullLoadEnable(false);
                refreshView.setVisibility(View.GONE);
                goodsList.clear();
                emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goodsRecycler.setVisibility(View.VISIBLE);
                        disnetLayout.setVisibility(View.GONE);
                        DialogUtils.showCancelableDialog(FightGroup.this, false);
                        loadGroupPurchase();
                    }
                });
                TipToast.getInstance(FightGroup.this).showTextResource(R.string.offinternet);
            }
        });
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("home_purchase", purchaseId);
    }

    /**
     * When this is the only activity in the stack, Main is started with "selected" set to 1 before
     * finishing, so backing out lands in the app instead of closing it.
     */
    @Override
    public void onBackPressed() {
        if (ActivityStack.getInstance().getActivities().size() == 1) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_return) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_group);
        initTitleBar();
        // A missing or empty extra becomes "", so URLs and report ids never contain "null".
        // Example: no extra gives the page id "activity_groupby_".
        purchaseId = getIntent().getStringExtra("mb_purchase_id");
        if (TextUtils.isEmpty(purchaseId)) {
            purchaseId = "";
        }
        isFirstLoad = true;
        refreshView = findViewById(R.id.recyclerView_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);
        // The custom header's start and end of refresh are passed to Main.sideShareView, a static
        // view owned by Main.
        XRefreshViewHeader xRefreshViewHeader = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onRefreshEnd() {
                Main.sideShareView.setRefreshing(false);
            }
        });
        refreshView.setCustomHeaderView(xRefreshViewHeader);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                loadGroupPurchase();
            }
        });

        goodsRecycler = findViewById(R.id.recyclerview);
        disnetLayout = findViewById(R.id.disnet_layout);
        emptyRefreshButton = findViewById(R.id.empty_refresh);
        // Two columns, matching the second argument given to HomeFloorParser in loadGroupPurchase.
        StaggeredGridLayoutManager recyclerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        goodsRecycler.setLayoutManager(recyclerLayoutManager);
        goodsList = new ArrayList<>();
        // The first load is started here, then the non-cancelable loading dialog is shown; the
        // callbacks of loadGroupPurchase dismiss it.
        loadGroupPurchase();
        DialogUtils.showCancelableDialog(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported at once, and page stop 500 ms later on a Timer thread. The task
        // cancels its own timer after running once so the thread does not stay alive.
        ReportManager.getInstance().reportPageEnd("activity_groupby_" + purchaseId);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop("activity_groupby_" + purchaseId);
                timer.cancel();
            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Builds the page parameters with the "fromPageSeatId" extra and adds the purchase id as
        // activity_id. Example: purchase id "37" reports page "activity_groupby_37" with
        // activity_id "37".
        Map<String, String> itemParams = ReportHelper.buildPageParamsWithSeat("activity_groupby_" + purchaseId, getIntent().getStringExtra("fromPageSeatId"));
        itemParams.put("activity_id", purchaseId);
        ReportManager.getInstance().reportPageEvent(new PageReportData("activity_groupby_" + purchaseId, "拼团", "home_purchase", itemParams));

    }

    /**
     * Copies eleven string fields of each goods object into a map appended to goodsList. Elements
     * that are not objects are logged and skipped, and missing keys become "" through optString.
     */
    private void parseGoods(JSONArray goodsArr) {
        JSONObject tempJson;
        Map<String, String> oneGoodsInfo;
        int len = goodsArr.length();
        for (int i = 0; i < len; i++) {
            tempJson = null;
            try {
                tempJson = goodsArr.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (tempJson != null) {
                oneGoodsInfo = new HashMap<>();
                oneGoodsInfo.put("goods_image", tempJson.optString("goods_image"));
                oneGoodsInfo.put("goods_name", tempJson.optString("goods_name"));
                oneGoodsInfo.put("group_purchase_price", tempJson.optString("group_purchase_price"));
                oneGoodsInfo.put("goods_price", tempJson.optString("goods_price"));
                oneGoodsInfo.put("buyer_count", tempJson.optString("buyer_count"));
                oneGoodsInfo.put("group_purchase_storage", tempJson.optString("group_purchase_storage"));
                oneGoodsInfo.put("goods_id", tempJson.optString("goods_id"));
                oneGoodsInfo.put("if_orig", tempJson.optString("if_orig"));
                oneGoodsInfo.put("if_empty", tempJson.optString("if_empty"));
                oneGoodsInfo.put("if_start", tempJson.optString("if_start"));
                oneGoodsInfo.put("buy_quantity", tempJson.optString("buy_quantity"));
                goodsList.add(oneGoodsInfo);
            }
        }

    }

}
