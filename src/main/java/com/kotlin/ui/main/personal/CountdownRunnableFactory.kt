/*
 * Builds the per-second tick for the pending-payment countdown. Each Runnable it returns lowers a
 * shared seconds counter by one and writes the remaining time into tvWaitPayCountDownHint. The
 * counter and the last formatted text live in Ref holders shared with the caller, so every
 * Runnable from one factory works on the same count. The Runnable does not reschedule itself, so
 * the caller has to post it once per second.
 */
package com.kotlin.ui.main.personal

import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import kotlin.jvm.internal.Ref

/**
 * 待付款倒计时：每次执行减一秒并刷新提示文案
 */
internal class CountdownRunnableFactory(
    private val secondsLeft: Ref.LongRef,
    private val fragment: PersonalCenterFragment,
    private val countDownText: Ref.ObjectRef<String>
) : () -> Runnable {

    override fun invoke(): Runnable {
        return Runnable {
            // The decrement comes first, so a counter holding 1 reaches 0 on this tick and takes
            // the 00:00:00 branch.
            secondsLeft.element--
            if (secondsLeft.element > 0L) {
                // Above one day (86400 s) a day prefix is added and hours wrap at 24. For example,
                // 90061 s gives day 1, hour 25 % 24 = 1, minute 61 / 60 = 1 and second 1, shown as
                // 1<day>01:01:01.
                if (secondsLeft.element > 60 * 60 * 24) {
                    val day = secondsLeft.element / (60 * 60) / 24
                    val hour = secondsLeft.element / (60 * 60) % 24
                    val minute = (secondsLeft.element % (60 * 60)) / 60
                    val second = (secondsLeft.element % (60 * 60)) % 60
                    countDownText.element =
                        "$day${fragment.resources.getString(R.string.day)}${fragment.formatTwoDigits(hour)}:${fragment.formatTwoDigits(
                            minute
                        )}:${fragment.formatTwoDigits(second)}"

                    // requireView throws when the fragment has no view, so this tick must not run
                    // after the view is destroyed.
                    fragment.requireView().findViewById<BazirimTextView>(R.id.tvWaitPayCountDownHint).text =
                        "${fragment.resources.getString(R.string.personal_logistics_count_down)}${countDownText.element}"

                } else {
                    // At or below one day, hours are not wrapped, so exactly 86400 s shows
                    // 24:00:00.
                    val hour = secondsLeft.element / (60 * 60)
                    val minute = (secondsLeft.element % (60 * 60)) / 60
                    val second = (secondsLeft.element % (60 * 60)) % 60
                    countDownText.element =
                        "${fragment.formatTwoDigits(hour)}:${fragment.formatTwoDigits(minute)}:${fragment.formatTwoDigits(second)}"

                    fragment.requireView().findViewById<BazirimTextView>(R.id.tvWaitPayCountDownHint).text =
                        "${fragment.resources.getString(R.string.personal_logistics_count_down)}${countDownText.element}"
                }
            } else {
                // At zero or below, a fixed 00:00:00 is shown, and the counter keeps falling on
                // any later tick.
                fragment.requireView().findViewById<BazirimTextView>(R.id.tvWaitPayCountDownHint).text =
                    "${fragment.resources.getString(R.string.personal_logistics_count_down)}00:00:00"
            }
        }
    }
}
