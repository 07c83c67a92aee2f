/*
 * Shows a two-column staggered list of goods for the category id and type read from the fragment
 * arguments "gc_id" and "type", and loads it only the first time the fragment becomes visible. A
 * RecyclerLoadMore does the paging and calls back into this fragment as its ListSource. buildUrl
 * builds each page request, parseList wraps the items, hasMore reads the server flag, and the
 * start, finish and error callbacks switch the views. Pull-to-refresh, the retry button and
 * reaching the bottom of the list all go through that presenter. A FragmentDispatcher shared with
 * the adapter is told when the fragment is shown or hidden.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.utils.listloader.ListSource;
import com.veldadex.mobimarketsim.utils.listloader.RecyclerLoadMore;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//平铺分类列表
public class ClassificListFragment extends BaseFragment implements View.OnClickListener, ListSource {
    private XRefreshView refreshView;
    private StaggeredRecyclerView recyclerView;
    private LinearLayout failedView;

    //瀑布流适配器
    private HomeExposureAdapter listAdapter;
    /**
     * Created in setupAdapter, so it stays null until the fragment has first become visible.
     */
    private RecyclerLoadMore listPresenter;

    /**
     * Handed to the adapter; it is notified on visibility changes and has its fragments cleared
     * when the fragment is hidden.
     */
    private FragmentDispatcher dataLoader;

    private String gcId;
    private String classType;
    private boolean firstLoad = true;

    /**
     * 寻找View根据Id
     */
    private void findView(View view) {
        refreshView = view.findViewById(R.id.category_refresh);
        recyclerView = view.findViewById(R.id.rv_category);
        failedView = view.findViewById(R.id.category_failed);
        view.findViewById(R.id.category_try).setOnClickListener(this);

        // The listeners registered here call listPresenter, which setupAdapter creates later on
        // first visibility.
        setupListeners();

        setupLayoutAndHeader();
    }

    // 平铺分类列表（懒加载）
    private void setupAdapter() {
        // The arguments are read only when gcId is still empty, because onResume may already have
        // filled it.
        if (TextUtils.isEmpty(gcId)) {
            gcId = getArguments().getString("gc_id");
            classType = getArguments().getString("type");
        }

        // On a repeat call the existing dispatcher is reused, but its fragments are cleared first.
        if (dataLoader == null)
            dataLoader = new FragmentDispatcher();
        else
            dataLoader.clearFragments();
        // A comma means several category ids, for example "12,34", and selects position 0; a
        // single id such as "12" selects position 1.
        if (gcId.contains(",")) {//多个分类id
            dataLoader.setPosition(0);
        } else
            dataLoader.setPosition(1);
        dataLoader.setFragment(this);

        // The adapter starts empty; the refresh below fills it with the first page.
        listAdapter = new HomeExposureAdapter(new ArrayList(), getContext(), recyclerView, dataLoader);
        recyclerView.setAdapter(listAdapter);

        listPresenter = new RecyclerLoadMore(getActivity(), this, listAdapter, false);
        //加载商品数据（第一页）
        listPresenter.refresh();
    }


    //刷新监听，滚动监听
    private void setupListeners() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean refreshing) {
                // The presenter is asked for page one only when the callback reports an active
                // refresh.
                if (refreshing) {
                    listPresenter.refresh();//刷新
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Context context = getContext();
                // The tab collapse applies only when the host is CategoryDetail. Other hosts
                // are left untouched.
                if (context instanceof CategoryDetail) {
                    ((CategoryDetail) context).collapseTabs();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the list cannot scroll further down, the presenter is asked for the next
                // page; this check runs on every scroll callback made while at the bottom.
                if (!recyclerView.canScrollVertically(1)) {//已滑到底部
                    listPresenter.loadMoreIfNeeded();
                }
            }
        });
    }

    // RecyclerView瀑布流
    private void setupLayoutAndHeader() {
        // Two vertical columns give the staggered layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The header's own callbacks are empty; refreshing is handled by the listener set on
        // refreshView in setupListeners.
        XRefreshViewHeader header = new XRefreshViewHeader(getContext(), new XRefreshViewHeader.RefreshListener() {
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
    }

    //消息事件（新人价消息）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent memberStatusEvent) {
        // This rebinds every existing item from 0 to the item count without changing the data, so
        // each visible cell redraws for the new member status.
        if (listAdapter != null && listAdapter.getItemCount() > 0) {
            //刷新adapter
            int start = 0;
            listAdapter.notifyItemRangeChanged(start, listAdapter.getItemCount());
        }
    }


    @Override
    public void onLoadFinished() {
        failedView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public JSONArray parseList(JSONObject result) {
        try {
            // The goods are read from the "item" array inside "datas".
            JSONArray array = result.optJSONObject("datas").optJSONArray("item");
            JSONArray modules = new JSONArray();
            // Each item gets the page tags added to its own object and is then wrapped, so
            // [{"goods_id":1}] becomes
            // [{"item":{"goods_id":1,"from_page_id":"gc_list","pageId":"gc_list"}}].
            for (int i = 0; i < array.length(); i++) {
                JSONObject module = new JSONObject();
                array.getJSONObject(i).put("from_page_id", "gc_list");//来源
                array.getJSONObject(i).put("pageId", "gc_list");
                module.put("item", array.getJSONObject(i));
                modules.put(module);
            }
            return modules;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the raw, unwrapped array is returned, including any tags already
        // added to items before the failure.
        return result.optJSONObject("datas").optJSONArray("item");
    }

    @Override
    public void onRefreshStart() {
        // Hides the failure view and shows the list each time a refresh begins.
        refreshView.stopRefresh();
        failedView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onEmpty() {
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();

        // When the fragment is hidden, the dispatcher is notified with false and then emptied.
        if (dataLoader != null) {
            dataLoader.notifyFragments(false);
            dataLoader.clearFragments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_try:
                listPresenter.refresh();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_classific_list, container, false);
        findView(view);

        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for one instance, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {//注册消息
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens only here, so the subscription stays active across view
        // recreation until the fragment is destroyed.
        EventBus.getDefault().unregister(this);//反注册
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(gcId)) {
            gcId = getArguments().getString("gc_id");
            classType = getArguments().getString("type");
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The dispatcher is notified with true only while the fragment is actually visible.
        if (dataLoader != null && isVisible()) {
            dataLoader.notifyFragments(true);
        }

        // The flag makes setupAdapter and its first request run once per fragment instance.
        if (firstLoad) {//第一次加载
            firstLoad = false;
            setupAdapter();
        }
    }

    @Override
    public String buildUrl(int page, int size) {
        // The page number comes from the presenter; the size argument is not used in the URL.
        return MyApplication.apiUrl + "bz_ctr=goods_class&bz_func=goods_list_by_gc_home24" + "&gc_id=" + gcId
                + "&class=" + classType + "&page=" + page;
    }

    @Override
    public void onLoadError() {
        // Only the load-more indicator is stopped, so items that are already loaded stay on
        // screen.
        refreshView.stopLoadMore();
    }

    @Override
    public int parseTotal(JSONObject result) {
        try {
            // Tags the result with the page id and ignores any failure to do so; the returned
            // value is the index of the "goods" section, not a count read from the result.
            result.put("pageId", "gc_list");
        } catch (Exception e) {

        }
        return HomeSectionMapper.getSectionIndex("goods");
    }

    @Override
    public boolean hasMore(JSONObject result) {
        // Returns false when "has_more" is absent.
        return result.optJSONObject("datas").optBoolean("has_more");
    }
}
