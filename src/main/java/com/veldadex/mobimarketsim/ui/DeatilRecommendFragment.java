/*
 * Shows a grid of goods, either recommended or similar according to the recommend_type argument,
 * read from a JSON string in the "goods_list" argument. Tapping an item opens the goods detail
 * page with the item view's tag as the goods id. Every goods entry is reported as an exposure when
 * visibility changes: through the BaseFragment visible and invisible callbacks, and through
 * IndexHolder events received over EventBus while the fragment is registered between onCreateView
 * and onDestroy. Each report takes either the full or the no-extra path, depending on the report
 * type and on whether the fragment is currently user-visible.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.RecommendGridAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.IndexHolder;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class DeatilRecommendFragment extends BaseFragment {

    private NoScrollGridView gridView;
    private RecommendGridAdapter recommendAdapter;
    JSONArray goodsList = null;
    private android.view.View rootView2;
    /**
     * True between onUserVisible and onUserInvisible; only then can a type-1 report take the full
     * reportTemplate path.
     */
    private boolean fromUserScroll = false;
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_SIMILAR = 1;
    private int recommendType;
    /**
     * Lets a similar-goods fragment skip its first visible report.
     */
    private boolean skipFirstResume = true;
    /**
     * The last IndexHolder index received, starting at 0, so that repeated events do not report
     * again.
     */
    int currentVisibility = 0;

    private void setRecommendAdapter(JSONArray goodslist) {
        // Reads goods_common_id from the arguments, so the arguments must be set before this runs.
        recommendAdapter = new RecommendGridAdapter(getContext(), goodslist, "1", recommendType, getArguments().getString("goods_common_id"));
        gridView.setAdapter(recommendAdapter);
        gridView.setFocusable(false);
    }


    @Override
    public void loadContent() {
    }

    private void loadRecommendGoods(String list) {
        gridView = rootView2.findViewById(R.id.commend_gv);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.isFirstRun = true;
                // The goods id is taken from the clicked view's tag, so the adapter must set a tag
                // on every item view.
                GoodsDetailActivity.Companion.start(getContext(), view.getTag().toString(),null,null);
            }
        });
        try {
            // A malformed or default "" list throws JSONException, which leaves goodsList null, so
            // no adapter is set and the grid stays empty.
            JSONArray arr = new JSONArray(list);
            goodsList = arr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (goodsList != null) {
            setRecommendAdapter(goodsList);
        }
    }

    /**
     * Reports every goods entry, named recommend_goods_detail_new for recommended goods or
     * recommend_goods_detail_similar otherwise, with seat_id defaulting to "default". Only type 1
     * while fromUserScroll is true uses reportTemplate; e.g. type 0 from onUserInvisible always
     * uses reportTemplateNoExtra.
     */
    public void reportExposure(int type) {
        if (goodsList != null && goodsList.length() > 0) {
            for (int i = 0; i < goodsList.length(); i++) {
                if (recommendType == TYPE_RECOMMEND) {
                    TemplateReportData templateReportData = new TemplateReportData(MyApplication.specialType, goodsList.optJSONObject(i).optString("seat_id", "default"), goodsList.optJSONObject(i).optString("goods_id", ""), goodsList.optJSONObject(i).optString("goods_name", ""), "recommend_goods_detail_new");
                    if (type == 1 && fromUserScroll) {
                        ReportManager.getInstance().reportTemplate(templateReportData);
                    } else {
                        ReportManager.getInstance().reportTemplateNoExtra(templateReportData);
                    }
                } else {
                    TemplateReportData templateReportData = new TemplateReportData(MyApplication.specialType, goodsList.optJSONObject(i).optString("seat_id", "default"), goodsList.optJSONObject(i).optString("goods_id", ""), goodsList.optJSONObject(i).optString("goods_name", ""), "recommend_goods_detail_similar");
                    if (type == 1 && fromUserScroll) {
                        ReportManager.getInstance().reportTemplate(templateReportData);
                    } else {
                        ReportManager.getInstance().reportTemplateNoExtra(templateReportData);
                    }
                }
            }
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // 重置
        fromUserScroll = false;
        // Runs after the flag reset, so this report always goes through reportTemplateNoExtra.
        reportExposure(0);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_deatil_recommend, container, false);
        // onCreateView can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String recommendList = "";
        if (getArguments() != null) {
            recommendList = getArguments().getString("goods_list", "");
            recommendType = getArguments().getInt("recommend_type");
        }
        loadRecommendGoods(recommendList);
        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendIsVisible(IndexHolder bean) {
        // The event index serves both as the visibility state and as the report type: a change
        // from 0 to 1 reports with type 1, and a repeated 1 is ignored.
        int newVisibility = bean.index;
        if (newVisibility != currentVisibility) {
            currentVisibility = newVisibility;
            reportExposure(newVisibility);
        }

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // 每次界面可见
        fromUserScroll = true;
        // The first visible callback for similar goods is skipped; every later one, and every
        // callback for recommended goods, reports type 1 through the full path.
        if (skipFirstResume && recommendType == TYPE_SIMILAR) {
            skipFirstResume = false;
        } else {
            reportExposure(1);
        }

    }

}
