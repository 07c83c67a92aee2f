/*
 * Draws each voucher card in a list: it sizes and colours the card by price band and claim state,
 * shows either a date text or a live countdown, and passes taps to an optional callback. convert
 * does a full bind through updateItemView. onBindViewHolder handles partial updates: a "notify
 * time" payload redraws only the countdown digits, and a Voucher2 payload redoes the full bind.
 * bind is the external hook and refreshes only the countdown. All these paths share one
 * CountdownTimer, which serves as a formatter, so each caller must set its millis before reading
 * the hour, minute and second texts.
 */
package com.kotlin.template.voucher

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.Voucher2
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.CountdownTimer
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.prefs.AppPrefsFlags
import app.util.formatDateRange
/**
 * The callback is nullable, so taps that would claim a voucher do nothing when it is null; it
 * receives the voucher id, the fixed code 100001, the voucher's expireType and a prepared click
 * report.
 */
class VoucherAdapter(datas: List<Voucher2>, private val clickListener: ((voucherId: String, code: Int, expireType: String, report: TemplateClickReportData) -> Unit)?) :
    BaseQuickAdapter<Voucher2, BaseViewHolder>(R.layout.item_multiple_voucher, datas), TemplateBinder {
    /**
     * A single timer for the whole adapter rather than one per row; it holds no per-row state
     * because startCountdown overwrites millis and reads the texts back at once.
     */
    private val timer by lazy { CountdownTimer(false) }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Voucher2) {
        // The full bind is delegated so that the Voucher2-payload path in onBindViewHolder can
        // reuse exactly the same rendering.
        updateItemView(helper, item)
    }

    override fun bind(holder: BaseViewHolder, item: TemplateCallback?) {
        // Items of any other TemplateCallback type are ignored, as is a null item.
        if (item !is Voucher2) {
            return
        }
        // Voucher times are seconds held as strings, hence the multiply by 1000. A non-numeric
        // string makes toLong throw NumberFormatException, so only a countdown row is refreshed.
        if (item.voucherExpireType != "0" || item.expireType != "2") return
        val startTime = item.voucherStartTime
        val endTime = item.voucherEndTime
        startCountdown(
            holder.itemView,
            startTime.toLong() * 1000,
            endTime.toLong() * 1000
        )
    }

    /**
     * @param startTime start time
     * @param endTime end time
     */
    private fun startCountdown(view: View, startTime: Long, endTime: Long) {
        // Picks the interval to show: time until start if the voucher hasn't begun, time until end
        // while it runs, otherwise zero. Example with now = 6000: start 8000 gives 2000; start
        // 5000 and end 9000 gives 3000; end 5500 gives 0.
        val now = System.currentTimeMillis()
        val millis = if (startTime > now) {
            startTime - now
        } else if (startTime <= now && endTime > now) {
            endTime - now
        } else {
            0L
        }
        // Setting millis must come before the three text reads, since they format whatever value
        // the shared timer holds.
        timer.millis = millis
        view.findViewById<TextView>(R.id.tv_hour).text = timer.hoursText
        view.findViewById<TextView>(R.id.tv_minute).text = timer.minutesText
        view.findViewById<TextView>(R.id.tv_seconds).text = timer.secondsText
    }

    /**
     * 更新部分内容
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads this is a normal full bind, which the base adapter routes to convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // The "notify time" payload only affects rows in countdown mode (voucherExpireType "0" and
        // expireType "2"); other rows ignore it, so a periodic tick can be sent to the whole list.
        if (payloads.contains("notify time") && data[position].voucherExpireType == "0" && data[position].expireType == "2") {
            val data = data[position]
            val startTime = data.voucherStartTime
            val endTime = data.voucherEndTime
            startCountdown(
                holder.itemView,
                startTime.toLong() * 1000,
                endTime.toLong() * 1000
            )
        }
        // This loop runs even after the countdown branch, so a payload list with both a tick and a
        // Voucher2 does both; the full redraw uses the payload object, not data[position].
        payloads.forEach {
            when (it) {
                is Voucher2 -> {
                    updateItemView(holder, it)
                }
            }
        }
    }

    /**
     * Three steps in order: choose the card width and column weights by price band, then set
     * background, colours and visibility by voucherState, then fill texts, the countdown or date,
     * and the click handler.
     */
    private fun updateItemView(holder: BaseViewHolder, voucher: Voucher2) {
        val itemView = holder.itemView
        // The set is cloned from the current layout so that only the two weights change; nothing
        // takes effect until applyTo below.
        val set = ConstraintSet()
        val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
        set.clone(clBg)
        val voucherPrice = voucher.voucherPrice
        // The price must be an integer string; toInt throws on values such as "9.5" or an empty
        // string. Bands are 0..99, 100..999 and everything else, negatives included. For example
        // "150" falls in the middle band: weights 84 and 79, width 163dp.
        val priceSize = voucherPrice.toInt()
        when {
            priceSize in 0..99 -> {
                set.setHorizontalWeight(R.id.iv_received, 63f)
                set.setHorizontalWeight(R.id.llDesc, 80f)
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                clBg.layoutParams.width = DisplayUtils.dpToPx(itemView.context, 143f)
            }
            100 <= priceSize && priceSize <= 999 -> {
                set.setHorizontalWeight(R.id.iv_received, 84f)
                set.setHorizontalWeight(R.id.llDesc, 79f)
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                clBg.layoutParams.width = DisplayUtils.dpToPx(itemView.context, 163f)
            }
            else -> {
                set.setHorizontalWeight(R.id.iv_received, 107f)
                set.setHorizontalWeight(R.id.llDesc, 81f)
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                clBg.layoutParams.width = DisplayUtils.dpToPx(itemView.context, 188f)
            }
        }
        set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.cl_bg))
        // Only states "0", "1" and "2" change these views; any other value leaves the background,
        // colours and visibility from whatever voucher this recycled row showed last.
        when (voucher.voucherState) {
            "0" -> {
                // State "0": the card uses the normal background for its band, the received stamp
                // is hidden and the claim button is shown.
                val price = voucher.voucherPrice
                val priceSize = price.toInt()
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                when {
                    priceSize in 0..99 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_one
                        )
                    }
                    100 <= priceSize && priceSize <= 999 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_two
                        )
                    }
                    else -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_three
                        )
                    }
                }

                itemView.findViewById<TextView>(R.id.tv_f).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red_fe3c3a
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red_fd3f3e
                    )
                )
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.GONE
                // The progress text hides when receiveCount equals voucherEachLimit or the limit
                // is "1". These are string comparisons, so "01" and "1" don't match.
                itemView.findViewById<BazirimTextView>(R.id.tv_pg)
                    .setVisibility(if (voucher.receiveCount == voucher.voucherEachLimit || voucher.voucherEachLimit == "1") View.GONE else View.VISIBLE)
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.VISIBLE
            }
            "1" -> {
                // State "1": same backgrounds and red text as state "0", but the received stamp is
                // shown.
                val price = voucher.voucherPrice
                val priceSize = price.toInt()
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                when {
                    priceSize in 0..99 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_one
                        )
                    }
                    100 <= priceSize && priceSize <= 999 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_two
                        )
                    }
                    else -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_three
                        )
                    }
                }
                // languageType 1 selects the plain stamp image; every other value selects the _wy
                // variant.
                if (MultiLanguageUtil.getInstance().languageType == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received))
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_wy))
                }
                itemView.findViewById<TextView>(R.id.tv_f).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red_fe3c3a
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red_fd3f3e
                    )
                )
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE
                // The claim button and progress stay visible until receiveCount equals
                // voucherEachLimit, so a partly used per-user limit can still be claimed again.
                itemView.findViewById<BazirimTextView>(R.id.tv_pg).visibility =
                    if (voucher.receiveCount == voucher.voucherEachLimit) View.GONE else View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility =
                    if (voucher.receiveCount == voucher.voucherEachLimit) View.GONE else View.VISIBLE
            }
            "2" -> {
                // State "2" uses the _over backgrounds and stamps and gray text, and always hides
                // both the claim button and the progress text.
                val price = voucher.voucherPrice
                val priceSize = price.toInt()
                val clBg = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                when {
                    priceSize in 0..99 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_one_over
                        )
                    }
                    100 <= priceSize && priceSize <= 999 -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.multiple_two_over
                        )
                    }
                    else -> {
                        clBg.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.mutiple_three_over
                        )
                    }
                }

                if (MultiLanguageUtil.getInstance().languageType == 1) {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_over))
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_received)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_received_over_wy))
                }
                itemView.findViewById<TextView>(R.id.tv_f).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.gray_979797
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.gray_606060
                    )
                )
                itemView.findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE

                itemView.findViewById<BazirimTextView>(R.id.tv_pg).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.GONE

            }
            else -> {}
        }
        // The resource string carries the placeholder xx, which is replaced by the raw points
        // string.
        itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).text =
            itemView.resources.getString(R.string.voucher_default_need_point).replace(
                "xx",
                voucher.voucherTPoints
            )
        // Only the exact string "0" counts as free; any other value, including an empty string,
        // shows the points line and labels the button as exchange.
        itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).visibility =
            if (voucher.voucherTPoints != "0") View.VISIBLE else View.GONE
        itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).text =
            itemView.resources.getString(if (voucher.voucherTPoints != "0") R.string.exchange else R.string.get_receive)

        // tv_money is re-anchored vertically: between tv_f and tvNeedMoney when a points line is
        // shown, otherwise to the top and bottom of clMoney so that it centres.
        val moneySet = ConstraintSet()
        val clMoney = itemView.findViewById<ConstraintLayout>(R.id.clMoney)
        moneySet.clone(clMoney)
        if (voucher.voucherTPoints != "0") {
            moneySet.connect(
                itemView.findViewById<TextView>(R.id.tv_money).id,
                ConstraintSet.TOP,
                itemView.findViewById<TextView>(R.id.tv_f).id,
                ConstraintSet.BOTTOM
            )
            moneySet.connect(
                itemView.findViewById<TextView>(R.id.tv_money).id,
                ConstraintSet.BOTTOM,
                itemView.findViewById<BazirimTextView>(R.id.tvNeedMoney).id,
                ConstraintSet.TOP
            )
        } else {
            moneySet.connect(
                itemView.findViewById<TextView>(R.id.tv_money).id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            moneySet.connect(
                itemView.findViewById<TextView>(R.id.tv_money).id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
        }
        moneySet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.clMoney))
        itemView.findViewById<TextView>(R.id.tv_money).apply {
            // The gradient spans the view's current height, which is read at bind time and is 0 on
            // a view that has not been laid out yet. State "2" gets the gray pair and every other
            // state gets the red pair.
            paint.shader =
                if (voucher.voucherState != "2") LinearGradient(
                    0f,
                    0f,
                    0f,
                    this.height.toFloat(),
                    Color.parseColor("#FF4C4A"),
                    Color.parseColor("#F50000"),
                    Shader.TileMode.REPEAT
                ) else LinearGradient(
                    0f,
                    0f,
                    0f,
                    this.height.toFloat(),
                    Color.parseColor("#818181"),
                    Color.parseColor("#575757"),
                    Shader.TileMode.REPEAT
                )

        }
        val voucherPriceBefore = voucher.voucherPrice
        // A price shorter than two characters is padded with spaces, so "5" becomes " 5  "; "50"
        // or longer is shown unchanged.
        itemView.findViewById<TextView>(R.id.tv_money).text =
            if (voucherPriceBefore.length < 2) {
                " $voucherPriceBefore  "
            } else {
                voucherPriceBefore
            }

        itemView.findViewById<BazirimTextView>(R.id.tv_title).text = voucher.voucherTTitle
        itemView.findViewById<BazirimTextView>(R.id.tv_manuse).text = voucher.voucherRule
        // Shows claimed count over per-user limit, for example "(2/5)".
        itemView.findViewById<BazirimTextView>(R.id.tv_pg).text =
            "(${voucher.receiveCount}/${voucher.voucherEachLimit})"

        // voucherExpireType "0" means a fixed window, shown as a countdown when expireType is "2"
        // or as a date range when it is "1". voucherExpireType "1" shows a days-valid text. Other
        // values leave both views as the last bind set them.
        when (voucher.voucherExpireType) {
            "0" -> {
                when (voucher.expireType) {
                    "2" -> {
                        // For state "2" the countdown block is hidden, but startCountdown below
                        // still fills its digits.
                        itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility =
                            if (voucher.voucherState == "2") View.GONE else View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility = View.GONE
                        startCountdown(
                            holder.itemView,
                            voucher.voucherStartTime.toLong() * 1000,
                            voucher.voucherEndTime.toLong() * 1000
                        )
                    }
                    "1" -> {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility =
                            View.GONE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility =
                            View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tv_date).text = formatDateRange(
                            voucher.voucherStartTime,
                            voucher.voucherEndTime
                        )
                    }
                }
            }
            "1" -> {
                itemView.findViewById<BazirimTextView>(R.id.tv_date).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                // replace swaps every character 3 in that resource string for expireDay, not only
                // the first one.
                itemView.findViewById<BazirimTextView>(R.id.tv_date).text =
                    holder.itemView.context.resources.getString(R.string.voucher_expire_day)
                        .replace("3", voucher.expireDay)
            }
        }
        // The listener is set again on each bind, so it always captures the voucher most recently
        // bound to this row.
        itemView.findViewById<ConstraintLayout>(R.id.cl_bg).setOnClickListener {
            // When AppPrefsFlags.isEnabled() is false, the tap opens the login screen and nothing
            // else runs.
            if (!AppPrefsFlags.isEnabled()) {
                LoginDefaultActivity.start(itemView.context)
                return@setOnClickListener
            }
            //检测是否可以领取优惠券

            when {
                // Checks run in order and the first match wins. The claim button's visibility as
                // left by the last bind decides whether the tap claims; otherwise state "1" shows
                // the already-received toast and states "0" and "2" show the used-up toast.
                itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility == View.VISIBLE -> {
                    clickListener?.invoke(
                        voucher.voucherId, 100001, voucher.expireType, TemplateClickReportData(
                            "", "voucher", "", "领取优惠券", "voucher", mapOf(
                                "voucher_id" to voucher.voucherId
                            )
                        )
                    )
                }
                // Any other state with a hidden claim button does nothing on tap.
                voucher.voucherState == "1" -> {
                    ContextUtils.showToastById(itemView.context, R.string.voucher_get_repeat)
                }
                voucher.voucherState == "0" || voucher.voucherState == "2" -> {
                    ContextUtils.showToastById(itemView.context, R.string.voucher_get_over)
                }
            }


        }
    }
}
