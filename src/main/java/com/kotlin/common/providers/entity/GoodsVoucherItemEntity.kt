/*
 * Holds one voucher's display text, optional jump target and optional goods as a single row in a
 * list that mixes several row kinds.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.myvoucher.VoucherGoods

/**
 * 商品页（优惠券）
 */
@Keep
data class GoodsVoucherItemEntity(
    val voucherId: String,
    val voucherCode: String,
    val voucherTitle: String,
    val voucherUseLimitDesc: String,
    val voucherTimeliness: String,
    val voucherCutDownPrice: String,
    val voucherUseRule: String,
    val voucherJumpTargetType: String,
    val voucherJumpTargetValue: String?,
    val voucherGoods: VoucherGoods?
) : MultiItemEntity {

    /**
     * Fixed code the adapter reads to choose this row's layout; no field affects it.
     */
    override fun getItemType(): Int {
        return 1000019
    }

}
