/*
 * Holds the in-memory cart as one shared, mutable list of CartItem objects behind a singleton.
 * CartAdder adds to it, and replaceItems or setItems swap its whole contents. addItem merges
 * entries by goods id, because CartItem equality compares only that field. hasGoods and
 * hasSelectedMissingFrom compare the list against goods entries in server JSON: the first looks
 * only at unchecked items, the second only at checked ones.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.text.TextUtils;

import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItemStore {

    private static volatile CartItemStore instance;
    private List<CartItem> items;

    private CartItemStore() {
        items = new ArrayList<>();
    }

    public static CartItemStore getInstance() {
        if (instance == null) {
            synchronized (CartItemStore.class) {
                if (instance == null) {
                    instance = new CartItemStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list itself, so changes the caller makes show up in the store.
     */
    public List<CartItem> getItems() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        replaceItems(items);
    }

    /**
     * Drops items with an empty price. A goods id already present only has its count raised:
     * existing 2 plus new 3 gives 5, and the old price and spec stay.
     */
    public void addItem(CartItem item) {
        if (TextUtils.isEmpty(item.getPrice())) {
            return;
        }
        int index = items.indexOf(item);
        if (index != -1) {
            //已经存在就累加
            CartItem oldItem = items.get(index);
            oldItem.setCount(oldItem.getCount() + item.getCount());
        } else {
            items.add(item);
        }
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list, so
     * references from getItems stay valid.
     */
    void replaceItems(List<CartItem> cartItems) {
        items.clear();
        items.addAll(cartItems);
    }

    /**
     * True when any unchecked item has exactly the JSON goods_id. A missing goods_id reads as the
     * empty string.
     */
    boolean hasGoods(JSONObject jsonObject) {
        for (CartItem item : items) {
            if (item.isChecked()) {
                continue;
            }
            if (TextUtils.equals(jsonObject.optString("goods_id"), item.getGoodsId())) {
                return true;
            }
        }
        return false;
    }

    //有选中商品的goodsId包含列表中全部goods_id时返回true
    boolean hasSelectedMissingFrom(JSONArray availableArray) {
        try {
            for (CartItem item : items) {
                if (!item.isChecked()) {
                    continue;
                }
                boolean containsAll = true;
                for (int i = 0; i < availableArray.length(); i++) {
                    JSONObject goods = availableArray.optJSONObject(i);
                    if (!item.getGoodsId().contains(goods.optString("goods_id"))) {
                        containsAll = false;
                        break;
                    }
                }
                if (containsAll) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }
}
