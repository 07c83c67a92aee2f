/*
 * Binds one platform voucher card in a multi-type list and handles taps on it. convert first fills
 * the title, rule, price and an optional points line. It then fills the validity area with a date
 * range, a day count or a live countdown, and last it colours the card and its action button by
 * voucher_state, a step that can hide what the time step showed. The countdown keeps its two
 * bounds in view tags on tvDay, so one runnable per holder can serve whatever voucher is bound to
 * it later. A tap starts login, follows the voucher's click_event, claims the voucher over the
 * network or shows a toast, and a successful claim edits the Voucher in place, passes it to the
 * adapter and writes it back into dataSource's voucher_list JSON.
 */
package app.goods.voucher

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.adapter.base.BaseProvider
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import app.util.ActivityUtils
import app.util.ContextUtils
import app.util.formatDateRange
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiClient
import com.kotlin.common.providers.entity.Voucher
import com.kotlin.common.providers.entity.toJSONObject
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.PerSecondExecuteHelper
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Desc 优惠券平台提供器
 */
@ItemProviderTag(
    viewType = 1000031, layout = R.layout.item_voucher_platform_coupon
)
/**
 * Holds the HomeItem whose data JSON carries the voucher_list array and the adapter that shows the
 * list; both are used only inside the click handler, to record a claimed voucher.
 */
class VoucherCouponProvider(
    private var dataSource: HomeItem, private var adapter: VoucherListAdapter
) : BaseProvider<Voucher>() {
    /**
     * Runs on each bind of a holder; position and data are captured by the click listener set at
     * the end and used again after the network call returns.
     */
    override fun convert(helper: BaseViewHolder, data: Voucher, position: Int) {
        // Card root; its background is picked by voucher_state below, and the click listener is
        // set on the same view, looked up again by its id.
        val clVoucher = helper.itemView.findViewById<ConstraintLayout>(R.id.cl_voucher)
        // Title, rule and price are copied from the voucher as given, with no formatting here.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).text =
            data.voucher_t_title

        helper.itemView.findViewById<BazirimTextView>(R.id.tvRules).text =
            data.voucher_rule
        helper.itemView.findViewById<BazirimTextView>(R.id.tvMoney).text =
            data.voucher_price
        // The points line shows only for a points voucher, meaning voucher_t_points is non-empty
        // and not "0"; e.g. "500" shows it, while "" or "0" hides it. The same test picks the
        // Exchange label and the exchange toast further down.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).visibility =
            if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The text is set even when the view is hidden; every "xx" in the resource string is
        // replaced by the points value, case-sensitively.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).text =
            helper.itemView.resources.getString(R.string.voucher_default_need_point)
                .replace("xx", data.voucher_t_points, false)

        // 初始化时间显示
        when (data.voucher_expire_type) {
            "1" -> {
                //按天数有效 替换文案中的天数
                helper.itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.GONE
                helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility = View.VISIBLE
                helper.itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                // Every occurrence of the character "3" in the resource string is replaced by
                // expire_day, so the resource text may contain "3" only where the day count
                // belongs.
                helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                    helper.itemView.context.resources.getString(R.string.voucher_expire_day)
                        .replace("3", data.expire_day, false)
            }

            "0" -> {
                // For fixed-period vouchers, expire_type "1" shows the start-to-end range under a
                // clock icon and "2" shows the countdown group, except for sold-out vouchers,
                // which fall back to the range.
                when (data.expire_type) {
                    "1" -> {
                        //显示有效日期
                        helper.itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                        helper.itemView.findViewById<ImageView>(R.id.ivClock).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility =
                            View.VISIBLE
                        // formatDateRange receives the raw start and end fields; the sold-out
                        // fallback below makes the same call.
                        helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                            formatDateRange(data.voucher_start_time, data.voucher_end_time)

                    }
                    // 展示倒计时
                    "2" -> {
                        //优惠券状态(0:未领取; 1:已领取; 2:已抢光)
                        if (data.voucher_state == "2") {
                            // A sold-out voucher in countdown mode shows the same clock and date
                            // range as expire_type "1" instead of a countdown.
                            helper.itemView.findViewById<Group>(R.id.groupTime).visibility =
                                View.GONE
                            helper.itemView.findViewById<ImageView>(R.id.ivClock).visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).text =
                                formatDateRange(data.voucher_start_time, data.voucher_end_time)
                        } else {
                            // Countdown path: the group of day, hour, minute and second views
                            // takes the place of the clock and the plain date.
                            helper.itemView.findViewById<Group>(R.id.groupTime).visibility =
                                if (data.voucher_state == "2") {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            helper.itemView.findViewById<ImageView>(R.id.ivClock).visibility =
                                View.GONE
                            helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility =
                                View.GONE

                            // The tag holds voucher_start_time in epoch seconds and the R.id.tvHour
                            // key holds voucher_end_time; the runnable reads both back on every
                            // run. They must parse as a Long, or toLong() throws inside the runnable.
                            helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).tag =
                                data.voucher_start_time
                            helper.itemView.findViewById<BazirimTextView>(R.id.tvDay)
                                .setTag(R.id.tvHour, data.voucher_end_time)

                            // Because of the lazy delegate, the runnable object is only created
                            // when the registration check below passes and reads it.
                            val runnable by lazy {
                                // It captures helper, not data, and reads both bounds from the
                                // tags on each run, so a later bind of another voucher to this
                                // holder only has to refresh the tags.
                                Runnable {
                                    // Epoch seconds, the same unit the tags must hold.
                                    val currentTime = System.currentTimeMillis() / 1000
                                    val end = helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).tag.toString().toLong()
                                    val endTime = helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).getTag(R.id.tvHour).toString().toLong()
                                    // The plain tag, read into end, is the start bound and endTime
                                    // is the end bound. Before the start, diff counts down to the
                                    // start; from start through end, it counts down to the end;
                                    // after the end it is 0. E.g. start 1000, end 5000: at 400
                                    // diff is 600, at 3000 diff is 2000, at 6000 diff is 0.
                                    val diff = if (end - currentTime > 0) {
                                        end - currentTime
                                    } else if (currentTime in end..endTime) {
                                        endTime - currentTime
                                    } else {
                                        0
                                    }
                                    // Only a positive diff rewrites the four fields; at zero the
                                    // last values stay and the whole group is hidden instead.
                                    if (diff > 0) {
                                        // diff is positive here, so splitDuration never takes its
                                        // zero path from this call.
                                        val timeArr = splitDuration(diff)
                                        helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).text =
                                            timeArr[0]
                                        helper.itemView.findViewById<BazirimTextView>(R.id.tvHour).text =
                                            timeArr[1]
                                        helper.itemView.findViewById<BazirimTextView>(R.id.tvMinute).text =
                                            timeArr[2]
                                        helper.itemView.findViewById<BazirimTextView>(R.id.tvSecond).text =
                                            timeArr[3]
                                    }else{
                                        // Hides the countdown once the end bound has passed; the
                                        // runnable never shows the group again, only convert does.
                                        helper.itemView.findViewById<Group>(R.id.groupTime).visibility =
                                            View.GONE
                                    }
                                }
                            }
                            // One runnable is registered per holder, the first time it takes this
                            // branch.
                            if (helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).getTag(R.id.tvSecond) == null) {
                                // The flag is stored on tvDay under the tvSecond id and is not
                                // cleared anywhere here, so later binds of this holder skip
                                // registration and rely on the tag refresh above.
                                helper.itemView.findViewById<BazirimTextView>(R.id.tvDay).setTag(R.id.tvSecond, true)
                                // Hands the runnable to PerSecondExecuteHelper together with the
                                // provider's mContext; how often it runs is decided there.
                                PerSecondExecuteHelper.execute(mContext, runnable)
                            }
                        }
                    }
                }
            }
        }
        // Styles the card by claim state. This runs after the time section, so where both touch
        // the same view, as in the sold-out case, this step wins. States other than "0", "1" and
        // "2" change no colours here.
        when (data.voucher_state) {
            //0-未领取
            "0" -> {
                // Unclaimed: a white label on the filled round_voucher_jianb button, a dark title,
                // red price and rule, and the plain platform card background.
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.white
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                    .setBackgroundResource(R.drawable.round_voucher_jianb)
                // The label is Exchange for a points voucher and the get-receive text otherwise,
                // by the same points test as tvDescription.
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                        if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                            R.string.exchange
                        } else {
                            R.string.get_receive
                        }
                    )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.black_1b1b1b
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_f15151
                    )
                )
                helper.itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_eb1818
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_eb1818
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.red_F46b6b
                    )
                )
                clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon)
            }

            // 1 已领取
            "1" -> {
                // Claimed vouchers split on whether receive_count equals voucher_each_limit by ==;
                // e.g. count "2" with limit "2" shows Use, while count "1" with limit "2" keeps
                // the claim button. The click handler uses the same test to choose between jumping
                // and claiming again.
                if (data.receive_count == data.voucher_each_limit) {
                    //是否已经达到领取上限 voucher_each_limit:领取上限 receive_count:已领取数量
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    // At the limit the button becomes a transparent, outlined Use action in red.
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                        .setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                        helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                            R.string.use
                        )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                        View.VISIBLE
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.black_1b1b1b
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_f15151
                        )
                    )
                    helper.itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_F46b6b
                        )
                    )
                    // Language type 1 picks the base drawable and any other value picks the _wy
                    // variant; the below-limit and sold-out cards make the same choice.
                    if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                        clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                    } else {
                        clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                } else {
                    // Below the limit the button looks as it does in the unclaimed state, so
                    // another claim is offered, while the card already uses the claimed
                    // background.
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.white
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                        .setBackgroundResource(R.drawable.round_voucher_jianb)
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                        helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                            if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                                R.string.exchange
                            } else {
                                R.string.get_receive
                            }
                        )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility =
                        View.VISIBLE
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.black_1b1b1b
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_f15151
                        )
                    )
                    helper.itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_eb1818
                        )
                    )
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.red_F46b6b
                        )
                    )

                    if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                        clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                    } else {
                        clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                }
            }

            // 2 已抢光
            "2" -> {
                // Sold out: every text is grey and the button is hidden, though its text and
                // background are still set.
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive)
                    .setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).text =
                    helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).resources.getString(
                        R.string.use
                    )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvReceive).visibility = View.GONE
                helper.itemView.findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                helper.itemView.findViewById<TextView>(R.id.tvFuhao).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )
                helper.itemView.findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.gray_a3a3a3
                    )
                )

                if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_receive_over)
                } else {
                    clVoucher.setBackgroundResource(R.drawable.bg_platform_coupon_receive_over_wy)
                }
                // Clears the time area chosen earlier in this bind, including a countdown group
                // that a registered runnable may still be updating; that runnable never makes the
                // group visible again.
                helper.itemView.findViewById<Group>(R.id.groupTime).visibility = View.GONE
                helper.itemView.findViewById<ImageView>(R.id.ivClock).visibility = View.GONE
                helper.itemView.findViewById<BazirimTextView>(R.id.tvDate).visibility = View.GONE

            }
        }


        //单个领取优惠券  点击事件  都是一样的
        //点击整个优惠券
        helper.itemView.findViewById<ConstraintLayout>(R.id.cl_voucher).setOnClickListener {
            // When AppPrefsFlags.isEnabled() returns false, the tap only starts
            // LoginDefaultActivity; nothing is reported or claimed.
            if (!AppPrefsFlags.isEnabled()) {
                LoginDefaultActivity.start(helper.itemView.context)
                return@setOnClickListener
            }
            // The click report carries voucher_id as its only extra and is sent for every tap that
            // gets past the check above, whatever the state.
            val map = HashMap<String, String>().apply { put("voucher_id", data.voucher_id) }
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    "voucher_currency",
                    "",
                    "voucher",
                    "",
                    "领取优惠券",
                    "voucher",
                    map
                )
            )
            // Only states "0", "1" and "2" act; any other state does nothing after the report.
            when (data.voucher_state) {
                "0", "1" -> {
                    // 0 未领取 1已领取
                    if (data.voucher_state == "1" && data.receive_count == data.voucher_each_limit) {
                        // 领取数量达到上限，按点击事件跳转
                        JumpRouter.jumpActivity(
                            mContext, JumpConfig(
                                data.click_event?.type ?: "",
                                data.click_event?.value ?: "",
                                null,
                                FromPageInfo(
                                    ((helper
                                        .itemView.context as? Activity)?.let { ActivityUtils.getPageId(it) }
                                        ?: "home")
                                )
                            )
                        )
                        // Returning here stops a voucher at its limit from being claimed again. A
                        // missing click_event still calls jumpActivity with an empty type and
                        // value, and a context that is not an Activity gives the page id "home".
                        return@setOnClickListener
                    }
                    // The claim runs inside launchSafely with the user key from UserPrefs and the
                    // voucher_id; the data and view updates run on the main dispatcher only after
                    // exchangeVoucher and apiData() have returned.
                    launchSafely({
                        //领取优惠券
                        val netResponse = ApiClient.apiService
                            .exchangeVoucher(
                                UserPrefs.getUserKey(), data.voucher_id
                            )
                        //是否请求成功
                        netResponse.apiData()
                        //切换到主线程去更新视图
                        withContext(Dispatchers.Main) {
                            // The Voucher is changed in place, so the same instance passed to
                            // setData and to toJSONObject below carries the new state.
                            data.voucher_state = "1"
                            // receive_count must parse as an Int; e.g. "0" becomes "1". With a
                            // limit of "1", the next bind then shows Use, and the next tap follows
                            // click_event instead of claiming.
                            data.receive_count = (data.receive_count.toInt() + 1).toString()
                            // The same points test picks the exchange toast or the plain success
                            // toast.
                            if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                                ContextUtils.showToastById(
                                    helper.itemView.context, R.string.voucher_exchange_success
                                )
                            } else {
                                ContextUtils.showToastById(
                                    helper.itemView.context, R.string.voucher_get_success
                                )
                            }
                            // Passes the changed voucher to the adapter at the position this bind
                            // saw.
                            adapter.setData(position, data)
                            // This writes the updated voucher back into the cached voucher_list
                            // JSON. The index is the same bind-time position passed to setData
                            // just above.
                            dataSource.data.optJSONArray("voucher_list")
                                ?.put(position, data.toJSONObject())
                        }
                    })
                }
                // 2 已抢光  Toast 提示已抢光
                "2" -> ContextUtils.showToastById(mContext, R.string.voucher_is_draw_over)
            }
        }
    }

    // 辅助方法
    private fun padTwoDigits(value: Long): String = if (0 > value || 9 < value) "$value" else "0$value"

    /**
     * Splits a number of seconds into days, hours, minutes and seconds. Days stay unpadded; the
     * other three go through padTwoDigits, which adds a leading zero only for 0 to 9. E.g. 90061
     * gives 1 day with 3661 left, 1 hour with 61 left, 1 minute and 1 second: ["1", "01", "01",
     * "01"].
     */
    private fun splitDuration(durationSeconds: Long): Array<String> {
        // Zero or a negative input gives the all-zero display without any division.
        if (durationSeconds <= 0) {
            return arrayOf("0", "00", "00", "00")
        }
        // There are 86400 seconds per day; each remainder feeds the next split, 3600 per hour and
        // then 60 per minute.
        val days = durationSeconds / 86400
        val leftAfterDays = durationSeconds % 86400
        val hours = leftAfterDays / 3600
        val leftAfterHours = leftAfterDays % 3600
        val minutes = leftAfterHours / 60
        val seconds = leftAfterHours % 60
        // The array order, days, hours, minutes, seconds, matches the tvDay, tvHour, tvMinute and
        // tvSecond fields the countdown writes.
        return arrayOf("$days", padTwoDigits(hours), padTwoDigits(minutes), padTwoDigits(seconds))
    }
}
