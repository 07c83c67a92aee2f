/*
 * Holds the product fields shown on a goods detail page, filled by Gson from the JSON keys named
 * in each SerializedName. Most fields also carry a MapField key, and the two key sets differ: the
 * JSON key goods_price fills goodsPrice, while the MapField key goods_price sits on
 * goodsMarkingPrice, and goodsPrice carries goods_promotion_price. Only goodsMainPicList is a var,
 * so only it can be replaced after parsing.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson reads by reflection.
 * Several fields, such as is_tv, goods_state, tag_info and goods_spec, have no MapField key.
 * Non-null fields like goodsPrice or goodsSaleNum are left at 0 or false when their JSON key is
 * absent.
 */
@Keep
/**
 * 商品详情页面的商品信息，包含商品所属的商品第一分类Id 商品第二分类Id 商品第三分类Id
 */
data class GoodsInfo(
        @SerializedName("goods_id")
        @MapField("goods_id")
        val goodsId: String?,
        @SerializedName("is_tv")
        val goodsTypeIsTV: Boolean,
        @SerializedName("goods_commonid")
        @MapField("goods_commonid")
        val goodsCommonId: String?,
        @SerializedName("gc_id")
        @MapField("gc_id")
        val goodsInWhichCategoryId: String?,
        @SerializedName("gc_id_1")
        @MapField("gc_id_1")
        val goodsFirstCategoryLevelId: String?,
        @SerializedName("gc_id_2")
        @MapField("gc_id_2")
        val goodsSecondCategoryLevelId: String?,
        @SerializedName("gc_id_3")
        @MapField("gc_id_3")
        val goodsThirdCategoryLevelId: String?,
        @SerializedName("goods_image_list")
        var goodsMainPicList: ArrayList<GoodsMainPic>?,
        @SerializedName("goods_name")
        @MapField("goods_name")
        val goodsName: String?,
        @SerializedName("goods_name_han")
        @MapField("goods_name_han")
        val goodsNameHan: String?,
        @SerializedName("goods_price")
        @MapField("goods_promotion_price")
        val goodsPrice: Double,  //商品的价格
        @SerializedName("marking_price")
        @MapField("goods_price")
        val goodsMarkingPrice: Double,  //商品的市场价格
        @SerializedName("goods_freight")
        @MapField("goods_freight")
        val goodsFreight: Double,
        @SerializedName("sale_num")
        @MapField("goods_salenum")
        val goodsSaleNum: Int,
        @SerializedName("tag_info")
        val goodsTagInfo: List<GoodsTagInfo>?,
        @SerializedName("goods_state")
        val goodsState: Int,
        @SerializedName("collect_number")
        val goodsCollectNumber: Int,
        @SerializedName("goods_spec")
        val goodsSpecComb: GoodsSpecComb?,
        @SerializedName("point_tip")
        val buyNowTip: String?,
        @SerializedName("goods_label")
        val goodsLabel: String?
)
