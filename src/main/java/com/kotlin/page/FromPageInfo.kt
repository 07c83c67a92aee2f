/*
 * Parcelable record of the page, optional value and optional seat a user came from; toString
 * prints all three fields.
 */
package com.kotlin.page

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class FromPageInfo @JvmOverloads constructor(
    val fromPageId: String,
    val fromPageValue: String? = null,
    val fromSeatId: String? = null
) : Parcelable {

    override fun toString(): String {
        return "FromPageInfo(fromPageId='$fromPageId', fromPageValue=$fromPageValue, fromSeatId=$fromSeatId)"
    }
}
