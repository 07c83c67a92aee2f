/*
 * Binds one voucher coupon row in a list adapter: title, rule, price, point cost, up to three
 * goods thumbnails with prices, a validity area that is either a date text or a live countdown,
 * and a receive button whose text, colours and row background follow the voucher's state. bindData
 * and bindVoucher run the full bind through bindVoucherView, while bind only recomputes the
 * countdown for a row that is already bound, so the full bind has to run first. bind always ends
 * in startCountdown, and bindVoucherView calls it only for the countdown expiry case; both write
 * into one lazily built CountdownTimer that all rows of this provider share. A tap on the row
 * opens login, shows a toast, jumps to the voucher's target page or hands the voucher to the
 * receive callback.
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
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * Registered for the coupon layout under a fixed view type. onReceiveCallback gets the voucher id,
 * a draw type code, the voucher's expireType and click report data when a receivable voucher is
 * tapped; when it is null such taps do nothing.
 */
@ItemProviderTag(layout = R.layout.template_voucher_category_coupon, viewType = 1000030)
@SuppressLint("NonConstantResourceId")
class VoucherCouponProvider(private val onReceiveCallback: ((voucherId:String, drawType: Int, expireType: String, pageData: TemplateClickReportData) -> Unit)?) :
    ItemProvider<Voucher2>(), TemplateBinder {

    /**
     * One timer for the whole provider, not one per row: startCountdown overwrites its millis on
     * each call and copies the texts out at once, so no row reads it later.
     */
    private val countdown by lazy { CountdownTimer(true) }

    /**
     * Adapter entry point; the position is not used.
     */
    override fun bindData(helper: BaseViewHolder, data: Voucher2, position: Int) {
        bindVoucherView(helper, data)
    }

    /**
     * Public route to the same full bind for callers outside the adapter's bindData.
     */
    fun bindVoucher(helper: BaseViewHolder, data: Voucher2) {
        bindVoucherView(helper, data)
    }

    /**
     * Refreshes only the countdown of a row; items that are not Voucher2 are ignored. When the
     * countdown should not show, zero times go to startCountdown, which then hides both time
     * groups.
     */
    override fun bind(holder: BaseViewHolder, item: TemplateCallback?) {
        val voucher = item as? Voucher2 ?: return
        val itemView = holder.itemView
        // These are the same three conditions under which bindVoucherView shows the time group:
        // dated validity, countdown expiry type and a voucher not in state "2".
        val shouldShowCountdown = voucher.voucherExpireType == "0" && voucher.expireType == "2" && voucher.voucherState != "2"
        // The server times are in seconds and are scaled to milliseconds, so "1500" becomes
        // 1500000. String.toLong throws on empty or non-numeric text, so they are parsed only
        // when the countdown is shown.
        val startMillis = if (shouldShowCountdown) voucher.voucherStartTime.toLong() * 1000L else 0L
        val endMillis = if (shouldShowCountdown) voucher.voucherEndTime.toLong() * 1000L else 0L
        startCountdown(itemView, startMillis, endMillis, shouldShowCountdown)
    }

    /**
     * Sets the row's views on each call because rows are recycled and a view left untouched would
     * keep the previous voucher's state. Order matters: the validity block runs before the state
     * block, so state "2" can hide the date and time groups afterwards, and the click listener is
     * set last so it captures this voucher.
     */
    private fun bindVoucherView(helper: BaseViewHolder, data: Voucher2) {
        val itemView = helper.itemView
        itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).text = data.voucherTTitle
        itemView.findViewById<BazirimTextView>(R.id.tvRules).text = data.voucherRule
        itemView.findViewById<BazirimTextView>(R.id.tvMoney).text = data.voucherPrice
        // The point line is shown only for a non-zero cost; an empty or "0" value also picks the
        // get_receive label below instead of exchange.
        if (data.voucherTPoints.isEmpty() || data.voucherTPoints == "0") {
            itemView.findViewById<BazirimTextView>(R.id.tvDescription).visibility = View.GONE
        } else {
            itemView.findViewById<BazirimTextView>(R.id.tvDescription).visibility = View.VISIBLE
        }
        val string = itemView.resources.getString(R.string.voucher_default_need_point)
        // Every "xx" in the resource text is replaced by the point value, e.g. "50"; the text is
        // set even when the view is hidden.
        itemView.findViewById<BazirimTextView>(R.id.tvDescription).text = string.replace("xx", data.voucherTPoints)
        val goodsInfo = data.goodsInfo
        // All slots are cleared first so a reused row shows no goods from its previous voucher.
        listOf(R.id.ivGoodsOne, R.id.ivGoodsTwo, R.id.ivGoodsThree).forEach { itemView.findViewById<ImageView>(it).setImageDrawable(null) }
        listOf(R.id.tvPriceOne, R.id.tvPriceTwo, R.id.tvPriceThree).forEach { itemView.findViewById<BazirimTextView>(it).text = "" }
        if (!goodsInfo.isNullOrEmpty()) {
            // Index 0 and 1 fill the first two slots and every later index falls into the third,
            // so with five goods the third slot ends with the image and price of index 4.
            for (i in goodsInfo.indices) {
                val view = when (i) {
                    0 -> itemView.findViewById<ImageView>(R.id.ivGoodsOne)
                    1 -> itemView.findViewById<ImageView>(R.id.ivGoodsTwo)
                    else -> itemView.findViewById<ImageView>(R.id.ivGoodsThree)
                }
                // Built per item: 5 dp rounded corners converted to pixels, and the holder
                // drawable while the image loads.
                val options = ImageLoadOptions().apply {
                    this.radius = dpToPx(5F).toInt()
                    this.placeholder = R.drawable.holder
                }
                view.loadImage(goodsInfo[i].goods_image,options)
                when (i) {
                    // Each slot shows the item's promotion price passed through
                    // DisplayUtils.formatPrice, in the same slot order as the images.
                    0 -> itemView.findViewById<BazirimTextView>(R.id.tvPriceOne).text = DisplayUtils.formatPrice(goodsInfo[i].goods_promotion_price)
                    1 -> itemView.findViewById<BazirimTextView>(R.id.tvPriceTwo).text = DisplayUtils.formatPrice(goodsInfo[i].goods_promotion_price)
                    else -> itemView.findViewById<BazirimTextView>(R.id.tvPriceThree).text = DisplayUtils.formatPrice(goodsInfo[i].goods_promotion_price)
                }
            }
        }
        //优惠码有效期单位（1每天， 0指定时间范围）
        itemView.findViewById<Group>(R.id.groupTimeDay).visibility = View.GONE
        // The days group was hidden just above for every voucher; only startCountdown can show it
        // again, and bindVoucherView calls it only for the countdown case.
        when (data.voucherExpireType) {
            "0" -> {
                // "1" shows the start and end as a formatted date range; "2" shows a countdown,
                // whose group is hidden at once when the voucher is in state "2".
                when (data.expireType) {
                    "1" -> {
                        itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                        itemView.findViewById<Group>(R.id.groupDate).visibility = View.VISIBLE
                        itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                            formatDateRange(data.voucherStartTime, data.voucherEndTime)
                    }
                    "2" -> {
                        //1.展示时间
                        itemView.findViewById<Group>(R.id.groupTime).visibility = if (data.voucherState == "2") View.GONE else View.VISIBLE
                        itemView.findViewById<Group>(R.id.groupDate).visibility = View.GONE
                        //2.倒计时设置
                        val startTime = data.voucherStartTime.toLong() * 1000
                        // Both times must be numeric second counts here, since String.toLong
                        // throws otherwise, and they are parsed even in state "2" where the
                        // countdown stays hidden.
                        val endTime = data.voucherEndTime.toLong() * 1000
                        // shouldStart is read back from the visibility just set, so it is false
                        // only in state "2"; startCountdown may still hide the group when the time
                        // left is zero.
                        startCountdown(helper.itemView, startTime, endTime, itemView.findViewById<Group>(R.id.groupTime).visibility == View.VISIBLE)
                    }
                }
            }
            "1" -> {
                //设置日期
                itemView.findViewById<Group>(R.id.groupDate).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                // For per-day validity, each "3" in the voucher_expire_day text is replaced by
                // expireDay.
                itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                    itemView.context.resources.getString(R.string.voucher_expire_day)
                        .replace("3", data.expireDay)
            }

        }
        // "0" is receivable, "1" is received with two looks depending on whether receiveCount
        // equals voucherEachLimit, and "2" is sold out.
        when (data.voucherState) {
            "0" -> {
                // Same free-or-points choice as for the description: get_receive when the point
                // cost is empty or "0", exchange otherwise.
                val receiveLabel = if (data.voucherTPoints.isEmpty() || data.voucherTPoints == "0") {
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.get_receive)
                } else {
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.exchange)
                }
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext, com.veldadex.mobimarketsim.R.color.white
                    )
                )
                // The filled button drawable with white text marks a voucher that can still be
                // taken.
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setBackgroundResource(R.drawable.round_voucher_jianb)
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).text = receiveLabel
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility = View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.black_1b1b1b
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_f15151
                    )
                )
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_eb1818
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_eb1818
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_F46b6b
                    )
                )
                itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(R.drawable.bg_category_coupon)
            }
            "1" -> {
                // Only a count exactly equal to the limit, e.g. 3 of 3, turns the button into use;
                // 1 of 3 keeps the receive or exchange label so another can be taken.
                if (data.receiveCount == data.voucherEachLimit) {
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setBackgroundResource(
                        R.drawable.round_transparent_textview_voucher
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.use)
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                        View.VISIBLE
                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.black_1b1b1b
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_f15151
                        )
                    )
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_F46b6b
                        )
                    )
                    // languageType 1 picks the plain drawable and any other value the _wy variant;
                    // the same split recurs for the other state backgrounds.
                    when (MultiLanguageUtil.getInstance().languageType) {
                        1 -> {
                            itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                                R.drawable.bg_category_coupon_already_receive
                            )
                        }
                        else -> {
                            itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                                R.drawable.bg_category_coupon_already_receive_wy
                            )
                        }
                    }
                } else {
                    // Received but under the limit: same receive or exchange button as state "0",
                    // yet the row gets a received-style background.
                    val receiveLabel = if (data.voucherTPoints.isEmpty() || data.voucherTPoints == "0") {
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.get_receive)
                    } else {
                        itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.exchange)
                    }
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext, com.veldadex.mobimarketsim.R.color.white
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).setBackgroundResource(R.drawable.round_voucher_jianb)
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).text = receiveLabel
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility = View.VISIBLE
                    itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.black_1b1b1b
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_f15151
                        )
                    )
                    itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_F46b6b
                        )
                    )
                    when (MultiLanguageUtil.getInstance().languageType) {
                        1 -> {
                            itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                                R.drawable.bg_platform_coupon_already_receive
                            )
                        }
                        else -> {
                            itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                                R.drawable.bg_platform_coupon_already_receive_wy
                            )
                        }
                    }
                }

            }
            "2" -> {
                // Sold out: all text turns grey and the button is hidden, though its text and
                // background are still set.
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).setBackgroundResource(
                    R.drawable.round_transparent_textview_voucher
                )
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                    itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(R.string.use)
                itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility = View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                when (MultiLanguageUtil.getInstance().languageType) {
                    1 -> {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                            R.drawable.bg_category_coupon_receive_over
                        )
                    }
                    else -> {
                        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setBackgroundResource(
                            R.drawable.bg_category_coupon_receive_over_wy
                        )
                    }
                }
                // Hides the validity area after the block above may have shown it, so a sold-out
                // voucher shows neither date nor countdown.
                itemView.findViewById<Group>(R.id.groupDate).visibility = View.GONE
                itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
            }

        }
        //处理点击事件
        itemView.findViewById<ConstraintLayout>(R.id.clVoucher).setOnClickListener {
            // Checked first on every tap; when the flag is off the user goes to login and nothing
            // else runs.
            if (!AppPrefsFlags.isEnabled()) {

                LoginDefaultActivity.start(itemView.context)
                return@setOnClickListener
            }
            // A sold-out row still reacts to taps, but only with this toast.
            if (data.voucherState == "2") {
                // 优惠券已抢完
                ContextUtils.showToastById(mContext, R.string.voucher_is_draw_over)
                return@setOnClickListener
            }
            if (data.voucherState == "0" || data.voucherState == "1") {
                // 正好为最大数量 跳转去优惠券 证明已经是本人领取了最大了
                if (data.voucherState == "1" && data.receiveCount == data.voucherEachLimit) {
                    // The jump target comes from the voucher's clickEvent, passing its type as the
                    // target id and its value as the target type; a missing clickEvent gives an
                    // empty id and a null type.
                    val clickEvent = data.clickEvent
                    val targetId = clickEvent?.type ?: ""
                    val targetType = clickEvent?.value
                    // The source page id comes from the hosting Activity, and "home" is used when
                    // the context is not an Activity.
                    val pageId = (itemView.context as? Activity)?.let { ActivityUtils.getPageId(it) } ?: "home"
                    val fromPageInfo = FromPageInfo(pageId)
                    JumpRouter.jumpActivity(mContext, JumpConfig(targetId,targetType, null, fromPageInfo))
                } else {
                    // Any other receivable tap goes to the callback with draw type 100002 and a
                    // report entry of event type "voucher" tagged with the voucher id; the caller
                    // performs the actual receive.
                    onReceiveCallback?.invoke(data.voucherId, 100002, data.expireType, TemplateClickReportData(
                        eventId = "",
                        eventType = "voucher",
                        targetId = "",
                        "领取优惠券",
                        "voucher",
                        mapOf("voucher_id" to data.voucherId)
                    ))
                }
            }
        }

    }

    /**
     * Sets the shared timer to the time left and copies its day, hour, minute and second texts
     * into the row. Before the start it counts to the start, inside the window to the end, after
     * the end it is 0; e.g. now 1000 with start 5000 and end 9000 gives 4000, now 6000 gives 3000,
     * now 9500 gives 0.
     */
    private fun startCountdown(view: View, startTime: Long, endTime: Long, shouldStart: Boolean) {
        val now = System.currentTimeMillis()
        val countdown = getCountdown()
        val targetTime = when {
            startTime > now -> startTime - now
            startTime > now -> 0L
            now < endTime -> endTime - now
            else -> 0L
        }
        // All four texts are read right after this assignment, so they reflect this row's times
        // only.
        countdown.millis = targetTime

        view.findViewById<BazirimTextView>(R.id.tvDay).text = countdown.daysText
        view.findViewById<BazirimTextView>(R.id.tvHour).text = countdown.hoursText
        view.findViewById<BazirimTextView>(R.id.tvMinute).text = countdown.minutesText
        view.findViewById<BazirimTextView>(R.id.tvSecond).text = countdown.secondsText

        // A zero time hides the group even when shouldStart is true, so an expired voucher shows
        // no countdown.
        view.findViewById<Group>(R.id.groupTime).visibility =
            if (countdown.millis == 0L || !shouldStart) View.GONE else View.VISIBLE

        // The days part also needs a non-empty days text from the timer.
        view.findViewById<Group>(R.id.groupTimeDay).visibility =
            if (countdown.millis == 0L || countdown.daysText.isEmpty() || !shouldStart) View.GONE else View.VISIBLE
    }

    /**
     * Exposes the lazy timer, creating it on first call; JvmName gives the JVM method the name
     * countdownTimer.
     */
    @JvmName("countdownTimer") private fun getCountdown(): CountdownTimer = countdown
}
