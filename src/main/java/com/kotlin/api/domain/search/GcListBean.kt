/*
 * Models one goods category with a nullable id, image and name read from JSON, plus two local
 * flags.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * isactivity and ischeck have no SerializedName, so they map by field name and default to false.
 */
@Keep
@Parcelize
data class GcListBean(
    @SerializedName("cate_id")
    val cate_id: String?,
    @SerializedName("gc_img")
    val gc_img: String?,
    @SerializedName("gc_name")
    val gc_name: String?,
    var isactivity: Boolean = false,
    var ischeck: Boolean = false
) : Parcelable
