/*
 * Contract for an exposure display: show receives the completion action to run, and dismiss ends
 * the display.
 */
package com.kotlin.common.task.exposure

import com.kotlin.common.task.action.TaskAction

interface ExposureListener {

    fun show(taskAction: TaskAction?)

    fun dismiss()

}
