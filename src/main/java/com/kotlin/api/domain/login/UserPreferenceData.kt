/*
 * Holds one preference entry from JSON, with all text fields nullable and isCheck as a mutable
 * flag that starts false.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UserPreferenceData(
    val id: String?,
    val image: String?,
    val title: String?,
    @SerializedName("title_han") val titleHan: String?,
    var isCheck: Boolean = false) {
}
