/*
 * Fills one voucher card in a list: name, rule, price, point cost and the first goods image, then
 * a validity line that is a date range, a days-after-receipt text or a countdown, then colors,
 * backgrounds and the action button chosen by the voucher state. bindData and bindVoucher both run
 * the full fill in setVoucherData. bind, from TemplateBinder, is the refresh path and only
 * recomputes the countdown. Every path shares one lazily created CountdownTimer: updateCountdown
 * sets its millis and reads its text fields back at once. A tap checks a prefs flag, then the
 * state, and either opens a jump target or calls the constructor's callback.
 */
package com.kotlin.template.voucher2

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.prefs.AppPrefsFlags
import app.adapter.base2.ItemProvider
import app.util.ActivityUtils
import app.util.ContextUtils
import app.util.formatDateRange
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.Voucher2
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * Registered with the adapter under view type 1000029. clickCallback may be null; a tap on a
 * voucher that can still be taken then does nothing after the checks pass.
 */
@ItemProviderTag(layout = R.layout.template_voucher_goods_coupon, viewType = 1000029)
@SuppressLint("NonConstantResourceId")
class VoucherGoodsCouponProvider(private val clickCallback: ((voucherId: String?, chooseType: Int, expireType: String?, reportData: TemplateClickReportData) -> Unit)?) : ItemProvider<Voucher2>(), TemplateBinder {

    /**
     * A single timer serves every row this provider binds. Its texts are only valid for the millis
     * that was set just before, so each use sets millis and reads the texts in the same call.
     */
    private val countdownTimer by lazy { CountdownTimer(true) }

    /**
     * Adapter entry point; the result is the same as bindVoucher.
     */
    override fun bindData(helper: BaseViewHolder, data: Voucher2, position: Int) {
        setVoucherData(helper, data)
    }

    /**
     * Entry point for callers that hold a holder and a Voucher2 but no adapter position.
     */
    fun bindVoucher(helper: BaseViewHolder, data: Voucher2) {
        setVoucherData(helper, data)
    }

    /**
     * Holders are recycled, so every visible field is assigned again on each call. Of the time
     * groups, only groupTimeDay is reset before the branches; the rest are set inside them.
     */
    private fun setVoucherData(helper: BaseViewHolder, data: Voucher2) {
        val itemView = helper.itemView
        /* 优惠券名称 */
        itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).text = data.voucherTTitle
        /* 规则 */
        itemView.findViewById<BazirimTextView>(R.id.tvRules).text = data.voucherRule
        /* 金额*/
        itemView.findViewById<BazirimTextView>(R.id.tvMoney).text = data.voucherPrice

        itemView.findViewById<BazirimTextView>(R.id.tvDescription).apply {
            // Point text is shown only for a non-empty value other than "0", e.g. "50" shows and
            // "0" hides. The "xx" placeholder in the resource is replaced with the point count
            // even when the view is hidden.
            this.isVisible = (data.voucherTPoints.isNotEmpty() && data.voucherTPoints != "0")
            this.text = itemView.resources.getString(R.string.voucher_default_need_point).replace("xx", data.voucherTPoints)
        }

        /* 商品信息 */
        data.goodsInfo.let {
            // Only the first goods entry's image is used. A null or empty list loads the
            // placeholder drawable instead. Both paths round corners by 5dp converted to pixels.
            if (!it.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(R.id.ivGoods).loadImage(
                    it[0].goods_image,
                    ImageLoadOptions().apply {
                        this.setRadius(5.0f.dpToPx().toInt())
                        this.setPlaceholder(R.drawable.holder)
                    })
            } else {
                itemView.findViewById<ImageView>(R.id.ivGoods).loadImage(
                    R.drawable.holder,
                    ImageLoadOptions().apply {
                        this.setRadius(5.0f.dpToPx().toInt())
                    })
            }
        }

        /* 回执时间-天数-时间类型-0固定区间，1领取后生效 type为1时expire_day才有意义 */
        itemView.findViewById<Group>(R.id.groupTimeDay).isVisible = (false)
        // voucherExpireType "0" is a fixed period, with expireType "1" for a date range and "2"
        // for a countdown; "1" counts days after receipt. Any other value leaves groupDate,
        // groupTime and ivClock as the last bind set them.
        when (data.voucherExpireType) {
            /* 固定时间 */
            "0" -> {
                when (data.expireType) {
                    /* 固定日期 */
                    "1" -> {
                        /* 设置日期 */
                        itemView.findViewById<Group>(R.id.groupTime).isVisible = (false)
                        itemView.findViewById<Group>(R.id.groupDate).isVisible = (true)
                        itemView.findViewById<ImageView>(R.id.ivClock).isVisible = (true)
                        itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                            formatDateRange(data.voucherStartTime, data.voucherEndTime)
                    }
                    /* 倒计时 */
                    "2" -> {
                        /* 设置时间 */
                        itemView.findViewById<Group>(R.id.groupTime).isVisible = (data.voucherState != "2")
                        itemView.findViewById<Group>(R.id.groupDate).isVisible = (false)
                        // groupTime visibility is set first and then read back as isShow, so a
                        // state "2" voucher passes false and updateCountdown hides both time
                        // groups. Times arrive in seconds and are scaled to milliseconds (e.g.
                        // 86400 becomes 86400000). toLong throws on empty or non-numeric text.
                        updateCountdown(
                                helper.itemView,
                                data.voucherStartTime.toLong() * 1000,
                                data.voucherEndTime.toLong() * 1000,
                                itemView.findViewById<Group>(R.id.groupTime).isVisible
                        )
                    }
                }
            }
            /* 按天计算 */
            "1" -> {
                // Days mode hides the clock and the countdown, and shows expireDay substituted
                // into the resource text in place of "3".
                itemView.findViewById<Group>(R.id.groupDate).isVisible = (true)
                itemView.findViewById<Group>(R.id.groupTime).isVisible = (false)
                itemView.findViewById<ImageView>(R.id.ivClock).isVisible = (false)
                itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                    itemView.context.resources.getString(R.string.voucher_expire_day).replace("3", data.expireDay)
            }
        }

        /* 优惠券状态，2 为无法领取 */
        when (data.voucherState) {
            "0" -> {
                // State "0": the button uses white text on the gradient background. Its label is
                // exchange when a point cost is set, otherwise receive, using the same test as the
                // point text above.
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).apply {
                    this.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    this.setBackgroundResource(R.drawable.round_voucher_jianb)
                    this.text =
                        if (data.voucherTPoints.isNotEmpty() && data.voucherTPoints != "0") this.resources.getString(R.string.exchange) else this.resources.getString(R.string.get_receive)
                    this.isVisible = true
                }
                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(ContextCompat.getColor(mContext, R.color.black_1b1b1b))
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(mContext, R.color.red_F46b6b))
                itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_goods_coupon)
            }
            "1" -> {
                // State "1" with receiveCount equal to voucherEachLimit means the per-user limit
                // is reached. The button turns into a transparent "use" button, and the click
                // handler below checks this same condition to open the jump target.
                if (data.receiveCount == data.voucherEachLimit) {
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).apply {
                        this.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                        this.setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                        this.text = this.resources.getString(R.string.use)
                        this.isVisible = true
                    }
                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(ContextCompat.getColor(mContext, R.color.black_1b1b1b))
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(mContext, R.color.red_F46b6b))
                    // languageType 1 selects one set of background drawables; any other value
                    // selects the _wy set.
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_goods_coupon_already_receive)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_goods_coupon_already_receive_wy)
                    }
                } else {
                    // State "1" below the limit looks like state "0" except for the card
                    // background, which comes from the platform-coupon drawables.
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).apply {
                        this.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        this.setBackgroundResource(R.drawable.round_voucher_jianb)
                        this.text =
                            if (data.voucherTPoints.isNotEmpty() && data.voucherTPoints != "0") this.resources.getString(R.string.exchange) else this.resources.getString(R.string.get_receive)
                        this.isVisible = true
                    }
                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(ContextCompat.getColor(mContext, R.color.black_1b1b1b))
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(mContext, R.color.red_F46b6b))
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                }
            }
            "2" -> {
                //不可领取
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).apply {
                    // State "2": the button is hidden and all texts turn grey. This block runs
                    // after the expiry block, so the hidden time and date groups below override
                    // what that block showed.
                    this.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    this.setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                    this.text = this.resources.getString(R.string.use)
                    this.isVisible = false
                }
                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))

                if (MultiLanguageUtil.getInstance().languageType == 1) {
                    itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_goods_coupon_receive_over)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_goods_coupon_receive_over_wy)
                }
                itemView.findViewById<Group>(R.id.groupTime).isVisible = (false)
                itemView.findViewById<Group>(R.id.groupDate).isVisible = (false)
            }

        }

        // The listener is replaced on every bind and captures this call's data, so a recycled card
        // always acts on its current voucher.
        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setOnClickListener {
            // A flag that is false or null sends the user to the login screen, and the voucher is
            // not acted on.
            if (AppPrefsFlags.isEnabled() != true) {
                LoginDefaultActivity.start(itemView.context)
                return@setOnClickListener
            }
            // States "0" and "1" go on. State "2" shows a toast and stops. Any other state stops
            // without feedback.
            when (data.voucherState) {
                "0" -> {}
                "1" -> {}
                "2" -> {
                    ContextUtils.showToastById(mContext, R.string.voucher_is_draw_over)
                    return@setOnClickListener
                }
                else -> return@setOnClickListener
            }

            // At the limit, the tap navigates instead of claiming. The type falls back to an empty
            // string when clickEvent is null. The page id comes from the hosting Activity, or is
            // "home" when the context is not an Activity.
            if (data.voucherState == "1" && data.receiveCount == data.voucherEachLimit) {
                JumpRouter.jumpActivity(
                    mContext, JumpConfig(
                        data.clickEvent?.type ?: "",
                        data.clickEvent?.value,
                        null,
                        FromPageInfo((itemView.context as? Activity)?.let { ActivityUtils.getPageId(it) } ?: "home")
                    )
                )
            } else {
                // Otherwise the claim is handed to the callback with chooseType 100002, the
                // voucher's expireType and report data keyed by voucher_id.
                clickCallback?.invoke(
                    data.voucherId, 100002, data.expireType, TemplateClickReportData(
                        "",
                        "voucher",
                        "",
                        "领取优惠券",
                        "voucher",
                        mapOf(Pair("voucher_id", data.voucherId))
                    )
                )
            }
        }
    }

    /**
     * Non-Voucher2 items are ignored, so a refresh pass can call bind on every visible row.
     */
    override fun bind(holder: BaseViewHolder, item: TemplateCallback?) {
        if (item !is Voucher2) {
            return
        }
        // Refresh path. isShow repeats the conditions of the countdown branch in setVoucherData:
        // fixed-time type, countdown mode, and a state other than "2". This keeps a periodic
        // refresh from revealing a timer that the full bind hid. The times are parsed only when
        // the countdown is shown, as toLong throws on empty or non-numeric text.
        val isShow = item.voucherExpireType == "0" && item.expireType == "2" && item.voucherState != "2"
        // When isShow is false both times are 0, so leftTime is 0 and updateCountdown hides both
        // time groups.
        updateCountdown(
                holder.itemView,
                if (isShow) item.voucherStartTime.toLong() * 1000 else 0L,
                if (isShow) item.voucherEndTime.toLong() * 1000 else 0L,
                isShow
        )
    }


    /**
     * leftTime counts down to the start while the voucher has not begun, then to the expiry, and
     * is 0 once expired. For example, now=1000 and start=5000 give 4000. With start=0, expire=9000
     * and now=1000 the result is 8000. With expire=500 it is 0.
     */
    private fun updateCountdown(itemView: View, start: Long, expire: Long, isShow: Boolean) {
        val currentTime = System.currentTimeMillis()
        val leftTime = if (start > currentTime) {
            start - currentTime
        } else if (start > currentTime || expire <= currentTime) {
            0L
        } else {
            expire - currentTime
        }
        // Setting millis first is required, because the four texts below are read from the timer's
        // current value.
        countdownTimer.millis = leftTime
        itemView.findViewById<BazirimTextView>(R.id.tvDay).text = countdownTimer.daysText
        itemView.findViewById<BazirimTextView>(R.id.tvHour).text = countdownTimer.hoursText
        itemView.findViewById<BazirimTextView>(R.id.tvMinute).text = countdownTimer.minutesText
        itemView.findViewById<BazirimTextView>(R.id.tvSecond).text = countdownTimer.secondsText
        // groupTime needs a non-zero remaining time and isShow. groupTimeDay also needs a
        // non-empty daysText, so the day group shows exactly when CountdownTimer produces day
        // text.
        itemView.findViewById<Group>(R.id.groupTime).isVisible = ((countdownTimer.millis != 0L) && isShow)
        itemView.findViewById<Group>(R.id.groupTimeDay).isVisible = ((countdownTimer.millis != 0L) && countdownTimer.daysText.isNotEmpty() && isShow)
    }
}
