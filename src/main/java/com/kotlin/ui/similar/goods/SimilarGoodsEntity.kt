package com.kotlin.ui.similar.goods

/**
"goodsId": "123456",                    // 商品 Id
"goodsCommonId": "123456",              // 公共商品 Id
"goodsImageUrlList": [],                //商品图片
"goodsActivityTagPosition": 1,          //商品活动标签显示位置
"goodsActivityTagImageUrl" : "sdfasdfasdf", //商品活动标签图标
"goodsPrice": "123.00",                 //商品价格
"goodsMarkingPrice": "123.00",          //商品划线价格
"goodsSaleCount" : 123,                 //商品销量
"goodsName" : "123",                    //商品名称
"greenTagName" : "123",                 //绿色标签，可能为空
"redTagName" : "123",                   //红色标签，可能为空
"yellowTagName" : "123",                //黄色标签，可能为空
"goodsHaveVideo": true,                 //商品是否有视频
"goodsFreightPrice": 123.00,          //商品运费
"goodsHaveVoucher":false,               //商品是否有赠送消费券
"seatId": "111",                        //当前坐位渠道
"sceneId": "111",                       //当前场景 Id
"serviceFlow": "111",                   //当前流程Id
"recallMethod": "111",                  //当前召回方式
"rankMethod": "111",                    //当前排序方式
"goodsListSeatId": "111",               //当前列表 UTM 渠道
"goodsPictureSeatId": "", 		          //商品主图 UTM 渠道
"goodsCartSeatId": "123456",            //商品加入购物车 UTM 渠道
"goodsOrderSeatId": "", 		          //商品下单 UTM 渠道
"canAddShoppingCart": true,             //商品是否可以加入购物车
"canNotAddShoppingCartReason": "无货"     //不能加入购物车的理由
 * */
data class SimilarGoodsEntity(
        val goodsId: String,
        val goodsCommonId: String,
        val goodsImageUrlList: MutableList<String>,
        val goodsActivityTagPosition: Int,
        val goodsActivityTagImageUrl: String?,
        val goodsPrice: String,
        val goodsMarkingPrice: String,
        val goodsSaleCount: Int,
        val goodsName: String,
        val greenTagName: String?,
        val redTagName: String?,
        val yellowTagName: String?,
        val goodsHaveVideo: Boolean,
        val goodsFreightPrice: Float,
        val goodsHaveVoucher: Boolean,
        val seatId: String,
        val sceneId: String,
        val serviceFlow: String,
        val recallMethod: String,
        val rankMethod: String,
        val goodsListSeatId: String,
        val goodsPictureSeatId: String,
        val goodsCartSeatId: String,
        val goodsOrderSeatId: String,
        val canAddShoppingCart: Boolean,
        val canNotAddShoppingCartReason: String
)
