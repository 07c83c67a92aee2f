/*
 * Shows a two-column staggered list of goods that a ListPresenter fills, and leaves the URL, the
 * parsing, the paging flag and the item type to subclasses as abstract ListViewCallback methods.
 * onCreateView inflates the layout and calls init, which wires the refresh view, the scroll
 * listener and the adapter. init then builds the presenter, passing this fragment as its callback,
 * and asks for the first page. The fragment is registered with EventBus from its first
 * onCreateView until onDestroy, and redraws every visible row when a MemberStatusEvent arrives.
 */
package com.veldadex.mobimarketsim.ui.newgoods;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsListAdapter;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.utils.list.ListPresenter;
import com.veldadex.mobimarketsim.utils.list.ListViewCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新品频道子分类页基类，复用 ListPresenter + GoodsListAdapter。
 */
public abstract class BaseNewGoodsCategoryFragment extends BaseFragment implements ListViewCallback {

    /**
     * Protected so subclasses can reach it; it is only assigned at the end of init, after the
     * listeners that call it are attached.
     */
    protected ListPresenter listPresenter;
    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;
    private XRefreshView refreshView;

    private void init(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        refreshView = view.findViewById(R.id.refresh_list);
        // Two columns that scroll vertically; items of different heights pack into whichever
        // column is shorter.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // 关闭条目动画
        recyclerView.setItemAnimator(null);

        LinearLayout linearLayout = new XRefreshViewHeader(getContext());
        // Measuring with (0, 0) gives an unspecified spec, so the header reports its natural
        // height, which then becomes the default header height.
        linearLayout.measure(0, 0);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        refreshView.setDefalutHeaderHeight(linearLayout.getMeasuredHeight());
        refreshView.setCustomHeaderView(linearLayout);
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);
        refreshView.setNeedScrollToTop(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullUp) {
                // Only a callback with isPullUp true starts a refresh; every other callback is
                // ignored.
                if (isPullUp) {
                    listPresenter.refresh();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list is dragged or settling and resumed once
                // it is idle, so decoding only happens when the list has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last row is fully shown; every scroll
                // event at that point calls loadMore again.
                if (!recyclerView.canScrollVertically(1)) {
                    listPresenter.loadMore();
                }
            }
        });

        // Starts with an empty list; the presenter adds rows after each page loads.
        adapter = new GoodsListAdapter(new ArrayList<>(), getContext(), null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.finishInitialize();

        listPresenter = new ListPresenter(getActivity(), this, adapter, false);
        // The first page is requested here, which is why loadContent does nothing.
        listPresenter.refresh();
    }

    /**
     * 新人价显示状态变化时刷新列表条目。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent event) {
        // Skips the redraw if the event comes before init has built the adapter, or when the list
        // is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_only_list, container, false);
        init(mView);
        // onCreateView can run again on the same instance when its view is rebuilt, and EventBus
        // throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadContent() {
        // The first page is asked for in onCreateView; nothing to do on each start.
    }

    @Override
    public void stopRefresh() {
        // Part of ListViewCallback, so the presenter is expected to call it when a refresh
        // finishes.
        refreshView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        refreshView.stopLoadMore();
    }

    @Override
    public void onDataEmpty() {
        // 暂无特殊处理
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public abstract int getItemType(JSONObject jsonObject);

    @Override
    public abstract String buildUrl(int page, int pageSize);

    @Override
    public abstract JSONArray parseDataList(JSONObject response);

    @Override
    public abstract boolean hasMore(JSONObject response);
}
