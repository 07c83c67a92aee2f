/*
 * Holds the name, spec and image link for one refund item.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

/**
 * Its fields are mutable and have no serialized names, so Gson would match the raw property names.
 */
@Keep
class RefundGoods(
    /**
     * 商品名称
     */
    var goodsName: String?,
    /**
     * 商品规格 (可为空)
     */
    var goodsSpecification: String?,
    /**
     * 商品图
     */
    var goodsUrl: String?
)
