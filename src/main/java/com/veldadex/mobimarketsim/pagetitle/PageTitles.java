/*
 * Looks up a page title for a page code with one string switch, returning the empty string for any
 * code it doesn't list. Its codes overlap those that ClickReportUtils.getPageName returns, so a
 * screen class can be mapped to a page code and then to a title. The codes "cart_page",
 * "order_list" and "unknown" from that method have no case here and get the empty string.
 */
package com.veldadex.mobimarketsim.pagetitle;

public class PageTitles {

    /**
     * Matching is exact and case-sensitive, so "Cart" gets "". A null pageCode throws
     * NullPointerException from the string switch.
     */
    public static String getPageTitle(String pageCode) {
        // Stays empty for every unmatched code, because the switch has no default branch.
        String pageTitle = "";
        switch (pageCode) {
            case "home":
                // Each case assigns and then breaks; a missing break would fall through and
                // overwrite the title with the next case's.
                pageTitle = "首页";
                break;
            case "special":
                pageTitle = "专题页";
                break;
            case "home_groupbuy":
                pageTitle = "秒杀页";
                break;
            case "home_purchase":
                pageTitle = "首页团购页";
                break;
            // "home_guess_top" matches what getPageName returns for TopAndLikeActivity.
            case "home_guess_top":
                pageTitle = "猜你喜欢top榜";
                break;

            case "search":
                pageTitle = "搜索";
                break;
            case "search_category":
                pageTitle = "搜索三级分类";
                break;
            case "search_list":
                pageTitle = "搜索结果页";
                break;

            // getPageName produces "discover" only for Main on tab 2; the other discover codes
            // here have no fixed source in that method.
            case "discover":
                pageTitle = "发现页";
                break;
            case "discover_recommend":
                pageTitle = "发现页_有好货";
                break;
            case "discover_new":
                pageTitle = "发现页_上新";
                break;
            case "discover_show":
                pageTitle = "发现页_买家秀";
                break;

            case "message":
                pageTitle = "消息中心";
                break;
            case "message_customer_service":
                pageTitle = "客服消息列表页";
                break;
            // These three codes match message group types "1", "2" and "3" in getPageName.
            case "message_after_sale":
                pageTitle = "售后消息列表页";
                break;
            case "message_notice":
                pageTitle = "通知消息列表页";
                break;
            case "message_order":
                pageTitle = "订单消息列表页";
                break;

            // Only ShoppingCartActivity's "cart" matches here; the Main cart tab's "cart_page"
            // does not.
            case "cart":
                pageTitle = "购物车";
                break;

            case "discount":
                pageTitle = "满件折扣页";
                break;

            case "piece_together":
                pageTitle = "凑单列表页";
                break;

            case "center":
                pageTitle = "个人中心";
                break;
            case "center_setting":
                pageTitle = "个人中心设置";
                break;
            case "center_voucher":
                pageTitle = "个人中心优惠券";
                break;
            case "center_points":
                pageTitle = "个人中心积分中心";
                break;
            case "center_sign":
                pageTitle = "个人中心签到中心";
                break;
            // Of the order-list codes, only "center_order_eval" and "center_order_refund_return"
            // are fixed results of getPageName.
            case "center_order_all":
                pageTitle = "个人中心全部订单列表";
                break;
            case "center_order_new":
                pageTitle = "个人中心待支付订单列表";
                break;
            case "center_order_pay":
                pageTitle = "个人中心待发货订单列表";
                break;
            case "center_order_send":
                pageTitle = "个人中心待收货订单列表";
                break;
            case "center_order_eval":
                pageTitle = "个人中心待评价订单列表";
                break;
            case "center_order_refund_return":
                pageTitle = "个人中心退款退货订单列表";
                break;

            case "center_favorite":
                pageTitle = "个人中心收藏";
                break;
            case "center_customer_service":
                pageTitle = "个人中心客服";
                break;
            case "center_store":
                pageTitle = "个人中心店铺首页";
                break;
            case "center_address":
                pageTitle = "个人中心地址管理";
                break;
            case "center_help":
                pageTitle = "个人中心帮助中心";
                break;
            case "center_express":
                pageTitle = "个人中心快递查询";
                break;
            case "center_contact":
                pageTitle = "个人中心联系我们";
                break;

            case "goods_detail":
                pageTitle = "商品详情页";
                break;

            case "add_order":
                pageTitle = "下单页";
                break;

            case "pay_order":
                pageTitle = "支付完成页";
                break;

            case "order_detail":
                pageTitle = "订单详情页";
                break;

            case "order_evaluate":
                pageTitle = "订单评价页";
                break;

            case "order_refund_return_choice":
                pageTitle = "订单退款退货选择页";
                break;

            case "launcher_adv":
                pageTitle = "开机广告页";
                break;

            case "pay_order_purchase":
                pageTitle = "拼团支付完成页";
                break;
            case "home_special_sub":
                pageTitle = "二级专题页";
                break;

            // getPageName returns "home24_gc" for both CategoryGoodsListFragment and
            // CategoryDetail.
            case "home24_all":
                pageTitle = "home24模板“全部”页面";
                break;
            case "home24_gc":
                pageTitle = "home24模板“分类”页面";
                break;
            case "gc_list":
                pageTitle = "分类列表页";
                break;
            // "home_class" is reached from both Main on tab 1 and CategoryActivity.
            case "home_class":
                pageTitle = "前端三级分类页";
                break;
            case "center_card":
                pageTitle = "个人中心个人名片页";
                break;
            case "new_goods_hot":
                pageTitle = "新品专区热门页";
                break;
            case "new_goods_category":
                pageTitle = "新品专区分类页";
                break;
            case "similar_list":
                pageTitle = "相似商品列表页";
                break;
            case "adv_list":
                pageTitle = "首页大图滑动模板";
                break;
            case "good_stuff":
                pageTitle = "有好货页面";
                break;
            case "good_stuff_detail":
                pageTitle = "有好货内容详情";
                break;
            // "option_goods" is the code getPageName gives MultiPickActivity.
            case "option_goods":
                pageTitle = "N元任选x件活动页面";
                break;
            case "center_cash":
                pageTitle = "个人中心现金红包";
                break;
            case "center_task":
                pageTitle = "个人中心新手任务";
                break;
            case "login_home":
                pageTitle = "主登录页";
                break;
            case "recommend_class":
                pageTitle = "好物集市";
                break;
            case "recentBrowsing":
                pageTitle = "最近浏览过";
                break;
            // "full_gift" matches FullGiftActivity in getPageName.
            case "full_gift":
                pageTitle = "满赠页面";
                break;

        }
        // Never null: either a listed title or "".
        return pageTitle;
    }

}
