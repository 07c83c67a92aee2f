/*
 * Defines string constants, each with a value distinct from all the others. Any two places that
 * use the same constant agree on the exact text, and unrelated keys never collide. Keys are
 * matched by their values, not by the constant names.
 */
package com.kotlin.common.bus

/**
 * Each const val is inlined at compile time into the code that reads it. Changing a value
 * therefore means rebuilding every module that uses it; otherwise the old and new text stop
 * matching.
 */
object EventKeys {
    const val shoppingCartNeedRefresh = "shopping_cart_need_refresh"
    const val redemptionNeedRefresh = "redemption_need_refresh"
    const val addressUpdateDetailNeedRefresh = "address_update_detail_need_refresh"
    const val jumpToGoodsDetailWeb = "jump_to_goods_detail_web"
    const val onSpecSelectedChanged = "on_spec_selected_changed"
    const val orderCancel = "order_cancel"
    const val orderDelete = "order_delete"
    const val orderComment = "order_comment"
    const val orderSign = "order_sign"
    const val orderPay = "order_pay"
    const val orderRequestAfterSale = "order_request_after_sale"
    const val cancelRefund = "cancel_refund"
    const val cancelReturnGoods = "cancel_return_goods"
    const val yearTagNum = "year_tag_num"
    const val personalNeedRefresh = "personal_need_refresh"
    const val personalNeedToQr = "personal_need_to_qr"
    const val personalNeedRefreshAtOnce = "personal_need_refresh_at_once"
    const val doCollectOrCancelCollect = "do_collect_or_cancel_collect"
    const val loginStatusChange = "login_status_change"
    const val deleteVoucherSuccess = "delete_voucher_success"
    const val myVoucherListNeedRefresh = "my_voucher_list_need_refresh"
    const val receiveNewVoucher = "receive_new_voucher"
    const val commentDetailDoLike = "comment_detail_do_like"
    const val buyShowDoLike = "buy_show_do_like"
    const val inputLogisticsNumber = "input_logistics_number"
    const val shortVedioLook = "short_vedio_look"
    /**
     * The value here does not follow the constant's name, so code that matches by text must use
     * the value as written.
     */
    const val sydeVoShortVideoLook = "fine_goods_short_video_look"
    const val personalClickAgainRefresh = "personal_click_again_refresh"
    const val homeNavBgPath = "home_nav_bg_path"
    const val searchTypeSetting = "search_type_setting"
    const val deleteAddressSuccess = "delete_address_success"
}
