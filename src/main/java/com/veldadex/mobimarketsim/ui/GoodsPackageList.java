/*
 * Lists the bundled packages offered for one product (the "goods_id" extra) and lets the user tick
 * them, showing the running total price and total saving. onCreate wires the title-bar buttons,
 * zeroes the totals, fills the cart badge and then calls loadBundlingList. That method builds
 * bundlingKeys from the server's bundling_array and hands ticks from BundleAdapter to
 * onPackageChecked. onPackageChecked and addSelectedPackagesToCart both turn a list position into
 * a package through bundlingKeys.get(pos), so positions must match the key order given to the
 * adapter. Ticked packages are written to the local database.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.BundleAdapter;
import com.veldadex.mobimarketsim.bean.PackageInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import okhttp3.Call;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsPackageList extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private BundleAdapter bundleAdapter;
    /**
     * Server's bundling_info object, passed whole to the adapter.
     */
    private JSONObject bundlingInfo;
    /**
     * Package objects keyed by the strings held in bundlingKeys.
     */
    private JSONObject bundlingArray;
    /**
     * Keys of bundlingArray in iteration order; list position i stands for key i.
     */
    private ArrayList<String> bundlingKeys = new ArrayList<>(0);
    private String goodsId;
    private SongTiTextView addToCartButton;
    private SelfFontTextView priceText;
    private SelfFontTextView saveText;
    /**
     * Ticked list positions; its size decides whether the add-to-cart button is enabled.
     */
    private HashSet<Integer> selectedPositions;
    private BadgeView cartBadge;
    /**
     * Running sums of ticked prices and savings, updated only through the BigDecimal helpers.
     */
    private double totalPrice;
    private double totalSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_goods_package_list);
        bundlingInfo = new JSONObject();
        goodsId = getIntent().getStringExtra("goods_id");
        listView = findViewById(R.id.listview);
        FrameLayout root = findViewById(R.id.fl_title);
        ImageView button1 = root.findViewById(R.id.btn_1);
        addToCartButton = findViewById(R.id.add_shopping_cart);
        addToCartButton.setOnClickListener(this);
        root.findViewById(R.id.btn_2).setOnClickListener(this);
        button1.setOnClickListener(this);
        button1.setVisibility(View.VISIBLE);
        priceText = findViewById(R.id.tv_price);
        saveText = findViewById(R.id.tv_save);
        button1.setImageResource(R.drawable.shopping_cart_ico);
        TextView title = root.findViewById(com.sdk.R.id.title);
        title.setText(getString(R.string.product_packagedesc));
        DisplayUtils.getStatusAndTitleBarHeight(root.findViewById(R.id.control_top_layout));

        selectedPositions = new HashSet<>();
        // Both labels start from zero before any package is ticked.
        totalPrice = 0.000;
        totalSaving = 0.000;
        priceText.setText(DisplayUtils.formatPrice(String.valueOf(totalPrice)));
        saveText.setText(DisplayUtils.formatPrice(String.valueOf(totalSaving)));
        cartBadge = new BadgeView(this);
        cartBadge.setBackgroundResource(R.drawable.goods_details_angle_bg);
        cartBadge.setTargetView(button1);
        // The badge is filled before the package list is requested.
        refreshCartBadge();

        loadBundlingList();

    }

    private void loadBundlingList() {
        // The cancelable loading dialog is dismissed in both the success and the error callback.
        DialogUtils.showCancelableDialog(this, true);
        HttpClient.getInstance(getApplicationContext()).getImage(MyApplication.apiUrl + "bz_ctr=goods&bz_func=bundling_list&goods_id=" + goodsId, null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                // "513001" marks success; any other code shows the server's status_desc.
                if (response.optString("status_code").equals("513001")) {
                    bundlingInfo = response.optJSONObject("datas").optJSONObject("bundling_info");
                    // When there are no packages, bundling_array comes back as "false" or "[]"
                    // instead of an object, so a toast is shown and the list stays empty.
                    if (bundlingInfo.optString("bundling_array").equals("false")||bundlingInfo.optString("bundling_array").equals("[]")){
                        TipToast.getInstance(GoodsPackageList.this).showText(getString(R.string.offinternet));
                        return;
                    }
                    bundlingArray = bundlingInfo.optJSONObject("bundling_array");
                    // Keys are appended in iterator order, which fixes the position-to-package
                    // mapping used everywhere else.
                    Iterator it = bundlingArray.keys();
                    while (it.hasNext()) {
                        bundlingKeys.add((String) it.next());
                    }
                    bundleAdapter = new BundleAdapter(GoodsPackageList.this, bundlingInfo, bundlingKeys);
                    listView.setAdapter(bundleAdapter);
                    // Ticks reach onPackageChecked only after the adapter is set.
                    bundleAdapter.setListener(new BundleAdapter.BundleSelectListener() {
                        @Override
                        public void bundleCheck(boolean isChosen, int pos) {
                            onPackageChecked(isChosen, pos);
                        }
                    });
                } else {
                    TipToast.getInstance(GoodsPackageList.this).showText(response.optString("status_desc"));
                }
            }

            @Override
            public void onErrors(Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(GoodsPackageList.this).showText(getString(R.string.offinternet));
            }
        });
    }

    public double addAmounts(double v1, double v2) {
        // Going through Double.toString uses the decimal text, so addAmounts(0.1, 0.2) returns 0.3
        // instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * v1 - v2
     */
    public double subtractAmounts(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    private void onPackageChecked(boolean isChosen, int pos) {
        double costSaving;
        double costC;
        double costM;
        // cost_price is the full price and price is the bundle price; missing fields read as "0",
        // while non-numeric text makes parseDouble throw.
        costM = Double.parseDouble(bundlingArray.optJSONObject(bundlingKeys.get(pos)).optString("cost_price", "0"));
        costC = Double.parseDouble(bundlingArray.optJSONObject(bundlingKeys.get(pos)).optString("price", "0"));
        // Example: cost_price 120 and price 99 give a saving of 21. Ticking adds 99 to the total
        // and 21 to the saving, and unticking subtracts the same amounts.
        costSaving = subtractAmounts(costM, costC);
        if (isChosen) {
            selectedPositions.add(pos);
            totalPrice = addAmounts(totalPrice, costC);
            totalSaving = addAmounts(totalSaving, costSaving);
        } else {
            selectedPositions.remove(pos);
            totalPrice = subtractAmounts(totalPrice, costC);
            totalSaving = subtractAmounts(totalSaving, costSaving);
        }
        // The button turns orange and clickable only while at least one package is ticked.
        if (selectedPositions.size() > 0) {
            addToCartButton.setBackgroundResource(R.drawable.btn_orange_round);
            addToCartButton.setClickable(true);
        } else {
            addToCartButton.setBackgroundResource(R.drawable.shape_round_gray_18);
            addToCartButton.setClickable(false);
        }
        priceText.setText(DisplayUtils.formatPrice(String.valueOf(totalPrice)));
        saveText.setText(DisplayUtils.formatPrice(String.valueOf(totalSaving)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2: {
                onBackPressed();
                break;
            }
            // The cart icon opens the shopping cart screen.
            case R.id.btn_1: {
                ShoppingCartActivity.Companion.start(this);
                break;
            }
            case R.id.add_shopping_cart: {
                addSelectedPackagesToCart();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addSelectedPackagesToCart() {
        // With nothing ticked, nothing is written.
        if (selectedPositions != null && selectedPositions.size() > 0) {
            List<PackageInfo> addList = new ArrayList<>();
            for (Integer pos : selectedPositions) {
                PackageInfo info;
                // A key without a package object is skipped.
                JSONObject packageObject = bundlingArray.optJSONObject(bundlingKeys.get(pos));
                if (packageObject != null) {
                    long id;
                    String name;
                    long savedTimeStamp = 0;
                    info = new PackageInfo();
                    id = packageObject.optLong("id");
                    name = packageObject.optString("name");
                    // The add time is stored in seconds, not milliseconds.
                    savedTimeStamp = System.currentTimeMillis() / 1000;
                    info.setPackageId(id);
                    // Each ticked package is added with a count of 1.
                    info.setAddCount(1);
                    info.setPackageAddTime(savedTimeStamp);
                    info.setPackageName(name);
                    addList.add(info);
                }
            }
            if (addList.size() > 0) {
                // A single transaction writes all rows; a row with the same key is replaced rather
                // than duplicated.
                MyApplication.getInstance().getDaoSession().getPackageInfoDao().insertOrReplaceInTx(addList);
            }
        }
    }

    private void refreshCartBadge() {
        // A logged-in user gets the count from the server; otherwise it comes from the local
        // package tables.
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(GoodsPackageList.this).getJsonWithTag(url, params, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // "303006" marks success; a cart_number that fails to parse shows as 0.
                    if (response != null && response.optString("status_code").equals("303006")) {
                        JSONObject object = response.optJSONObject("datas");
                        int number;
                        try {
                            number = Integer.parseInt(object.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            number = 0;
                        }
                        cartBadge.setBadgeCount(number);
                    } else {
                        // Any other status code shows the timeout message and leaves the badge
                        // unchanged.
                        TipToast.getInstance(GoodsPackageList.this).showTextResource(R.string.get_out_time);
                    }
                }

                @Override
                public void onErrors(Call networkError, Exception e) {
                    TipToast.getInstance(GoodsPackageList.this).showTextResource(R.string.get_out_time);
                }
            });
        } else {
            // Adds the row counts of two local tables and narrows the long sum to int.
            int act_count = Long.valueOf(MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao().queryBuilder().buildCount().count()
                    + MyApplication.getInstance().getDaoSession().getPackageDetailInfoDao().queryBuilder().buildCount().count()).intValue();
            cartBadge.setBadgeCount(act_count);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with "fromLoading", back goes to Main with "selected" set to 1 instead of to
        // the previous screen.
        if (getIntent().getBooleanExtra("fromLoading", false)) {
            Intent intent = new Intent(this, Main.class);
            intent.putExtra("selected", 1);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
