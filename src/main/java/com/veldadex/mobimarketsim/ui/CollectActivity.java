/*
 * Shows the signed-in user's favorites in a two-column staggered grid, and after the favorites run
 * out it appends paged recommended goods to the same grid. Every row lives in one shared `items`
 * list that the adapter reads, and the loaders and edit-mode methods mutate it and then call
 * `notifyDataSetChanged`. A pull refresh, or `startRefresh`, resets the page counters and calls
 * `loadFavorites`. Reaching the bottom of the grid then calls `loadFavorites` while
 * `hasMoreFavorites` holds, and after that `loadRecommendations`. Edit mode writes
 * `isEdit`/`ischeck` flags into each favorite row's JSON, and `deleteSelected` posts the checked
 * ids and reloads from page one when the server accepts. EventBus events rebind rows, resync the
 * select-all box, or trigger a refresh after login.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.FavoriteStaggeredAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.event.CollectChangeEvent;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiCheckBox;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.veldadex.statistics.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    private StaggeredRecyclerView recyclerView;
    private XRefreshView refreshView;
    private LinearLayout emptyLayout;
    private SongTiTextView errorText;
    private SongTiCheckBox selectAllCheckBox;
    private SelfFontTextView deleteText;
    private TextView titleView;
    private ImageView backButton, trashButton;
    private SongTiTextView cancelText;
    /**
     * Two vertical spans, so each layout pass reports one last-visible position per column.
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Built in `initViews` over the very same `items` list, so any change to `items` shows only
     * after one of the adapter's notify calls.
     */
    private FavoriteStaggeredAdapter adapter;
    private LinearLayout editLayout;
    private ImageView emptyRefreshButton;

    /**
     * Holds every row type, told apart by HomeItem.type. Only type 1007 rows carry favorite
     * data with "isEdit" and "ischeck" flags. At most one trailing 40 or 1002 item is expected,
     * which removeLoadingFooter drops before new rows are appended.
     */
    private List<HomeItem> items = new LinkedList<>();
    /**
     * Both counters hold the page most recently requested: each loader increments before sending,
     * so the first request asks for page 1, and error callbacks step back by one. `pageSize` of 10
     * is used for both favorites and recommendations.
     */
    private int curPage = 0, recommendPage = 0, pageSize = 10;
    /**
     * `loadMoreThrottled` blocks repeated bottom triggers for 800 ms. `loading` is set when a
     * request starts and cleared in its callbacks, so a trigger during a request only starts the
     * throttle.
     */
    private boolean loadMoreThrottled = false, loading = false;
    /**
     * `editMode` and `allSelected` are copied into each newly loaded favorite row. The two
     * `hasMore` flags pick which loader a bottom trigger calls. `firstRecommendation` lets the
     * 1008 row be added only once per reset. `loggedInRefreshed` limits the login refresh to one
     * run.
     */
    private boolean editMode, allSelected, hasMoreFavorites = true,
            hasMoreRecommendations = true, firstRecommendation = true, loggedInRefreshed = false;

    /**
     * Must run after `setContentView`, since every view is looked up here. It ends either by
     * filling the logged-out rows or by starting a refresh, which drives the first load.
     */
    private void initViews() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.action_bar_main));
        backButton = findViewById(R.id.btn_2);
        backButton.setOnClickListener(this);
        // `btn_1` is the trash icon that opens edit mode; `btn_2` is the back button (see
        // `onClick`).
        trashButton = (ImageView) findViewById(R.id.btn_1);
        trashButton.setOnClickListener(this);
        trashButton.setImageResource(R.drawable.trash);
        cancelText = findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getResources().getString(R.string.fav_title));
        editLayout = findViewById(R.id.layout_collect);
        selectAllCheckBox = findViewById(R.id.chk_all);
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setOnClickListener(this);
        deleteText = findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        refreshView = findViewById(R.id.favorite_scroll);
        emptyLayout = findViewById(R.id.main_empty);
        errorText = findViewById(R.id.tv_error_des);
        emptyRefreshButton = findViewById(R.id.empty_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.setCanScrollLayout(true);
        refreshView.setNeedScrollToTop(false);
        // Both header callbacks are empty; the actual reload is wired through
        // `setXRefreshViewListener` below.
        XRefreshViewHeader header = new XRefreshViewHeader(this, new XRefreshViewHeader.RefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshEnd() {
            }
        });
        header.setBackgroundColor(getResources().getColor(R.color.template_bg));
        refreshView.setCustomHeaderView(header);
        // `items` is still the empty list from its initializer here, so this block creates the
        // adapter and grid on the first call.
        if (items == null || items.size() == 0) {
            adapter = new FavoriteStaggeredAdapter(items, this);
            recyclerView.setFocusable(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(recyclerView);
            adapter.finishInitialize();
        }
        // Starts out of edit mode with the trash icon visible; with no rows yet the flag loop does
        // nothing.
        exitEditMode();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resets every piece of paging state so the next `loadFavorites` requests page 1
                // into an empty list. `allSelected` is taken from the checkbox so the reloaded
                // rows get matching `ischeck` flags.
                super.onRefresh(isPullDown);
                hasMoreFavorites = true;
                hasMoreRecommendations = true;
                firstRecommendation = true;
                allSelected = selectAllCheckBox.isChecked();
                curPage = 0;
                recommendPage = 0;
                items.clear();
                loadFavorites();
            }
        });
        // Acts only when scrolling stops. Example: spans ending at positions [9, 10] with 11 items
        // give max 10 == 11 - 1, so the last row (the footer) is on screen and the next page is
        // requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] spanPositions = new int[gridLayoutManager.getSpanCount()];
                        gridLayoutManager.findLastVisibleItemPositions(spanPositions);
                        int lastVisibleItemPosition = findMaxPosition(spanPositions);
                        if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1
                                && !loadMoreThrottled) {
                            loadMoreThrottled = true;
                            if (!loading) {
                                // Favorites are paged first; recommendations start only once the
                                // favorites report no more pages.
                                if (hasMoreFavorites) {
                                    loadFavorites();
                                } else if (hasMoreRecommendations) {
                                    loadRecommendations();
                                }
                            }
                            // ignore further triggers for 800 ms
                            final Timer timer = new Timer();
                            // Cancelling inside `run` ends the Timer's background thread after
                            // this single task; the flag is reset from that thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    loadMoreThrottled = false;
                                    timer.cancel();
                                }
                            }, 800);
                        }
                    }
                }
            }
        });
        // When logged out, no favorites are requested. Pull refresh is off, a 1009 row and a 40
        // footer are shown, and `hasMoreFavorites` is false, so the bottom check goes straight to
        // recommendations.
        if (!AppPrefs.getInstance(this).isLoggedIn()) {
            refreshView.setPullLoadEnable(true);
            refreshView.setPullRefreshEnable(false);
            items.add(new HomeItem(1009));
            hideEditControls();
            items.add(new HomeItem(40));
            hasMoreFavorites = false;
            observeBottomLoad();
        } else {
            // Fires the `onRefresh` listener above, which resets state and loads page 1 of
            // favorites.
            refreshView.startRefresh();
        }
    }

    /**
     * Runs one bottom check after the next layout pass. If the grid is too short to fill the
     * screen, its footer is already visible and no scroll event would ever fire, so this requests
     * the next page directly with the same 800 ms throttle. Called after page 1 of favorites and
     * on the logged-out path.
     */
    private void observeBottomLoad() {
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Unregisters itself first so each `observeBottomLoad` call checks only
                        // one layout.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            int[] spanPositions = new int[gridLayoutManager.getSpanCount()];
                            gridLayoutManager.findLastVisibleItemPositions(spanPositions);
                            int lastVisibleItemPosition = findMaxPosition(spanPositions);
                            // Content continues below the screen, so loading waits for the scroll
                            // listener.
                            if (lastVisibleItemPosition < recyclerView.getLayoutManager().getItemCount() - 1) {
                                recyclerView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else if (!loadMoreThrottled) {
                                loadMoreThrottled = true;
                                if (!loading) {
                                    if (hasMoreFavorites) {
                                        loadFavorites();
                                    } else if (hasMoreRecommendations) {
                                        loadRecommendations();
                                    }
                                }
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        loadMoreThrottled = false;
                                        timer.cancel();
                                    }
                                }, 800);
                            }
                        }
                    }
                });
    }

    /**
     * Requests the next favorites page with the user key in the POST body. On success it appends
     * one 1007 row per favorite, then a 40 footer, and page 1 also sets the header controls.
     * Failures roll `curPage` back so the same page is retried.
     */
    private void loadFavorites() {
        loading = true;
        // Incremented before the request so the URL carries the new page number.
        curPage++;
        if (!hasMoreFavorites) {
            return;
        }
        // Page 1 always starts from an empty list, so a reload never mixes with old rows.
        if (curPage == 1) {
            if (items == null) {
                items = new LinkedList<>();
            } else {
                items.clear();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance(this)
                .post(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_list&curpage=" + curPage + "&page=" + pageSize, params,
                        new HttpClient.HttpCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                                loading = false;
                                refreshView.stopRefresh();
                                ToastHelper.getInstance(CollectActivity.this).show(R.string.get_out_time);
                                // Example: if page 1 fails, `curPage` goes 1 → 0 and the
                                // full-screen error with a retry button appears. If page 3 fails,
                                // it goes 3 → 2, only a toast is shown, and the rows stay.
                                if (curPage >= 1) {
                                    curPage--;
                                }
                                if (curPage == 0) {
                                    hideEditControls();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    // The message tells a missing network apart from a timeout.
                                    if (SystemUtils.isHaveNet(CollectActivity.this)) {
                                        errorText.setText(getResources()
                                                .getString(R.string.get_out_time));
                                    } else {
                                        errorText.setText(getResources()
                                                .getString(R.string.message_disnet));
                                    }
                                    refreshView.setVisibility(View.GONE);
                                    // Retry hides the error screen and restarts the pull refresh,
                                    // which runs the full reset in `onRefresh`.
                                    emptyRefreshButton
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    emptyLayout.setVisibility(View.GONE);
                                                    refreshView.setVisibility(View.VISIBLE);
                                                    refreshView.startRefresh();
                                                }
                                            });
                                } else {
                                    ToastHelper.getInstance(CollectActivity.this).show(R.string.offinternet);
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                refreshView.stopRefresh();
                                loading = false;
                                if (response == null) {
                                    ToastHelper.getInstance(CollectActivity.this).show(R.string.get_out_time);
                                    return;
                                }
                                // A `datas.error` field is shown as a toast, and `items` is left
                                // unchanged.
                                if (response.optJSONObject("datas") != null && response.optJSONObject("datas").opt("error") != null) {
                                    ToastHelper.getInstance(CollectActivity.this)
                                            .show(response.optJSONObject("datas").optString("error"));
                                    return;
                                }
                                // Undoes the `GONE` set by the error screen after a successful
                                // retry.
                                refreshView.setVisibility(View.VISIBLE);
                                // Only status 601001 is read as a favorites page. A missing
                                // `hasmore` counts as false, which hands the next bottom trigger
                                // to recommendations.
                                if (response.optString("status_code", "").equals("601001")) {
                                    hasMoreFavorites = response.optBoolean("hasmore", false);
                                    JSONArray list = response.optJSONObject("datas")
                                            .optJSONArray("favorites_list");
                                    try {
                                        // Drops the old footer before appending, so the footer
                                        // stays the last row.
                                        removeLoadingFooter();
                                        int size = list.length();
                                        for (int i = 0; i < size; i++) {
                                            JSONObject item = list.optJSONObject(i);
                                            // New rows copy the current edit and select-all state,
                                            // so a page loaded during edit mode shows checkboxes
                                            // that match the rows already on screen.
                                            if (editMode) {
                                                item.put("isEdit", "1");
                                            } else {
                                                item.put("isEdit", "0");
                                            }
                                            if (allSelected) {
                                                item.put("ischeck", "1");
                                            } else {
                                                item.put("ischeck", "0");
                                            }
                                            items.add(new HomeItem(1007, item, null));
                                        }
                                        // Only page 1 decides the title-bar controls. If there are
                                        // no favorites, a 1009 row is added and the controls are
                                        // hidden. If the page has rows and all three controls are
                                        // hidden, only the trash icon is shown. Controls that are
                                        // already visible, as in edit mode, are left alone.
                                        if (curPage == 1) {
                                            if (size == 0) {
                                                items.add(new HomeItem(1009));
                                                hideEditControls();
                                            } else if (editLayout.getVisibility() == View.GONE
                                                    && trashButton.getVisibility() == View.GONE
                                                    && cancelText.getVisibility() == View.GONE) {
                                                showTrashButtonOnly();
                                            }
                                        }
                                        // A 40 footer follows every successful page, even the last
                                        // one, so the bottom trigger still fires and moves on to
                                        // recommendations.
                                        items.add(new HomeItem(40));
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception ignore) {
                                    }
                                } else {
                                    // Any other status on page 1 adds a 1009 row and hides the
                                    // controls; on any page, `status_desc` is shown.
                                    if (curPage == 1) {
                                        items.add(new HomeItem(1009));
                                        adapter.notifyDataSetChanged();
                                        hideEditControls();
                                    }
                                    ToastHelper.getInstance(CollectActivity.this)
                                            .show(response.optString("status_desc", ""));
                                }
                                // After the first page, checks whether the grid fills the screen;
                                // a short list triggers the next load without scrolling.
                                if (curPage == 1) {
                                    observeBottomLoad();
                                }
                            }
                        });
    }

    /**
     * GETs a page of recommended goods. Before the first batch it adds one 1008 row, then one type
     * 17 row per good, and ends with a 40 footer while more pages remain or a 1002 footer after
     * the last page.
     */
    private void loadRecommendations() {
        loading = true;
        // Same increment-then-request pattern as `curPage`.
        recommendPage++;
        if (!hasMoreRecommendations) {
            return;
        }
        String url = MyApplication.apiUrl + "bz_ctr=goods_recommend&bz_func=getAiRecommendData";
        Map<String, String> params = new HashMap<>();
        params.put("scene", "collocation");
        params.put("curpage", String.valueOf(recommendPage));
        params.put("pagesize", String.valueOf(pageSize));
        HttpClient.getInstance(this).get(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                loading = false;
                refreshView.stopRefresh();
                // Rolls the page counter back so that the retry requests the same page again.
                if (recommendPage >= 1) {
                    recommendPage--;
                }
                // On failure the footer is replaced by 1002, and `hasMoreRecommendations` stays
                // true, so a later bottom trigger retries the rolled-back page.
                removeLoadingFooter();
                items.add(new HomeItem(1002));
                adapter.notifyDataSetChanged();
                ToastHelper.getInstance(CollectActivity.this).show(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                refreshView.stopRefresh();
                if (response == null) {
                    removeLoadingFooter();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A missing `page_total` counts as 1. A value of 0 only clears the footer and
                // leaves `hasMoreRecommendations` unchanged.
                int totalPages = response.optInt("page_total", 1);
                if (totalPages == 0) {
                    removeLoadingFooter();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Example: `page_total` 3 with `recommendPage` at 3 sets the flag false, so this
                // batch ends with a 1002 footer and no further recommendation requests are made.
                if (recommendPage >= totalPages) {
                    hasMoreRecommendations = false;
                }
                try {
                    removeLoadingFooter();
                    if (firstRecommendation) {
                        firstRecommendation = false;
                        items.add(new HomeItem(1008));
                    }
                    JSONArray goodsList = response.optJSONObject("datas").optJSONArray("item");
                    for (int i = 0; i < goodsList.length(); i++) {
                        // Each good is tagged with `event_type`, `from_page_id` and
                        // `from_page_value`, then wrapped under the key `item` in a new object
                        // that becomes the type 17 row's data.
                        JSONObject item = new JSONObject();
                        goodsList.optJSONObject(i).put("event_type", "RECOMMEND_FAVORITE");
                        goodsList.optJSONObject(i).put("from_page_id", "recommend_favorite");
                        goodsList.optJSONObject(i).put("from_page_value", "0");
                        item.put("item", goodsList.optJSONObject(i));
                        items.add(new HomeItem(17, item, null));
                    }
                    if (!hasMoreRecommendations) {
                        items.add(new HomeItem(1002));
                    } else {
                        items.add(new HomeItem(40));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    removeLoadingFooter();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the largest of the per-span last-visible positions, because the columns of a
     * staggered grid end at different rows. Example: [7, 8] gives 8. Spans with no visible item
     * report -1, which never wins unless every span does. Needs a non-empty array; here it always
     * has the span count of 2.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int pos : positions)
            max = pos > max ? pos : max;
        return max;
    }

    /**
     * Shows a blocking dialog while posting the ids. Status 603002 performs the same reset and
     * page-1 reload as a pull refresh; other statuses show `status_desc` and keep the rows as they
     * are.
     */
    private void deleteFavorites(Map<String, String> params) {
        DialogUtils.show(this, true);
        HttpClient.getInstance(this)
                .post(MyApplication.apiUrl + "act=member_favorites&op=favorites_del_v2", params,
                        new HttpClient.HttpCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                                DialogUtils.dismiss();
                                ToastHelper.getInstance(CollectActivity.this).show(R.string.get_out_time);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                DialogUtils.dismiss();
                                if (response == null) {
                                    ToastHelper.getInstance(CollectActivity.this).show(R.string.get_out_time);
                                    return;
                                }
                                if (response.optString("status_code", "").equals("603002")) {
                                    hasMoreFavorites = true;
                                    hasMoreRecommendations = true;
                                    firstRecommendation = true;
                                    // `editMode` is not reset here, so reloaded rows come back in
                                    // the current edit state.
                                    allSelected = selectAllCheckBox.isChecked();
                                    curPage = 0;
                                    recommendPage = 0;
                                    items.clear();
                                    loadFavorites();
                                } else {
                                    ToastHelper.getInstance(CollectActivity.this)
                                            .show(response.optString("status_desc", ""));
                                }
                            }
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent newUserPriceEvent) {
        // Skips the rebind before the adapter exists or while it has no rows.
        if (adapter != null && adapter.getItemCount() > 0) {
            // Rebinds the existing rows when a MemberStatusEvent arrives.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    /**
     * As a sticky subscriber, this receives the last posted `CartSyncEvent` as soon as `onCreate`
     * registers. Once logged in, it turns pull refresh on and pull load off, then refreshes, at
     * most once per activity because of `loggedInRefreshed`.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void obtainLoginStatusChangeEvent(CartSyncEvent event) {
        if (AppPrefs.getInstance(this).isLoggedIn() && refreshView != null && !loggedInRefreshed) {
            loggedInRefreshed = true;
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(false);
            refreshView.startRefresh();
        }
    }

    /**
     * Routes the title-bar and edit-bar clicks by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_1:
                enterEditMode();
                break;
            case R.id.btn_2:
                onBackPressed();
                break;
            case R.id.chk_all:
                toggleSelectAll();
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.txt_cancel:
                exitEditMode();
                break;
        }
    }

    /**
     * Recomputes the select-all box from the favorite rows alone. Example: 3 rows with 3 checked
     * gives true, 3 rows with 2 checked gives false, and 0 rows gives false because of the `!= 0`
     * test. A row whose data read throws is counted in the total but not as checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectAddSubEvent(CollectChangeEvent event) {
        int checkedCount = 0;
        int totalCount = 0;
        if (items == null || items.size() < 1) {
            return;
        }
        for (HomeItem item : items) {
            if (item.type == 1007) {
                totalCount++;
                try {
                    if (item.data.optString("ischeck").equals("1")) {
                        checkedCount++;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (checkedCount == totalCount && checkedCount != 0) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        selectAllCheckBox.setChecked(allSelected);
    }

    /**
     * Views are built before registering, so the sticky handler finds `refreshView` already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_collect);
        initViews();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Reports the pause at once and the page leave 500 ms later, from a one-shot Timer thread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().onPagePause("center_favorite");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().onPageLeave("center_favorite");
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        // Sets the app-wide current page id before reporting the resume.
        super.onResume();
        MyApplication.currentPageId = "center_favorite";
        ReportManager.getInstance().onPageResume(new PageReportData("center_favorite",
                PageIdHelper.getPageId("center_favorite"), "list"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public PageInfo getPageInfo() {
        // Uses the same `center_favorite` id as the resume and pause reports.
        return new PageInfo("center_favorite", "center_favorite");
    }

    /**
     * Hides all three controls and clears the two flags, but touches neither the rows' JSON nor
     * the checkbox.
     */
    private void hideEditControls() {
        editMode = false;
        allSelected = false;
        editLayout.setVisibility(View.GONE);
        trashButton.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
    }

    /**
     * Removes only the first 40 or 1002 row. The `break` right after `remove` matters: continuing
     * the for-each loop after a structural change would throw `ConcurrentModificationException`.
     */
    private void removeLoadingFooter() {
        if (items == null || items.size() < 1) {
            return;
        }
        for (HomeItem item : items) {
            if (item.type == 40 || item.type == 1002) {
                items.remove(item);
                break;
            }
        }
    }

    /**
     * Shows only the trash icon, used when page 1 has favorites and no control is visible yet.
     */
    private void showTrashButtonOnly() {
        trashButton.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Turns on edit mode with an empty selection. Every favorite row gets `isEdit` 1 and `ischeck`
     * 0, and the select-all box is unchecked to match.
     */
    private void enterEditMode() {
        editMode = true;
        allSelected = false;
        selectAllCheckBox.setChecked(false);
        trashButton.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        try {
            for (HomeItem item : items) {
                if (item.type == 1007) {
                    item.data.put("isEdit", "1");
                    item.data.put("ischeck", "0");
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }

    /**
     * Leaves edit mode and clears every row's selection, so entering edit mode again starts empty.
     */
    private void exitEditMode() {
        editMode = false;
        allSelected = false;
        trashButton.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        try {
            for (HomeItem item : items) {
                if (item.type == 1007) {
                    item.data.put("isEdit", "0");
                    item.data.put("ischeck", "0");
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }

    /**
     * Gathers the `fav_id` of every checked favorite row into a set, so duplicates collapse. It
     * does nothing when none are checked or when the user is logged out. The ids are sent as a
     * Gson JSON array string in `fav_ids`.
     */
    private void deleteSelected() {
        HashSet<String> favIds = new HashSet<>();
        for (HomeItem item : items) {
            if (item.type == 1007 && item.data.optString("ischeck").equals("1")) {
                favIds.add(item.data.optString("fav_id"));
            }
        }
        if (favIds.isEmpty()) {
            return;
        }
        Iterator<String> iterator = favIds.iterator();
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            List<String> idList = new ArrayList<>();
            while (iterator.hasNext()) {
                idList.add(iterator.next());
            }
            params.put("fav_ids", new Gson().toJson(idList));
            deleteFavorites(params);
        }
    }

    /**
     * Flips the flag itself rather than reading the checkbox. It then writes `ischeck` to every
     * favorite row, with `isEdit` matching the current mode.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        try {
            for (HomeItem item : items) {
                if (item.type == 1007) {
                    if (editMode) {
                        item.data.put("isEdit", "1");
                    } else {
                        item.data.put("isEdit", "0");
                    }
                    if (allSelected) {
                        item.data.put("ischeck", "1");
                    } else {
                        item.data.put("ischeck", "0");
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }
}
