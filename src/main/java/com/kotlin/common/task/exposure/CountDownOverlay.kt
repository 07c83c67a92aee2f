/*
 * Shows a countdown badge over an activity's content for an exposure-page task and runs the task's
 * completion action when the count reaches zero. show inflates the overlay and posts
 * CountDownStarter onto the root container; that runnable styles the badge, adds it vertically
 * centred, displays the starting seconds and hands a CountDownTicker to PerSecondExecuteHelper
 * with the activity. The ticker lowers its own count each time it runs, and only the run that
 * reaches zero executes the action. dismiss does nothing, so the badge stays attached.
 */
package com.kotlin.common.task.exposure

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.parseColorOr
import com.kotlin.common.task.ExposurePageTask
import com.kotlin.common.task.action.TaskAction
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.PerSecondExecuteHelper
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

class CountDownOverlay(private val activity: Activity, private val exposurePageTask: ExposurePageTask)
    : ExposureListener {

    override fun show(taskAction: TaskAction?) {
        showCountDown(taskAction)
    }

    override fun dismiss() {

    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showCountDown(taskAction: TaskAction?) {
        // android.R.id.content is the frame holding the activity's layout, so the badge is layered
        // above the page.
        val rootContainer = activity.findViewById(android.R.id.content) as ViewGroup
        val overlayView = LayoutInflater.from(activity).inflate(R.layout.layout_count_down_task, null)
        // Posting defers styling and attaching the badge until the container's queued work runs.
        rootContainer.post(CountDownStarter(rootContainer, overlayView, taskAction))
    }

    private inner class CountDownStarter(private val rootContainer: ViewGroup, private val overlayView: View,
                                         private val taskAction: TaskAction?) : Runnable {
        override fun run() {
            overlayView.findViewById<TextView>(R.id.tvCurrentCountDownValue).setTextColor(
                    exposurePageTask.exposureCountDownTextColor.parseColorOr("#814500"))
            val bgIv = overlayView.findViewById<ImageView>(R.id.ivCountDownBg)
            val options = ImageLoadOptions()
            // If the task's background image fails to load, the bundled countdown background is
            // shown instead.
            options.error = R.drawable.count_down_task_bg
            bgIv.loadImage(exposurePageTask.exposureBackgroundImg, options = options)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
            rootContainer.addView(overlayView, layoutParams)
            val seconds = exposurePageTask.exposurePageTime
            // A zero or negative time finishes at once: the badge shows the finished text and the
            // action runs immediately, yet a ticker is still started below.
            if (seconds <= 0) {
                overlayView.findViewById<TextView>(R.id.tvCurrentCountDownValue).apply {
                    text = activity.resources.getString(R.string.finished)
                    textSize = 12f
                }
                taskAction?.execute()
            } else {
                overlayView.findViewById<TextView>(R.id.tvCurrentCountDownValue).text =
                        "${seconds}s"
            }
            PerSecondExecuteHelper.execute(activity, CountDownTicker(seconds))
        }

        private inner class CountDownTicker(private var remainSeconds: Int) : Runnable {
            override fun run() {
                // With exposurePageTime 3 the badge shows 3s, then runs show 2s and 1s, and the
                // third run hits 0 and executes the action; later runs go negative and return, so
                // the action runs once. Starting at 0 the action already ran in CountDownStarter,
                // and the ticker's first run gives -1 and returns.
                remainSeconds--
                if (remainSeconds < 0) return
                else if (remainSeconds <= 0) {
                    //任务完成
                    overlayView.findViewById<TextView>(R.id.tvCurrentCountDownValue).apply {
                        text = activity.resources.getString(R.string.finished)
                        textSize = 12f
                    }
                    taskAction?.execute()
                } else {
                    overlayView.findViewById<TextView>(R.id.tvCurrentCountDownValue).text =
                            "${remainSeconds}s"
                }
            }
        }
    }

}
