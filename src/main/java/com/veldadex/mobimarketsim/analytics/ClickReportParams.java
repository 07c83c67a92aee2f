package com.veldadex.mobimarketsim.analytics;

import com.veldadex.mobimarketsim.model.Goods;

import java.util.Map;

import org.json.JSONObject;

/**
 * Goods fields for click report params, as ReportParams builds them.
 */
public final class ClickReportParams {

    private ClickReportParams() {
    }

    public static Map<String, String> fromGoods(Goods goods) {
        return ReportParams.toGoodsParams(goods);
    }

    public static Map<String, String> buildParams(Goods goods) {
        return ReportParams.toGoodsParams(goods);
    }

    public static Map<String, String> fromGoodsInfo(JSONObject goodsInfo) {
        return ReportParams.parseGoodsJson(goodsInfo);
    }
}
