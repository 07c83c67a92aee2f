/*
 * Carries two nullable strings read from the text and word JSON keys, as title and wantSearchWord.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CorrectInfo(
    @SerializedName("text")
    val title: String?,
    @SerializedName("word")
    val wantSearchWord: String?
) : Parcelable
