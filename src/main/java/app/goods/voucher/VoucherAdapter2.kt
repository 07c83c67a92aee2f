/*
 * Binds voucher rows in a list. Each bind picks a width split and background from the price band,
 * and colors and visibility from voucher_state. It sets a caption and layout from
 * voucher_t_points, shows either a date line or a live countdown from the expiry fields, and then
 * attaches a VoucherClickListener. The countdown is a VoucherCountDownTimer stored on the
 * VoucherViewHolder, so each holder owns at most one timer. Binding and detaching cancel that
 * timer, and attaching rebuilds it from the absolute finishAt it recorded, so a row scrolled away
 * and back shows the time actually left.
 */
package app.goods.voucher

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.util.formatDateRange
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.Voucher
import com.kotlin.utils.DurationFormatter
import com.kotlin.utils.cancelJob
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem

/**
 * dataSource is read by VoucherClickListener, which writes an updated voucher into its
 * "voucher_list" array at the same index as the adapter row, so the two lists are expected to line
 * up position for position.
 */
class VoucherAdapter2(datas: List<Voucher>, var dataSource: HomeItem) :
    BaseQuickAdapter<Voucher, VoucherAdapter2.VoucherViewHolder>(R.layout.item_single_voucher, datas) {

    override fun convert(helper: VoucherViewHolder, item: Voucher) {
        bindVoucher(helper, item)
    }

    /**
     * Sets view states explicitly on each bind because holders are recycled, and a value left from
     * a previous voucher would otherwise show through. voucher_price must parse as a whole number,
     * since toInt() throws on anything else.
     */
    private fun bindVoucher(holder: VoucherViewHolder, item: Voucher) {
        // A recycled holder may still carry a running timer from its previous voucher; without
        // cancelling it, that timer's ticks would keep overwriting this row's countdown views.
        holder.timer?.cancel()
        holder.timer = null

        val itemView = holder.itemView
        val set = ConstraintSet()
        set.clone(itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg))
        // The price band picks the horizontal weights; for example a price of 150 falls in
        // 100..999 and gives 102, 162 and 70, so as the price grows cl_voucher_bg gets a larger
        // weight and ll_center a smaller one.
        when (item.voucher_price.toInt()) {
            in 0..99 -> {
                set.setHorizontalWeight(R.id.cl_voucher_bg, 89f)
                set.setHorizontalWeight(R.id.ll_center, 174f)
                set.setHorizontalWeight(R.id.clExchange, 71f)
            }
            in 100..999 -> {
                set.setHorizontalWeight(R.id.cl_voucher_bg, 102f)
                set.setHorizontalWeight(R.id.ll_center, 162f)
                set.setHorizontalWeight(R.id.clExchange, 70f)
            }
            else -> {
                set.setHorizontalWeight(R.id.cl_voucher_bg, 124f)
                set.setHorizontalWeight(R.id.ll_center, 140f)
                set.setHorizontalWeight(R.id.clExchange, 70f)
            }
        }
        // The cloned and edited constraints take effect only when applied back to the same layout.
        set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg))

        // States "0" and "1" use the normal band backgrounds and red text, while "2" uses the
        // _over backgrounds and gray text.
        when (item.voucher_state) {
            "0" -> {
                when (item.voucher_price.toInt()) {
                    in 0..99 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_one)
                    }

                    in 100..999 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_two)
                    }

                    else -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_three)
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_f)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.red_fe3c3a))
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.red_fd3f3e))
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.GONE
                // The progress label shows only while receive_count differs from the limit and the
                // limit is not "1"; receive_count "1" with limit "3" shows it, and limit "1" hides
                // it.
                itemView.findViewById<BazirimTextView>(R.id.tv_pg).visibility =
                    if (item.receive_count != item.voucher_each_limit && item.voucher_each_limit != "1") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.VISIBLE
            }

            "1" -> {
                when (item.voucher_price.toInt()) {
                    in 0..99 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_one)
                    }

                    in 100..999 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_two)
                    }

                    else -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_three)
                    }
                }
                // The received stamp is chosen by languageType, with the _wy variant for every
                // type other than 1.
                if (MultiLanguageUtil.getInstance().languageType == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received))
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_wy))
                }
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.red_fd3f3e))
                itemView.findViewById<TextView>(R.id.tv_f)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.red_fe3c3a))
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE
                // Once receive_count equals voucher_each_limit, both the progress label and the
                // action button hide, which makes the click listener show its repeat toast instead
                // of sending a request.
                itemView.findViewById<BazirimTextView>(R.id.tv_pg).visibility = if (item.receive_count == item.voucher_each_limit) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = if (item.receive_count == item.voucher_each_limit) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            "2" -> {
                when (item.voucher_price.toInt()) {
                    in 0..99 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_one_over)
                    }

                    in 100..999 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_two_over)
                    }

                    else -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg).background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.single_three_over)
                    }
                }
                if (MultiLanguageUtil.getInstance().languageType == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_over))
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_over_wy))
                }
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_606060))
                itemView.findViewById<TextView>(R.id.tv_f)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_979797))
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE
                // With the action button hidden, a click in this state only produces the
                // voucher_get_over toast.
                itemView.findViewById<BazirimTextView>(R.id.tv_pg).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.GONE
            }
        }

        // The "xx" placeholder in the resource string is replaced by the points value; the text is
        // set even when the next step hides the view for zero points.
        itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).text =
            itemView.resources.getString(R.string.voucher_default_need_point).replace("xx", item.voucher_t_points)
        itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).visibility = if (item.voucher_t_points == "0") {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Zero points makes the button a receive action, and any other value makes it an exchange,
        // matching the success toast the click listener picks.
        itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).text = if (item.voucher_t_points == "0") {
            itemView.resources.getString(R.string.get_receive)
        } else {
            itemView.resources.getString(R.string.exchange)
        }

        // When points are shown, tv_money is pinned to the parent top only; with no points it is
        // pinned top and bottom, so it centres in clMoeny. The 0 target is the parent id.
        val moneySet = ConstraintSet()
        moneySet.clone(itemView.findViewById<ConstraintLayout>(R.id.clMoeny))
        if (item.voucher_t_points != "0") {
            moneySet.connect(itemView.findViewById<TextView>(R.id.tv_money).id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            moneySet.clear(itemView.findViewById<TextView>(R.id.tv_money).id, ConstraintSet.BOTTOM)
        } else {
            moneySet.connect(itemView.findViewById<TextView>(R.id.tv_money).id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            moneySet.connect(itemView.findViewById<TextView>(R.id.tv_money).id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        }
        moneySet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.clMoeny))
        // Single-character prices are padded with spaces, so "5" becomes " 5  ", which widens the
        // text.
        itemView.findViewById<TextView>(R.id.tv_money).text = if (item.voucher_price.length < 2) " " + item.voucher_price + "  " else item.voucher_price
        // The gradient is set on the paint so it colors the glyphs, and it spans from the top to
        // the view height read at bind time.
        itemView.findViewById<TextView>(R.id.tv_money).paint.shader = if (item.voucher_state != "2") {
            LinearGradient(
                0f, 0f, 0f, itemView.findViewById<TextView>(R.id.tv_money).height.toFloat(),
                Color.parseColor("#FF4C4A"), Color.parseColor("#F50000"), Shader.TileMode.REPEAT
            )
        } else {
            LinearGradient(
                0f, 0f, 0f, itemView.findViewById<TextView>(R.id.tv_money).height.toFloat(),
                Color.parseColor("#818181"), Color.parseColor("#575757"), Shader.TileMode.REPEAT
            )
        }

        itemView.findViewById<BazirimTextView>(R.id.tv_title).text = item.voucher_t_title
        itemView.findViewById<BazirimTextView>(R.id.tv_manuse).text = item.voucher_rule
        itemView.findViewById<BazirimTextView>(R.id.tv_pg).text = "(${item.receive_count}/${item.voucher_each_limit})"

        // voucher_expire_type "1" shows a day count. With "0", expire_type decides: "1" shows a
        // fixed date range and "2" runs a countdown.
        when (item.voucher_expire_type) {
            "0" -> {
                when (item.expire_type) {
                    "1" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility = View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).text = formatDateRange(item.voucher_start_time, item.voucher_end_time)
                    }

                    "2" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility =
                            if (item.voucher_state == "2") View.GONE else View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility = View.GONE
                        // Times are scaled by 1000 into milliseconds. Before the start the
                        // countdown runs to voucher_start_time, and inside the window it runs to
                        // voucher_end_time; start 1000 with item.time 940 gives 60000 ms, ticking
                        // each second. After the end no timer is made and the countdown hides.
                        if (item.voucher_start_time.toLong() > item.time) {
                            holder.timer = VoucherCountDownTimer(
                                (item.voucher_start_time.toLong() - item.time) * 1000,
                                1000,
                                holder
                            )
                            holder.timer?.start()
                        } else if (item.time >= item.voucher_start_time.toLong() && item.time <= item.voucher_end_time.toLong()) {
                            holder.timer = VoucherCountDownTimer(
                                (item.voucher_end_time.toLong() - item.time) * 1000,
                                1000,
                                holder
                            )
                            holder.timer?.start()
                        } else {
                            itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                        }
                    }
                }
            }

            "1" -> {
                itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility = View.VISIBLE
                // Every "3" in the resource string is replaced by expire_day.
                itemView.findViewById<BazirimTextView>(R.id.tv_date).text =
                    itemView.context.resources.getString(R.string.voucher_expire_day).replace("3", item.expire_day)
            }
        }

        // A new listener is set on each bind, so it captures the current item and holder.
        itemView.findViewById<ConstraintLayout>(R.id.cl_voucher_bg)
            .setOnClickListener(VoucherClickListener(item, itemView, this, item, holder))
    }


    override fun onViewAttachedToWindow(holder: VoucherViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The timer stopped at detach goes on with the time it has left, not from the start.
        holder.timer?.let {
            // Cancelling again before replacing keeps only one timer running per holder. If
            // finishAt has already passed, the new timer's start() calls onFinish at once, which
            // hides the countdown.
            it.cancel()
            // The new timer computes finishAt as now plus this remainder, so the absolute end
            // stays the same across restarts.
            holder.timer = VoucherCountDownTimer(it.finishAt - SystemClock.elapsedRealtime(), 1000, holder)
            holder.timer?.start()
        }
    }

    /**
     * Cancelling stops an off-screen row from updating its views. The holder keeps the timer
     * object so onViewAttachedToWindow can read its finishAt.
     */
    override fun onViewDetachedFromWindow(holder: VoucherViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.timer?.cancel()
        cancelJob()
    }

    class VoucherViewHolder(view: android.view.View?) : BaseViewHolder(view) {
        /**
         * Null when the row has no countdown; set only in bindVoucher and onViewAttachedToWindow.
         */
        var timer: VoucherCountDownTimer? = null
    }

    class VoucherCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val holder: VoucherViewHolder) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Absolute end time on the elapsedRealtime clock, fixed at construction, which lets a
         * replacement timer resume with the remaining time.
         */
        val finishAt = SystemClock.elapsedRealtime() + millisInFuture

        /**
         * Each tick converts the remaining milliseconds to whole seconds, so 3725400 ms gives
         * 3725, and fills the hour, minute and second views from separate DurationFormatter
         * instances.
         */
        override fun onTick(millisUntilFinished: Long) {
            holder.itemView.findViewById<TextView>(R.id.tv_hour).text = DurationFormatter().apply {
                totalSeconds = millisUntilFinished / 1000
            }.hoursText
            holder.itemView.findViewById<TextView>(R.id.tv_minute).text = DurationFormatter().apply {
                totalSeconds = millisUntilFinished / 1000
            }.minutesText
            holder.itemView.findViewById<TextView>(R.id.tv_seconds).text = DurationFormatter().apply {
                totalSeconds = millisUntilFinished / 1000
            }.secondsText
        }

        /**
         * Hides the countdown when time runs out; the date line stays hidden as bindVoucher left
         * it.
         */
        override fun onFinish() {
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
        }
    }
}
