/*
 * Models one selectable activity-type filter: name and type_id come from JSON, and three mutable
 * flags start false.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The flags are var, so screens can toggle them in place.
 */
@Keep
@Parcelize
data class ActivityTypeFliter(
    val name: String,
    @SerializedName("type_id")
    val typeId: String,

    var ischeck: Boolean=false,
    //代金券
    var isVoucherFliter:Boolean=false,
    //是否免邮
    var isFreeShippingFliter:Boolean=false
) : Parcelable
