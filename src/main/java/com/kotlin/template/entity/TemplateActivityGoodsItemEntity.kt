/*
 * Holds one goods entry for an activity list. It keeps ids, image and name, plus an activity
 * title, its typeface and prices as styled Spanned text. Its fixed item type lets a
 * BaseRecyclerViewAdapterHelper multi-type adapter pick the view for it.
 */
package com.kotlin.template.entity

import android.graphics.Typeface
import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * As a data class, equality and copy cover every field, including the mutable isNavigationItem
 * flag. The config, typeface, all three prices and the tag image URL may be null.
 */
data class TemplateActivityGoodsItemEntity(
        val config: TemplateConfig?,        //模板配置
        val goodsId: String,                //商品id
        val goodsCommonId: String,
        val goodsImageUrl: String,          //商品图片
        val goodsName: String,              //商品名称（标题）
        val activityTitle:String,           //活动信息
        val activityTitleTypeFace: Typeface?,     //活动信息字体Typeface
        val goodsMarketPrice: Spanned?,     //商品价格
        val goodsOriginalPrice: Spanned?,       //原价
        val goodsPrice: Spanned?,           //活动价
        val seatId: String,
        val goodsActivityTagPosition: Int, //活动角标的位置
        val goodsActivityTagImageUrl: String?, //活动角标的图片 Url
        var isNavigationItem: Boolean = false
) : MultiItemEntity {
    /**
     * This code must differ from other entity types in the same adapter; the reduce entity uses
     * 8000015.
     */
    override fun getItemType(): Int = 7000003
}
