/*
 * Maps one JSON record that mixes slot fields (seat id, image, type, title, data) with goods and
 * group-buy fields. Gson reads each value through a field-level SerializedName key.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key missing from the JSON leaves null. Prices, quantities, stock
 * counts and rate arrive as strings and must be parsed before arithmetic. Property names match
 * their JSON keys, so when renaming a property, leave its SerializedName value unchanged.
 */
@Keep
class SkillData(
        @field:SerializedName("configs") val configs: Configs?,
        @field:SerializedName("seat_id") val seat_id: String?,
        @field:SerializedName("image") val image: String?,
        @field:SerializedName("type") val type: String?,
        @field:SerializedName("title") val title: String?,
        @field:SerializedName("data") val data: String?,
        @field:SerializedName("goods_commonid") val goods_commonid: String?,
        @field:SerializedName("goods_name") val goods_name: String?,
        @field:SerializedName("goods_marketprice") val goods_marketprice: String?,
        @field:SerializedName("goods_price") val goods_price: String?,
        @field:SerializedName("groupbuy_id") val groupbuy_id: String?,
        @field:SerializedName("buy_quantity") val buy_quantity: String?,
        @field:SerializedName("mark_id") val mark_id: String?,
        @field:SerializedName("goods_storage") val goods_storage: String?,
        @field:SerializedName("groupbuy_storage") val groupbuy_storage: String?,
        @field:SerializedName("groupbuy_item_id") val groupbuy_item_id: String?,
        @field:SerializedName("rate") val rate: String?,
        @field:SerializedName("status") val status: String?
)
