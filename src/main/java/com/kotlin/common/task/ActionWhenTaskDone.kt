/*
 * Parcelable pair of completion actions; when both are set, the activity uses the toast and
 * ignores the image dialog.
 */
package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class ActionWhenTaskDone(
    val actionWithToast: ActionWithToast?,
    val actionDisplayImageDialog: ActionDisplayImageDialog?
) : Parcelable
