package com.veldadex.mobimarketsim.ui.shoppingcart.model;

/**
 * What a cart add sends: the goods (spec) id, its common id, how many and the promotion
 * (activity) id it is added under.
 */
public class CartAddParams {

    private final String goodsId;
    private final String goodsCommonId;
    private final String quantity;
    private final String activityId;

    public CartAddParams(String goodsId, String goodsCommonId, String quantity, String activityId) {
        this.goodsId = goodsId;
        this.goodsCommonId = goodsCommonId;
        this.quantity = quantity;
        this.activityId = activityId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getActivityId() {
        return activityId;
    }
}
