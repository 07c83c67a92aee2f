/*
 * Carries a jump parameter and a jump type, both nullable, read from jump_param and jump_type.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class JumpInfo(
        @SerializedName("jump_param") val jumpParam: String?,
        @SerializedName("jump_type") val jumpType: String?
) : Parcelable
