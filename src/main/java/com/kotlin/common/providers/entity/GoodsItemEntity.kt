/*
 * Describes one product card as an immutable record for a multi-item list adapter, so each card
 * also carries a fixed row type. Some properties carry a MapField key such as goods_id, and others
 * carry none. Prices and ids are held as strings, so any arithmetic or formatting is left to the
 * code that reads them. The last two parameters have defaults, so callers may omit them, and both
 * are nullable, so null can still be passed.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.annotation.MapField

@Keep
data class GoodsItemEntity(
    /**
     * 商品编号
     */
    @MapField("goods_id")
    val goodsId:String,

    /**
     * 该商品所在的品类的id
     */
    @MapField("gc_id")
    val goodsInWitchCategoryId:String,

    /**
     * 商品id
     */
    @MapField("goods_commonid")
    val goodsCommonId:String,

    /**
     * 商品图片地址
     */
    val goodsImageUrl:String,

    /**
     * 角标类型
     */
    val goodsTagType: String?,

    /**
     * 商品角标图片
     */
    val goodsTagImageUrl:String?,

    /**
     * 是否有视频简介 true 有商品视频
     */
    val hadVideo:Boolean,

    /**
     * 商品的基本名称
     */
    @MapField("goods_name")
    val goodsName:String,

    /**
     * 商品名称的宣传用语
     */
    @MapField("goods_name_han")
    val goodsNameHan:String,

    /**
     * 黄色tag
     */
    val yellowTagName: String?,

    /**
     * 红色tag
     */
    val redTagName: String?,

    /**
     * 绿色tag
     */
    val greenTagName: String?,

    /**
     * 商品价格（活动价）
     */
    @MapField("goods_promotion_price")
    val goodsPrice:String,

    /**
     * 市场价
     */
    @MapField("goods_price")
    val goodsOriginalPrice:String,
    /**
     * 划线价
     */
    val goodsMarketPrice:String,

    /**
     * 新人价
     */
    val goodsNewUserPrice:String,

    /**
     * 商品运费
     */
    @MapField("goods_freight")
    val goodsFreightPrice:String,

    /**
     * 是否有优惠券
     */
    val hadVoucher:Boolean,

    /**
     * 是否是新人商品
     */
    val isNewUser:Boolean,

    /**
     * 商品销量
     */
    @MapField("goods_salenum")
    val saleCount:Int,

    /**
     * 虚拟推荐位编号
     */
    val seatId:String,

    /**
     * 商品特征的版本号
     */
    @MapField("model_version")
    val dataVersion:String?,

    /**
     * 商品的目标type类型
     */
    val goodsTargetType: String,

    /**
     * 商品额外的config配置，是一个对象类型
     */
    val config: GoodsConfig,

    /**
     * 商品销售描述，显示销量的
     */
    val goodsSaleDesc:String? = "",
    /**
     * 是否能看见查看相似按钮
     */
    val needLookSimilar:Boolean? = false
) : MultiItemEntity{
    /**
     * Returns 1000009 whatever the field values are; it must differ from other row types in the
     * same list, such as 1000036.
     */
    override fun getItemType()=1000009
}
