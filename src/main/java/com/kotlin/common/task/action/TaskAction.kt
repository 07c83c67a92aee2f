/*
 * Base for task completion steps: execute runs the subclass's onExecute on the caller's thread,
 * then reports completion to the server in a background coroutine.
 */
package com.kotlin.common.task.action

import com.kotlin.api.ApiClient
import com.kotlin.common.task.TaskInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class TaskAction(private val taskInfo: TaskInfo) {

    fun execute() {
        onExecute()
        GlobalScope.launch {
            try {
                // A null taskFrom or taskId skips the report without error.
                ApiClient.apiService.taskDone(taskInfo.taskFrom ?: return@launch, taskInfo.taskId ?: return@launch)
            } catch (e: Exception) {
                // Failure to report completion is ignored
            }
        }
    }

    protected abstract fun onExecute()

}
