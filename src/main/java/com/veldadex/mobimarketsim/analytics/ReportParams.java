/*
 * Turns goods json, order json and Goods objects into flat maps of report fields. Each method
 * catches any exception and returns null, not a partial map. Values are built with "" +, so every
 * entry is a String, and optString gives "" for an absent key.
 */
package com.veldadex.mobimarketsim.analytics;

import android.text.TextUtils;

import com.veldadex.mobimarketsim.model.Goods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportParams {

    /**
     * A null json gives an empty map, and any non-null json gives all nine keys. Example:
     * {"goods_id":7} gives goods_id 7 and "" for the other eight.
     */
    public static Map<String, String> parseGoodsJson(JSONObject goodsJson) {
        try {
            Map<String, String> map = new HashMap<>();
            if (goodsJson == null) {
                return map;
            }
            map.put("goods_id", "" + goodsJson.optString("goods_id"));
            map.put("goods_commonid", "" + goodsJson.optString("goods_commonid"));
            map.put("goods_name", "" + goodsJson.optString("goods_name"));
            map.put("goods_name_han", "" + goodsJson.optString("goods_name_han"));
            map.put("goods_price", "" + goodsJson.optString("goods_price"));
            map.put("goods_promotion_price", "" + goodsJson.optString("goods_promotion_price"));
            map.put("goods_freight", "" + goodsJson.optString("goods_freight"));
            map.put("gc_id", "" + goodsJson.optString("gc_id"));
            map.put("goods_salenum", "" + goodsJson.optString("goods_salenum"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * There is no null check here. A null order throws, and the whole result becomes null rather
     * than a partial map. A missing extend_order_common or reciver_info object gives "" for the
     * fields read from it.
     */
    public static Map<String, String> parseOrderJson(JSONObject order) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("order_id", "" + order.optString("order_id"));
            map.put("erp_order_id", "" + order.optString("erp_order_id"));
            map.put("order_sn", "" + order.optString("order_sn"));
            map.put("pay_sn", "" + order.optString("pay_sn"));
            // The report key pay_amount is filled from the json key real_pay_amount.
            map.put("pay_amount", "" + order.optString("real_pay_amount"));
            map.put("add_time", "" + order.optString("add_time"));
            map.put("buyer_id", "" + order.optString("buyer_id"));
            map.put("buyer_name", "" + order.optString("buyer_name"));
            // The fallback to empty objects lets the receiver lookups below run the same way when
            // either level is missing.
            JSONObject common = order.optJSONObject("extend_order_common");
            if (common == null) {
                common = new JSONObject();
            }
            JSONObject receiver = common.optJSONObject("reciver_info");
            if (receiver == null) {
                receiver = new JSONObject();
            }
            map.put("phone", "" + receiver.optString("phone"));
            map.put("address", "" + receiver.optString("address"));
            map.put("area", "" + receiver.optString("area"));
            map.put("street", "" + receiver.optString("street"));
            map.put("town_info", "" + receiver.optString("town_info"));
            map.put("payment_code", "" + order.optString("payment_code"));
            map.put("payment_time", "" + order.optString("payment_time"));
            // finished_time is read from the json key finnshed_time.
            map.put("finished_time", "" + order.optString("finnshed_time"));
            map.put("goods_amount", "" + order.optString("goods_amount"));
            map.put("order_amount", "" + order.optString("order_amount"));
            map.put("shipping_fee", "" + order.optString("shipping_fee"));
            map.put("shipping_time", "" + order.optString("shipping_time"));
            map.put("shipping_code", "" + order.optString("shipping_code"));
            // This is "" if extend_order_common is absent.
            map.put("shipping_express_id", "" + common.optString("shipping_express_id"));
            map.put("order_state", "" + order.optString("order_state"));
            map.put("refund_state", "" + order.optString("refund_state"));
            map.put("refund_amount", "" + order.optString("refund_amount"));
            map.put("order_from", "" + order.optString("order_from"));
            map.put("source", "" + order.optString("source"));
            map.put("order_taobao_desc", "" + order.optString("order_taobao_desc"));
            map.put("is_more_package", "" + order.optString("is_more_package"));
            map.put("promotion_type", "" + order.optString("promotion_type"));
            map.put("promotion_id", "" + order.optString("promotion_id"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a non-null goods always gives all nine keys,
     * with "" where the getter returns null or empty. A null goods gives an empty map.
     */
    public static Map<String, String> toGoodsParams(Goods goods) {
        try {
            Map<String, String> map = new HashMap<>();
            if (goods == null) {
                return map;
            }
            if (!TextUtils.isEmpty(goods.getGoodsId())) {
                map.put("goods_id", "" + goods.getGoodsId());
            } else {
                map.put("goods_id", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsCommonId())) {
                map.put("goods_commonid", "" + goods.getGoodsCommonId());
            } else {
                map.put("goods_commonid", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsName())) {
                map.put("goods_name", "" + goods.getGoodsName());
            } else {
                map.put("goods_name", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsNameHan())) {
                map.put("goods_name_han", "" + goods.getGoodsNameHan());
            } else {
                map.put("goods_name_han", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsPrice())) {
                map.put("goods_price", "" + goods.getGoodsPrice());
            } else {
                map.put("goods_price", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsPromotionPrice())) {
                map.put("goods_promotion_price", "" + goods.getGoodsPromotionPrice());
            } else {
                map.put("goods_promotion_price", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsFreight())) {
                map.put("goods_freight", "" + goods.getGoodsFreight());
            } else {
                map.put("goods_freight", "");
            }
            if (!TextUtils.isEmpty(goods.getGcId())) {
                map.put("gc_id", "" + goods.getGcId());
            } else {
                map.put("gc_id", "");
            }
            if (!TextUtils.isEmpty(goods.getGoodsSaleNum())) {
                map.put("goods_salenum", "" + goods.getGoodsSaleNum());
            } else {
                map.put("goods_salenum", "");
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

}
