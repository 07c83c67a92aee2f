/*
 * Shows a two-column staggered grid of goods for one category, loaded page by page. The fragment
 * is the ListSource of a RecyclerLoadMore: the loader gets each page address from buildUrl, turns
 * the response into typed rows with parseList, asks parseTotal for each row's integer code, and
 * stops paging when hasMore is false. Loader callbacks switch between the refresh view and the
 * failure layout. Setup is lazy: onCreateView reads the category arguments and wires listeners,
 * but the adapter, loader and exposure helper are built only on the first onUserVisible, so the
 * listeners that call pagedLoader depend on that call having happened.
 */
package com.veldadex.mobimarketsim.ui.sydevo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kotlin.common.report.ExposureHelperFactory;
import com.kotlin.common.report.TemplateExposureReportData;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeMultiAdapter;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.listloader.ListSource;
import com.veldadex.mobimarketsim.utils.listloader.RecyclerLoadMore;
import com.wp.exposure.RecyclerViewExposureHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品货源分类
 */

public class SydeVoFragment extends BaseFragment implements View.OnClickListener, ListSource {

    private XRefreshView refreshView;
    private RecyclerView goodsRecycler;
    private LinearLayout failedLayout;
    private ImageView retryButton;
    private BazirimTextView errorText;
    private View rootView;

    private HomeMultiAdapter adapter;
    /**
     * Backing list handed to HomeMultiAdapter when the adapter is created in initList.
     */
    private List<HomeItem> items = new ArrayList<>();

    /**
     * Stays null until initList runs on the first onUserVisible.
     */
    private RecyclerLoadMore pagedLoader;
    private FragmentDispatcher dataSource;
    /**
     * Both -1 and 0 mean no category filter: buildUrl omits cate_id for them, and parseList writes
     * "0" for -1.
     */
    private int categoryId = 0;
    private String categoryName = "";

    /**
     * Null until initExposure runs, which is why the scroll and visibility hooks check it first.
     */
    private RecyclerViewExposureHelper exposureHelper;

    /**
     * Needs rootView to be inflated already, so onCreateView calls it right after inflating.
     */
    private void initViews() {
        errorText = rootView.findViewById(R.id.tv_error_des);
        refreshView = rootView.findViewById(R.id.fine_goods_refresh);
        goodsRecycler = rootView.findViewById(R.id.fine_goods_rv);
        failedLayout = rootView.findViewById(R.id.fine_goods_failed);
        retryButton = rootView.findViewById(R.id.tv_refresh_bt);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fine_goods, container, false);
        // Bundle.getInt gives 0 when "cate_id" is absent; getString gives null for a missing
        // "cate_name", and parseList's "" + categoryName would then write the text "null".
        categoryId = getArguments().getInt("cate_id");
        categoryName = getArguments().getString("cate_name");
        // initViews must come first because initListeners attaches listeners to the views it looks
        // up.
        initViews();
        initListeners();
        return rootView;
    }


    /**
     * The dispatcher is reused by clearing it and re-registering this fragment; everything inside
     * the adapter null check runs once per fragment instance, so the layout manager, header and
     * loader are never set up twice.
     */
    private void initList() {
        if (dataSource == null) {
            dataSource = new FragmentDispatcher();
        } else {
            dataSource.clearFragments();
        }
        dataSource.setFragment(this);
        if (adapter == null) {
            adapter = new HomeMultiAdapter(items, getContext(),dataSource);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            goodsRecycler.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(goodsRecycler);

            adapter.finishInitialize();

            XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext());
            refreshView.setCustomHeaderView(header);
            refreshView.setAutoLoadMore(true);
            refreshView.setSilenceLoadMore(true);
            pagedLoader = new RecyclerLoadMore(getActivity(), this, adapter, false);
            // The first refresh starts the first page request through buildUrl.
            pagedLoader.refresh();
            // Created only after the adapter is bound to goodsRecycler, so the helper watches a
            // populated list.
            initExposure();
        }
    }

    private void initExposure() {
        exposureHelper = ExposureHelperFactory.<TemplateExposureReportData>createRecyclerViewExposureHelper(
                goodsRecycler,
                this,
                (cid, count, isExposure) -> {
                    BigDataReporter.reportTemplateExposure(isExposure, "good_stuff", cid);
                    return null;
                }
        );
    }


    private void initListeners() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                // A false flag is ignored, so only this case reloads from the first page.
                if (b) {
                    pagedLoader.refresh();
                }
            }
        });

        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (exposureHelper != null) {
                    exposureHelper.onScroll();
                }
                // canScrollVertically(1) is false once the list cannot move further down, so
                // reaching the bottom asks the loader for the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    pagedLoader.loadMoreIfNeeded();
                }
            }
        });

        retryButton.setOnClickListener(this);
    }

    /**
     * Rows are appended in a fixed order: an optional main_push header, an optional classify row
     * (plus a recommend_jx row when quality_info is missing), then one row per goods. For example,
     * datas holding recommend_main_push, a main_push without quality_info and a three-item list
     * gives six rows: main_push, main_push_classify, recommend_jx and three recommend_goods.
     */
    @Override
    public JSONArray parseList(JSONObject jsonObject) {

        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray recommendMainPush = jsonObject.optJSONObject("datas").optJSONArray("recommend_main_push");
            if (recommendMainPush != null) {
                JSONObject pushData = new JSONObject();
                pushData.put("list", recommendMainPush);
                pushData.put("d_type", "main_push");
                // cate_id is stored as a string, with -1 written as "0".
                pushData.put("cate_id", "" + (this.categoryId == -1 ? 0 : this.categoryId));
                pushData.put("cate_name", "" + categoryName);
                jsonArray.put(pushData);
            }


            JSONObject mainPush = jsonObject.optJSONObject("datas").optJSONObject("main_push");
            if (mainPush != null) {
                JSONObject listData = new JSONObject();
                JSONObject qualityInfo = mainPush.optJSONObject("quality_info");
                JSONArray listArray = mainPush.optJSONArray("list");
                if (listArray != null) {
                    listData.put("list", listArray);
                }
                // quality_info decides the row type: with it the row becomes recommend_classify
                // and carries no cate fields; without it the row becomes main_push_classify with
                // cate_id and cate_name.
                if(qualityInfo != null){
                    listData.put("quality_info", qualityInfo);
                    listData.put("d_type", "recommend_classify");
                }else {
                    listData.put("d_type", "main_push_classify");
                    listData.put("cate_id", "" + (this.categoryId == -1 ? 0 : this.categoryId));
                    listData.put("cate_name", "" + categoryName);
                }
                jsonArray.put(listData);

                if (qualityInfo == null){
                    JSONObject jxData = new JSONObject();
                    jxData.put("d_type", "recommend_jx");
                    jsonArray.put(jxData);
                }
            }

            JSONArray goodsList = jsonObject.optJSONObject("datas").optJSONArray("list");
            if (goodsList != null) {
                // Each goods object is changed in place before being appended. If getJSONObject
                // throws, the catch below ends the loop, and the rows added so far are still
                // returned.
                if (goodsList.length() > 0) {
                    for (int i = 0; i < goodsList.length(); i++) {
                        JSONObject goods = goodsList.getJSONObject(i);
                        goods.put("d_type", "recommend_goods");
                        goods.put("cate_id", "" + (this.categoryId == -1 ? 0 : this.categoryId));
                        goods.put("cate_name", "" + categoryName);
                        jsonArray.put(goods);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public String buildUrl(int pageIndex, int pageSize) {
        if (categoryId != -1 && categoryId != 0) {
            return MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_quality_list&cur_page=" + pageIndex + "&cate_id=" + categoryId;
        } else {
            return MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_quality_list&cur_page=" + pageIndex;
        }
    }

    @Override
    public int parseTotal(JSONObject jsonObject) {
        try {
            jsonObject.put("pageId", "good_stuff");

            // 根据 "d_type" 的值返回对应的常量
            String dType = jsonObject.optString("d_type");
            if (TextUtils.equals("main_push", dType)) {
                return 1013;
            } else if(TextUtils.equals("main_push_classify", dType)) {
                return 1013;
            }else if(TextUtils.equals("recommend_classify", dType)) {
                return 1016;
            }else if(TextUtils.equals("recommend_goods", dType)) {
                return 1014;
            }else if(TextUtils.equals("recommend_jx", dType)){
                return 1012;
            }
        } catch (Exception ignored) {

        }
        return 1002;
    }

    @Override
    public void loadContent() {

    }

    @Override
    public boolean hasMore(JSONObject jsonObject) {
        // A missing "hasmore" key reads as false, which ends paging.
        return jsonObject.optBoolean("hasmore");
    }


    @Override
    public void onLoadFinished() {
        // Hides the list and shows the failure layout; onRefreshStart reverses both.
        failedLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onLoadError() {
        // Stops only the refresh spinner and leaves the visibility of both layouts unchanged.
        refreshView.stopRefresh();
    }

    @Override
    public void onRefreshStart() {
        refreshView.startRefresh();
        // Undoes onLoadFinished so the list is shown again while reloading.
        failedLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Pauses exposure tracking while the fragment is hidden; onUserVisible resumes it.
        if (exposureHelper != null) {
            exposureHelper.onInvisible();
        }
    }

    @Override
    public void onClick(View view) {
        // The retry button is the only view registered with this listener.
        if (view.getId() == R.id.tv_refresh_bt) {
            pagedLoader.refresh();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Sets shared application state each time this page becomes visible.
        MyApplication.specialType = "good_stuff";
        if (categoryId == -1) {
            categoryId = 0;
        }
        // MyApplication.flagT is a global one-shot flag and is cleared before refreshing, so it
        // triggers a single reload. The adapter check keeps the first visit from calling
        // pagedLoader before it exists, and initList already starts a refresh of its own.
        if (adapter != null && MyApplication.flagT) {
            MyApplication.flagT = false;
            pagedLoader.refresh();
        }
        if (adapter == null) {
            initList();
        }
        // Placed after initList so that the helper created on the first visit is resumed right
        // away.
        if (exposureHelper != null) {
            exposureHelper.onVisible();
        }
    }
}
