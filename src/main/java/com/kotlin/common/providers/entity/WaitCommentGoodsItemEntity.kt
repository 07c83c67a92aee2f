/*
 * Order goods line keyed by main and sub order ids, shown as one adapter row.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class WaitCommentGoodsItemEntity(
        val mainOrderId: String,
        val subOrderId: String,
        val goodsId: String,
        val goodsName: String,
        val goodsImageUrl: String,
        val goodsSpecInfo: String,
        val goodsPrice: String,
        val goodsNum: Int,
        val commentCanGetCoinCount: Int
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000007
    }
}
