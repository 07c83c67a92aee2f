/*
 * Holds one goods image string, read from the goods_image JSON key.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it can travel in Intents and Bundles.
 */
@Keep
@Parcelize
data class Activity(
    @SerializedName("goods_image")
    val goods_image: String
) : Parcelable
