/*
 * Implements the cart against the member_cart server endpoints, sending the user key from AppPrefs
 * with every request. Each method builds a parameter map and issues one request, and results come
 * back asynchronously through the callbacks, except for changeQuantity, whose response is ignored.
 * updateSku and changeSpec share postSkuUpdate and differ only in the bl_id and goods_id values
 * they send. A response that arrives after an Activity context starts finishing is dropped without
 * calling back.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.request;

import android.app.Activity;
import android.content.Context;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartToggle;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

public class OnlineCartDataSource implements CartDataSource {

    /**
     * Supplies the HttpClient instance, AppPrefs, string resources and the finishing check.
     */
    private Context context;

    public OnlineCartDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadCart(final LoadCallback callback) {
        // The server holds the cart contents, so only the user key is sent.
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());

        HttpClient.getInstance(context)
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_list_new", params,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                callback.onError(new HomeItem(74));
                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                // A null response, a missing datas field or an empty datas array
                                // reports the same status getEmptyStatus returns. Otherwise datas
                                // is passed on unchanged, with no local merge as in the offline
                                // source.
                                if (isCartEmpty(object)) {
                                    callback.onEmpty(new HomeItem(72));
                                } else {
                                    callback.onLoaded(object.optJSONArray("datas"));
                                }
                            }
                        });
    }

    private boolean isCartEmpty(JSONObject object) {
        return object == null || object.optJSONArray("datas") == null
                || object.optJSONArray("datas").length() == 0;
    }

    @Override
    public void changeQuantity(String cartId, int num) {
        // 对参数进行变换
        Map<String, String> params = new HashMap<>();
        // The request is sent and not awaited. Both response handlers are empty, so the caller
        // learns nothing of the outcome.
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("cart_id", cartId);
        params.put("quantity", String.valueOf(num));

        // 请求接口修改商品数量
        HttpClient.getInstance(context)
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_edit_quantity", params,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                            }
                        });
    }

    @Override
    public void deleteCarts(List<CartToggle> items, final MessageCallback callback) {
        StringBuilder bld = new StringBuilder();
        // Joins the keys with commas and no trailing comma, so keys 3, 8 and 12 give "3,8,12". An
        // empty list sends an empty cart_id.
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() - 1) {
                bld.append(items.get(i).getKey());
            } else {
                bld.append(items.get(i).getKey());
                bld.append(",");
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("cart_id", bld.toString());

        HttpClient.getInstance(context)
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_del", params,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                // A network failure reports false with the get_out_time string.
                                callback.onResult(false, context.getResources().getString(R.string.get_out_time));
                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                if (object == null) {
                                    callback.onResult(false, context.getResources().getString(R.string.get_out_time));
                                } else if (object.optString("status_code", "").equals("304001")) {
                                    callback.onResult(true, context.getResources().getString(R.string.delete_success));
                                } else {
                                    callback.onResult(false, object.optString("status_desc"));
                                }
                            }
                        });
    }

    @Override
    public void updateSku(String cartId, String goodsCombId, final BoolCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        // A single-goods SKU change sends bl_id 0, while changeSpec sends the package id in the
        // same field.
        params.put("bl_id", "0");
        params.put("cart_id", cartId);
        params.put("goods_id", goodsCombId);

        postSkuUpdate(params, callback);
    }

    @Override
    public void changeSpec(String cartId, String cartSpecIds, String oldSpecId, String newSpecId,
                           String packageId, final BoolCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("bl_id", packageId);
        params.put("cart_id", cartId);
        // The replace hits every whole comma-separated entry equal to the old id, never parts of
        // longer ids. "5,12,7" with 12→15 gives "5,15,7", and replacing "1" with "9" in "1,12"
        // gives "9,12".
        params.put("goods_id", cartSpecIds.replaceAll("(?<![^,])" + Pattern.quote(oldSpecId) + "(?![^,])",
                Matcher.quoteReplacement(newSpecId)));

        postSkuUpdate(params, callback);
    }

    /**
     * Shared by updateSku and changeSpec, this posts to cart_sku_update. It reports true only when
     * the response's datas field reads as true. A null body, a false or missing datas field, or a
     * network failure all report false.
     */
    private void postSkuUpdate(Map<String, String> params, final BoolCallback callback) {
        HttpClient.getInstance(context)
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_sku_update", params,
                        new HttpClient.ResponseCallback() {
                            @Override
                            public void onErrors(Call error, Exception exception) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                callback.onResult(false);
                            }

                            @Override
                            public void onSuccess(JSONObject object) {
                                if ((OnlineCartDataSource.this.context instanceof Activity)
                                        && ((Activity) OnlineCartDataSource.this.context).isFinishing()) {
                                    return;
                                }
                                if ((object == null) || !object.optBoolean("datas")) {
                                    callback.onResult(false);
                                } else {
                                    callback.onResult(true);
                                }
                            }
                        });
    }

    /**
     * This matches the status loadCart reports when the server returns no entries.
     */
    @Override
    public HomeItem getEmptyStatus() {
        return new HomeItem(72);
    }
}
