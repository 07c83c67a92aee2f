package com.veldadex.mobimarketsim.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsAdapter;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.database2.DatabaseHelper;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.statistics.config.BaseConfig;
import http.RequestError;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods detail screen. It keeps the parsed response in goodsData, and the view bindings read
 * prices, limits and stock from that map.
 */
public class GoodsInfoPro extends BaseActivity implements View.OnClickListener {

    private LinearLayout addressLayout;
    private TextView commentText;
    private AutofitViewPager imagePager;
    private TextView nameText;
    private TextView typeText;
    private TextView carriageText;
    private TextView marketPriceView;

    private TextView activeTag;

    private Button buyButton;

    private Boolean activityRunning;
    private boolean autoAdjustMax;

    private boolean refreshFlag;
    private TextView addCartText;
    private int favoriteState;
    private int selectedSpecIndex;

    private int activityStatus;
    private int currentTab2;
    private DatabaseHelper appConfig;
    private int goodsStorage;

    private GoodsAdapter goodsAdapter;

    private boolean isNewMember;
    private int upperLimit;
    private int groupQuantity;
    private Boolean hasSpecData;

    private JSONObject detailObject;
    private String addressCode;

    private int favoriteCount;
    private boolean hasLoaded;

    Map<String, Object> goodsData;
    private JSONArray commendGoods;
    private JSONArray imageArray;
    JSONArray activityArray;
    String goodsImage;
    String cachedPageId;
    String goodsDescription;
    private String storeId;

    JSONArray imageArray2;
    private RelativeLayout bottomLayout;
    String goodsId = "";
    private TextView addShoppingCartText;
    private GoodsContentPage contentPage;
    private LinearLayout collectLayout;
    private String miniProgramPath;

    /**
     * Requests the goods detail, fills goodsData from the response and binds every section of the
     * page. On network failure it shows the offline layout with a retry that reloads detail, body
     * and share URL.
     */
    private void loadGoodsDetail() {
        // The address row is shown only when a city address is already known.
        if (TextUtils.isEmpty(BaseConfig.CITY_ADDR)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", AppPrefs.getInstance(this).getUserKey());
        String url;

        // goodsId is appended as is. With its default "" the request carries an empty goods_id.
        url = MyApplication.baseUrl + "bz_ctr=goods&bz_func=goods_detail&goods_id=" + goodsId;
        HttpClient.getInstance(this).request(url, paramMap,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onErrors(RequestError error, Exception exception) {
                        GoodsInfoPro.this.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        ToastHelper.getInstance(GoodsInfoPro.this).show(R.string.offinternet);
                        GoodsInfoPro.this.findViewById(R.id.disnet_layout).setVisibility(View.VISIBLE);
                        // The retry button reruns all three requests the page needs, not only the
                        // detail request.
                        GoodsInfoPro.this.findViewById(R.id.empty_refresh)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GoodsInfoPro.this.findViewById(R.id.disnet_layout)
                                                .setVisibility(View.GONE);
                                        loadGoodsDetail();
                                        loadGoodsBody();
                                        fetchShareUrl();
                                    }
                                });
                        hasLoaded = false;
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        GoodsInfoPro.this.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                        GoodsInfoPro.this.findViewById(R.id.disnet_layout).setVisibility(View.GONE);
                        GoodsInfoPro.this.findViewById(R.id.info).setVisibility(View.VISIBLE);
                        // A null response disables the cart and collect actions so nothing can be
                        // added from an empty page. hasLoaded keeps its previous value.
                        if (data == null) {
                            addShoppingCartText.setOnClickListener(null);
                            GoodsInfoPro.this.addCartText.setOnClickListener(null);
                            collectLayout.setOnClickListener(null);
                            ToastHelper.getInstance(GoodsInfoPro.this).show(
                                    R.string.get_out_time);
                            return;
                        }
                        JSONObject datas = data.optJSONObject("datas");
                        // A response without datas shows the server's status_desc and disables the
                        // same three actions.
                        if (datas == null) {
                            showMessage(data.optString("status_desc"));
                            addShoppingCartText.setOnClickListener(null);
                            GoodsInfoPro.this.addCartText.setOnClickListener(null);
                            collectLayout.setOnClickListener(null);
                            return;
                        }
                        // hasLoaded becomes true only once datas is present. onErrors sets it back
                        // to false.
                        hasLoaded = true;

                        reportGoodsDetail(datas);
                        goodsImage = datas.optJSONObject("goods_info").optString("mark_type", "0");
                        cachedPageId = datas.optJSONObject("goods_info").optString("mark_if_open", "0");
                        goodsDescription = datas.optJSONObject("goods_info").optString("mark_cover", "");
                        storeId = datas.optJSONObject("store_info").optString("store_id", "");
                        // 收藏数量
                        favoriteCount = datas.optInt("favorite_count", 0);
                        favoriteState = datas.optInt("is_favorite", 0);
                        selectedSpecIndex = datas.optInt("is_favorite", 0);

                        goodsData = new HashMap<>();
                        goodsData.put("service_group", datas.optString("service_group"));
                        goodsData.put("goods_freight", datas.optJSONObject("goods_info").optString("goods_freight", "0"));
                        goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name"));
                        // A language flag of 1 selects goods_name_han. The put on the line above
                        // is always overwritten by one of these branches.
                        if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1){
                            goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name_han"));
                        }else {
                            goodsData.put("goods_name", datas.optJSONObject("goods_info").optString("goods_name"));
                        }

                        // 服务器时间戳
                        goodsData.put("now_time", data.optString("system_time", ""));
                        goodsData.put("goods_jingle", datas.optJSONObject("goods_info").optString("goods_jingle"));
                        // Display prices carry the yen sign, while goods_promotion_price_number
                        // keeps the raw text for arithmetic. A missing price becomes just "￥".
                        goodsData.put("goods_price", "￥" + datas.optJSONObject("goods_info").optString("goods_price", ""));
                        goodsData.put("goods_marketprice", "￥" + datas.optJSONObject("goods_info").optString("goods_marketprice"));
                        goodsData.put("goods_salenum", datas.optJSONObject("goods_info").optString("goods_salenum"));
                        goodsData.put("pay_num", datas.optJSONObject("goods_info").optString("pay_num", "0"));
                        goodsData.put("goods_promotion_type", datas.optJSONObject("goods_info").optString("goods_promotion_type", "0"));
                        goodsData.put("goods_group_purchase", datas.optJSONObject("goods_info").optString("goods_group_purchase", "0"));
                        goodsData.put("groupbuy_intro", datas.optJSONObject("goods_info").optString("groupbuy_intro", ""));
                        goodsData.put("xianshi_explain", datas.optJSONObject("goods_info").optString("xianshi_explain", ""));
                        goodsData.put("explain", datas.optJSONObject("goods_info").optString("explain", ""));
                        goodsData.put("active_start", datas.optJSONObject("goods_info").optInt("active_start", 0));
                        // active_start of 1 both shows the activity tag and enables
                        // upper_limit_app as the purchase cap.
                        if (datas.optJSONObject("goods_info").optInt("active_start", 0) == 1){
                            activeTag.setVisibility(View.VISIBLE);
                        }else {
                            activeTag.setVisibility(View.INVISIBLE);
                        }
                        if (datas.optJSONObject("goods_info").optInt("active_start", 0) == 1){
                            goodsData.put("upper_limit", datas.optJSONObject("goods_info").optString("upper_limit_app", "0"));
                        }else {
                            goodsData.put("upper_limit", "0");
                        }
                        // The value is always integer text here: upper_limit_app when active_start
                        // is 1, otherwise "0". parseInt runs on the main callback, so anything
                        // non-numeric would throw there.
                        upperLimit = Integer.parseInt(goodsData.get("upper_limit").toString());
                        // 判断活动状态

                        if (goodsData.get("goods_promotion_type").toString().equals("1")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time_app", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time_app", ""));
                        } else if (goodsData.get("goods_promotion_type").toString().equals("2")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time", ""));
                        } else if (goodsData.get("goods_promotion_type").toString().equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3")) {
                            goodsData.put("start_time", datas.optJSONObject("goods_info").optString("start_time", ""));
                            goodsData.put("end_time", datas.optJSONObject("goods_info").optString("end_time", ""));
                        }
                        // is_small_goods is kept in addressCode and stored under the
                        // wechat_miniprog_pid key.
                        addressCode = datas.optJSONObject("goods_info").optString("is_small_goods", "0");
                        goodsData.put("wechat_miniprog_pid", addressCode);

                        goodsData.put("goods_storage", datas.optJSONObject("goods_info").optString("goods_storage", "0"));
                        goodsData.put("is_local", datas.optJSONObject("goods_info").optString("is_local", "0"));
                        goodsData.put("delivery_address", datas.optJSONObject("goods_info").optString("delivery_address"));
                        goodsData.put("address_info", datas.optJSONObject("default_address").optString("address_info"));
                        goodsData.put("address_id", datas.optJSONObject("default_address").optString("address_id"));
                        goodsStorage = Integer.parseInt(goodsData.get("goods_storage").toString());
                        goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("groupbuy_storage", "0"));
                        goodsData.put("goods_url", datas.optJSONObject("goods_info").optString("goods_url", ""));

                        activityStatus = Integer.parseInt(goodsData.get("groupbuy_storage").toString());


                        goodsData.put("spec_price", datas.optJSONObject("spec_price"));
                        goodsData.put("spec_storage", datas.optJSONObject("spec_storage"));
                        goodsData.put("spec_name", datas.optJSONObject("goods_info").optJSONObject("spec_name"));
                        goodsData.put("group_purchase_id", datas.optJSONObject("goods_info").optString("group_purchase_id", "1"));
                        // When the server sends no spec_value, a fixed spec map is substituted so
                        // later spec binding has an object to read. If that literal failed to
                        // parse, the map would hold null.
                        if (datas.optJSONObject("goods_info").optJSONObject("spec_value") == null) {

                            JSONObject value = null;
                            try {
                                value = new JSONObject("{'32': {'45989': '共同'},'34': {'46047': '共同'}}");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            goodsData.put("spec_value", value);
                        } else {
                            goodsData.put("spec_value", datas.optJSONObject("goods_info").optJSONObject("spec_value"));
                        }
                        goodsData.put("goods_spec", datas.optJSONObject("goods_info").optJSONObject("goods_spec"));
                        goodsData.put("promotion_type", datas.optJSONObject("goods_info").optString("promotion_type", ""));
                        goodsData.put("title", datas.optJSONObject("goods_info").optString("title"));
                        goodsData.put("down_price", datas.optJSONObject("goods_info").optString("down_price", ""));
                        goodsData.put("lower_limit", datas.optJSONObject("goods_info").optString("lower_limit", ""));
                        goodsData.put("spec_list", datas.optJSONObject("spec_list"));
                        goodsData.put("mansong_info", datas.optJSONObject("mansong_info"));
                        goodsData.put("spec_image", datas.optJSONObject("spec_image"));
                        // detailObject refers to the same mansong_info object placed in the map.
                        detailObject = datas.optJSONObject("mansong_info");
                        goodsData.put("evaluate_info", datas.optJSONObject("evaluate_info"));

                        // The chain throws NullPointerException when spec_info, the entry for
                        // goodsId, or its goods_info is absent. In that case goods_state falls
                        // back to "1", the same default as a missing key.
                        try {
                            goodsData.put("goods_state", datas.optJSONObject("spec_info")
                                    .optJSONObject(goodsId).optJSONObject("goods_info")
                                    .optString("goods_state", "1"));
                        } catch (NullPointerException e) {
                            goodsData.put("goods_state", "1");
                        }

                        goodsData.put("spec_info", datas.optJSONObject("spec_info"));
                        goodsData.put("store_name", datas.optJSONObject("store_info").optString("store_name", ""));

                        commendGoods = datas.optJSONArray("goods_commend_list");
                        imageArray = datas.optJSONArray("goods_new_commend");
                        imageArray2 = datas.optJSONArray("goods_image");

                        // hasSpecData is only ever set false here, when spec_name is absent. It is
                        // never set true in this method.
                        if (goodsData.get("spec_name") == null) {
                            hasSpecData = false;
                        }
                        goodsData.put("discount_rule", datas.optJSONObject("goods_info").optJSONObject("discount_rule"));
                        goodsData.put("pick_info", datas.optJSONObject("goods_info").optJSONObject("pick_info"));

                        // Only a non-empty start time triggers the promotion state update.
                        if (goodsData.get("start_time") != null && !goodsData.get("start_time").toString().equals("")) {
                            // The cast holds because active_start was stored from optInt, so the
                            // map holds a boxed Integer. This call must stay ahead of the price
                            // branches below, which read activityRunning.
                            setPromotionState((Integer) goodsData.get("active_start"));
                        }
                        if (goodsData.get("goods_promotion_type").equals("1") && activityRunning) {
                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price_app"));
                            goodsData.put("goods_promotion_price_number", datas.optJSONObject("goods_info")
                                    .optString("goods_promotion_price_app"));

                            // The stored groupbuy_storage is replaced only when the key exists.
                            // Otherwise the "0" default from above is kept.
                            if (datas.optJSONObject("goods_info").has("groupbuy_storage")) {
                                goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info")
                                        .optString("groupbuy_storage"));
                            }
                        } else if (goodsData.get("goods_promotion_type").equals("2") && activityRunning) {
                            goodsData.put("goods_promotion_price", "￥"
                                    + datas.optJSONObject("goods_info").optString("promotion_price"));
                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("promotion_price"));
                        } else if (goodsData.get("goods_promotion_type").equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3") && activityRunning) {

                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price"));

                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price"));

                            if (datas.optJSONObject("goods_info").has("groupbuy_storage")) {
                                goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("groupbuy_storage"));
                            }
                            // autoAdjustMax is only ever set true, and only in this group-purchase
                            // branch. Nothing in this method resets it, so it stays set across a
                            // retry.
                            autoAdjustMax = true;
                        } else {
                            goodsData.put("goods_promotion_price",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_promotion_price"));

                            goodsData.put("goods_promotion_price_number",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price"));
                            // In the non-promotion case the market price is written again with the
                            // same source field.
                            goodsData.put("goods_marketprice",
                                    "￥" + datas.optJSONObject("goods_info").optString(
                                            "goods_marketprice"));
                        }

                        if (goodsData.get("goods_promotion_type").equals("1")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price_app", ""));
                        } else if (goodsData.get("goods_promotion_type").equals("2")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("promotion_price", ""));
                        } else if (goodsData.get("goods_promotion_type").equals("0") &&
                                goodsData.get("goods_group_purchase").toString().equals("3")) {
                            goodsData.put("active_price",
                                    datas.optJSONObject("goods_info").optString("goods_promotion_price", ""));
                            goodsData.put("purchase_buyer_count",
                                    datas.optJSONObject("goods_info").optString("purchase_buyer_count", ""));
                            // For group purchase, groupbuy_storage is replaced by purchase_storage
                            // and activityStatus is recomputed. That overrides the value parsed
                            // from groupbuy_storage earlier.
                            goodsData.put("groupbuy_storage", datas.optJSONObject("goods_info").optString("purchase_storage", "0"));
                            activityStatus = Integer.parseInt(goodsData.get("groupbuy_storage").toString());

                            goodsData.put("group_purchase_member_limit",
                                    datas.optJSONObject("goods_info").optString("group_purchase_member_limit", "-1"));
                        }
                        if (autoAdjustMax) {
                            // The upper limit defaults to "-1" when absent, and 0 is widened to
                            // 100000 as an effectively unbounded cap. For example, "0" gives
                            // 100000, "5" gives 5 and a missing key gives -1.
                            groupQuantity = Integer.parseInt(datas.optJSONObject("goods_info").optString("upper_limit", "-1").toString());
                            if (groupQuantity == 0) {
                                groupQuantity = 100000;
                            }
                        }
                        // String concatenation turns a null map entry into the text "null". For
                        // goods that are not group purchases, purchase_buyer_count is never
                        // stored, so "null" is passed.
                        showGroupBuy("" + datas.optJSONObject("goods_info").optString("goods_price", ""),
                                "" + goodsData.get("active_price"), "" + goodsData.get("purchase_buyer_count"));
                        goodsData.put("store_info", datas.optJSONObject("store_info"));
                        // member_is_new is read from the top-level response, not from datas. New
                        // members get the bottom bar hidden.
                        if (data.optString("member_is_new").equals("1")) {
                            setBottomBarVisible(false);
                            isNewMember = true;
                        } else {
                            setBottomBarVisible(true);
                            isNewMember = false;
                        }
                        activityArray = datas.optJSONArray("pt_info");
                        bindGoodsInfo(goodsData);
                        // optJSONArray returns null for absent keys. The NullPointerException is
                        // swallowed so a missing image or recommend list does not stop the
                        // remaining bindings.
                        try {
                            bindImagePager(imageArray2);
                        } catch (NullPointerException e) {
                        }
                        try {
                            setupRecommendTabs(commendGoods, imageArray);
                        } catch (NullPointerException e) {

                        }
                        refreshGoodsViews();
                        loadGoodsParams();
                        showBundle(datas.optJSONObject("bundling_info"));
                        // The browse record is saved only when goods_image is present. It takes
                        // levelC from the first image as the thumbnail.
                        if (imageArray2 != null) {
                            appConfig.insertGoodsHistory(goodsId, goodsData,
                                    imageArray2.optJSONObject(0).optString("levelC", ""), goodsData.get("goods_freight").toString(), goodsData.get("pay_num").toString());
                        }
                        addSimilarGoods(datas.optJSONArray("second_recommend_goods"));
                    }
                });
    }


}
