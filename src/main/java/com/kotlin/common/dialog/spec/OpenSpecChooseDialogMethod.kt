package com.kotlin.common.dialog.spec

import androidx.annotation.Keep

/**
 * Keeps the shrinker from removing or renaming these constants, so lookups by name stay valid.
 */
@Keep
enum class OpenSpecChooseDialogMethod {
    //从商品详情规格条进入
    GOODS_DETAIL_SPEC_BAR,
    //从加入购物车进入
    ADD_SHOPPING_CART,
    //从立即购买进入
    BUY_NOW,
    //从修改规格进入
    MODIFY_SPEC,
    //从立即领取进入
    REDEMPTION_NOW,
    //从订单中的购买按钮进入
    ORDER_BUY_NOW
}
