/*
 * Parcelable data for an image dialog shown on task completion: the image URL and what a click on
 * it targets.
 */
package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class ActionDisplayImageDialog(
    val dialogImageUrl: String?,
    val clickTargetType: String?,
    val clickTargetValue: String
) : Parcelable
