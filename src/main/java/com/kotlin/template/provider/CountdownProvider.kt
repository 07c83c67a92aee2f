/*
 * Renders a countdown block in a template list: convert applies the configured colors, padding,
 * optional rounded inner background, the title and the localized day, hour, minute and second
 * labels, then fills in the time, while bind refreshes only the time figures of a row already
 * converted. Both paths end in updateCountdown, which turns the entity's remainingTime into
 * milliseconds left against SystemClock.elapsedRealtime, hides the day cell when less than one day
 * remains, and writes four texts read from one CountdownTimer that every row of this provider
 * shares. Language type 0 uses its own label slots and fills the four time cells in reverse order.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import app.adapter.base.BaseProvider
import app.util.parseColorOr
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.TemplateSpecialCountDownEntity
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DisplayUtils

import kotlinx.android.synthetic.main.template_countdown_provider.view.*

@ItemProviderTag(
    viewType = 9000001,
    layout = R.layout.template_countdown_provider
)
@SuppressLint("NonConstantResourceId")
class CountdownProvider : BaseProvider<TemplateSpecialCountDownEntity>(), TemplateBinder {
    // One timer per provider instance, reused for every row; updateCountdown sets its millis and
    // reads the texts right after, so each row shows values derived from that latest assignment.
    private val timer: CountdownTimer by lazy {
        CountdownTimer(
            true,
        )
    }

    override fun convert(
        helper: BaseViewHolder,
        data: TemplateSpecialCountDownEntity,
        position: Int,
    ) {
        with(helper.itemView) {
            // 设置背景颜色 - Set background color
            findViewById<LinearLayout>(R.id.llBackground)
                .setBackgroundColor(data.config.backgroundColor.parseColorOr())

            // With isCircle the inner block gets a 5 dp rounded fill; otherwise it gets a flat
            // color and its margins are set to zero. Both branches apply the configured top and
            // bottom padding to the outer block.
            if (data.config.isCircle) {
                // 设置背景圆角 - Set rounded corners for background
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setColor(data.config.innerBackgroundColor.parseColorOr())
                gradientDrawable.cornerRadius = DisplayUtils.dpToPx(context, 5F).toFloat()
                val circleBg = findViewById<LinearLayout>(R.id.llCircleBg)
                circleBg.background = gradientDrawable
                findViewById<LinearLayout>(R.id.llBackground).setPadding(0, dpToPx(data.config.topPaddingDp).toInt(), 0, dpToPx(data.config.bottomPaddingDp).toInt())
            } else {
                findViewById<LinearLayout>(R.id.llCircleBg).setBackgroundColor(data.config.innerBackgroundColor.parseColorOr())
                // The cast requires llCircleBg's layout params to be LinearLayout.LayoutParams,
                // otherwise it throws ClassCastException.
                val params = findViewById<LinearLayout>(R.id.llCircleBg).layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                findViewById<LinearLayout>(R.id.llCircleBg).layoutParams = params
                findViewById<LinearLayout>(R.id.llBackground).setBackgroundColor(data.config.backgroundColor.parseColorOr())
                findViewById<LinearLayout>(R.id.llBackground).setPadding(0, dpToPx(data.config.topPaddingDp).toInt(), 0, dpToPx(data.config.bottomPaddingDp).toInt())
            }
            // 设置标题
            if (TextUtils.isEmpty(data.data.title)) {
                // 没有标题
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = data.data.title
                // 标题颜色
                tvTitle.setTextColor(data.config.titleColor.parseColorOr())
            }
            // 设置倒计时
            if (data.data.showCountdown) {
                llCountDownLine.visibility = View.VISIBLE
                // 时分秒文字
                tvCountDownHint1.setTextColor(data.config.timeTextColor.parseColorOr())
                tvCountDownHint2.setTextColor(data.config.timeTextColor.parseColorOr())
                tvCountDownHint3.setTextColor(data.config.timeTextColor.parseColorOr())
                tvCountDownHint4.setTextColor(data.config.timeTextColor.parseColorOr())
                tvCountDownHint5.setTextColor(data.config.timeTextColor.parseColorOr())

                // One drawable instance becomes the background of all four time cells, so they
                // share the same color and corner radius.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setColor(data.config.timeBackgroundColor.parseColorOr())

                gradientDrawable.cornerRadius = DisplayUtils.dpToPx(context, 5F).toFloat()
                // 时分秒背景
                tvTimeBeginDay.background = gradientDrawable
                tvTimeBeginHour.background = gradientDrawable
                tvTimeBeginMin.background = gradientDrawable
                tvTimeBeginSecond.background = gradientDrawable
                // 时分秒颜色
                tvTimeBeginDay.setTextColor(data.config.timeColor.parseColorOr())
                tvTimeBeginHour.setTextColor(data.config.timeColor.parseColorOr())
                tvTimeBeginMin.setTextColor(data.config.timeColor.parseColorOr())
                tvTimeBeginSecond.setTextColor(data.config.timeColor.parseColorOr())

                // 更新多语言文字
                when (MultiLanguageUtil.getInstance().languageType) {
                    // Type 0 puts its labels in hints 1 to 4 and hides hint 5, while any other
                    // type uses hints 2 to 5 and hides hint 1, so the label slots shift by one
                    // between the two layouts.
                    0 -> {
                        tvCountDownHint1.text = mContext.resources.getString(R.string.day_wei)
                        tvCountDownHint2.text = mContext.resources.getString(R.string.hour_wei)
                        tvCountDownHint3.text = mContext.resources.getString(R.string.minute_wei)
                        tvCountDownHint4.text = mContext.resources.getString(R.string.second_wei)
                        tvCountDownHint1.visibility = View.VISIBLE
                        tvCountDownHint5.visibility = View.GONE
                    }

                    else -> {
                        tvCountDownHint2.text = mContext.resources.getString(R.string.day_han)
                        tvCountDownHint3.text = mContext.resources.getString(R.string.hour)
                        tvCountDownHint4.text = mContext.resources.getString(R.string.minute)
                        tvCountDownHint5.text = mContext.resources.getString(R.string.second)
                        tvCountDownHint1.visibility = View.GONE
                        tvCountDownHint5.visibility = View.VISIBLE
                    }
                }
                // Labels and colors are set first; updateCountdown then decides which day cell and
                // which labels stay visible.
                updateCountdown(this, data.data.remainingTime)
            } else {
                llCountDownLine.visibility = View.GONE
            }
        }
    }

    // Refreshes only the time cells. If callback is not the countdown entity, including when it is
    // null, the method returns without touching the view; colors, labels and title stay as convert
    // set them.
    override fun bind(
        holder: BaseViewHolder,
        callback: TemplateCallback?,
    ) {
        // 参数校验
        if (callback !is TemplateSpecialCountDownEntity) {
            return
        }
        with(holder.itemView) {
            updateCountdown(this, callback.data.remainingTime)
        }
    }

    // endTime is read as a point on the elapsedRealtime clock, so the time left is that point
    // minus the current reading.
    private fun updateCountdown(
        view: View,
        endTime: Long,
    ) {
        // 处理距离结束时间
        var mMillis = endTime - SystemClock.elapsedRealtime()
        // An end time already passed is clamped to 0, so the timer never receives a negative
        // value.
        if (mMillis < 0) {
            mMillis = 0
        }
        // Whole days left decide the layout: with 3,600,000 ms left, 3,600 / 86,400 = 0, so the
        // day cell is hidden; with 90,000,000 ms, 90,000 / 86,400 = 1, so every cell is shown.
        if ((mMillis / 1000) / 86400 == 0L) {
            // 小于 1天
            when (MultiLanguageUtil.getInstance().languageType) {
                // Type 0 writes the day count into tvTimeBeginSecond (see below), so that cell and
                // hint 4 are hidden; other types hold days in tvTimeBeginDay with hint 2, which
                // are hidden instead.
                0 -> {
                    view.tvTimeBeginDay.visibility = View.VISIBLE
                    view.tvTimeBeginSecond.visibility = View.GONE
                    view.tvCountDownHint4.visibility = View.GONE
                }
                else -> {
                    view.tvTimeBeginDay.visibility = View.GONE
                    view.tvTimeBeginSecond.visibility = View.VISIBLE
                    view.tvCountDownHint2.visibility = View.GONE
                }
            }
        } else {
            // At least one day left shows every cell and both labels again, undoing what an
            // earlier call on this view may have hidden.
            view.tvTimeBeginDay.visibility = View.VISIBLE
            view.tvTimeBeginSecond.visibility = View.VISIBLE
            view.tvCountDownHint2.visibility = View.VISIBLE
            view.tvCountDownHint4.visibility = View.VISIBLE
        }
        // 更新倒计时
        timer.millis = mMillis
        when (MultiLanguageUtil.getInstance().languageType) {
            // Type 0 fills the cells in reverse: tvTimeBeginSecond gets days, tvTimeBeginMin
            // hours, tvTimeBeginHour minutes and tvTimeBeginDay seconds.
            0 -> {
                view.tvTimeBeginSecond.text = timer.daysText
                view.tvTimeBeginMin.text = timer.hoursText
                view.tvTimeBeginHour.text = timer.minutesText
                view.tvTimeBeginDay.text = timer.secondsText
            }
            else -> {
                view.tvTimeBeginDay.text = timer.daysText
                view.tvTimeBeginHour.text = timer.hoursText
                view.tvTimeBeginMin.text = timer.minutesText
                view.tvTimeBeginSecond.text = timer.secondsText
            }
        }
    }
}
