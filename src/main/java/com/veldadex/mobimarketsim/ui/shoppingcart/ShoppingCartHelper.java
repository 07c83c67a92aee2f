package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.content.Context;
import android.text.TextUtils;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.model.CartAddParams;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入购物车（活动页）：sends member_cart/cart_add for goods picked inside a promotion and, once
 * the server accepts it, records the goods in the in-memory cart under the promotion id so the
 * page can total what was added for that promotion.
 */
public class ShoppingCartHelper {

    private static volatile ShoppingCartHelper instance;

    public static ShoppingCartHelper getInstance() {
        if (instance == null) {
            synchronized (ShoppingCartHelper.class) {
                if (instance == null) {
                    instance = new ShoppingCartHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The listener runs only for an accepted add; any other reply shows its status_desc.
     */
    public void addToCart(final Context context, final CartAddParams params, final OnAddToCartListener listener) {
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(context).getUserKey());
        map.put("goods_id", params.getGoodsId());
        map.put("quantity", params.getQuantity());
        map.put("activity_id", params.getActivityId());
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add", map,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception exception) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DialogUtils.dismissDialog();
                        if (jsonObject == null) {
                            TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                            return;
                        }
                        String code = jsonObject.optString("status_code");
                        if (!"302001".equals(code) && !"304001".equals(code) && !"603002".equals(code) && !"602004".equals(code)) {
                            TipToast.getInstance(context).showText(jsonObject.optString("status_desc"));
                            return;
                        }
                        LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                        // The reply's datas.goods_price is the unit price; without it the goods
                        // count toward the quantity only.
                        JSONObject datas = jsonObject.optJSONObject("datas");
                        String price = datas == null ? "" : datas.optString("goods_price");
                        if (TextUtils.isEmpty(price)) {
                            price = "0";
                        }
                        int quantity;
                        try {
                            quantity = Integer.parseInt(params.getQuantity());
                        } catch (NumberFormatException e) {
                            quantity = 1;
                        }
                        CartItemStore.getInstance().addItem(new CartItem(params.getGoodsId(), price, params.getActivityId(), quantity, false));
                        if (listener != null) {
                            listener.onAddSuccess(params);
                        }
                    }
                });
    }

    public interface OnAddToCartListener {
        void onAddSuccess(CartAddParams requestParams);
    }
}
