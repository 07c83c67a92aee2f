/*
 * Turns a clicked item's JSON into click report data. getPageName maps the current screen's
 * runtime class simple name to a page code; for the main screen it uses the selected tab, and for
 * the message list it uses the group type. getEventName maps the item type to an event name, and
 * normalizeType rewrites "group_purchase" to "purchase". buildReportData combines all three with
 * the item's seat id and data, then adds extra parameters for some types. The main screen's code
 * depends on the shared static Main.currentTab, so it reflects whichever tab is selected when the
 * call runs.
 */
package com.veldadex.mobimarketsim.clickreport;

import android.content.Context;

import com.veldadex.mobimarketsim.analytics.ReportParams;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.MessageListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no state of its own.
 */
public final class ClickReportUtils {

    /**
     * Matching uses the class's simple name, so a renamed or unlisted screen class gets "unknown".
     * Several screens share a code: for example, Main on tab 0, Special and NewUserActivity all
     * give "special".
     */
    public static String getPageName(Context context) {
        if (context == null) {
            return "unknown";
        } else {
            String className = context.getClass().getSimpleName();
            switch (className) {
                case "Main":
                    // The tab index comes from shared static state, not from the context. An index
                    // outside 0 to 4 breaks out and ends at the final "unknown".
                    switch (Main.currentTab) {
                        case 0:
                            return "special";
                        case 1:
                            return "home_class";
                        case 2:
                            return "discover";
                        case 3:
                            return "cart_page";
                        case 4:
                            return "center";
                    }
                    break;
                case "ShoppingCartActivity":
                    return "cart";
                case "SpikeActivity":
                    return "home_groupbuy";
                case "FightGroup":
                    return "home_purchase";
                case "SearchActivity":
                case "Search":
                    return "search";
                case "MessageListActivity":
                    // A null group type throws from the string switch. Group types other than "1",
                    // "2" or "3" break out to the final "unknown".
                    switch (((MessageListActivity) context).getMsgGroupType()) {
                        case "1":
                            return "message_after_sale";
                        case "2":
                            return "message_notice";
                        case "3":
                            return "message_order";
                    }
                    break;
                case "DiscountManjianPurchaseActivity":
                    return "discount";
                case "DiscountPurchaseActivity":
                    return "piece_together";
                case "FullGiftActivity":
                    return "full_gift";
                case "Setting":
                    return "center_setting";
                case "VoucherCenter":
                    return "center_voucher";
                case "ScoreInfo":
                    return "center_points";
                case "SignCenterActivity":
                    return "center_sign";
                case "OrderListActivity":
                    return "order_list";
                case "CommentCenterActivity":
                    return "center_order_eval";
                case "AfterSaleActivity":
                case "AfterSaleOrderList":
                    return "center_order_refund_return";
                case "CollectActivity":
                    return "center_favorite";
                case "StoreActivity":
                    return "center_store";
                case "AddressManager":
                    return "center_address";
                case "HelpCenterActivity":
                    return "center_help";
                case "SearchExpressActivity":
                    return "center_express";
                case "ContactUs":
                    return "center_contact";
                case "GoodsInfoPro":
                case "GoodsDetailActivity":
                    return "goods_detail";
                case "AddOrder":
                    return "add_order";
                case "PaySucessful":
                    return "pay_order";
                case "OrderDetail":
                    return "order_detail";
                case "AssessDetailActivity":
                    return "order_evaluate";
                case "Advertisement":
                    return "launcher_adv";
                case "RefundActivity":
                case "ChooseReturnActivity":
                    return "order_refund_return_choice";
                case "FightGroupPaySuccessActivity":
                    return "pay_order_purchase";
                case "Special":
                    return "special";
                case "TopAndLikeActivity":
                    return "home_guess_top";
                case "CategoryActivity":
                    return "home_class";
                case "MyQRcodeActivity":
                    return "center_card";
                case "NewGoodsZoneActivity":
                    // This is the one screen whose code isn't fixed here, so the result is
                    // whatever id that activity's page info holds.
                    return ((BaseActivity) context).getPageInfo().getPageId();
                case "SimilarityGoods":
                    return "similar_list";
                case "CategoryGoodsListFragment":
                case "CategoryDetail":
                    return "home24_gc";
                case "SydeVoDetailActivity":
                    return "good_stuff_detail";
                case "SydeVoFragment":
                    return "good_stuff";
                case "NewUserActivity":
                    return "special";
                case "MultiPickActivity":
                    return "option_goods";
                default:
                    return "unknown";
            }
        }
        // Reached only through the breaks of the two inner switches, for the main screen or the
        // message list.
        return "unknown";
    }

    /**
     * Returns null for a null json or when any step throws, including throws from getPageName,
     * because the whole body sits inside the catch. For example, type "group_purchase" without the
     * carousel flag gives event "EVENT_CLICK_PURCHASE" and "purchase" for both type arguments.
     */
    public static ClickReportData buildReportData(Context context, JSONObject json) {
        ClickReportData data;
        try {
            // Carousel items get a fixed event name and an empty sixth argument instead of the
            // normalized type.
            if (json.optBoolean("isTopCarouselProvider", false)) {
                data = new ClickReportData(getPageName(context), json.optString("seat_id"), "RECOMMEND_GUESSINSERT", json.optString("data"), normalizeType(json.optString("type")), "");
            } else {
                data = new ClickReportData(getPageName(context), json.optString("seat_id"), getEventName(json.optString("type")), json.optString("data"), normalizeType(json.optString("type")), normalizeType(json.optString("type")));
            }

            // Switches on the raw type, so "group_purchase" items get no extra params. "is_new"
            // gets the same special_id params as "special", although its event name stays
            // "is_new".
            switch (json.optString("type")) {
                case "goods":
                    // The goods params come from ReportParams; putting goods_id from data then
                    // replaces any goods_id already in that map.
                    Map<String, String> goodsParams = ReportParams.parseGoodsJson(json);
                    goodsParams.put("goods_id", json.optString("data"));
                    data.setExtraParams(goodsParams);
                    data.setItemName(json.optString("goods_name"));
                    break;
                case "special":
                case "is_new":
                    Map<String, String> specialParams = new HashMap<>();
                    specialParams.put("special_id", json.optString("data"));
                    data.setExtraParams(specialParams);
                    break;
                case "newbie_task":
                    // Newbie tasks take their item name from type_name, not goods_name.
                    data.setItemName(json.optString("type_name"));
                    break;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlisted types pass through unchanged as the event name; this includes "is_new" and the
     * empty string that optString gives for a missing type.
     */
    private static String getEventName(String type) {
        switch (type) {
            case "goods":
                return "EVENT_CLICK_GOODS";
            case "special":
                return "EVENT_CLICK_SPECIAL";
            case "groupbuy":
                return "EVENT_CLICK_GROUPBUY";
            case "group_purchase":
                return "EVENT_CLICK_PURCHASE";
            case "newbie_task":
                return "EVENT_CLICK_CENTER_TASK";
            default:
                return type;
        }
    }
    /**
     * Only "group_purchase" is rewritten; every other value, including "", is returned as is. A
     * null type throws from the string switch.
     */
    public static String normalizeType(String type) {
        switch (type) {
            case "group_purchase":
                return  "purchase";
            default:
                return  type;
        }
    }

}
