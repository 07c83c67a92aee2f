/*
 * One entry of the in-memory cart held by CartItemStore. Its identity is the goods id alone:
 * equals and hashCode ignore spec, price, count and the checked flag, so two specs of the same
 * goods merge into one entry. The checked flag marks selection, and the store's queries split on
 * it.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.bean;

import android.text.TextUtils;

public class CartItem {
    private String goodsId;
    /**
     * 规格
     */
    private String spec;
    /**
     * 数量
     */
    private int count;
    /**
     * 单价
     */
    private String price;
    private boolean checked;

    public CartItem(String goodsId, String price, String spec, int count, boolean checked) {
        this.goodsId = goodsId;
        this.price = price;
        this.spec = spec;
        this.count = count;
        this.checked = checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * TextUtils.equals makes two null ids equal. hashCode, however, needs a non-null goodsId.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CartItem) {
            CartItem otherItem = (CartItem) obj;
            return TextUtils.equals(goodsId, otherItem.getGoodsId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return goodsId.hashCode();
    }

    public int getCount() {
        return count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Changing the id of an item already in the store changes which entries indexOf will match it
     * with.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
