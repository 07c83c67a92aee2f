package com.veldadex.mobimarketsim.event;

import org.json.JSONObject;

/**
 * Posted by a goods card's spec button on the full-reduction page: the page loads the goods'
 * specs and opens the spec chooser for it.
 */
public class UpdateNormalGoodsSpecEvent {

    private final String goodsCommonId;
    private final JSONObject goodsDetail;

    public UpdateNormalGoodsSpecEvent(String goodsCommonId, JSONObject goodsDetail) {
        this.goodsCommonId = goodsCommonId;
        this.goodsDetail = goodsDetail;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    /** The goods' card data (name, image, price) shown in the chooser's head. */
    public JSONObject getGoodsDetail() {
        return goodsDetail;
    }
}
