/*
 * Completion step that shows the given text as a toast on the supplied context, after which the
 * TaskAction base reports the task done.
 */
package com.kotlin.common.task.action

import android.content.Context
import app.util.ContextUtils
import com.kotlin.common.task.TaskInfo

class ShowToastAction(taskInfo: TaskInfo, private val context: Context, private val toastContent: String)
    : TaskAction(taskInfo) {

    override fun onExecute() {
        ContextUtils.showToast(context, toastContent)
    }

}
