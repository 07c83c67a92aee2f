/*
 * Holds a goods item's spec data, mapped by Gson from snake_case JSON keys and made Parcelable so
 * it can be passed between Android components.
 */
package com.kotlin.api.domain.goods.spec

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GoodsSpecApiData(
        /**
         * 商品名
         */
        @SerializedName("spu_name")
        val goodsName: String?,
        /**
         * 规格组合
         */
        @SerializedName("spec_info_list")
        val specCombList: MutableList<SpecComb>?,
        /**
         * 规格组（展示用）
         */
        @SerializedName("spec_list")
        val specGroupForShowList: MutableList<SpecGroup>?,
        @SerializedName("can_not_buy")
        val spuCanBuy: String?,
        @SerializedName("can_not_buy_toast")
        val canNotBuyToast: String?,
        /**
         * 商品定金
         */
        @SerializedName("deposit")
        val goodsDepositPrice: String?
) : Parcelable {
    /**
     * True when the display spec group list is null or has no elements; for example, an absent
     * spec_list gives true.
     */
    val isEmpty: Boolean
        get() = specGroupForShowList.isNullOrEmpty()

}
