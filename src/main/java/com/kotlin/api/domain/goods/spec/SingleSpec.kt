/*
 * One spec option's id, name and image URL, mapped by Gson from snake_case keys and Parcelable for
 * Android bundles.
 */
package com.kotlin.api.domain.goods.spec

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so readers must handle null.
 */
@Parcelize
@Keep
data class SingleSpec(
        /**
         * 单规格id
         */
        @SerializedName("spec_id")
        val specId: String?,
        /**
         * 单个规格名称
         */
        @SerializedName("spec_name")
        val specName: String?,
        /**
         * 规格图
         */
        @SerializedName("spec_img")
        val specImageUrl: String?
) : Parcelable
