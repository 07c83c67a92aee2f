/*
 * Tab page listing orders for follow-up assessments. It binds an XListView to an adapter that
 * shares the list field, and refreshes the data each time the fragment resumes. Pull-to-refresh
 * clears the list and reloads, load-more advances page until totalPages, and loadData configures
 * the adapter with STATE_KEY. parseOrderList turns a server response into one flat string map per
 * order group, then updates paging, the refresh-time label and the adapter.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.AssessListAdapter;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessAdditionalListFragment extends BaseFragment{
    private XListView listView;
    private int page = 1;
    /**
     * The same instance is handed to the adapter, so clearing or adding here changes what it shows
     * once notifyDataSetChanged is called.
     */
    private List<Map<String, String>> list;
    private AssessListAdapter adapter;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean firstPage = true;
    private String refreshTime = "";
    private int totalPages;
    private LinearLayout emptyView;
    /**
     * Static, so every instance shares it; parseOrderList resets it to false.
     */
    public static Boolean needRefresh = false;

    public static final String STATE_KEY = "state_addirional";
    @Override
    public void loadContent() {
        list = new ArrayList<>();
        emptyView = (LinearLayout) findRootViewById(R.id.assess_empty_image);
        listView = (XListView) findRootViewById(R.id.assess_list);
        listView.setXListViewListener(listener);
        adapter = new AssessListAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    private XListView.XListViewListener listener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // 如果没有完成上次的加载，则不重复加载
            if (loading) {
                return;
            }

            // 重置listView
            listView.resetFooter();
            if (firstPage) {
                page = 1;
            }
            listView.setPullLoadEnable(false);
            // Cleared before reloading so that refreshed rows replace the previous ones instead of
            // being appended.
            list.clear();
            // 加载数据
            loadData(page, STATE_KEY);
        }

        @Override
        public void onLoadMore() {
            // At the last page the page number stays the same, and that page is requested again.
            if (page < totalPages)
                page ++;
            loadData(page, STATE_KEY);
        }
    };

    private void loadData(int page, String type) {
        adapter.reset();
        adapter.setState(type);
        AppPrefs.getInstance(this.getActivity()).getUserKey();
    }

    public AssessAdditionalListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.item_assess_list_page);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment triggers a full refresh.
        listener.onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Expects datas in the response and an order_list in every group. Each order needs a non-empty
     * extend_order_goods, whose first element is copied into the map.
     */
    private void parseOrderList(JSONObject json, int page) {
        JSONObject data = json.optJSONObject("datas");
        JSONArray groupList = data.optJSONArray("order_group_list");
        if (groupList == null || groupList.length() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        for (int i = 0; i < groupList.length(); i++) {
            JSONObject groupJson = groupList.optJSONObject(i);

            JSONArray orderList = groupJson.optJSONArray("order_list");
            Map<String, String> map = new HashMap<>();
            // All orders of a group go into one map, so a key shared between orders keeps the last
            // order's value.
            for (int j = 0; j < orderList.length(); j++) {
                JSONObject order = orderList.optJSONObject(j);

                JSONArray orderGoods = order.optJSONArray("extend_order_goods");

                JSONObject orderGoodsJson = orderGoods.optJSONObject(0);
                // Removed so that the nested goods array is not copied into the map. The order's
                // own fields are copied after the goods fields and win on equal keys.
                order.remove("extend_order_goods");
                copyJsonToMap(orderGoodsJson, map);
                copyJsonToMap(orderList.optJSONObject(j), map);
            }
            // States are assigned by group position, not read from the response. For i = 4, 4 % 3
            // = 1 gives "已中评", and 4 % 2 = 0 gives "0" for both flags.
            if (i%3 == 0) {
                map.put("assess_state", "已好评");
            } else if (i%3 == 1) {
                map.put("assess_state", "已中评");
            } else if (i%3 == 2) {
                map.put("assess_state", "已差评");
            }
            if (i % 2 == 0) {
                map.put("chenge_state", "0");
                map.put("additional_state", "0");
            } else {
                map.put("chenge_state", "1");
                map.put("additional_state", "1");
            }
            list.add(map);
        }

        // Pull-to-load stays enabled only while pages remain; for example, page 2 of 3 keeps it
        // on.
        if (page >= totalPages) {
            //加载完了所有的数据
            hasMore = false;
            listView.setPullLoadEnable(false);

        } else {
            hasMore = true;
            listView.setPullLoadEnable(true);
        }

        Calendar calendar = Calendar.getInstance();//日历对象
        int minutes = calendar.get(Calendar.MINUTE);
        // The hour is not padded but the minutes are: 9 hours and 5 minutes gives "9:05".
        refreshTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minutes < 10 ? "0" : "") + minutes;
        listView.setRefreshTime(refreshTime);
        adapter.notifyDataSetChanged();
        if (needRefresh) {
            needRefresh = false;
        }

    }

    private void copyJsonToMap(JSONObject json, Map<String, String> map) {
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            // Each value is stored as its string form, so numbers and nested objects become text.
            map.put(key, json.optString(key, ""));
        }
    }
}
