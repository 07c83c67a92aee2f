/*
 * Derives a report seat type from the shared static MyApplication.specialType, which holds the
 * current page's code. getSeatType also inspects a JSON item's seat_id, while
 * getCurrentPageSeatType uses the page code alone. Both call equals on specialType, so it must be
 * non-null. Pages not listed fall back to "goods" or "special".
 */
package com.veldadex.mobimarketsim.pagetitle;

import com.veldadex.mobimarketsim.common.MyApplication;

import org.json.JSONObject;

public class RecommendSeats {

    public static String getSeatType(JSONObject jsonObject){
        // Stays "goods" for unlisted pages, and for a home_special item whose seat id contains
        // neither substring.
        String seatType = "goods";
        if (MyApplication.specialType.equals("home_special")){
            // "recommend_guess_hot" contains "recommend_guess", so the exclusion sends hot seats
            // to the next branch. For example, "recommend_guess_hot_2" gives
            // "recommend_guess_hot".
            if (jsonObject.optString("seat_id","").contains("recommend_guess") && !jsonObject.optString("seat_id","").contains("recommend_guess_hot")){
                seatType = "recommend_guess";
            }else if (jsonObject.optString("seat_id","").contains("recommend_guess_hot")){
                seatType = "recommend_guess_hot";
            }
        }else if (MyApplication.specialType.equals("center_favorite")){
            // On the favorites page, any seat id without "recommend_favorite" is treated as the
            // favorite list.
            if (jsonObject.optString("seat_id","").contains("recommend_favorite")){
                seatType = "recommend_favorite";
            }else {
                seatType = "favorite_list";
            }
        }else if (MyApplication.specialType.equals("message")){
            seatType = "recommend_message";
        }else if (MyApplication.specialType.equals("cart")){
            seatType = "recommend_cart";
        }else if (MyApplication.specialType.equals("goods_detail")){
            seatType = "recommend_goods_detail_similar";
        }else if (MyApplication.specialType.equals("center")){
            // On the center page, seat ids containing "history_goods" get that type; all others
            // get "recommend_center".
            if (jsonObject.optString("seat_id","").contains("history_goods")){
                seatType = "history_goods";
            }else {
                seatType = "recommend_center";
            }
        }else if (MyApplication.specialType.equals("order_detail")){
            seatType = "recommend_order_detail";
        }
        return seatType;
    }

    public static String getCurrentPageSeatType(){
        // The home_special branch sets the same value as this default, so any unlisted page also
        // yields "special".
        String seatType = "special";
        if (MyApplication.specialType.equals("home_special")){
            seatType = "special";
        }else if (MyApplication.specialType.equals("center")){
            seatType = "recommend_center";
        }else if (MyApplication.specialType.equals("search_list")){
            seatType = "search_list";
        }else if (MyApplication.specialType.equals("center_favorite")){
            seatType = "favorite_list";
        }else if (MyApplication.specialType.equals("home_groupbuy")){
            seatType = "seckill_list";
        }else if (MyApplication.specialType.equals("home_purchase")){
            seatType = "purchase_list";
        }else if (MyApplication.specialType.equals("message")){
            seatType = "recommend_message";
        }else if (MyApplication.specialType.equals("cart")){
            seatType = "recommend_cart";
        }else if (MyApplication.specialType.equals("recommend_purchase")){
            seatType = "recommend_purchase_list";
        }else if (MyApplication.specialType.equals("pay_order")){
            seatType = "recommend_collocation";
        }else if (MyApplication.specialType.equals("order_detail")){
            seatType = "recommend_order";
        }else if (MyApplication.specialType.equals("similar_list") || MyApplication.specialType.equals("center_store")){
            seatType = "goods";
        }else if (MyApplication.specialType.equals("discount")){
            seatType = "discount_goods";
        }
        return seatType;
    }
}
