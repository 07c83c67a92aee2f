/*
 * Draws one platform voucher card in a recycler list and handles taps on it. bindData and
 * convertVoucher both call renderVoucher, which fills the texts, picks how expiry is shown (a
 * fixed date range, a live countdown, or a days-after-receiving note), styles the card by
 * voucherState and then attaches the click listener. bind, from TemplateBinder, only recomputes
 * the countdown. Both paths go through startCountdown. Every row uses the one lazy CountdownTimer,
 * which is overwritten on each call. Taps either route to the voucher's jump target, hand a
 * receive request to clickCallback, show a toast, or open the login screen.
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
import app.prefs.AppPrefsFlags
import app.adapter.base2.ItemProvider
import app.util.ContextUtils
import app.util.formatDateRange
import app.util.ActivityUtils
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
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
    layout = R.layout.template_voucher_platform_coupon,
    viewType = 1000031
)
/**
 * clickCallback receives the voucher id, an action code, the voucher's expireType and a report
 * payload. When it is null, receive taps do nothing; "use" taps and toasts still work because they
 * do not go through it.
 */
class PlatformVoucherProvider(
    private val clickCallback: ((vouchId: String?, actionType: Int?, actionUrl: String?, data: TemplateClickReportData) -> Unit)?
) : ItemProvider<Voucher2>(), TemplateBinder {

    /**
     * This single timer is shared by every row the provider binds. startCountdown assigns millis
     * and reads the day/hour/minute/second texts straight back, so no row can rely on its value
     * after another row is bound.
     */
    private val countdown by lazy {
        CountdownTimer(true)
    }

    /**
     * Steps run in a fixed order: plain texts, then expiry display, then state styling, then the
     * click listener. The state "2" branch comes after the expiry branch, so it can hide time
     * views the expiry branch has just shown. Rows are recycled, so a view left untouched by a
     * branch keeps whatever the previous voucher set.
     */
    private fun renderVoucher(helper: BaseViewHolder, t: Voucher2) {

        val itemView = helper.itemView

        itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).text = t.voucherTTitle

        itemView.findViewById<BazirimTextView>(R.id.tvRules).text = t.voucherRule

        itemView.findViewById<BazirimTextView>(R.id.tvMoney).text = t.voucherPrice

        // Shown only when a point cost exists. For example, voucherTPoints "50" gives VISIBLE,
        // while "0" or "" gives GONE. The same test later picks the exchange or receive label.
        itemView.findViewById<BazirimTextView>(R.id.tvDescription).visibility =
            if (t.voucherTPoints.isNotEmpty() && t.voucherTPoints != "0") {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The text is set even when the view is hidden. Every "xx" in the resource string is
        // replaced with voucherTPoints.
        itemView.findViewById<BazirimTextView>(R.id.tvDescription).text =
            itemView.resources.getString(R.string.voucher_default_need_point)
                .replace("xx", t.voucherTPoints)

        // The day part of the countdown is hidden up front. Only startCountdown can make it
        // visible again, and it does so only when days remain.
        itemView.findViewById<Group>(R.id.groupTimeDay).visibility = View.GONE
        // Expiry type "0" is split further by expireType. Any other value of either field leaves
        // tvDate, ivClock and groupTime as the recycled row had them.
        when (t.voucherExpireType) {
            "0" -> when (t.expireType) {
                "1" -> {
                    // A fixed validity window is shown as a date range with the clock icon, and
                    // the countdown group is hidden.
                    itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.VISIBLE
                    itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility = View.VISIBLE
                    itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                        formatDateRange(t.voucherStartTime, t.voucherEndTime)
                }
                "2" -> {
                    // A voucher in state "2" falls back to the static date range instead of a
                    // countdown, so no time parsing happens for it.
                    if (t.voucherState == "2") {
                        itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility =
                            View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                            formatDateRange(t.voucherStartTime, t.voucherEndTime)
                    } else {
                        // This branch is only reached when voucherState is not "2", so the
                        // condition always yields VISIBLE. startCountdown reads that value and may
                        // still hide the group when the computed delay is zero.
                        itemView.findViewById<Group>(R.id.groupTime).visibility =
                            if (t.voucherState != "2") {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.GONE
                        // The toLong calls below throw NumberFormatException if voucherStartTime
                        // or voucherEndTime is not a whole-number string. That is why this path
                        // parses them only when a countdown is wanted.
                        itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility = View.GONE
                        //倒计时（时间为秒，转换为毫秒）
                        startCountdown(
                            helper.itemView,
                            t.voucherStartTime.toLong() * 1000L,
                            t.voucherEndTime.toLong() * 1000L,
                            itemView.findViewById<Group>(R.id.groupTime).visibility == View.VISIBLE
                        )
                    }
                }
                else -> {

                }
            }
            "1" -> {//领取后 xx天有效
                // Days-after-receiving vouchers show only the text line, with no icon and no
                // countdown.
                itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.GONE
                itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE

                // String.replace swaps every "3" in the resource text for expireDay. For example,
                // expireDay "7" turns each "3" into "7".
                itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                    itemView.context.resources.getString(R.string.voucher_expire_day)
                        .replace("3", t.expireDay)
            }
            else -> {

            }
        }

        // A state outside the three listed leaves the button, colours and background exactly as
        // the recycled row had them.
        when (t.voucherState) { //优惠券使用的状态 0：未领取（领取）；1：未使用（使用）；2：已使用/不可领取（灰色显示）
            "1" -> {
                // When the user has received as many as the per-user limit allows, the card offers
                // "use". For example, receiveCount 1 and voucherEachLimit 1 gives "use", while 0
                // against 1 gives the receive or exchange button.
                if (t.receiveCount == t.voucherEachLimit) { //领取过了
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                        .setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                    // The label "use" here matches the click branch at the listener, which jumps
                    // to clickEvent when the counts are equal.
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                            R.string.use
                        )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                        View.VISIBLE

                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName)
                        .setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_1b1b1b
                            )
                        )
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_f15151
                        )
                    )
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_F46b6b
                        )
                    )

                    // languageType 1 picks one background drawable. Every other value picks the
                    // _wy variant.
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher)
                            .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher)
                            .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                } else { //去领取
                    // A voucher that has not reached its limit gets the same button and text
                    // colours as state "0". Unlike state "0", it keeps the already-received
                    // background.
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                        .setBackgroundResource(R.drawable.round_voucher_jianb)

                    // The label is "exchange" when points are required and "get receive"
                    // otherwise. This uses the same points test as tvDescription.
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                        if (t.voucherTPoints.isNotEmpty() && t.voucherTPoints != "0") {
                            itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                                R.string.exchange
                            )
                        } else {
                            itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                                R.string.get_receive
                            )
                        }

                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                        View.VISIBLE

                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black_1b1b1b
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_f15151
                        )
                    )
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_F46b6b
                        )
                    )

                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher)
                            .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher)
                            .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                }
            }
            "0" -> {
                // Unreceived vouchers use the same white-on-gradient button as the
                // not-yet-at-limit case in state "1".
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                    .setBackgroundResource(R.drawable.round_voucher_jianb)

                // Same points-based label choice as in state "1".
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                    if (t.voucherTPoints.isNotEmpty() && t.voucherTPoints != "0") {
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                            R.string.exchange
                        )
                    } else {
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                            R.string.get_receive
                        )
                    }

                itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility = View.VISIBLE

                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.black_1b1b1b
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.red_f15151
                    )
                )
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.red_eb1818
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.red_eb1818
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.red_F46b6b
                    )
                )

                // This is the only branch that uses bg_platform_coupon, and it uses it for every
                // language.
                itemView.findViewById<ConstraintLayout>(R.id.clVoucher)
                    .setBackgroundResource(R.drawable.bg_platform_coupon)
            }
            "2" -> {
                // Vouchers in state "2" turn every text gray and hide the button. The button text
                // is still set to "use", but it is not visible.
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                    .setBackgroundResource(R.drawable.round_transparent_textview_voucher)

                itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.use)
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                    View.GONE

                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.gray_a3a3a3
                    )
                )
                // Same languageType 1 check as state "1", choosing between the receive_over
                // drawable and its _wy variant.
                itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        R.drawable.bg_platform_coupon_receive_over
                    } else {
                        R.drawable.bg_platform_coupon_receive_over_wy
                    }
                )
                // These overwrite whatever the expiry branch chose. groupTimeDay was already
                // hidden at the top, so a state "2" card shows no time information at all.
                itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility =
                    View.GONE
            }
        }

        // The listener is replaced on every render and captures the current t. A recycled row
        // therefore always acts on the voucher it now shows.
        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setOnClickListener {
            // When isEnabled returns false, every tap opens the login screen, whatever the
            // voucher's state.
            if (AppPrefsFlags.isEnabled()) {
                when (t.voucherState) {  //0：未领取（领取）；1：未使用（使用）；2：已使用/不可领取
                    "1" -> {
                        // clickEvent may be null, in which case the jump gets type "" and a null
                        // value. The source page id comes from ActivityUtils when the context is
                        // an Activity, and is "home" otherwise.
                        if (t.receiveCount == t.voucherEachLimit) { //去使用
                            val clickEvent = t.clickEvent
                            JumpRouter.jumpActivity(
                                mContext, JumpConfig(
                                    clickEvent?.type ?: "",
                                    clickEvent?.value,
                                    null,
                                    FromPageInfo((itemView.context as? Activity)?.let { ActivityUtils.getPageId(it) } ?: "home")
                                )
                            )
                        } else {
                            // Receiving is not done here. It is handed to clickCallback with
                            // action code 100002 and a report payload whose only extra is the
                            // voucher id.
                            clickCallback?.let {
                                it(
                                    t.voucherId,
                                    100002,
                                    t.expireType,
                                    TemplateClickReportData(
                                        "",
                                        "voucher",
                                        "",
                                        "领取优惠券",
                                        "voucher",
                                        mapOf(
                                            "voucher_id" to t.voucherId
                                        )
                                    )
                                )
                            }
                        }
                    }
                    "0" -> {
                        // This payload is identical to the one in state "1". Change both together
                        // so reports stay consistent.
                        clickCallback?.let {
                            it(
                                t.voucherId,
                                100002,
                                t.expireType,
                                TemplateClickReportData(
                                    "",
                                    "voucher",
                                    "",
                                    "领取优惠券",
                                    "voucher",
                                    mapOf(
                                        "voucher_id" to t.voucherId
                                    )
                                )
                            )
                        }
                    }
                    "2" -> { //已领完
                        // For state "2" a tap only shows the toast; no callback runs and no
                        // navigation happens.
                        ContextUtils.showToastById(mContext, R.string.voucher_is_draw_over)
                    }
                }
            } else {
                // Uses the view's context, not mContext, to start the login screen.
                LoginDefaultActivity.start(itemView.context)
            }
        }
    }

    /**
     * This recomputes the countdown on bind under the same conditions renderVoucher uses to start
     * it: expiry type "0", expire type "2", and a state other than "2". The times are seconds, so
     * "60" becomes 60000 ms. toLong throws on a non-numeric string, so the times are parsed only
     * when the countdown is shown.
     */
    override fun bind(holder: BaseViewHolder, data: TemplateCallback?) {
        (data as? Voucher2)?.let { t ->
            val isVisible = t.voucherExpireType == "0" && t.expireType == "2" && t.voucherState != "2"
            //倒计时
            startCountdown(holder.itemView,
                if (isVisible) t.voucherStartTime.toLong() * 1000L else 0L,
                if (isVisible) t.voucherEndTime.toLong() * 1000L else 0L,
                isVisible
            )
        }
    }

    /**
     * position is not used. Each bind does a full render, including re-attaching the listener and
     * recomputing the countdown.
     */
    override fun bindData(helper: BaseViewHolder, data: Voucher2, position: Int) {
        renderVoucher(helper, data)
    }

    /**
     * The delay counts down to the start while the voucher has not begun, and to the end while it
     * is running. It is zero once it has ended. Example with now = 100000 ms: start 160000 gives
     * 60000; start 40000 and end 160000 gives 60000; end 90000 gives 0. Callers pass times in
     * milliseconds, and bind passes 0, 0 when no countdown should show.
     */
    private fun startCountdown(
        view: View,
        startTime: Long,
        endTime: Long,
        isVisible: Boolean
    ) {
        // The wall clock is read once per call. The texts written below are a snapshot from this
        // call, and this method does not refresh them afterwards.
        val now = System.currentTimeMillis()
        val delay = if (startTime > now) {
            startTime - now
        } else if (startTime <= now && endTime > now) {
            endTime - now
        } else {
            0L
        }
        // Because the timer is shared, the four texts must be read immediately after this
        // assignment, before any other row calls in.
        countdown.millis = delay
        view.findViewById<BazirimTextView>(R.id.tvDay).text = countdown.daysText
        view.findViewById<BazirimTextView>(R.id.tvHour).text = countdown.hoursText
        view.findViewById<BazirimTextView>(R.id.tvMinute).text = countdown.minutesText
        view.findViewById<BazirimTextView>(R.id.tvSecond).text = countdown.secondsText
        // The group shows only when time remains and the caller wants a countdown. For example,
        // isVisible true with delay 60000 gives VISIBLE, while delay 0 gives GONE.
        view.findViewById<Group>(R.id.groupTime).visibility = if (countdown.millis != 0L && isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The day part also needs daysText to be non-empty, so a delay under a day can show hours,
        // minutes and seconds without days, depending on what the timer returns.
        view.findViewById<Group>(R.id.groupTimeDay).visibility =
            if (countdown.millis == 0L || countdown.daysText.isEmpty() || !isVisible) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * This lets code outside the adapter draw the same card. It renders exactly as bindData does,
     * without a position.
     */
    public fun convertVoucher(helper: BaseViewHolder, data: Voucher2) {
        renderVoucher(helper, data)
    }

}
