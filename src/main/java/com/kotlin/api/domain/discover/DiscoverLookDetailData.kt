/*
 * Bundles three goods-detail responses, each read from its own JSON key, with a spec-dialog mode
 * that code can assign later.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.goodsdetail.GoodsInfoApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsVoucherData
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod

@Keep
class DiscoverLookDetailData(
    @SerializedName("goods_detail_page")
    val goodsInfoApiData: GoodsInfoApiData?,
    @SerializedName("get_goods_available_price")
    val goodsVoucherData: GoodsVoucherData?,
    @SerializedName("get_goods_spec")
    val goodsSpecApiData: GoodsSpecApiData?,
    var openSpecChooseDialogType: OpenSpecChooseDialogMethod?,
)
