/*
 * Shows the user's red-packet balance in a header above a paged, two-column staggered list of
 * records. onCreate sizes the title bars and wires the refresh and scroll listeners. It then
 * builds the adapter and ListPresenter, fetches the balance and loads the first page. The
 * ListPresenter drives paging through this class's ListViewCallback methods: they build each page
 * URL, pull the item array and the hasmore flag from the response, give every item one view type,
 * and show or hide the refresh view. Scrolling swaps the plain title bar for a second bar that
 * fades in over the first 255 pixels.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.DcTextViewRunNumber;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.list.ListPresenter;
import com.veldadex.mobimarketsim.utils.list.ListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener, ListViewCallback {

    private XRefreshView refreshView;
    private StaggeredRecyclerView recyclerView;
    private DcTextViewRunNumber balanceView;
    /**
     * Assigned in setupHeaderAndAdapter; the refresh and scroll listeners wired earlier call it,
     * so it must exist before their first event.
     */
    private ListPresenter pagingLoader;
    /**
     * Built once with the user key and reused for every balance request.
     */
    private Map<String, String> requestParams;
    private RelativeLayout normalTitleBar;
    private RelativeLayout scrolledTitleBar;
    /**
     * Record-history link from the balance response; the header's title click opens it only when
     * it is non-empty.
     */
    private String logUrl;
    /**
     * Running sum of vertical scroll deltas, used to swap and fade the title bars.
     */
    private int scrollOffset = 0;

    private void initViews() {
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.item_back).setOnClickListener(this);
        findViewById(R.id.iv_back_t).setOnClickListener(this);
        findViewById(R.id.item_back_scrolled).setOnClickListener(this);
        normalTitleBar = findViewById(R.id.rl_top_navigation);
        scrolledTitleBar = findViewById(R.id.rl_top_navigation_t);
        recyclerView = findViewById(R.id.f_m_list);
        refreshView = findViewById(R.id.xrefreshview);

        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down triggers a refresh; load-more comes from the scroll listener
                // below.
                if (isPullDown) {
                    pagingLoader.refresh();
                }
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom, so reaching it asks for the next
                // page, once for each scroll event that arrives there.
                if (!recyclerView.canScrollVertically(1)) {
                    pagingLoader.loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Two columns laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        XRefreshViewHeader header = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshEnd() {
            }
        });

        refreshView.setCustomHeaderView(header);
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing dy tracks the scroll position, e.g. three scrolls of 20 give 60.
                scrollOffset += dy;
                {
                    // Above 1 the scrolled bar shows with alpha offset/255, e.g. 51 gives 0.2, and
                    // 255 or more is fully opaque. Returning to 1 or less restores the normal bar.
                    if (scrollOffset > 1) {
                        normalTitleBar.setVisibility(View.GONE);
                        scrolledTitleBar.setVisibility(View.VISIBLE);
                        if (scrollOffset < 255) {
                            scrolledTitleBar.setAlpha((float) scrollOffset * 1 / 255);
                        } else {
                            scrolledTitleBar.setAlpha(1);
                        }

                    } else {
                        normalTitleBar.setVisibility(View.VISIBLE);
                        scrolledTitleBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void adjustTitleBarHeights() {
        // Applied to both bars, so the normal and scrolled bars get the same treatment.
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.rl_top_navigation));
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.rl_top_navigation_t));
    }

    private void refreshList() {
        pagingLoader.refresh();
    }

    private void loadBalance() {
        // The key is read once per activity; later calls reuse the same map.
        if (requestParams == null) {
            requestParams = new HashMap<>();
            requestParams.put("key", AppPrefs.getInstance(this).getUserKey());
        }
        HttpClient.getInstance(this).get(MyApplication.baseUrl + "bz_ctr=member_red_packet&bz_func=red_packet_balance", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                ToastHelper.getInstance(MyMoneyActivity.this).show(getString(R.string.request_failed));
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Only status_code "2000" updates the balance and logUrl; any other code shows
                // status_desc as a toast.
                if (object.optString("status_code").equals("2000")) {
                    JSONObject dataObj = object.optJSONObject("datas");
                    String balance = dataObj.optString("red_packet_balance");
                    logUrl = dataObj.optString("log_url");
                    showBalance(balance);
                } else {
                    ToastHelper.getInstance(MyMoneyActivity.this).show(object.optString("status_desc"));
                }
            }
        });
    }

    private void setupHeaderAndAdapter() {
        Personal.refreshOnResume = true;
        // Starts with an empty list; rows arrive through pagingLoader.
        HomeExposureAdapter moneyRecordAdapter = new HomeExposureAdapter(new ArrayList<JSONObject>(), MyMoneyActivity.this, recyclerView, null);
        moneyRecordAdapter.bindToRecyclerView(recyclerView);
        moneyRecordAdapter.finishInitialize();

        // The header holds the background, the balance view and the record link; balanceView is
        // set here, before any showBalance call.
        View headerView = View.inflate(this, R.layout.item_mymoney_head, null);
        ImageView bgView = headerView.findViewById(R.id.iv_bg);
        balanceView = headerView.findViewById(R.id.tv_money);
        headerView.findViewById(R.id.iv_left_title).setOnClickListener(this);
        // 按当前语言选择头部背景
        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            bgView.setBackgroundResource(R.drawable.bg_mymoney_top_c);
        } else {
            bgView.setBackgroundResource(R.drawable.bg_mymoney_top_w);
        }
        moneyRecordAdapter.addHeaderView(headerView);

        // The presenter takes the adapter with its header already added; the balance request and
        // the first page load both start here.
        pagingLoader = new ListPresenter(this, this, moneyRecordAdapter, false);
        loadBalance();
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying data updates the header with its "amount" extra, without asking
        // the server again.
        if (resultCode == RESULT_OK && data != null) {
            showBalance(data.getStringExtra("amount"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the record history only after loadBalance has supplied a log_url.
            case R.id.iv_left_title:
                if (!TextUtils.isEmpty(logUrl)) {
                    IntentRouter.openLinkWithParam(this, "url", logUrl);
                }
                break;
            case R.id.item_back:
            case R.id.item_back_scrolled:
                finish();
                break;
            case R.id.iv_back_t:
            // Both home buttons return to Main with CLEAR_TOP, which removes activities stacked
            // above an existing Main; this screen is not finished here.
            case R.id.iv_home:
                Intent intent = new Intent();
                Personal.refreshOnResume = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, Main.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        // Order matters: initViews finds recyclerView, and setupHeaderAndAdapter then binds the
        // adapter to it.
        adjustTitleBarHeights();
        initViews();
        setupHeaderAndAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().onPageEnd("center_cash");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page flag and report are set on every resume, paired with onPageEnd in onPause.
        MyApplication.currentPageFlag = "center_cash";
        ReportManager.getInstance().report(new PageReportData("center_cash",
                PageIdHelper.getPageId("center_cash"), "activity"));
    }

    @Override
    public void onPageHide() {
        // Hides the whole refresh view, including the list and the header.
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onPageShow() {
        // Stops the pull-down spinner before showing the content again.
        refreshView.stopRefresh();
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoadMore() {
        refreshView.stopLoadMore();
    }

    @Override
    public boolean hasMore(JSONObject response) {
        // A missing hasmore reads as false, which ends paging.
        return response.optBoolean("hasmore");
    }

    @Override
    public JSONArray parseDataList(JSONObject response) {
        // Returns null when datas is missing or is not an array.
        return response.optJSONArray("datas");
    }

    @Override
    public void onDataEmpty() {
    }

    private void showBalance(String balance) {
        // Shows the value with 2 as the second argument, then restarts the counting run with a run
        // count of 20.
        balanceView.showNumber(balance, 2);
        balanceView.setRunCount(20);
        balanceView.startRun();
    }

    @Override
    public String buildUrl(int page, int pageSize) {
        // For example, page 2 and pageSize 10 give baseUrl +
        // "key=K&bz_ctr=member_red_packet&bz_func=get_list&curpage=2&pagesize=10"; the key is
        // re-read from prefs for each page.
        String key = AppPrefs.getInstance(this).getUserKey();
        StringBuilder builder = new StringBuilder();
        builder.append(MyApplication.baseUrl).append("key=").append(key).append("&bz_ctr=member_red_packet&bz_func=get_list&curpage=")
                .append(page).append("&pagesize=").append(pageSize);
        return builder.toString();
    }

    @Override
    public int getItemType(JSONObject itemObj) {
        // Every record uses the "luckmoney" section's view type, whatever its content.
        return HomeSectionMapper.getSectionIndex("luckmoney");
    }
}
