/*
 * Binds a list of Voucher2 records to single-voucher rows and keeps each row's countdown digits
 * current. A full bind, reached through convert or a payload-free onBindViewHolder, runs
 * bindVoucherView. That pass sizes the row by price, styles it by voucherState, places the points
 * and amount, chooses a date range, a fixed-day text or a live countdown, and sets the tap
 * handler. Countdown refreshes arrive either as a "notify time" payload or through the
 * TemplateBinder bind call, and both go through updateCountdown and the one shared
 * countdownHelper. Start and end times are strings of seconds and are scaled to milliseconds
 * before use.
 */
package com.kotlin.template.voucher

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import app.util.formatDateRange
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

/**
 * Takes the starting row list and an optional report callback, which is invoked only when a
 * claimable voucher is tapped.
 */
class VoucherAdapter2(
    datas: MutableList<Voucher2>,
    // 上报
    private val reportListener: ((s: String, i: Int, returnType: String, data: TemplateClickReportData) -> Unit)?
) :
    BaseQuickAdapter<Voucher2, BaseViewHolder>(R.layout.item_single_voucher, datas), TemplateBinder {

    /**
     * Every row shares this one lazily created timer. updateCountdown overwrites its millis before
     * reading the hour, minute and second texts, so those texts only hold for the row that was
     * just updated.
     */
    private val countdownHelper: CountdownTimer by lazy { CountdownTimer(false) }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: Voucher2) {
        // The library calls convert for full binds, which here means onBindViewHolder with an
        // empty payload list.
        bindVoucherView(holder, item)
    }

    /**
     * Arguments are in milliseconds. The method picks the time left to the next boundary, stores
     * it in the shared helper, and copies the helper's formatted parts into this row's three text
     * views.
     */
    private fun updateCountdown(view: View, startTime: Long, endTime: Long) {
        // One clock reading serves all three comparisons, so the chosen branch and the computed
        // difference agree with each other.
        val mLong = System.currentTimeMillis()
        countdownHelper.run {
            // Worked cases with now at 10,000: a start of 15,000 gives 5,000, counting down to the
            // start rather than the end. A start of 8,000 with an end of 20,000 gives 12,000 left.
            // An end at or before 10,000 falls to the last branch and gives 0.
            millis = if (startTime > mLong) {//未到开始时间
                startTime - mLong
            } else if (startTime <= mLong && endTime > mLong) {//已经开始，没有到结束时间
                endTime - mLong
            } else {//时间异常或者已经结束但还有再显示，归0
                0
            }

            // The texts are read only after millis is assigned, because the helper must already
            // hold this row's value when they are taken.
            view.findViewById<TextView>(R.id.tv_hour).text = hoursText
            view.findViewById<TextView>(R.id.tv_minute).text = minutesText
            view.findViewById<TextView>(R.id.tv_seconds).text = secondsText
        }
    }

    /**
     * This is an outside refresh path for one row. It only redraws the countdown digits, and it
     * leaves the title, state styling and tap handler as the last full bind set them.
     */
    override fun bind(holder: BaseViewHolder, callback: TemplateCallback?) {
        // Any callback that is not a Voucher2 is ignored.
        if (callback !is Voucher2) return
        var item: Voucher2 = callback
        // Only a countdown row has times to parse; toLong throws on empty or non-numeric text.
        if (item.voucherExpireType != "0" || item.expireType != "2") return
        // For example, a voucherStartTime of "120" becomes 120,000 ms before comparison with the
        // system clock.
        updateCountdown(
            holder.itemView,
            item.voucherStartTime.toLong() * 1000,
            item.voucherEndTime.toLong() * 1000
        )
    }

    /**
     * An empty payload list means a full rebind through super and convert. Otherwise each payload
     * is handled on its own, and the whole row is not rebuilt.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The condition matches the voucherExpireType "0" and expireType "2" branch in
            // bindVoucherView. Only rows that show a countdown have their times parsed, and a
            // "notify time" tick refreshes just the digits.
            if (payloads.contains("notify time") && data[position].voucherExpireType == "0" && data[position].expireType == "2") {
                updateCountdown(holder.itemView, data[position].voucherStartTime.toLong() * 1000, data[position].voucherEndTime.toLong() * 1000)
            }
            // A Voucher2 payload is bound directly instead of data[position]. The row can then
            // show new content while the list entry stays as it is.
            for (any in payloads) {
                if (any is Voucher2) {
                    bindVoucherView(holder, any)
                }
            }
        }
    }

    /**
     * Full bind for one row. voucherPrice must parse as an Int, or toInt throws. Rows with a live
     * countdown also need both time strings to parse as Long.
     */
    private fun bindVoucherView(holder: BaseViewHolder, item: Voucher2) {

        holder.itemView.apply {
            // 动态计算优惠券宽度
            val cs = ConstraintSet()
            // The constraints are cloned from the live layout so that only the weights set below
            // change when they are applied.
            cs.clone(findViewById<ConstraintLayout>(R.id.cl_voucher_bg))
            // Each price band sets three weights that sum to 334, so only the split between the
            // parts changes. A price of 250 gets 102, 162 and 70. A negative price is outside both
            // ranges and takes the else weights.
            val price = item.voucherPrice.toInt()
            when (price) {
                in 0..99 -> {
                    cs.setHorizontalWeight(R.id.cl_voucher_bg, 89f)
                    cs.setHorizontalWeight(R.id.ll_center, 174f)
                    cs.setHorizontalWeight(R.id.clExchange, 71f)
                }
                in 100..999 -> {
                    cs.setHorizontalWeight(R.id.cl_voucher_bg, 102f)
                    cs.setHorizontalWeight(R.id.ll_center, 162f)
                    cs.setHorizontalWeight(R.id.clExchange, 70f)
                }
                else -> {
                    cs.setHorizontalWeight(R.id.cl_voucher_bg, 124f)
                    cs.setHorizontalWeight(R.id.ll_center, 140f)
                    cs.setHorizontalWeight(R.id.clExchange, 70f)
                }
            }
            cs.applyTo(findViewById<ConstraintLayout>(R.id.cl_voucher_bg))

            // States "0" and "1" share the per-band backgrounds, and "2" uses the _over set with
            // gray text colours. The tv_get_voucher visibility set here later decides what a tap
            // does.
            when (item.voucherState) {
                // 未领取
                "0" -> {
                    val width = item.voucherPrice.toInt()
                    when (width) {
                        in 0..99 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_one)
                        }
                        in 100..999 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_two)
                        }
                        else -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_three)
                        }
                    }
                    findViewById<TextView>(R.id.tv_f).setTextColor(ContextCompat.getColor(context, R.color.red_fe3c3a))
                    findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(ContextCompat.getColor(context, R.color.red_fd3f3e))

                    findViewById<ImageView>(R.id.iv_received).visibility =
                        View.GONE
                    // An unclaimed voucher hides the counter once receiveCount equals
                    // voucherEachLimit, or when the limit is "1". These are text comparisons, so
                    // "2" and "02" count as different.
                    findViewById<BazirimTextView>(R.id.tv_pg).visibility =
                        if (item.receiveCount == item.voucherEachLimit || item.voucherEachLimit == "1") View.GONE else View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.VISIBLE
                }

                // 已领取
                "1" -> {
                    val width = item.voucherPrice.toInt()
                    when (width) {
                        in 0..99 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_one)
                        }
                        in 100..999 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_two)
                        }
                        else -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_three)
                        }
                    }
                    // A languageType of 1 picks img_received, and every other language uses the
                    // _wy image.
                    if(MultiLanguageUtil.getInstance().languageType==1){
                        findViewById<ImageView>(R.id.iv_received).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received))
                    }else{
                        findViewById<ImageView>(R.id.iv_received).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_wy))
                    }
                    findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(ContextCompat.getColor(context, R.color.red_fd3f3e))
                    findViewById<TextView>(R.id.tv_f).setTextColor(ContextCompat.getColor(context, R.color.red_fe3c3a))
                    findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE
                    // A claimed voucher keeps the counter and claim button visible until the two
                    // count strings match, so it can be claimed again up to its limit.
                    findViewById<BazirimTextView>(R.id.tv_pg).visibility =
                        if (item.receiveCount == item.voucherEachLimit) View.GONE else View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility =
                        if (item.receiveCount == item.voucherEachLimit) View.GONE else View.VISIBLE
                }
                "2" -> {
                    val width = item.voucherPrice.toInt()
                    when (width) {
                        in 0..99 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_one_over)
                        }
                        in 100..999 -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_two_over)
                        }
                        else -> {
                            findViewById<ViewGroup>(R.id.cl_voucher_bg).background =
                                ContextCompat.getDrawable(context, R.drawable.single_three_over)
                        }
                    }
                    if(MultiLanguageUtil.getInstance().languageType==1){
                        findViewById<ImageView>(R.id.iv_received).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_over))
                    }else{
                        findViewById<ImageView>(R.id.iv_received).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_over_wy))
                    }
                    findViewById<BazirimTextView>(R.id.tvNeedMoney).setTextColor(ContextCompat.getColor(context, R.color.gray_606060))
                    findViewById<TextView>(R.id.tv_f).setTextColor(ContextCompat.getColor(context, R.color.gray_979797))
                    findViewById<ImageView>(R.id.iv_received).visibility = View.VISIBLE
                    // A voucher in state "2" hides both views, so any tap on it goes to the toast
                    // path in the tap handler.
                    findViewById<BazirimTextView>(R.id.tv_pg).visibility = View.GONE
                    findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility = View.GONE
                }
            }

            // 所需积分
            findViewById<BazirimTextView>(R.id.tvNeedMoney).text =
                resources.getString(R.string.voucher_default_need_point).replace("xx", item.voucherTPoints)
            // A points value of exactly "0" hides the points label, and the button text below then
            // switches from exchange to get_receive.
            findViewById<BazirimTextView>(R.id.tvNeedMoney).visibility =
                if (item.voucherTPoints == "0") View.GONE else View.VISIBLE

            // 领取/兑换
            findViewById<BazirimTextView>(R.id.tv_get_voucher).text = if (item.voucherTPoints != "0") {
                resources.getString(R.string.exchange)
            } else {
                resources.getString(R.string.get_receive)
            }
            // These constraints are rebuilt on every bind, so a recycled row does not keep the
            // other case's placement.
            val moneySet = ConstraintSet()
            moneySet.clone(findViewById<ConstraintLayout>(R.id.clMoeny))
            // When there are points, the bottom link is cleared and the amount is pinned to the
            // top. When there are none, linking both top and bottom to the parent centres the
            // amount vertically.
            if (item.voucherTPoints != "0") {
                moneySet.clear(findViewById<TextView>(R.id.tv_money).id, ConstraintSet.BOTTOM)
                moneySet.connect(
                    findViewById<TextView>(R.id.tv_money).id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
            } else {
                moneySet.connect(
                    findViewById<TextView>(R.id.tv_money).id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                moneySet.connect(
                    findViewById<TextView>(R.id.tv_money).id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )    // 居中
            }
            moneySet.applyTo(findViewById<ConstraintLayout>(R.id.clMoeny))

            // 金额
            findViewById<TextView>(R.id.tv_money).text = if (item.voucherPrice.length < 2) {
                " ${item.voucherPrice}  "
            } else {
                // Prices of two or more characters are shown as they are. A one-character price
                // such as "5" becomes " 5  " in the branch above, which widens the amount.
                item.voucherPrice
            }    // 单字符金额两侧补空格

            // The gradient runs vertically from the top to tv_money's current height, and REPEAT
            // tiles it past that point. State "2" gets the gray pair to match its greyed
            // background.
            findViewById<TextView>(R.id.tv_money).paint.shader = if (item.voucherState != "2") {
                LinearGradient(
                    0F,
                    0F,
                    0F,
                    findViewById<TextView>(R.id.tv_money).height.toFloat(),
                    Color.parseColor("#FF4C4A"),
                    Color.parseColor("#F50000"),
                    Shader.TileMode.REPEAT
                )
            } else {
                LinearGradient(
                    0F,
                    0F,
                    0F,
                    findViewById<TextView>(R.id.tv_money).height.toFloat(),
                    Color.parseColor("#818181"),
                    Color.parseColor("#575757"),
                    Shader.TileMode.REPEAT
                )
            }

            // 标题
            findViewById<BazirimTextView>(R.id.tv_title).text = item.voucherTTitle
            // 使用原因
            findViewById<BazirimTextView>(R.id.tv_manuse).text = item.voucherRule
            // 个数
            findViewById<BazirimTextView>(R.id.tv_pg).text =
                "(${item.receiveCount}/${item.voucherEachLimit})"
            // 有效期使用同步倒计时
            when (item.voucherExpireType) {
                // 动态时长
                "0" -> {
                    // Only expireType "1" and "2" are handled here. Any other value leaves both
                    // the countdown and date views as they were.
                    when (item.expireType) {
                        "1" -> {
                            findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                            findViewById<BazirimTextView>(R.id.tv_date).visibility = View.VISIBLE
                            findViewById<BazirimTextView>(R.id.tv_date).text =
                                formatDateRange(item.voucherStartTime, item.voucherEndTime)
                        }
                        "2" -> {
                            // A "2" voucher hides the countdown, but its digits are still filled
                            // in by the call below.
                            findViewById<ConstraintLayout>(R.id.cl_countdown).visibility =
                                if (item.voucherState == "2") View.GONE else View.VISIBLE
                            findViewById<BazirimTextView>(R.id.tv_date).visibility = View.GONE
                            // 时间
                            updateCountdown(
                                this,
                                item.voucherStartTime.toLong() * 1000,
                                item.voucherEndTime.toLong() * 1000
                            )
                        }
                    }
                }
                // 固定天数过期
                "1" -> {
                    // Every "3" in the voucher_expire_day string is replaced with expireDay.
                    findViewById<BazirimTextView>(R.id.tv_date).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
                    findViewById<BazirimTextView>(R.id.tv_date).text =
                        context.resources.getString(R.string.voucher_expire_day).replace("3", item.expireDay)
                }
            }

            // 点击 时候对各种状态进行判断
            findViewById<ConstraintLayout>(R.id.cl_voucher_bg).setOnClickListener(object : View.OnClickListener {
                // The listener is replaced on each bind and captures that bind's item, so a tap
                // always acts on the voucher last bound to this row.
                override fun onClick(v: View?) {
                    // When this flag check fails, the tap opens the login screen and does nothing
                    // else.
                    if (!AppPrefsFlags.isEnabled()) {
                        LoginDefaultActivity.start(context)
                        return
                    }
                    // 不可领取时按状态提示
                    if (findViewById<TextView>(R.id.tv_get_voucher).visibility != View.VISIBLE) {
                        when (item.voucherState) {
                            // 已领取
                            "1" -> {
                                ContextUtils.showToastById(context, R.string.voucher_get_repeat)
                            }
                            "0", "2" -> {
                                ContextUtils.showToastById(context, R.string.voucher_get_over)
                            }
                        }
                        return
                    }
                    // Passes voucherId, the fixed code 100001, expireType and a report record
                    // keyed by voucher_id. If no listener was supplied, the tap has no further
                    // effect.
                    reportListener?.invoke(
                        item.voucherId,
                        100001,
                        item.expireType,
                        TemplateClickReportData(
                            "", "voucher",
                            "", "领取优惠券",
                            "voucher",
                            mapOf("voucher_id" to item.voucherId)
                        )
                    )    //领取优惠券
                }
            })
        }
    }
}
