/*
 * Shows a two-column staggered feed for a special campaign and loads it page by page. onCreate
 * reads special_id from a deep link or an intent extra, sends users who are not logged in to the
 * login screen, then starts loadNextPage. Pull-to-refresh and scrolling to the last item both call
 * it again. loadNextPage and the listeners share the paging fields currentPage, hasMore and
 * loading, and each successful response rebuilds the adapter's whole list from page. A network
 * error swaps the list for an empty layout whose button restarts from page one.
 */
package com.veldadex.mobimarketsim.ui.newuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TimedTipDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HomeFeedBuilder;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class NewUserSecActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backButton, ruleButton, emptyRefreshButton;

    private StaggeredRecyclerView recyclerView;


    /**
     * Campaign id sent as special_id in every page request. onCreate fills it from the deep link
     * first, then from the intent extra when that gives null or an empty string.
     */
    private String specialId = "";
    private XRefreshView refreshView;

    private LinearLayout emptyLayout;

    private HomeExposureAdapter adapter;
    /**
     * Holds the pages received since the last reset. Pull refresh and the empty-layout retry set
     * it to null, so the next success builds a new one starting from page one.
     */
    private HomeFeedBuilder page;

    /**
     * hasMore turns false once currentPage reaches total_page. loading stays true while a request
     * is outstanding and stops the scroll listener from starting a second one.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    private boolean scrollCooldown = false;
    /**
     * currentPage starts at 0 and is raised before each request, so the first request asks for
     * curpage=1. pageSize goes out as pagesize.
     */
    private int currentPage = 0;
    private int pageSize = 10;

    /**
     * firstRequest lets only the first successful response carrying is_new set newFlag and
     * possibly show the tip dialog. Refresh and retry do not reset it, so the dialog appears at
     * most once per screen instance.
     */
    private String newFlag = "";
    private boolean firstRequest = true;


    private void findView() {
        backButton = findViewById(R.id.btn_back);
        ruleButton = findViewById(R.id.btn_to_rule);
        emptyRefreshButton = findViewById(R.id.empty_refresh);
        recyclerView = findViewById(R.id.new_user_recyclerview);
        refreshView = findViewById(R.id.recyclerView_refresh);
        emptyLayout = findViewById(R.id.main_empty);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * Loads the next page. currentPage is raised before the request and lowered again in onErrors
     * or on a status other than success, so a retry asks for the same page. For example, if page 2 fails, currentPage goes back to 1
     * and the next call requests 2 again.
     */
    private void loadNextPage() {
        loading = true;
        currentPage++;
        if (!hasMore) {
            return;
        }
        // Every page request also carries jump_type=is_new and the user key from AppPrefs.
        NetworkRequester.getInstance(this).getJsonTaggedCallback(
                MyApplication.apiUrl + "bz_ctr=index&bz_func=special&special_id=" + specialId +
                        "&curpage=" + currentPage +
                        "&pagesize=" + pageSize +
                        "&jump_type=is_new&key=" + AppPrefs.getInstance(this).getUserKey(),
                this,
                new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The dialog is dismissed, the refresh stopped and the list shown before
                        // the null check. So even a null result restores the list view that an
                        // earlier error had hidden.
                        DialogUtils.dismissDialog();
                        refreshView.stopRefresh();
                        refreshView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        refreshView.setPullRefreshEnable(true);
                        if (result == null) {
                            TipToast.getInstance(NewUserSecActivity.this).showTextResource(R.string.get_out_time);
                            return;
                        }
                        // On status 502002 the page is merged in. For example, with total_page 3
                        // the response for currentPage 3 sets hasMore false. When total_page is
                        // absent, optInt falls back to 1, so the first page is also the last.
                        if (result.optString("status_code").equals("502002")) {
                            int pagetotal = result.optInt("total_page", 1);
                            if (currentPage >= pagetotal) {
                                hasMore = false;
                            }
                            // The first page creates the builder and later pages are appended,
                            // with the current hasMore passed each time.
                            if (page == null) {
                                page = new HomeFeedBuilder(result, hasMore, 2,false);
                            } else {
                                page.appendData(result, hasMore);
                            }
                            // buildItems produces the full list each time. After the first page,
                            // the existing adapter gets the whole list through setData, not only
                            // the new page.
                            if (adapter == null && recyclerView.getAdapter() == null) {
                                adapter = new HomeExposureAdapter(page.buildItems(), NewUserSecActivity.this, recyclerView, null);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setData(page.buildItems());
                            }
                            loading = false;
                            // is_new is read only from the first response that has it. The value 3
                            // opens a TimedTipDialog with the key getsuccess.
                            if (result.has("is_new")) {
                                if (firstRequest) {
                                    firstRequest = false;
                                    newFlag = result.optString("is_new", "");
                                    if (newFlag.equals("3")) {
                                        new TimedTipDialog(NewUserSecActivity.this, "getsuccess").show();
                                    }
                                }
                            }



                        } else {
                            loading = false;
                            if (currentPage >= 1) {
                                currentPage--;
                            }
                            TipToast.getInstance(NewUserSecActivity.this).showText(result.optString("status_desc"));
                        }


                    }

                    @Override
                    public void onErrors(Call call, Exception e) {
                        DialogUtils.dismissDialog();
                        loading = false;
                        // On a network error the list is hidden and the empty layout shown. Its
                        // refresh button is given a new listener on each error.
                        refreshView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshView.stopRefresh();
                        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry resets the paging state the same way pull refresh does,
                                // and shows the loading dialog again before asking for page 1.
                                hasMore = true;
                                currentPage = 0;
                                page = null;
                                DialogUtils.showCancelableDialog(NewUserSecActivity.this, false);
                                loadNextPage();
                            }
                        });
                        if (currentPage >= 1) {
                            currentPage--;
                        }
                    }
                });
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_sec);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.common_title_layout));
        findView();
        setListener();
        DialogUtils.showCancelableDialog(NewUserSecActivity.this, false);
        Intent intent = getIntent();
        // A VIEW intent carries the id as the special_id query parameter of its data URI.
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                specialId = intent.getData().getQueryParameter("special_id");
            }
        }

        if (intent != null) {
            if (specialId == null || "".equals(specialId)) {
                specialId = getIntent().getStringExtra("special_id");
            }
        }
        // Users who are not logged in are sent to the login screen, and this screen closes before
        // any request is made.
        if (!AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
            LoginDefaultActivity.Companion.start(this);
            finish();
            return;
        }
        DialogUtils.showCancelableDialog(NewUserSecActivity.this, false);
        loadNextPage();
        refreshView = findViewById(R.id.recyclerView_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);
        XRefreshViewHeader mHeader = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                // While a pull refresh runs, the shared side view on Main slides aside, and
                // slides back when the refresh ends.
                com.veldadex.mobimarketsim.ui.Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onRefreshEnd() {
                com.veldadex.mobimarketsim.ui.Main.sideShareView.setRefreshing(false);
            }
        });
        refreshView.setCustomHeaderView(mHeader);
        // Pull-down refresh clears hasMore, currentPage and page. loadNextPage then starts again
        // from page 1, and the adapter receives a list holding only the new data.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                hasMore = true;
                currentPage = 0;
                page = null;
                loadNextPage();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 空实现即可
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // One slot per span, which findLastCompletelyVisibleItemPositions fills
                        // with the last fully visible item of each column.
                        int[] lastVisibleItems = new int[gridLayoutManager.getSpanCount()];
                        gridLayoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItems);
                        int lastVisibleItem = findMaxPosition(lastVisibleItems);
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        // A load starts only when the furthest fully visible item is the last
                        // item. For example, with 20 items and columns reporting 18 and 19, the
                        // maximum 19 equals 20 - 1. The cooldown is set even when a load is
                        // already running.
                        if (lastVisibleItem == totalItemCount - 1 && !scrollCooldown) {
                            scrollCooldown = true;
                            if (!loading) {
                                loadNextPage();
                            }
                            // 使用 Timer 设置在800毫秒后解除冷却状态
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    scrollCooldown = false;
                                    timer.cancel();
                                }
                            }, 800);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the largest value in positions, so the furthest item counts whichever column it lies
     * in. The array needs at least one element, and here it has one per span.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int pos : positions) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }


}
