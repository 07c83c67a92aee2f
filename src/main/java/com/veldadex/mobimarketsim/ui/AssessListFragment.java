/*
 * Shows a paged, pull-to-refresh list of order entries for assessment, backed by one list of
 * string maps that the adapter renders. loadContent creates that list, hands it to the adapter and
 * registers loadListener. Every onResume triggers a refresh, which clears the rows and restarts at
 * page 1. Load-more moves forward one page, up to totalPages. bindOrderGroups turns a JSON
 * response into one row per order group, swaps the empty view in or out and decides whether
 * pull-load stays enabled.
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

public class AssessListFragment extends BaseFragment{
    private XListView listView;
    private AssessListAdapter adapter;
    /**
     * State value passed to loadPage, and from there to the adapter, on every refresh and
     * load-more.
     */
    public static final String stateNoEval = "state_noeval";
    /**
     * Page numbers start at 1; onLoadMore raises this only while it is below totalPages.
     */
    private int pageIndex = 1;
    private int totalPages;
    private boolean hasMore = true;
    /**
     * onRefresh does nothing while this is true.
     */
    private boolean loading = false;
    private boolean resetOnRefresh = true;
    /**
     * The same list is handed to the adapter in loadContent; bindOrderGroups appends to it and
     * then calls notifyDataSetChanged.
     */
    private List<Map<String, String>> dataList;
    private String refreshTime = "";
    /**
     * Static, so it is shared by every instance; bindOrderGroups resets it after binding a
     * non-empty result.
     */
    public static Boolean needRefresh = false;
    private LinearLayout emptyImage;

    @Override
    public void loadContent() {
        dataList = new ArrayList<Map<String, String>>();

        emptyImage = (LinearLayout) findRootViewById(R.id.assess_empty_image);

        listView = (XListView) findRootViewById(R.id.assess_list);
        listView.setXListViewListener(loadListener);

        adapter = new AssessListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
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

        // Reloads from the first page on every resume, not just the first one.
        loadListener.onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private XListView.XListViewListener loadListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            if (loading) {
                return;
            } else {
                listView.stopRefresh();
                if (resetOnRefresh) {
                    pageIndex = 1;
                }
                // Pull-load stays off until bindOrderGroups compares the bound page with
                // totalPages.
                listView.setPullLoadEnable(false);

                // Cleared first so that page 1 results are not appended after stale rows.
                dataList.clear();
                loadPage(pageIndex, stateNoEval);
            }
        }

        @Override
        public void onLoadMore() {
            // At the last page the same page is requested again; for example, with pageIndex 3 and
            // totalPages 3, page 3 loads again.
            if (pageIndex < totalPages) {
                pageIndex++;
            }
            loadPage(pageIndex, stateNoEval);
        }
    };

    private void loadPage(int page, String state) {
        adapter.reset();
        adapter.setState(state);
        listView.stopRefresh();
        AppPrefs.getInstance(getActivity()).getUserKey();
    }

    /**
     * Expects datas.order_group_list, where each group holds an order_list; all orders of a group
     * merge into one map, so a later order overwrites the same keys of an earlier one.
     */
    private void bindOrderGroups(JSONObject object, int pageCurrent) {
        JSONObject datas = object.optJSONObject("datas");
        JSONArray productList = datas.optJSONArray("order_group_list");

        if (productList == null || productList.length() == 0) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            for (int i = 0; i < productList.length(); i++) {
                JSONArray groupOrders = productList.optJSONObject(i).optJSONArray("order_list");
                Map<String, String> parameter = new HashMap<String, String>();
                for (int j = 0; j < groupOrders.length(); j++) {
                    // Only the first goods entry of each order is used. It is removed from the
                    // order before the order is copied, so the nested array is not stored as a
                    // string. Order fields are copied after the goods, so they win on clashing
                    // keys.
                    JSONObject extend_order_goods = groupOrders.optJSONObject(j).optJSONArray("extend_order_goods").optJSONObject(0);
                    groupOrders.optJSONObject(j).remove("extend_order_goods");
                    copyJsonToMap(extend_order_goods, parameter);
                    copyJsonToMap(groupOrders.optJSONObject(j), parameter);
                }
                // assess_state cycles with the group index: 0 gives "已好评", 1 gives "已中评" and 2
                // gives "已差评". For example, i=4 gives 4%3=1, so "已中评".
                if (i % 3 == 0)
                    parameter.put("assess_state", "已好评");
                else if (i % 3 == 1)
                    parameter.put("assess_state", "已中评");
                else if (i % 3 == 2)
                    parameter.put("assess_state", "已差评");

                // Even group indexes get "0" for both flags, and odd indexes get "1".
                if (i % 2 == 0) {
                    parameter.put("chenge_state", "0");
                    parameter.put("additional_state", "0");
                } else {
                    parameter.put("chenge_state", "1");
                    parameter.put("additional_state", "1");
                }
                
                dataList.add(parameter);
            }

            // For example, page 2 of 2 gives hasMore false and turns pull-load off.
            if (pageCurrent >= totalPages) {
                hasMore = false;
                listView.setPullLoadEnable(false);
            } else {
                hasMore = true;
                listView.setPullLoadEnable(true);
            }

            Calendar calendar = Calendar.getInstance();
            // Format is H:MM. The minute is zero-padded and the hour is not, so 9:05 stays 9:05.
            refreshTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE);
            listView.setRefreshTime(refreshTime);
            adapter.notifyDataSetChanged();

            if (needRefresh) {
                needRefresh = false;
            }
        }
    }

    /**
     * json value to map
     */
    private void copyJsonToMap(JSONObject jsonObject, Map<String, String> parameter) {
        // Each value goes through optString, so numbers and nested JSON become strings; keys
        // already in the map are overwritten.
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String parameterName = (String) it.next();
            parameter.put(parameterName, jsonObject.optString(parameterName, ""));
        }
    }
}
