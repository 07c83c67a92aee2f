/*
 * Base activity that starts each task at most once and picks what to do after it finishes. The
 * public entry rejects null, repeated and non-runnable tasks, records the task, and builds a
 * completion action. For an exposure page task it then shows a CountDownOverlay with that action;
 * otherwise non-null content goes to the overridable overload, whose base version throws.
 */
package com.kotlin.common.task

import androidx.fragment.app.FragmentActivity
import com.kotlin.common.task.action.ShowDialogAction
import com.kotlin.common.task.action.ShowToastAction
import com.kotlin.common.task.action.TaskAction
import com.kotlin.common.task.exposure.CountDownOverlay
import com.veldadex.mobimarketsim.R

/**
 * Base activity for task execute
 */
open class TaskExecuteActivity: FragmentActivity() {
    companion object{
        const val TASK_INFO_KEY = "task_info_key"
    }

    /**
     * Tasks already started, compared with TaskInfo's equals; held only in memory for this
     * activity instance.
     */
    private val executedTaskList = mutableListOf<TaskInfo>()

    /**
     * The toast wins over the image dialog; with neither set, a NoActionTask is returned, so the
     * result is never null.
     */
    private fun buildActionWhenTaskDone(taskInfo: TaskInfo): TaskAction{
        val toastInfo = taskInfo.actionWhenTaskDone?.actionWithToast
        if(toastInfo != null){
            val toastContent = toastInfo.toastContent ?: resources.getString(R.string.finished)
            return ShowToastAction(taskInfo, this, toastContent)
        }

        val imageDialogInfo = taskInfo.actionWhenTaskDone?.actionDisplayImageDialog
        if(imageDialogInfo != null){
            return ShowDialogAction(taskInfo, this, imageDialogInfo)
        }
        return NoActionTask(taskInfo)
    }

    protected fun executeTask(taskInfo: TaskInfo?) {
        if (taskInfo == null) return
        if(executedTaskList.contains(taskInfo)) return
        // Null content passes here, because null == false is false; only content without an
        // exposure page task is rejected.
        if(taskInfo.taskExecuteContent?.hadTaskCanExecute() == false)return
        // Recorded before the action is built or shown, so a repeat call with an equal task
        // returns at the contains check.
        executedTaskList.add(taskInfo)
        val taskAction = buildActionWhenTaskDone(taskInfo)
        val taskExecuteContent = taskInfo.taskExecuteContent
        if (taskExecuteContent?.exposurePageTask != null){
            CountDownOverlay(this, taskExecuteContent.exposurePageTask).show(taskAction)
        } else {
            taskExecuteContent?.let {
                executeTask(it, taskAction)
            }
        }
    }

    open fun executeTask(taskExecuteContent: TaskExecuteContent, taskAction: TaskAction?){
        throw IllegalAccessException("you must override this method and then call it")
    }

    /**
     * Completion action whose execution does nothing.
     */
    class NoActionTask(taskInfo: TaskInfo): TaskAction(taskInfo){
        override fun onExecute() {
            return
        }

    }
}
