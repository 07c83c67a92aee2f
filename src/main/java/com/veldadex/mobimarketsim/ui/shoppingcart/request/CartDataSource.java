/*
 * Defines the contract shared by the offline and online cart sources. Cart loading reports through
 * LoadCallback with a JSON array or a HomeItem status, and deletions report a success flag with a
 * message. SKU and spec changes report only a flag, and changeQuantity reports nothing.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.request;

import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartToggle;

import java.util.List;

import org.json.JSONArray;

public interface CartDataSource {
    interface LoadCallback {
        void onLoaded(JSONArray array);

        void onEmpty(HomeItem param);

        void onError(HomeItem param);
    }

    interface MessageCallback {
        void onResult(boolean success, String message);
    }

    interface BoolCallback {
        void onResult(boolean success);
    }

    void loadCart(LoadCallback callback);

    void deleteCarts(List<CartToggle> items, MessageCallback callback);

    void changeQuantity(String cartId, int num);

    void updateSku(String cartId, String goodsId, BoolCallback callback);

    void changeSpec(String cartId, String cartSpecIds, String oldSpecId, String newSpecId,
                    String packageId, BoolCallback callback);

    /**
     * Returns the HomeItem a caller can show for an empty cart without loading it first.
     */
    HomeItem getEmptyStatus();
}
