/*
 * Binds each self-pickup goods entity to one row of the pay-success goods list by loading its
 * picture into ivGoods and putting its name and spec into two text views. When no list is passed,
 * the adapter starts with an empty one.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_pay_success_self_mention_goods.view.*

/**
 * 支付完成--自提商品列表
 *
 */
class PaySuccessSelfMentionGoodsAdapter(
    datas: MutableList<PaySuccessSelfMentionGoodsEntity> = arrayListOf()
) : BaseQuickAdapter<PaySuccessSelfMentionGoodsEntity, BaseViewHolder>(
    R.layout.item_pay_success_self_mention_goods,
    datas
) {

    override fun convert(helper: BaseViewHolder, item: PaySuccessSelfMentionGoodsEntity) {
        with(helper.itemView) {
            // The same holder drawable is used both while the image loads and when loading fails.
            ivGoods.loadImage(item.goodsImage, ImageLoadOptions().apply {
                setError(R.drawable.holder)
                setPlaceholder(R.drawable.holder)
                // The corner radius is 5dp converted to pixels and truncated: at a density of
                // 2.625 that is 13.125, stored as 13.
                setRadius(5f.dpToPx().toInt())
            })

            tvGoodsDesc.text = item.goodsName
            tvGoodsSpec.text = item.goodsSpec

        }
    }
}
