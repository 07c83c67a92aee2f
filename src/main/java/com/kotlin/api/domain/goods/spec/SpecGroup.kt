package com.kotlin.api.domain.goods.spec

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 规格组
 */
@Parcelize
@Keep
data class SpecGroup(
    @SerializedName("spec_group_id")
    val groupId: String?,

    @SerializedName("spec_group_name")
    val groupName: String?,

    @SerializedName("spec_values")
    val singleSpecList: List<SingleSpec>?
) : Parcelable
