/*
 * Binds a countdown card in a home list from the JSON payload of a HomeItem. convert parses that
 * payload into a CountDownProviderEntity, then styles the card's background, corners and padding
 * and sets the title and unit labels for the current language. It then works out the seconds left
 * and hands a Runnable to PerSecondExecuteHelper; each run redraws the day, hour, minute and
 * second fields. The target time is stored as the tag of tvTimeBeginHour and read on every run, so
 * binding the same view again swaps the target the Runnable uses.
 */
package app.countdown

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.CountDownProviderEntity
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.okhttputils.json.JsonUtils
/**
 * Rows whose view type matches this tag are inflated from item_countdown_provider and bound by
 * this provider.
 */
@ItemProviderTag(
        layout = R.layout.item_countdown_provider,
        viewType = 1028)
class CountDownItemProvider : BaseItemProvider<HomeItem, BaseViewHolder>() {

    /**
     * Epoch seconds from the device clock. convert overwrites it on each bind, and it is only read
     * within that same bind.
     */
    private var currentTimeSeconds: Long = System.currentTimeMillis() / 1000

    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        helper.apply {
            // data.data is turned into a string and parsed again, so it must serialise to JSON
            // that matches CountDownProviderEntity.
            val countDownProviderEntity: CountDownProviderEntity = JsonUtils.fromJson(data.data.toString(), CountDownProviderEntity::class.java)
            val configs = countDownProviderEntity.configs

            itemView.findViewById<LinearLayout>(R.id.llBackground).setBackgroundColor(
                configs?.background.parseColorOr())

            // Only the string "1" gives a rounded card; null configs or any other value take the
            // flat branch.
            if (TextUtils.equals("1", configs?.is_circle)) {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.setColor(countDownProviderEntity.template.parseColorOr())
                // A 5 dp radius is turned into pixels for this device's density.
                shape.cornerRadius = DisplayUtils.dpToPx(itemView.context, 5f).toFloat() // 圆角半径
                itemView.findViewById<LinearLayout>(R.id.llCircleBg).background = shape

            } else {
                itemView.findViewById<LinearLayout>(R.id.llCircleBg).setBackgroundColor(
                    countDownProviderEntity.template.parseColorOr()
                )
                itemView.findViewById<LinearLayout>(R.id.llBackground).setBackgroundColor(
                    configs?.background.parseColorOr()
                )

                // The flat card drops every margin, so its colour reaches the edges of
                // llBackground.
                val ll = itemView.findViewById<LinearLayout>(R.id.llCircleBg).layoutParams as LinearLayout.LayoutParams
                ll.leftMargin = 0
                ll.rightMargin = 0
                ll.topMargin = 0
                ll.bottomMargin = 0
                itemView.findViewById<LinearLayout>(R.id.llCircleBg).layoutParams = ll
            }

            // top and bottom are dp values held as strings; null gives 0, and a string that is not
            // a number makes toFloat throw.
            itemView.findViewById<LinearLayout>(R.id.llBackground).setPadding(0, (DisplayUtils.dpToPx(mContext, (configs?.top ?: "0").toFloat())), 0, (DisplayUtils.dpToPx(mContext, (configs?.bottom ?: "0").toFloat())))

            itemView.findViewById<BazirimTextView>(R.id.tvTitle).setText(countDownProviderEntity.title)

            // 设置倒计时文本
            val languageManager: MultiLanguageUtil = MultiLanguageUtil.getInstance()
            // Language type 0 uses a different set of hint views than other languages: hints 1 to
            // 4 carry day, hour, minute and second and hint 5 is hidden, while other languages use
            // hints 2 to 5 and hide hint 1.
            if (languageManager.languageType == 0) {
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint1).setText(mContext.resources.getString(
                    R.string.day_wei))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint2).setText(mContext.resources.getString(
                    R.string.hour_wei))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint3).setText(mContext.resources.getString(
                    R.string.minute_wei))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint4).setText(mContext.resources.getString(
                    R.string.second_wei))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint1).visibility = View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint5).visibility = View.GONE
            } else {
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint2).setText(mContext.resources.getString(
                    R.string.day_han))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint3).setText(mContext.resources.getString(
                    R.string.hour))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint4).setText(mContext.resources.getString(
                    R.string.minute))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint5).setText(mContext.resources.getString(
                    R.string.second))
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint1).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint5).visibility = View.VISIBLE
            }
            // 设置倒计时数字
            currentTimeSeconds = System.currentTimeMillis() / 1000
            // A positive startTime minus time counts down to the start; otherwise it counts to
            // end_time. For example, startTime 1000 and time 400 give 600, while startTime 300
            // gives -100 and falls through to end_time minus time.
            val remainingSeconds: Long? =
                if ((countDownProviderEntity.startTime?.minus(countDownProviderEntity.time) ?: 0) > 0) countDownProviderEntity.startTime?.minus(countDownProviderEntity.time) ?: 0
                else countDownProviderEntity.end_time?.minus(countDownProviderEntity.time) ?: 0

            // The target as device epoch seconds: now plus the remaining seconds.
            val targetTimeSeconds = currentTimeSeconds + (remainingSeconds ?: 0)
            // 计算时间差
            val timeDiff = targetTimeSeconds - currentTimeSeconds

            // timeDiff equals remainingSeconds, because currentTimeSeconds is added and then taken
            // away. 90000 seconds gives 1 day and 3000 gives 0.
            val days = (timeDiff / (24 * 60 * 60))

            // These visibilities are set once per bind, so the Runnable never changes them when
            // the countdown drops below a day.
            if (days == 0L) {
                if (MultiLanguageUtil.getInstance().languageType == 0) {
                    // Under type 0 the Runnable writes the day count into tvTimeBeginSecond, so
                    // hiding that view hides the days.
                    itemView.findViewById<TextView>(R.id.tvTimeBeginDay).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTimeBeginSecond).visibility = View.GONE
                    itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint4).visibility =
                        View.GONE
                } else {
                    // Under other languages tvTimeBeginDay holds the days, so that view and its
                    // hint2 label are hidden.
                    itemView.findViewById<TextView>(R.id.tvTimeBeginDay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvTimeBeginSecond).visibility = View.VISIBLE
                    itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint2).visibility =
                        View.GONE
                }
            } else {
                // With at least one day left, views hidden by an earlier bind of a recycled holder
                // are shown again.
                itemView.findViewById<TextView>(R.id.tvTimeBeginDay).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTimeBeginSecond).visibility = View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint2).visibility = View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tvCountDownHint4).visibility = View.VISIBLE
            }


            itemView.findViewById<TextView>(R.id.tvTimeBeginHour).apply {
                // The Runnable reads this tag instead of a captured value, so it always counts
                // toward the target set by the latest bind.
                tag = targetTimeSeconds
                // A target that is already past skips scheduling and hides the countdown row at
                // once.
                if (targetTimeSeconds - System.currentTimeMillis() / 1000 > 0) {
                    val runnable by lazy {
                        Runnable {
                            var current: Long =
                                itemView.findViewById<TextView>(R.id.tvTimeBeginHour).tag.toString()
                                    .toLong() - (System.currentTimeMillis() / 1000)
                            // When time runs out the row is hidden, so no zero or negative figures
                            // are ever shown.
                            if (current > 0) {
                                itemView.findViewById<LinearLayout>(R.id.llCountDownLine).visibility =
                                    View.VISIBLE
                                if (MultiLanguageUtil.getInstance().languageType == 0) {
                                    // Under type 0 the values are written in reverse order across
                                    // the views: days go to tvTimeBeginSecond and seconds go to
                                    // tvTimeBeginDay.
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginSecond).text =
                                        formatTime(current / (24 * 3600))
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginMin).text =
                                        formatTime(current / 3600 % 24)
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginHour).text =
                                        formatTime((current % 3600) / 60)
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginDay).text =
                                        formatTime(current % 60)
                                } else {
                                    // 90061 seconds gives 1 day, 90061/3600 = 25 then 25 % 24 = 1
                                    // hour, 61/60 = 1 minute and 61 % 60 = 1 second, shown as 01
                                    // 01 01 01.
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginDay).text =
                                        formatTime(current / (24 * 3600))
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginHour).text =
                                        formatTime(current / 3600 % 24)
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginMin).text =
                                        formatTime((current % 3600) / 60)
                                    itemView.findViewById<TextView>(R.id.tvTimeBeginSecond).text =
                                        formatTime(current % 60)
                                }
                            } else {
                                itemView.findViewById<LinearLayout>(R.id.llCountDownLine).visibility =
                                    View.GONE
                            }
                        }
                    }
                    // The Runnable is handed over together with the context, and its timing is
                    // left to the helper.
                    PerSecondExecuteHelper.execute(mContext, runnable)
                } else itemView.findViewById<LinearLayout>(R.id.llCountDownLine).visibility =
                    View.GONE

            }
        }

    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07", while 12 stays "12" and a negative value such
     * as -3 stays "-3".
     */
    private fun formatTime(value: Long): String {
        if (0 > value || 9 < value) return value.toString()
        return "0" + value
    }

    /**
     * Taps on this card do nothing.
     */
    override fun onClick(
        helper: BaseViewHolder?,
        data: HomeItem?,
        position: Int
    ) {
    }

    override fun onLongClick(
        helper: BaseViewHolder?,
        data: HomeItem?,
        position: Int
    ): Boolean {
        // Returning false leaves the long press unconsumed.
        return false
    }
}
