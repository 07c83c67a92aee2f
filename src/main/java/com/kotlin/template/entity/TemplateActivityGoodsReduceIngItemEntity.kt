/*
 * Holds one goods entry that shows a price reduction. Market and activity prices are required
 * styled text, while the reduced amount and promotion tag may be missing. Its constant item type
 * lets a BaseRecyclerViewAdapterHelper multi-type adapter choose its view.
 */
package com.kotlin.template.entity

import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * The display switches are nullable Booleans that default to true, so callers must handle an
 * explicit null separately from false.
 */
data class TemplateActivityGoodsReduceIngItemEntity(
        val config: TemplateConfig?,        //模板配置
        val goodsId: String,                //商品id
        val goodsCommonId: String,
        val goodsImageUrl: String,          //商品图片
        val goodsName: String,              //商品名称（标题）
        val goodsPromotionTag:String?,     //商品促销标签
        val goodsMarketPrice: Spanned,      //商品原价
        val goodsActivityPrice: Spanned,      //商品活动价
        val goodsReducePrice: Spanned?,      //商品降价金额
        val goodsActivityTagPosition: Int, //活动角标的位置
        val goodsActivityTagImageUrl: String?, //活动角标的图片 Url
        val seatId: String,
        val showLinePrice: Boolean?= true,
        val showPrice: Boolean?= true,
        var isNavigationItem: Boolean = false
) : MultiItemEntity {
    /**
     * This code must not clash with other item types in the same adapter; for example, the
     * activity goods entity uses 7000003.
     */
    override fun getItemType(): Int = 8000015
}
