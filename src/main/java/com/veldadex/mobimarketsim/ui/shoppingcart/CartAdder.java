/*
 * Adds goods to the shopping cart by one of two paths chosen in addToCart from the login state in
 * AppPrefs: a server request for a logged-in user, or a write to the local greenDAO goods table
 * otherwise. Both paths end the same way when they succeed: they post the
 * "shopping_cart_need_refresh" event, merge a CartItem into the CartItemStore singleton and call
 * the AddCallback. The server path shows a progress dialog that both response handlers dismiss,
 * and it calls the callback only for the accepted status codes.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.content.Context;
import android.text.TextUtils;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartAddRequest;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONObject;

/**
 * 商品加购
 */
public class CartAdder {
    private static CartAdder instance;

    private CartAdder() {
    }

    /**
     * Lazily creates the single shared instance, using a double-checked lock so that concurrent
     * first calls build only one object.
     */
    public static CartAdder getInstance() {
        if (instance == null) {
            synchronized (CartAdder.class) {
                if (instance == null) {
                    instance = new CartAdder();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the query from the user key, the request fields and the source page and seat, then
     * calls the cart_add endpoint. fromPageInfo must be non-null because its getters are called
     * directly.
     */
    private void sendCartAdd(Context context, CartAddRequest cartAddRequest, FromPageInfo fromPageInfo, AddCallback addCallback) {
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put("key", AppPrefs.getInstance(context).getUserKey());
        map.put("goods_id", cartAddRequest.getGoodsId());
        map.put("quantity", cartAddRequest.getQuantity());
        map.put("page_id", fromPageInfo.getFromPageId());
        map.put("page_value", fromPageInfo.getFromPageValue());
        map.put("seat_id", fromPageInfo.getFromSeatId());
        map.put("operate_root_source", MyApplication.pendingToken);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_add", map,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception exception) {
                        DialogUtils.dismissDialog();
                        // A failed call gets the generic timeout text, and addCallback is not
                        // invoked.
                        TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DialogUtils.dismissDialog();
                        if (jsonObject == null) {
                            // A null body is treated like a network failure.
                            TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                            return;
                        }
                        // Only these status codes count as a successful add. Any other code shows
                        // the server's status_desc text and skips the store update and the
                        // callback.
                        if (jsonObject.optString("status_code").equals("304001") || jsonObject.optString("status_code").equals("603002") ||
                                jsonObject.optString("status_code").equals("603002") || jsonObject.optString("status_code").equals("602004") ||
                                jsonObject.optString("status_code").equals("302001")) {
                            LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                            // Mirrors the added goods into the in-memory store. Quantity must be
                            // integer text here, or parseInt throws inside the response handler.
                            CartItemStore.getInstance().addItem(new CartItem(cartAddRequest.getGoodsId(),
                                    cartAddRequest.getPrice(),
                                    cartAddRequest.getSpec(),
                                    Integer.parseInt(cartAddRequest.getQuantity()), false));
                            // The callback runs after the refresh event and the store update, so a
                            // listener already sees the new item.
                            addCallback.onAdded(cartAddRequest);
                        } else {
                            TipToast.getInstance(context).showText(jsonObject.optString("status_desc"));
                        }
                    }
                });
    }

    /**
     * When the user is not logged in, no request is sent: the goods go to the local cart and
     * addCallback is invoked from there.
     */
    public void addToCart(Context context, CartAddRequest cartAddRequest, FromPageInfo fromPageInfo, AddCallback addCallback) {
        if (AppPrefs.getInstance(context).isLoggedIn()) {
            sendCartAdd(context, cartAddRequest, fromPageInfo, addCallback);
        } else {
            addToLocalCart(context, cartAddRequest, addCallback);
        }
    }

    /**
     * Finds the existing local row by goods id, which must be long-parseable text, or starts a new
     * one. Counts accumulate: a row with addCount 2 plus a request quantity of "3" is saved with
     * 5.
     */
    private void addToLocalCart(Context context, CartAddRequest cartAddRequest, AddCallback addCallback) {
        AbstractDao cartDao = MyApplication.getInstance().getDaoSession().getPackageGoodsInfoDao();
        PackageGoodsInfo info = (PackageGoodsInfo) cartDao.queryBuilder().where(PackageGoodsInfoDao.Properties.Goodsid.eq(Long.parseLong(cartAddRequest.getGoodsId())))
                .unique();
        if (null == info) {
            info = new PackageGoodsInfo();
        }
        // The source page and seat are overwritten only by non-empty values, so a re-added row
        // keeps its earlier attribution when nothing is resolved now.
        SeatPageInfo seatPageInfo = PageResolver.resolve(1);
        if (!TextUtils.isEmpty(seatPageInfo.getPageId())) {
            info.setFromPageId(seatPageInfo.getPageId());
        }
        if (!TextUtils.isEmpty(seatPageInfo.getPageValue())) {
            info.setFromPageValue(seatPageInfo.getPageValue());
        }
        if (!TextUtils.isEmpty(seatPageInfo.getSeatId())) {
            info.setFromSeatId(seatPageInfo.getSeatId());
        }
        info.setGoodsid(Long.parseLong(cartAddRequest.getGoodsId()));
        // The add time is stored in whole seconds, not milliseconds.
        info.setPackageAddTime(System.currentTimeMillis() / 1000);
        info.setAddCount(info.getAddCount() + Integer.parseInt(cartAddRequest.getQuantity()));
        info.setGoodsprice(cartAddRequest.getPrice());
        // Inserts the row, or replaces the row that has the same key, within a transaction.
        cartDao.insertOrReplaceInTx(info);
        LiveEventBusHelper.instance.postTyped("shopping_cart_need_refresh", true, Boolean.class);
        CartItemStore.getInstance().addItem(new CartItem(cartAddRequest.getGoodsId(),
                cartAddRequest.getPrice(),
                cartAddRequest.getSpec(),
                Integer.parseInt(cartAddRequest.getQuantity()), false));
        addCallback.onAdded(cartAddRequest);
    }

    public interface AddCallback {
        void onAdded(CartAddRequest cartAddRequest);
    }
}
