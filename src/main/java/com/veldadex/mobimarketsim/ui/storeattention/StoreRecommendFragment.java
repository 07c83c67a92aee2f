/*
 * Shows a pull-to-refresh list of recommended stores loaded from the server. onActivityCreated
 * wires the refresh view, a custom header that mirrors refresh state onto Main.sideShareView, and
 * an adapter over storeList, then starts a refresh. The refresh listener calls
 * loadRecommendStores, which refills storeList in place on success, or hides the list and shows an
 * empty view with a retry button on a network error. setUserVisibleHint also starts a refresh the
 * first time the page becomes visible, guarded by the static firstVisible flag.
 */
package com.veldadex.mobimarketsim.ui.storeattention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.StoreWithGoodsAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注列表推荐页面
 */
public class StoreRecommendFragment extends BaseFragment {
    private RecyclerView recommendRecycler;
    private StoreWithGoodsAdapter adapter;
    private XRefreshView refreshView;
    private List<JSONObject> storeList;
    /**
     * Static, so one flag is shared by every instance of this fragment; once the first visible
     * call clears it, later instances never refresh from setUserVisibleHint.
     */
    public static boolean firstVisible = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recommendRecycler = getView().findViewById(R.id.store_recommend_recycler);
        refreshView = getView().findViewById(R.id.store_recommend_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCanScrollLayout(true);
        // The header callbacks forward refresh start and end to the static Main.sideShareView, so
        // that view's refreshing state follows this list's pull-to-refresh.
        XRefreshViewHeader xRefreshViewHeaderDown = new XRefreshViewHeader(getSafeContext(), new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onRefreshEnd() {
                Main.sideShareView.setRefreshing(false);
            }
        });
        refreshView.setCustomHeaderView(xRefreshViewHeaderDown);

        // Pull-to-refresh reaches loadRecommendStores through this listener; isLoadMore is not
        // read, so every refresh reloads the whole list.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isLoadMore) {
                super.onRefresh(isLoadMore);
                loadRecommendStores();
            }
        });

        // storeList is handed to the adapter here and later cleared and refilled by
        // loadRecommendStores before notifyDataSetChanged, so it must stay the same list object.
        storeList = new ArrayList<>();
        adapter = new StoreWithGoodsAdapter(getSafeContext(), storeList);
        LinearLayoutManager manager = new LinearLayoutManager(getSafeContext());
        recommendRecycler.setLayoutManager(manager);
        recommendRecycler.setAdapter(adapter);
        refreshView.startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_recommend, container, false);
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends the stored user key to get_recommend_store_list; the callback handles both the
     * response and network errors.
     */
    public void loadRecommendStores() {
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(getSafeContext()).getUserKey());
        NetworkRequester.getInstance(getSafeContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=store&bz_func=get_recommend_store_list", map, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The list is made visible again because an earlier onErrors may have hidden it.
                refreshView.setVisibility(View.VISIBLE);
                refreshView.stopRefresh();
                try {
                    // A null body gets the same offline message as a network error.
                    if (jsonObject == null) {
                        TipToast.getInstance(getSafeContext()).showTextResource(R.string.offinternet);
                    } else if (jsonObject.optString("code", "").equals("200")) {
                        JSONObject dataJson = jsonObject.optJSONObject("datas");
                        if (dataJson != null) {
                            JSONArray storeArray = dataJson.optJSONArray("store_list");
                            // A missing or empty store_list leaves the previous entries on screen;
                            // only a non-empty array replaces them, e.g. two stores shown and then
                            // an empty reply still shows those two.
                            if (storeArray != null && storeArray.length() > 0) {
                                storeList.clear();
                                for (int i = 0; i < storeArray.length(); ++i) {
                                    storeList.add(storeArray.optJSONObject(i));
                                }
                                if (storeList.size() > 0) {
                                    // The host context must be a StoreAttentionActivity for this
                                    // cast to succeed.
                                    StoreAttentionActivity activity = (StoreAttentionActivity) getSafeContext();
                                    activity.showFirstUseHint();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Any code other than "200" shows the server's status_desc text, or an
                        // empty string if it is absent.
                        TipToast.getInstance(getSafeContext()).showText(jsonObject.optString("status_desc", ""));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrors(Call networkError, Exception e) {
                // The error path stops the spinner, disables load-more and hides the list before
                // the empty view is shown.
                refreshView.stopRefresh();
                refreshView.setPullLoadEnable(false);
                refreshView.setVisibility(View.GONE);
                TipToast.getInstance(getSafeContext()).showTextResource(R.string.offinternet);
                // The view can be gone if the fragment was torn down before the reply arrived, so
                // the empty view is touched only while it exists.
                if (getView() == null) {
                    return;
                }
                getView().findViewById(R.id.store_recommend_empty).setVisibility(View.VISIBLE);
                // Retry hides the empty view and shows the list again before starting a refresh.
                getView().findViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getView().findViewById(R.id.store_recommend_empty).setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                        refreshView.startRefresh();
                    }
                });
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the first visible call; if the views are not created yet, refreshView is
        // null and the flag is still cleared, leaving the initial load to onActivityCreated.
        if(isVisibleToUser&&firstVisible) {
            firstVisible = false;
            if(refreshView!=null){
                refreshView.startRefresh();
            }
        }
    }
}
