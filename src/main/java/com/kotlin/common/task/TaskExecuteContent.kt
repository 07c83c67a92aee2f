/*
 * Parcelable task content that counts as runnable only when it carries an exposure page task.
 */
package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class TaskExecuteContent(
    val exposurePageTask: ExposurePageTask?
) : Parcelable{
    fun hadTaskCanExecute(): Boolean{
        return exposurePageTask != null
    }
}
