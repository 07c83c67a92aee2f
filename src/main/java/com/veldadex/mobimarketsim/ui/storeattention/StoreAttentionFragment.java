/*
 * Loads the user's followed stores from the store endpoint, tags each one with an index letter and
 * shows them sorted in a vertical list with a letter side bar for jumping. A pull-down on the
 * refresh view calls loadStoreList, and setUserVisibleHint starts a refresh the first time the
 * page becomes visible while the static needsRefresh flag is set. Views and listeners are wired in
 * onActivityCreated, and the loader casts the host to StoreAttentionActivity for the empty state
 * and the first-use hint. hasStores records whether the last load that returned data found any
 * store.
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
import com.veldadex.mobimarketsim.adapter.StoreAttentionAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclersidebar.JsonLetterComparator;
import com.veldadex.mobimarketsim.selfview.recyclersidebar.PinyinHelper;
import com.veldadex.mobimarketsim.selfview.recyclersidebar.SideBar;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.HttpClient.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注店铺页
 *
 */
public class StoreAttentionFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private JsonLetterComparator letterComparator;
    private LinearLayoutManager layoutManager;
    private List<JSONObject> storeList;
    private SideBar sideBar;
    private StoreAttentionAdapter adapter;
    /**
     * Static and shared by all instances; the host activity sets it to true in onCreate and the
     * first visible setUserVisibleHint clears it.
     */
    public static boolean needsRefresh = true;
    /**
     * Boxed Boolean read by the host when the first tab is selected; true after a load that
     * returned stores, false after one that returned none.
     */
    public Boolean hasStores = false;

    @Override
    public void loadContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_attention, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.store_attention_recycler);
        sideBar = getView().findViewById(R.id.store_attention_side_bar);
        refreshView = getView().findViewById(R.id.store_attention_refresh);
        // 是否支持下拉刷新
        refreshView.setPullRefreshEnable(true);
        // 是否可以在滚动过程中拖动。
        refreshView.setCanScrollLayout(true);
        XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext(),
                new XRefreshViewHeader.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The header's refresh start and end are mirrored onto
                        // Main.sideShareView's refreshing state.
                        Main.sideShareView.setRefreshing(true);
                    }

                    @Override
                    public void onRefreshEnd() {
                        Main.sideShareView.setRefreshing(false);
                    }
                });
        refreshView.setCustomHeaderView(header);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Every pull-down reloads the whole list in one request.
                loadStoreList();
            }
        });
        // The adapter is given this same list instance, so it is cleared and refilled in place
        // rather than replaced.
        storeList = new ArrayList<>();
        adapter = new StoreAttentionAdapter(getActivity(), storeList);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        letterComparator = new JsonLetterComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // 滚动到字母所在的位置
                int position = adapter.getPositionForLetter(letter.charAt(0));
                // A result of -1 leaves the list where it is; otherwise offset 0 puts that row at
                // the top of the list.
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    public void loadStoreList() {
        Map<String, String> params = new HashMap<>();
        // The user key from AppPrefs is the only request parameter.
        params.put("key", AppPrefs.getInstance(getSafeContext()).getUserKey());
        ((StoreAttentionActivity) getActivity()).hideEmptyState();
        NetworkRequester.getInstance(getActivity()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=store&bz_func=get_fav_store_list", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The refresh animation stops first for every response, whatever it contains.
                refreshView.stopRefresh();
                if (jsonObject == null) {
                    TipToast.getInstance(context).showTextResource(R.string.offinternet);
                } else if (jsonObject.optString("code", "").equals("200")) {
                    JSONObject data = jsonObject.optJSONObject("datas");
                    // A success without datas changes nothing: the list, hasStores and the empty
                    // state keep their previous values.
                    if (data != null) {
                        JSONArray storeArray = data.optJSONArray("store_list");
                        if (storeArray != null && storeArray.length() > 0) {
                            ((StoreAttentionActivity) getActivity()).hideEmptyState();
                            // Old entries are dropped only once a non-empty list has arrived.
                            storeList.clear();
                            for (int i = 0; i < storeArray.length(); i++) {
                                JSONObject item = storeArray.optJSONObject(i);
                                String letter = null;
                                try {
                                    // Each store is tagged in place with a letters field: an empty
                                    // name gets "#"; otherwise the first pinyin character is
                                    // uppercased and kept only if it is A to Z, so pinyin starting
                                    // with "b" gives "B" and pinyin starting with "7" gives "#".
                                    if (item.optString("store_name").equals("")) {
                                        item.put("letters", "#");
                                    } else {
                                        letter = PinyinHelper.getPinyin(item.optString("store_name")).substring(0, 1).toUpperCase();
                                        if (letter.matches("[A-Z]")) {
                                            item.put("letters", letter);
                                        } else {
                                            item.put("letters", "#");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A failed put leaves that item without letters, but it is
                                    // still added to the list below.
                                    e.printStackTrace();
                                }

                                storeList.add(item);
                            }
                            if (storeList.size()>0){
                                ((StoreAttentionActivity) getActivity()).showFirstUseHint();
                            }
                            // Sorting happens only after every item has been tagged, then the
                            // adapter redraws the whole list.
                            Collections.sort(storeList, letterComparator);
                            adapter.notifyDataSetChanged();
                            hasStores = true;
                        } else {
                            // A missing or empty store_list empties the list and shows the empty
                            // state with the shop image and the no-store text.
                            storeList.clear();
                            adapter.notifyDataSetChanged();
                            hasStores = false;
                            ((StoreAttentionActivity) getActivity()).showEmptyState(R.drawable.shop_img, R.string.emp_store);
                        }
                    }
                } else {
                    TipToast.getInstance(getActivity()).showText(jsonObject.optString("status_desc", ""));
                }
            }

            @Override
            public void onErrors(Call e, Exception e1) {
                // A network failure also stops the refresh and shows the offline message; the list
                // keeps its old contents.
                refreshView.stopRefresh();
                TipToast.getInstance(context).showTextResource(R.string.offinternet);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared before the refresh starts so later visibility changes do not load
        // again; refreshView stays null until onActivityCreated.
        if (isVisibleToUser & needsRefresh) {
            needsRefresh = false;
            if (refreshView != null) {
                refreshView.startRefresh();
            }
        }
    }
}
