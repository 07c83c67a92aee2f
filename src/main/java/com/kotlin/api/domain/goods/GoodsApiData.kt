package com.kotlin.api.domain.goods

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * ------------------------------------------------------------
 * 描述: | 商品相关实体类
 * ------------------------------------------------------------
 */
@Keep
data class GoodsApiData(
    //商品id
    @SerializedName("goods_id")
    val goodsId: String?,
    //商品在商品分类上id
    @SerializedName("gc_id")
    val goodsInCategoryId: String?,
    //商品描述类型
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    //商品名称
    @SerializedName("goods_name")
    val goodsName: String?,
    //商品韩语译名
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    //商品图片链接
    @SerializedName("goods_image_url")
    val goodsImageUrl: String?,
    //商品图片名称
    @SerializedName("goods_image")
    val goodsImage: String?,
    //商品图片集合 [""]
    @SerializedName("goods_image_list")
    val goodsImageUrlList: List<String>?,
    //商品促销价格
    @SerializedName("goods_promotion_price")
    val goodsPrice: String?,
    //商品原价
    @SerializedName("goods_price")
    val goodsOriginalPrice: String?,
    //市场价格
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,
    //运费
    @SerializedName("goods_freight")
    val goodsFrightPrice: String?,
    //购买人数（已售）
    @SerializedName("goods_salenum")
    val goodsSaleCount: String?,
    //加购成功飞入坐标
    @SerializedName("seat_id")
    val seatId: String?,
    //商品列表加购飞入坐标
    @SerializedName("goods_list_seat_id")
    val goodsListSeatId: String?,
    //商品详情轮播图坐标
    @SerializedName("goods_picture_seat_id")
    val goodsPictureSeatId: String?,
    //商品详情点击购物车按钮坐标
    @SerializedName("goods_cart_seat_id")
    val goodsCartSeatId: String?,
    //商品详情点击立即购买坐标
    @SerializedName("goods_order_seat_id")
    val goodsOrderSeatId: String?,
    //标签类型
    @SerializedName("mark_type")
    val tagType: String?,
    //标签图片是否开启 1-开启，0关闭
    @SerializedName("mark_if_open")
    val markIfOpen: String?,
    //标签图片
    @SerializedName("mark_cover")
    val tagImageUrl: String?,
    //视频角标图片
    @SerializedName("videomark")
    val videoMark: String?,
    //黄色标签
    @SerializedName("goods_promotion_name")
    val yellowTagName: String?,
    //绿色标签
    @SerializedName("goods_is_news")
    val greenTagName: String?,
    //红色标签
    @SerializedName("mansong_now")
    val redTagName: String?,
    //特价活动专用字段代表新人专享价
    @SerializedName("goods_price_for_new")
    val goodsPriceForNewUser: String?,
    //代金券图标
    @SerializedName("voucher_now")
    val voucherIcon: String?,
    //代表多少人购买过
    @SerializedName("buyer_number")
    val howManyPeopleBuyNow: Int,
    //C端商品销售状态1：上架；0：下架；10：违规
    @SerializedName("goods_state")
    val goodsSaleState: String?,
    //参与活动id
    @SerializedName("promotion_id")
    val goodsInActivityId: String?,
    //是否显示使用代金券文字(科学的说法现在是优惠券)false 不显示true显示
    @SerializedName("show_coupon")
    val showUseVoucherPriceText:Boolean?,
    //销售属性字段
    @SerializedName("goods_sale_desc")
    val goodsSaleDescText:String?,
    //是否显示相似推荐
    @SerializedName("look_similar")
    val needShowLookSimilar:Boolean?,
    //获取数据的唯一标示
    @SerializedName("data_version")
    val recommendAlgorithmVersion:String?,
    //区分当前用户是否是新用户
    @SerializedName("member_is_new")
    val userIsNewUser:String?,
    //满减活动倍数
    @SerializedName("rule_limit")
    val ruleLimit:String?,
    //满减活动减免金额
    @SerializedName("rule_discount")
    val ruleDiscount:String?,
    //满减活动是否叠加
    @SerializedName("rule_type")
    val ruleType:String?,
    //是否可以加入购物车1-是，0否
    val canAddShoppingCart: Int,
    //不能加入购物车的提示文字
    val canNotAddShoppingCartReason: String?,
    //商品跳转类型 goods直接商品，act活动商品
    @SerializedName("jump_type")
    val goodsClickJumpType: String?,
    //商品活动类型（当前），时间段开新/已开，时间段结束
    @SerializedName("type")
    val activityState:String?,
    //商品活动时间段
    @SerializedName("time_frame")
    val activityTime:String?,
    //商品活动标题
    @SerializedName("title1")
    val activityTitle:String?,
    //商品活动状态
    @SerializedName("status")
    val activityStatus:String?,
    //商品活动进度
    @SerializedName("rate")
    val activityProgress:String?,
    //是否设置通知
    @SerializedName("if_remind")
    val activityIfRemind:String?,
    @SerializedName("goods_storage")
    val goodsStorage: String?,
    @SerializedName("groupbuy_storage")
    val groupbuyStorage: String?,
    @SerializedName("data")
    val activityValue: String?,
    @SerializedName("groupbuy_id")
    val groupbuyId: String?,
    @SerializedName("groupbuy_item_id")
    val groupbuyItemId: String?,
    @SerializedName("item_state")
    val limitState: String?,
    @SerializedName("sale_discount")
    val saleDiscount: String?,
    @SerializedName("goods_price_limit")
    val goodsActivityPrice: String?,
    @SerializedName("discount_amount")
    val goodsDiscountAmount: String?,
    @SerializedName("goods_label")
    val goodsLabel: String?,
    @SerializedName("scene_id")
    val sceneId: String?,
    @SerializedName("service_flow")
    val serviceFlow: String?,
    @SerializedName("recall_method")
    val recallMethod: String?,
    @SerializedName("rank_method")
    val rankMethod: String?,
    @SerializedName("ab_id")
    val abId: String?,
    @SerializedName("ab_version")
    val abVersion: String?,
    @SerializedName("ab_white_list")
    val abWhiteList: String?,
    @SerializedName("ab_value")
    val abValue: String?,
)
