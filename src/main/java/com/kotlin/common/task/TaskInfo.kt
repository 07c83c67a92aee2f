/*
 * Holds one task's id, source, name, description, execution content and completion action, and can
 * be passed between Android components as a Parcelable.
 */
package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class TaskInfo(val taskId: String?, val taskFrom: String?,
                    val taskName: String?, val taskDesc: String?,
                    val taskExecuteContent: TaskExecuteContent?,
                    val actionWhenTaskDone: ActionWhenTaskDone?): Parcelable {

    /**
     * Two tasks count as equal whenever their taskId values match, even if every other field
     * differs; two null ids also match.
     */
    override fun equals(other: Any?): Boolean {
        return other is TaskInfo && other.taskId == taskId
    }

    // Must agree with equals, which compares only taskId
    override fun hashCode(): Int {
        return taskId?.hashCode() ?: 0
    }
}
