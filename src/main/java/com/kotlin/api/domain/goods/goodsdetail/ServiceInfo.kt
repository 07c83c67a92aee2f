/*
 * Carries the goods detail service section that Gson fills from JSON; every field is nullable, so
 * absent keys stay null.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServiceInfo(

	// 该商品的服务分组ID
	@SerializedName("service_group")
	val serviceGroupId: String?,

	// 询问客服链接
	@SerializedName("goods_url")
	val goodsUrlForAskCustomerService: String?,

	// 商品服务须知
	@SerializedName("notice")
	val goodsServiceNotice: String?,

	// 详情页保证专区的描述集合
	@SerializedName("guarantee")
	val goodsServiceGuarantee: List<GoodsServiceGuarantee>?,

	@SerializedName("notice_seat_id")
	val noticeSeatId: String?,

	@SerializedName("guarantee_seat_id")
	val guaranteeSeatId: String?
)
