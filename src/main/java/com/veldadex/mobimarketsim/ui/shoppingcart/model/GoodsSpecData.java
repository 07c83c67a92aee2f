package com.veldadex.mobimarketsim.ui.shoppingcart.model;

import org.json.JSONObject;

/**
 * What the spec chooser shows: the goods' spec data (as the spec request returns it), the spec
 * chosen so far ("" for none), the goods' common id, its card data and the chooser's mode
 * (2 = add to cart).
 */
public class GoodsSpecData {

    private final JSONObject specData;
    private final String selectedSpec;
    private final String goodsCommonId;
    private final JSONObject goodsDetail;
    private final int mode;

    public GoodsSpecData(JSONObject specData, String selectedSpec, String goodsCommonId, JSONObject goodsDetail, int mode) {
        this.specData = specData;
        this.selectedSpec = selectedSpec;
        this.goodsCommonId = goodsCommonId;
        this.goodsDetail = goodsDetail;
        this.mode = mode;
    }

    public JSONObject getSpecData() {
        return specData;
    }

    public String getSelectedSpec() {
        return selectedSpec;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public JSONObject getGoodsDetail() {
        return goodsDetail;
    }

    public int getMode() {
        return mode;
    }
}
