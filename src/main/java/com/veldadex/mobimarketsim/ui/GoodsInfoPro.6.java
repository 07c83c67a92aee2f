package com.veldadex.mobimarketsim.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsAdapter;
import com.veldadex.mobimarketsim.adapter.GoodsPagerAdapter;
import com.veldadex.mobimarketsim.adapter.GroupBuyAdapter;
import com.veldadex.mobimarketsim.adapter.VoucherAdapter;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;
import com.veldadex.mobimarketsim.model.VoucherBean;
import com.veldadex.mobimarketsim.net.AppActivityStack;
import com.veldadex.mobimarketsim.net.ResponseCallback;
import com.veldadex.mobimarketsim.selfview.AddAndSubView;
import com.veldadex.mobimarketsim.selfview.AutofitViewPager;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.ScrollAssembleListView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.popup.ListPopup;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.okhttputils.json.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class GoodsInfoPro extends BaseActivity implements View.OnClickListener{
    Map<String, Object> goodsData;
    String goodsId = "";
    private BazirimTextView discountText;
    private SongTiTextView bargainTextView;
    private AutofitViewPager imagePager;
    private LinearLayout groupBuyLayout;
    private LinearLayout groupBuyListLayout;
    private ScrollAssembleListView groupBuyList;
    TextView rightButton;
    private TextView buyNowText;
    private ImageView imageView;
    private LinearLayout paramsLayout;
    private TextView paramText;
    private Boolean isWebLoaded;
    private Button buyButton;
    private int selectedSpecIndex;
    private PopupWindow voucherPopup;
    private View voucherPopupView;
    private TextView nameText;
    private TextView priceView;
    private TextView marketPriceView;
    private TextView stockText;
    private WebView bodyWebView;
    private int currentTab;
    private boolean bodyReady;
    private String storeId;
    private GoodsPagerAdapter pagerAdapter;
    private GoodsAdapter goodsAdapter;
    AddAndSubView quantityView;
    private TextView imageNumText;
    private NoScrollGridView commendGridView;
    private List<View> tabTextViews;
    private List<View> specViews;
    private TextView discountVoucherText;
    private int groupPurchaseCount;

    /**
     * Returns early while the popup is showing, so a second tap cannot stack another window over
     * it.
     */
    private void showVoucherPopup(){
        if (voucherPopup != null && voucherPopup.isShowing()){
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        voucherPopupView = layoutInflater.inflate(R.layout.popup_goodsinfo_voucher, null);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        // The popup takes three quarters of the screen height: a 1920 px screen gives 1920 * 3 / 4
        // = 1440 px.
        int totalHeight = screenHeight * 3 / 4;
        voucherPopup = new PopupWindow(voucherPopupView, ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        voucherPopup.setFocusable(true); // 是否具备获取焦点的能力
        voucherPopup.setTouchable(true);
        voucherPopup.setOutsideTouchable(true);
        // A non-null background drawable is what lets PopupWindow close on outside touches and the
        // back key.
        voucherPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal restores the value that is set to 0.5f right after the popup is shown, so the
        // two calls stay paired.
        voucherPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateVideoOnScroll(1.0f);
            }
        });
        voucherPopup.setAnimationStyle(R.style.popwin_anim_style);
        voucherPopup.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        updateVideoOnScroll(0.5f);
        XListView listView = (XListView) voucherPopupView.findViewById(R.id.listview);
        VoucherAdapter voucherAdapter;
        // Reuses the adapter already attached to the list; only a list without one gets a new
        // VoucherAdapter for this store and goods.
        if (listView.getSetedAdapter() != null) {
            voucherAdapter = (VoucherAdapter) listView.getSetedAdapter();
        } else {
            voucherAdapter = new VoucherAdapter(listView,this, 4, storeId, goodsId);
            listView.setAdapter(voucherAdapter);
        }
        // An empty voucher result shows the no-data image inside the popup.
        voucherAdapter.setOnEmptyListener(new VoucherAdapter.OnEmptyListener() {
            @Override
            public void onEmpty(int i) {
                voucherPopupView.findViewById(R.id.no_data_img).setVisibility(View.VISIBLE);
            }
        });
        voucherAdapter.loadData();

        ImageView background = (ImageView) voucherPopupView.findViewById(R.id.btn_1);
        background.setVisibility(View.VISIBLE);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherPopup.dismiss();
            }
        });

        TextView tvTitle = (TextView) voucherPopupView.findViewById(R.id.title);
        tvTitle.setText(getResources().getString(R.string.apply_voucher));
    }

    private void loadGoodsParams(){
        HttpClient httpClient = HttpClient.getInstance(this);
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        urlBuilder.append("bz_ctr=goods&bz_func=get_goods_params&goods_id=")
                .append(goodsId);
        String requestUrl = urlBuilder.toString();
        httpClient.get(requestUrl, null,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response, a missing or empty "datas" array, or a finishing
                        // activity hides the params row and stops before any view is bound.
                        if (response != null && !isFinishing() && response.optJSONArray("datas") != null && response.optJSONArray("datas").length() !=0){
                            paramsLayout.setVisibility(View.VISIBLE);
                        } else {
                            paramsLayout.setVisibility(View.GONE);
                            return;
                        }
                        JSONArray params = response.optJSONArray("datas");
                        if (params != null && params.length()>0){
                            // Only the first parameter appears in the summary line; the full array
                            // goes to the popup on click.
                            JSONObject obj = params.optJSONObject(0);
                            String pamrsName = obj.optString("name");
                            String pamrsValue = obj.optString("param_value");
                            paramText.setText(pamrsName + "：" + pamrsValue);
                        }

                        paramsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showParamsPopup(params);
                            }

                            private void showParamsPopup(JSONArray params) {
                                // The list popup is anchored to the tab bar.
                                new ListPopup(GoodsInfoPro.this, params).showPopup(findViewById(R.id.tabbar));
                            }
                        });
                    }

                    @Override
                    public void onErrors(okhttp3.Call error, Exception e) {

                    }
                });
    }

    private void initTabs() {
        // The four labels, the tv_indicator ids and the view_indicator ids must stay in the same
        // order, because index i links a label, its tab view and its listener.
        String[] tabTextStrings = new String[4];
        tabTextStrings[0] = getResources().getString(R.string.goods);
        tabTextStrings[1] = getResources().getString(R.string.detail);
        tabTextStrings[2] = getResources().getString(R.string.assess_text);
        tabTextStrings[3] = getResources().getString(R.string.recommend);
        tabTextViews.add(findViewById(R.id.tv_indicator1));
        tabTextViews.add(findViewById(R.id.tv_indicator2));
        tabTextViews.add(findViewById(R.id.tv_indicator3));
        tabTextViews.add(findViewById(R.id.tv_indicator4));
        specViews.add(findViewById(R.id.view_indicator1));
        specViews.add(findViewById(R.id.view_indicator2));
        specViews.add(findViewById(R.id.view_indicator3));
        specViews.add(findViewById(R.id.view_indicator4));

        // The loop bound of 4 must match the sizes of tabTextStrings and of both view lists.
        for (int i = 0; i < 4; i++) {
            ((TextView) tabTextViews.get(i)).setText(tabTextStrings[i]);
            tabTextViews.get(i)
                    .setOnClickListener(new IndicatorClickListener(i));
        }
    }

    private void loadVouchers(){
        Map<String, String> params = new HashMap<>();
        // store_id is sent only when storeId is non-empty; storeId must not be null here.
        if (!storeId.equals("")){
            params.put("store_id", storeId);
        }
        params.put("goods_id", goodsId);
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        // Requests the first page (curpage=1) of available vouchers.
        urlBuilder.append("bz_ctr=member_voucher&bz_func=voucher_list_available_new&page=")
                .append(10)
                .append("&curpage=")
                .append(1);

        String requestUrl = urlBuilder.toString();
        AppActivityStack.getInstance().with(this).post(requestUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response, String respons) {
                VoucherBean voucherBean = JsonParser.fromJson(response, VoucherBean.class);
                if (voucherBean != null && voucherBean.getDatas() != null){
                    // An empty limit price hides the voucher row completely.
                    if (TextUtils.isEmpty(voucherBean.getDatas().getLimit_price())){
                        findViewById(R.id.select_voucher).setVisibility(View.GONE);
                    } else {
                        // goods_state must be present and numeric, or Integer.valueOf throws;
                        // states 0 and 10 never make the row visible.
                        if (Integer.valueOf(goodsData.get("goods_state").toString()) != 0 && Integer.valueOf(goodsData.get("goods_state").toString()) != 10){
                            findViewById(R.id.select_voucher).setVisibility(View.VISIBLE);
                        }
                        String maxVoucherPrice = getResources().getString(R.string.user_voucher_can_discount);
                        String nohtml;
                        // "5" in the resource text is the placeholder for the coloured amount, and
                        // every occurrence is replaced, so the text may not use "5" anywhere else.
                        // With limit price "20" the result is "¥20" when the language check
                        // returns 1 and "20¥" otherwise.
                        if(maxVoucherPrice.contains("5"))
                        {
                            if(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1)
                                nohtml = maxVoucherPrice.replace("5","<font color='#F73F3F'>¥" + voucherBean.getDatas().getLimit_price() + "</font>");
                            else
                                nohtml = maxVoucherPrice.replace("5","<font color='#F73F3F'>" + voucherBean.getDatas().getLimit_price() + "¥</font>");
                        }
                        else
                        {
                            // Without a placeholder the coloured amount is appended after the
                            // text, using the same rule for where "¥" goes.
                            if(com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1)
                                nohtml = maxVoucherPrice + "<font color='#F73F3F'>¥" + voucherBean.getDatas().getLimit_price() + "</font>";
                            else
                                nohtml = maxVoucherPrice + "<font color='#F73F3F'>" + voucherBean.getDatas().getLimit_price() + "¥</font>";
                        }
                        discountVoucherText.setText(Html.fromHtml(nohtml));
                        List<VoucherBean.DatasBean.VoucherListBean> voucherListBeans = voucherBean.getDatas().getVoucher_list();
                        // A missing or empty voucher list leaves the two voucher lines as they
                        // were.
                        if (voucherListBeans != null && voucherListBeans.size() != 0){
                            if (voucherListBeans.size() == 1){
                                VoucherBean.DatasBean.VoucherListBean model = voucherListBeans.get(0);
                                if ( model!= null){
                                    // A zero limit uses the no-limit text with "100" replaced by
                                    // the voucher price. Otherwise "100000" becomes the limit and
                                    // "X" the price: limit 200, price 30 fills both slots with
                                    // "200" and "30".
                                    if (model.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model.getVoucher_t_price());
                                        marketPriceView.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model.getVoucher_t_limit())).replace("X", String.valueOf(model.getVoucher_t_price()));
                                        marketPriceView.setText(text);
                                    }
                                }
                                // With exactly one voucher the second line is hidden.
                                stockText.setVisibility(View.GONE);
                            } else {
                                // With two or more vouchers only the first two are shown, the
                                // first in marketPriceView and the second in stockText.
                                VoucherBean.DatasBean.VoucherListBean model = voucherListBeans.get(0);
                                VoucherBean.DatasBean.VoucherListBean model2 = voucherListBeans.get(1);
                                if (model != null ){
                                    if (model.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model.getVoucher_t_price());
                                        marketPriceView.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model.getVoucher_t_limit())).replace("X", String.valueOf(model.getVoucher_t_price()));
                                        marketPriceView.setText(text);
                                    }
                                }

                                if(model2 != null){
                                    if (model2.getVoucher_t_limit() == 0){
                                        String text = getResources().getString(R.string.no_limit_subtract).replace("100", model2.getVoucher_t_price());
                                        stockText.setText(text);
                                    } else{
                                        String text = getResources().getString(R.string.voucher_limit_text).replace("100000", String.valueOf(model2.getVoucher_t_limit())).replace("X", String.valueOf(model2.getVoucher_t_price()));
                                        stockText.setText(text);
                                    }
                                }
                            }
                        }

                    }
                }else{
                    // A missing body and a failed request both hide the voucher row.
                    findViewById(R.id.select_voucher).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                findViewById(R.id.select_voucher).setVisibility(View.GONE);
            }
        });
    }

    private void loadGoodsBody() {
        // isWebLoaded is cleared on every call, including calls that load nothing.
        isWebLoaded = false;
        // The page loads only while the WebView has no URL, so repeated calls do not reload the
        // body.
        if (bodyWebView.getUrl() == null || bodyWebView.getUrl() == ""){
            bodyWebView
                    .loadUrl(MyApplication.baseUrl
                            + "bz_ctr=goods&bz_func=goods_body&goods_id="
                            + goodsId);
        }
    }

    private void loadGroupPurchase(){
        Map<String, String> params = new HashMap<>();
        // goodsData must hold group_purchase_id, or toString throws.
        params.put("group_purchase_id", goodsData.get("group_purchase_id").toString());
        HttpClient httpClient = HttpClient.getInstance(this);
        StringBuilder urlBuilder = new StringBuilder(MyApplication.baseUrl);
        urlBuilder.append("bz_ctr=group_purchase&bz_func=goods_purchase_list");
        String requestUrl = urlBuilder.toString();
        httpClient.post(requestUrl, params,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null){
                            return;
                        }
                        JSONArray goodsPurchaseArray = response.optJSONArray("datas");
                        // The count is kept in a field; zero entries leave the group-buy sections
                        // unchanged.
                        groupPurchaseCount = goodsPurchaseArray.length();
                        if (groupPurchaseCount > 0) {
                            groupBuyLayout.setVisibility(View.VISIBLE);
                            groupBuyListLayout.setVisibility(View.VISIBLE);
                            bindGroupBuying(goodsPurchaseArray);
                            GroupBuyAdapter adapter = new GroupBuyAdapter(GoodsInfoPro.this, goodsPurchaseArray);
                            adapter.notifyDataSetChanged();
                            groupBuyList.setAdapter(adapter);
                            // Above two entries the list shows two rows and scrolls; autoplay
                            // starts only when it is not already running, so a repeated load does
                            // not start it twice.
                            if (goodsPurchaseArray.length() > 2)
                            {
                                groupBuyList.setListItemNumb(2);
                                groupBuyList.setEnableScroll(true);
                                groupBuyList.refreshList();
                                if (!groupBuyList.getIsListAutoPlay()) {
                                    groupBuyList.startAutoPlay(5000L, 0);
                                }
                            } else {
                                // Up to two entries are all shown at once, with autoplay off.
                                groupBuyList.setListItemNumb(goodsPurchaseArray.length());
                                groupBuyList.setEnableAutoPlay(false);
                                groupBuyList.refreshList();
                            }

                            groupBuyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // Every row opens the same dialog, whatever position was
                                    // clicked.
                                    showGroupPurchaseDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrors(okhttp3.Call error, Exception e) {

                    }
                });
    }

    private void addToPackage(){
        AbstractDao daoSession = MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao();
        // goodsId must parse as a long; the default "" makes Long.parseLong throw
        // NumberFormatException.
        PackageGoodsInfo pgi = (PackageGoodsInfo) daoSession.queryBuilder().where(PackageGoodsInfoDao.Properties.Goodsid.eq(Long.parseLong(goodsId)), new WhereCondition[0]).unique();
        // A goods with no stored entry gets a new PackageGoodsInfo; an existing one is updated, so
        // its count keeps adding up.
        if (pgi == null) {
            pgi = new PackageGoodsInfo();
        }
        pgi.setGoodsid(Long.parseLong(goodsId));
        // The add time is stored in whole seconds: 12345 ms becomes 12.
        pgi.setPackageAddTime(System.currentTimeMillis()/1000);
        // Without a quantity view one item is added; otherwise the chosen number is added to the
        // stored count, so 2 stored plus 3 chosen gives 5.
        if (quantityView == null){
            pgi.setAddCount(pgi.getAddCount()+1);
        }else{
            pgi.setAddCount(pgi.getAddCount()+quantityView.getNum());
        }
        String goodsPrice = priceView.getText().toString().replace("¥", "").replace("\u00a0", "").trim();
        pgi.setGoodsprice(goodsPrice);
        // The entry is written before the badges are refreshed, so the refresh sees the new count.
        daoSession.insertOrReplaceInTx(new PackageGoodsInfo[]{pgi});
        clickAnimation(findViewById(R.id.ll_store));
        refreshCartBadges();
        new Thread(new DelayedCartTask(this, goodsPrice)).start();
    }
}
