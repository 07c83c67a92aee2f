/*
 * Gson maps the JSON keys top_image and status onto these two nullable fields.
 */
package com.kotlin.api.domain.cart

import com.google.gson.annotations.SerializedName

data class ShoppingCartBgApiData(
        @SerializedName("top_image")
        val topImage:String?,

        @SerializedName("status")
        val status:Int?
)
