/*
 * Runs a task's completion step by showing an image dialog built from the action's image URL and
 * click target; the TaskAction base then reports the task as done.
 */
package com.kotlin.common.task.action

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.kotlin.common.dialog.DisplayImageDialogFragment
import com.kotlin.common.task.ActionDisplayImageDialog
import com.kotlin.common.task.TaskInfo

class ShowDialogAction(taskInfo: TaskInfo, private val context: Context, private val actionContent: ActionDisplayImageDialog)
    : TaskAction(taskInfo) {

    override fun onExecute() {
        DisplayImageDialogFragment.newInstance(actionContent.dialogImageUrl, actionContent.clickTargetType,
                actionContent.clickTargetValue).apply {
            val activity = this@ShowDialogAction.context
            // The dialog needs a fragment manager, so a context that is not a FragmentActivity
            // shows nothing, though execute in the base class still reports completion.
            if (activity is FragmentActivity) {
                show(activity.supportFragmentManager)
            }
        }
    }

}
