/*
 * Pairs a parameter name with a mutable checked flag. By default the name is empty and the flag is
 * unchecked, and the class is Parcelable.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ParamsInfo(
        val paramsName: String? = "",
        var paramsIsCheck: Boolean = false
) : Parcelable
