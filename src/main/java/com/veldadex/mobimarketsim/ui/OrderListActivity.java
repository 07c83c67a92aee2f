/*
 * Order list screen driven by SimpleLoadMore. The activity acts as the ParamListSource that
 * supplies the URL, request params and response parsing, and it shows the results in a two-column
 * staggered grid. Loads start from the initial refresh in initList, from pull-down, and from
 * scrolling to the bottom. The source callbacks switch visibility among the list, the no-network
 * view and the empty view. The title comes from orderType, whose only assignment is its
 * initializer.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.RedPullDownHeader;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.listloader.ParamListSource;
import com.veldadex.mobimarketsim.utils.listloader.SimpleLoadMore;
import com.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class OrderListActivity extends BaseActivity implements ParamListSource{

    public static final String EXTRA_ORDER_KEY = "ORDER_KEY";
    public static final String TYPE_ALL = "ALL_ORDER";
    public static final String TYPE_WAIT_PAY = "WAIT_PAY_ORDER";
    public static final String TYPE_WAIT_SEND = "WAIT_SEND_ORDER";
    public static final String TYPE_WAIT_RECEIVE = "WAIT_RECEIVE_ORDER";
    public static final String TYPE_WAIT_COMMENT = "WAIT_COMMENT_ORDER";

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private View noNetView, emptyView;
    private SimpleLoadMore presenter;

    /**
     * setTitleText switches on this value, so it decides the title text.
     */
    private String orderType = TYPE_ALL;

    private void initListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {

            @Override
            public void onRefresh(boolean show) {
                // Only a refresh that asks to be shown reloads the list.
                if (show) {
                    presenter.refresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll callback once the list can't move further down, including
                // repeated ones at the bottom.
                if (!recyclerView.canScrollVertically(1))
                    presenter.loadMoreIfNeeded();
            }
        });
    }

    private void initView() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(com.veldadex.mobimarketsim.R.id.status_title_bar));
        TextView title = findViewById(R.id.title);
        refreshView = findViewById(com.veldadex.mobimarketsim.R.id.order_list_refresh);
        emptyView = findViewById(com.veldadex.mobimarketsim.R.id.ll_order_list_empty);
        noNetView = findViewById(com.veldadex.mobimarketsim.R.id.ll_no_net_container);
        findViewById(com.veldadex.mobimarketsim.R.id.empty_refresh);
        ImageView btnBack = findViewById(com.veldadex.mobimarketsim.R.id.btn_2);
        recyclerView = findViewById(com.veldadex.mobimarketsim.R.id.rv_order_list);
        setTitleText(title);
        initList();
        initListener();
    }
    
    private void initList() {
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        RedPullDownHeader header = new RedPullDownHeader(this);
        refreshView.setCustomHeaderView(header);
        HomeExposureAdapter adapter = new HomeExposureAdapter(new ArrayList(), this, recyclerView, null);
        recyclerView.setAdapter(adapter);
        // The activity is passed both as context and as the list source whose hooks the presenter
        // calls.
        presenter = new SimpleLoadMore(this, this, adapter, false);
        // Starts the first page as soon as the list is wired up.
        presenter.refresh();
    }

    @Override
    public String buildUrl(int page, int pageSize) {
        // curpage is the page index and page is the page size.
        return MyApplication.apiUrl + "bz_ctr=member_order&bz_func=order_list&curpage=" + page + "&page=" + pageSize;
    }

    @Override
    public void onLoadFinished() {
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError() {
        // Only stops the pull indicator; view visibility is left unchanged.
        refreshView.stopRefresh();
    }


    @Override
    public void onRefreshStart() {
        // Puts the list back in view, clearing any earlier empty or no-network state before new
        // data arrives.
        recyclerView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public JSONArray parseList(JSONObject object) {
        // Needs a datas object; without one, optJSONObject returns null and the chained call
        // throws.
        return object.optJSONObject("datas").optJSONArray("order_group_list");
    }

    @Override
    public boolean hasMore(JSONObject object) {
        // A missing hasmore field reads as false, which ends paging.
        return object.optBoolean("hasmore");
    }

    @Override
    public int parseTotal(JSONObject object) {
        // Always reports a total of 0.
        return 0;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        // state_type is fixed to state_all whatever orderType holds.
        params.put("state_type", "state_all");
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.veldadex.mobimarketsim.R.layout.activity_order_list);
        initView();
    }

    /**
     * Maps each order type to its title string; any unknown value falls back to the all-orders
     * title.
     */
    private void setTitleText(TextView textView) {
        String titleString;
        switch (orderType) {
            case TYPE_ALL:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_all);
                break;
            case TYPE_WAIT_PAY:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_unpaid);
                break;
            case TYPE_WAIT_SEND:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_send);
                break;
            case TYPE_WAIT_RECEIVE:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_confirm);
                break;
            case TYPE_WAIT_COMMENT:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_comment);
                break;
            default:
                titleString = getResources().getString(com.veldadex.mobimarketsim.R.string.order_all);
                break;
        }
        textView.setText(titleString);
    }

}
