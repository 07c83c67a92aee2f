/*
 * Describes one purchasable SKU for the spec dialog, implementing Sku so spec selection can match
 * its spec ids against chosen specs.
 */
package com.kotlin.common.dialog.spec.model

import app.spec.Sku

class GoodsSku(
        override val skuId: String,
        var skuPrice: String,
        val stock: Int,
        val specCombinationId: String,
        val skuImageUrl: String,
        val minPurchase: Int,
        val maxPurchase: Int,
        val skuState: String = "1", //0 下架，1 正常
        val skuName: String = "",//sku 名称
        val skuMarkingPrice: String = "",//店铺销售价（划掉的价格）
        val skuUseVoucherPrice: String = "",//用券后的价格
        val skuDepositPrice: String = "",//定金金额
        val goodsActivity: String = "",
) : Sku {
    /**
     * Recomputed on every read; "10|21" yields ["10", "21"], while an empty combination yields a
     * single empty id.
     */
    override val specIds: Array<String> get() = specCombinationId.split("|").toTypedArray()
    /**
     * Same value as skuId.
     */
    val id: String
        get() = skuId

    override val isAvailable get() = stock < 1 || skuState != "1"
}
