/*
 * Shows the goods of one promotion, chosen by the pt_id extra, in a list and opens a goods detail
 * screen when a row is tapped. onCreate reads the extras and sets up the list with pull-to-refresh
 * and load-more turned off. It builds the adapter over goodsList, shows or hides a title banner
 * based on activity_name, and then starts the request. The network callback refills goodsList and
 * notifies the adapter. onItemClick later indexes into that same list, so taps resolve against
 * whatever the last non-empty successful response loaded.
 */
package com.veldadex.mobimarketsim.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.PromotionGoodsAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.banner.HintBannerView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsPromotionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PromotionGoodsAdapter adapter;
    /**
     * Refilled by the success callback and read by onItemClick; it stays empty until a response
     * with at least one goods entry arrives.
     */
    private List<JSONObject> goodsList;
    private XListView goodsListView;
    /**
     * Taken from the pt_id intent extra in onCreate and appended to the request URL's query
     * string.
     */
    private String ptId = "";

    private HintBannerView hintBanner;
    private String activityName = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotin_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_promotion);
        Intent intent = getIntent();
        this.ptId = intent.getStringExtra("pt_id");
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.promotin_title_layout));

        findViewById(R.id.promotin_back).setOnClickListener(this);
        goodsListView = this.findViewById(R.id.promotion_goods_list);
        goodsListView.setPullLoadEnable(false);
        goodsListView.setPullRefreshEnable(false);
        goodsListView.setOnItemClickListener(this);
        goodsList = new ArrayList<>();
        adapter = new PromotionGoodsAdapter(this, goodsList);
        goodsListView.setAdapter(adapter);

        hintBanner = findViewById(R.id.promotion_goods_hint_banner);
        activityName = intent.getStringExtra("activity_name");
        hintBanner.setHintGravity(Gravity.CENTER);
        // An empty activity name hides the banner entirely; otherwise the banner shows only the
        // name as a centered title, with its image view hidden.
        if(activityName.equals("")){
            hintBanner.setVisibility(View.GONE);
        }else{
            hintBanner.setVisibility(View.VISIBLE);
            hintBanner.findView(R.id.hint_tanner_image).setVisibility(View.GONE);
            hintBanner.setHintTitleText(activityName);
        }

        getGoodsListFromServer();
    }


    /**
     * 读取商品列表
     */
    private void getGoodsListFromServer() {
        // Both callbacks dismiss this dialog first, so it closes whether the request fails or
        // succeeds.
        DialogUtils.showCancelableDialog(this, true);
        String url = MyApplication.apiUrl + "bz_ctr=goods&bz_func=getPieceTogetherGoodsList&pt_id="+ptId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pt_id", "");
        NetworkRequester requester = NetworkRequester.getInstance(this);
        requester.getJsonWithTag(url, params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(GoodsPromotionActivity.this).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissDialog();
                // A null response body gets the same offline message as a transport error.
                if (json == null) {
                    TipToast.getInstance(GoodsPromotionActivity.this).showTextResource(R.string.offinternet);
                } else {
                    String status = json.optString("status_code", "");
                    // Only this exact status_code string counts as success; any other code shows
                    // the server's status_desc text instead.
                    if (status.equals("1701003")) {
                        JSONArray ja = json.optJSONArray("datas");
                        // A missing or empty datas array leaves the previous list and adapter
                        // untouched.
                        if (ja != null && ja.length() > 0) {
                            // Clearing before the loop keeps a repeated load from appending
                            // duplicate rows.
                            goodsList.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                goodsList.add(ja.optJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        TipToast.getInstance(GoodsPromotionActivity.this).showText(json.optString("status_desc", ""));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing goodsList, so position 1
        // maps to the first goods entry at index 0.
        JSONObject json = goodsList.get(position - 1);
        // Only the row's goods_id is passed to the detail screen; the two other arguments are
        // null.
        GoodsDetailActivity.Companion.start(this, json.optString("goods_id"), null, null);

    }


}
