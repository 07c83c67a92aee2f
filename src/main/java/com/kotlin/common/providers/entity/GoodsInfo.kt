/*
 * Holds one goods item's ids, image, name, storage and promotion price as text.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

/**
 * Keeps the field names intact when the code is shrunk.
 */
@Keep
data class GoodsInfo(val goods_commonid: String, val goods_id: String, val goods_image: String, val goods_name: String, val goods_storage: String, val goods_promotion_price: String)
