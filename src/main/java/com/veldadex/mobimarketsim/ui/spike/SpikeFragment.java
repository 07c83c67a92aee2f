/*
 * Shows a two-column staggered grid of items fetched page by page from the groupbuy endpoint. A
 * LoadMoreHelper built at the end of initViews drives the loading and calls back into this
 * fragment's PagedListSource methods for the URL, the request parameters, list parsing, the
 * has-more flag and the empty, error and finish states. The item id, position and last-page flag
 * come from the arguments written by newInstance; the id goes into every request and the flag
 * turns pull-up loading off. When pull-up loading finds nothing more to load, a CodeHolder
 * carrying position + 1 is posted on EventBus. Pause and resume report visibility to the exposure
 * tracker, and each scroll callback stops and replays video through the adapter's video provider.
 */
package com.veldadex.mobimarketsim.ui.spike;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.CodeHolder;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.recommend.VideoTemplateProvider2;
import com.veldadex.mobimarketsim.utils.Logger2;
import com.veldadex.mobimarketsim.utils.listloader.LoadMoreHelper;
import com.veldadex.mobimarketsim.utils.listloader.PagedListSource;
import com.veldadex.statistics.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpikeFragment extends BaseFragment implements PagedListSource {

    private View rootView;
    /**
     * Sent as groupbuy_item_id with every request; it is "-1" when the arguments lack item_id and
     * null when there are no arguments at all.
     */
    private String itemId;
    /**
     * Position read from the arguments; onLoadMore announces position + 1 when nothing more can be
     * loaded.
     */
    private int position;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    /**
     * Kept across view re-creation of the same instance; initViews empties it and registers this
     * fragment again each time.
     */
    private FragmentDispatcher exposureTracker;
    private HomeExposureAdapter adapter;
    private LinearLayout emptyLayout;
    private SongTiTextView errorText;
    /**
     * Assigned only at the end of initViews; the click, scroll and refresh listeners set up
     * earlier reach it only when they fire later.
     */
    private LoadMoreHelper pagingController;
    /**
     * Read from the isLastPage argument; when true, pull-up loading is disabled on the refresh
     * view.
     */
    private boolean lastPage;

    @Override
    public String parseNextPage(JSONObject data) {
        // Returns the first key the iterator of data yields; an object with no keys makes next()
        // throw NoSuchElementException.
        Iterator<String> nextPages = data.keys();
        return nextPages.next();
    }

    @Override
    public boolean isLoading() {
        return lastPage;
    }

    @Override
    public void onRefreshStart() {
        // Brings the list back and hides the empty layout, undoing the view switch made by onEmpty
        // and onLoadFinished.
        refreshView.startRefresh();
        refreshView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The message is picked now from current connectivity: with a network it is the timeout
        // text, without one the no-network text.
        if (SystemUtils.isHaveNet(getContext())) {
            errorText.setText(getResources().getString(R.string.get_out_time));
        } else {
            errorText.setText(getResources().getString(R.string.message_disnet));
        }
    }

    @Override
    public void loadContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_spike_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // The keys must match those written in newInstance, including the spelling "postion".
        if (getArguments() != null) {
            itemId = getArguments().getString("item_id", "-1");
            position = getArguments().getInt("postion", 0);
            lastPage = getArguments().getBoolean("isLastPage", false);
        }
        refreshView = rootView.findViewById(R.id.recyclerView_refresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.main_empty);
        errorText = rootView.findViewById(R.id.tv_error_des);
        rootView.findViewById(R.id.empty_refresh).setOnClickListener(v -> {
            pagingController.refresh();
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll callback, however small, calls stopVideo(true) and then
                // playCenteredVideo on the adapter's video provider.
                setLoadingState(true);
                refreshHeaderItem();
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the grid cannot move further down, so more
                // items are requested only at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    pagingController.tryLoadMore();
                }
            }
        });
        // 是否支持下拉刷新
        refreshView.setPullRefreshEnable(true);
        // 是否支持加载更多
        if (lastPage) {
            refreshView.setPullLoadEnable(false);
        } else {
            refreshView.setPullLoadEnable(true);
        }
        refreshView.setCanScrollLayout(true);
        XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext(),
                new com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader.RefreshListener() {
                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onRefreshEnd() {
                    }
                });
        refreshView.setCustomHeaderView(header);
        refreshView.setXRefreshViewListener(new com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Only a pull-down gesture reloads; other refresh calls go no further than the
                // base listener.
                if (isPullDown) {
                    pagingController.refresh();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);

                // 如果是最后一组数据加载完毕了，就让其消失，然后换下一组，使其出发刷新
                if (pagingController.isLoading() || pagingController.isHasMore()) {
                } else {
                    EventBus.getDefault().post(new CodeHolder(position + 1));
                }
                // The load-more footer is stopped in every case, since this callback never loads
                // data itself.
                refreshView.stopLoadMore();
            }
        });
        // On a second onCreateView for the same instance the tracker and adapter already exist;
        // the tracker is emptied and re-registered, and the adapter is kept with its items.
        if (exposureTracker == null) {
            exposureTracker = new FragmentDispatcher();
        } else {
            exposureTracker.clearFragments();
        }
        exposureTracker.setFragment(this);
        if (adapter == null) {
            adapter = new HomeExposureAdapter(new ArrayList<>(), getSafeContext(), recyclerView, exposureTracker);
        }
        // The adapter is attached only to a RecyclerView that has none yet, so it is never set
        // twice on the same view.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // A new controller is made on each view creation and starts the first load at once.
        pagingController = new LoadMoreHelper(getActivity(), this, adapter, false);
        pagingController.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log("fragment", "pause");
        // On pause the tracker reports this fragment as hidden; its registrations stay for the
        // report on resume.
        if (exposureTracker != null) {
            exposureTracker.notifyFragments(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() requires the fragment to be added, not hidden and attached to a window, so a
        // hidden instance reports nothing on resume.
        if (exposureTracker != null && isVisible()) {
            exposureTracker.notifyFragments(true);
        }
    }
    public void reloadData() {
        // Does nothing until initViews has created the controller.
        if (pagingController != null) {
            pagingController.refresh();
        }
    }
    /**
     * 获取 Fragment 对应的 itemId
     */
    public String getItemId() {
        return itemId;
    }

    public void refreshHeaderItem() {
        if (adapter != null) {
            VideoTemplateProvider2 videoProvider = (VideoTemplateProvider2) adapter
                    .getProviderAt(29);
            videoProvider.playCenteredVideo();
        }
    }

    /**
     * 刷新最后一个 item
     */
    public void notifyLastItemChanged() {
        if (adapter != null) {
            // Targets the index getItemCount() - 1; with 5 items that is 4.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    /**
     * 工厂方法，用于创建 Fragment 实例
     */
    public static SpikeFragment newInstance(String itemId, int position, boolean isLastPage) {
        // Writes the same keys that initViews reads back.
        Bundle args = new Bundle();
        SpikeFragment customFragment = new SpikeFragment();
        args.putString("item_id", itemId); // 传递 itemId
        args.putInt("postion", position);
        args.putBoolean("isLastPage", isLastPage);
        customFragment.setArguments(args);
        return customFragment;
    }
    /**
     * 控制 RecyclerView 是否允许下拉刷新
     *
     * @param enabled true 允许下拉刷新；false 禁用下拉刷新
     */
    public void setRefreshEnabled(boolean enabled) {
        // Has no effect before the view has been created.
        if (refreshView != null) {
            refreshView.setPullRefreshEnable(enabled);
        }
    }

    public void setLoadingState(boolean loading) {
        if (adapter != null) {
            VideoTemplateProvider2 videoProvider = (VideoTemplateProvider2) adapter
                    .getProviderAt(29);
            videoProvider.stopVideo(loading);
        }
    }

    @Override
    public Map<String, String> buildParams(int page, int limit) {
        // Paging happens through these values: page 2 with limit 10 sends page "2" and limit "10",
        // plus the item id and the stored user key.
        Map<String, String> formbody = new HashMap<>();
        formbody.put("groupbuy_item_id", itemId);
        formbody.put("key", AppPrefs.getInstance(context).getUserKey());
        formbody.put("page", String.valueOf(page));
        formbody.put("limit", String.valueOf(limit));
        return formbody;
    }

    @Override
    public JSONArray parseList(JSONObject data) {
        return data.optJSONArray("datas");
    }

    @Override
    public boolean isEnd() {
        return true;
    }

    @Override
    public void onEmpty() {
        // Hides the list and shows the empty layout with the timeout text, replacing whatever
        // onRefreshStart chose.
        refreshView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.get_out_time));
    }

    @Override
    public String buildUrl(int page, int limit) {
        // page and limit are not used here; every page is requested from the same address.
        String dataUrl = MyApplication.apiUrl + "bz_ctr=groupbuy&bz_func=groupbuy";
        return dataUrl;
    }

    @Override
    public void onLoadFinished() {
        // Makes the same view switch as onEmpty but leaves the error text unchanged.
        refreshView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError() {
        // Stopping the refresh waits for a layout pass in which the refresh view has a nonzero
        // height; passes with height 0 keep the listener, and the first pass with a height removes
        // it so stopRefresh runs once.
        refreshView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (refreshView.getHeight() != 0){
                            refreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            refreshView.stopRefresh();
                        }
                    }
                });
    }

    @Override
    public boolean hasMore(JSONObject data) {
        // optBoolean gives false when hasmore is missing or cannot be read as a boolean.
        return data.optBoolean("hasmore");
    }

    @Override
    public int parseTotal(JSONObject data) {
        Iterator<String> total = data.keys();

        // The first key of data is mapped to a section index by HomeSectionMapper; data with no
        // keys makes next() throw.
        return HomeSectionMapper.getSectionIndex(total.next());
    }

}
