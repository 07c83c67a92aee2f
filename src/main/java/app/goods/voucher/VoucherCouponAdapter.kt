/*
 * Binds one Voucher to a coupon row in a recycled list, sets its validity display and claim button
 * from its fields, and handles clicks that claim it. convert fills the text and up to three goods
 * previews, shows a date range, a day count or a live countdown depending on voucher_expire_type
 * and expire_type, and then styles the row for voucher_state 0, 1 or 2. For the countdown, the
 * start and end times are kept in tags on tvDay, and one Runnable per holder is handed to
 * PerSecondExecuteHelper; it turns the seconds left into day, hour, minute and second text through
 * splitCountdown and formatTwoDigits. A click either opens login, jumps to click_event, shows a
 * toast, or calls exchangeVoucher. After that call returns, the click handler updates the Voucher
 * in place, refreshes its row in the adapter and writes it back into dataSource's voucher_list
 * JSON at the same index.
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
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.PerSecondExecuteHelper
import com.kotlin.utils.dpToPx
import com.kotlin.utils.launchSafely
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The list adapter picks this provider for items whose view type equals viewType, and inflates the
 * given layout for them.
 */
@ItemProviderTag(
    layout = R.layout.item_voucher_category_coupon,
    viewType = 1000030
)
/**
 * dataSource holds the JSON whose voucher_list array is rewritten after a claim; adapter is
 * searched by identity for the claimed voucher and told to refresh that row.
 */
class VoucherCouponAdapter(
    private var dataSource: HomeItem, private var adapter: VoucherListAdapter
) : BaseProvider<Voucher>() {

    /**
     * Views are reused across bindings, so every field that one voucher may set is first reset or
     * set again here; the click listener is attached last so that it captures this binding's data
     * and helper.
     */
    override fun convert(helper: BaseViewHolder, data: Voucher, position: Int) {
        helper.itemView.run {
            findViewById<BazirimTextView>(R.id.tvVoucherName).text =
                data.voucher_t_title
            findViewById<BazirimTextView>(R.id.tvRules).text = data.voucher_rule
            findViewById<BazirimTextView>(R.id.tvMoney).text = data.voucher_price
            val descView = findViewById<BazirimTextView>(R.id.tvDescription)
            // The points line shows only when voucher_t_points is non-empty and not "0": "50"
            // shows it, "" or "0" hides it. The text is still set below even when it is hidden.
            descView.visibility =
                if ((data.voucher_t_points.isNotEmpty())&& data.voucher_t_points != "0")View.VISIBLE else View.GONE
            // Each "xx" in the resource string is replaced with the points value, matched
            // case-sensitively; "50" fills in as 50.
            descView.text = resources.getString(R.string.voucher_default_need_point)
                .replace("xx", data.voucher_t_points, false)
            // The three image slots and price labels are reset first, so that a row rebound to a
            // voucher with fewer goods does not keep a previous voucher's images or prices.
            findViewById<ImageView>(R.id.ivGoodsOne).setImageResource(R.drawable.holder)
            findViewById<ImageView>(R.id.ivGoodsTwo).setImageResource(R.drawable.holder)
            findViewById<ImageView>(R.id.ivGoodsThree).setImageResource(R.drawable.holder)
            findViewById<BazirimTextView>(R.id.tvPriceOne).text = ""
            findViewById<BazirimTextView>(R.id.tvPriceTwo).text = ""
            findViewById<BazirimTextView>(R.id.tvPriceThree).text = ""
            // Null entries are dropped before indexing, so positions count only non-null goods.
            // Index 0 fills the first slot and 1 the second, and every index from 2 up writes the
            // third slot. With four goods the fourth therefore overwrites the third, and a null
            // goods_info leaves all three at their placeholders.
            data.goods_info?.filterNotNull()?.forEachIndexed { index, goodsInfo ->
                when (index) {
                    0 -> {
                        findViewById<ImageView>(R.id.ivGoodsOne).loadImage(
                            goodsInfo.goods_image,
                            options = ImageLoadOptions().apply {
                                // A 5dp corner radius is converted to pixels and truncated to an
                                // Int; the holder drawable stays shown until the image loads.
                                radius = 5f.dpToPx().toInt()
                                placeholder = R.drawable.holder
                            }
                        )
                        // The slot shows the promotion price as formatted by
                        // DisplayUtils.formatPrice.
                        findViewById<BazirimTextView>(R.id.tvPriceOne).setText(
                            DisplayUtils.formatPrice(goodsInfo.goods_promotion_price)
                        )
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.ivGoodsTwo).loadImage(
                            goodsInfo.goods_image,
                            options = ImageLoadOptions().apply {
                                radius = 5f.dpToPx().toInt()
                                placeholder = R.drawable.holder
                            }
                        )
                        findViewById<BazirimTextView>(R.id.tvPriceTwo).setText(
                            DisplayUtils.formatPrice(goodsInfo.goods_promotion_price)
                        )
                    }
                    else -> {
                        findViewById<ImageView>(R.id.ivGoodsThree).loadImage(
                            goodsInfo.goods_image,
                            options = ImageLoadOptions().apply {
                                radius = 5f.dpToPx().toInt()
                                placeholder = R.drawable.holder
                            }
                        )
                        findViewById<BazirimTextView>(R.id.tvPriceThree).setText(
                            DisplayUtils.formatPrice(goodsInfo.goods_promotion_price)
                        )
                    }
                }
            }

            // "0" uses the absolute times, chosen further by expire_type, and "1" shows a day
            // count. Any other value changes neither the date group nor the time group, so they
            // keep whatever visibility the view last had.
            when (data.voucher_expire_type) {
                //固定时间
                "0" -> {
                    // expire_type "1" shows a start-to-end date range and "2" shows the countdown;
                    // other values leave both groups unchanged.
                    when (data.expire_type) {
                        // 固定时间段
                        "1" -> {
                            findViewById<Group>(R.id.groupTime).visibility = View.GONE
                            findViewById<Group>(R.id.groupDate).visibility = View.VISIBLE
                            findViewById<BazirimTextView>(R.id.tvDate).text =
                                formatDateRange(data.voucher_start_time, data.voucher_end_time)
                        }
                        "2" -> {
                            // A voucher in state "2" never shows the countdown; the state block
                            // below also hides both groups for that state.
                            findViewById<Group>(R.id.groupTime).visibility =
                                if (data.voucher_state == "2") View.GONE else View.VISIBLE
                            findViewById<Group>(R.id.groupDate).visibility = View.GONE
                            val tvDay = findViewById<BazirimTextView>(R.id.tvDay)
                            // The start time (epoch seconds) is stored on tvDay's tag and the end
                            // time under the R.id.tvHour key; the runnable reads both on each run.
                            // Rebinding the holder replaces them with the new voucher's times.
                            tvDay.tag = data.voucher_start_time
                            tvDay.setTag(R.id.tvHour, data.voucher_end_time)

                            //倒计时
                            val countdown by lazy {
                                Runnable {
                                    // now is in epoch seconds, the same unit as the stored start
                                    // and end times.
                                    val now = System.currentTimeMillis() / 1000
                                    // Before the start, the countdown shows the time until the
                                    // start. Between start and end, inclusive, it shows the time
                                    // until the end. Otherwise remaining is 0. With start 1000 and
                                    // end 5000: now 800 gives 200, now 3000 gives 2000, and now
                                    // 6000 gives 0.
                                    val remaining = when {
                                        // Both tags must convert to whole numbers through
                                        // toString().toLong(); an absent tag becomes the text
                                        // "null", and toLong throws on it.
                                        findViewById<BazirimTextView>(R.id.tvDay).tag.toString()
                                            .toLong() - now > 0 -> {
                                            findViewById<BazirimTextView>(R.id.tvDay).tag.toString()
                                                .toLong() - now
                                        }
                                        now >= findViewById<BazirimTextView>(R.id.tvDay).tag.toString().toLong() && now <= findViewById<BazirimTextView>(R.id.tvDay).getTag(R.id.tvHour).toString().toLong() -> {
                                            findViewById<BazirimTextView>(R.id.tvDay).getTag(R.id.tvHour).toString().toLong() - now
                                        }
                                        else -> 0L
                                    }
                                    // Only a positive remainder is displayed. At 0 the time group
                                    // is hidden, and nothing here shows it again; only a later
                                    // bind that takes the countdown branch sets it visible.
                                    if (remaining > 0) {
                                        // 手动分割时间
                                        val parts = splitCountdown(remaining)
                                        findViewById<BazirimTextView>(R.id.tvDay).text = parts[0]    // 天
                                        findViewById<BazirimTextView>(R.id.tvHour).text = parts[1]   // 时
                                        findViewById<BazirimTextView>(R.id.tvMinute).text = parts[2] // 分
                                        findViewById<BazirimTextView>(R.id.tvSecond).text = parts[3] // 秒
                                    } else {
                                        // Hiding the group also stops the stale digits from
                                        // staying on screen once the end time has passed.
                                        findViewById<Group>(R.id.groupTime).visibility = View.GONE
                                    }
                                }
                            }
                            // One runnable is registered for mContext per holder, the first time
                            // it takes this branch.
                            if (tvDay.getTag(R.id.tvSecond) == null) {
                                // The marker is set before execute, so a rebind while execute is
                                // still being called cannot register a second Runnable for the
                                // same holder.
                                tvDay.setTag(R.id.tvSecond, true)
                                // The Runnable reads views through this item view, so it follows
                                // whichever voucher is bound to the holder at the time it runs.
                                PerSecondExecuteHelper.execute(mContext, countdown)
                            }
                        }
                    }

                }
                "1" -> {
                    // Relative expiry shows only the day count and hides the countdown.
                    findViewById<Group>(R.id.groupDate).visibility = View.VISIBLE
                    findViewById<Group>(R.id.groupTime).visibility = View.GONE
                    // Every "3" in the resource string, not just the first, is replaced with
                    // expire_day; with "7" each 3 becomes 7.
                    findViewById<BazirimTextView>(R.id.tvDate).text =
                        resources.getString(R.string.voucher_expire_day)
                            .replace("3", data.expire_day, false)
                }
            }

            // Each state sets the button, all five text colours and the card background, so a
            // recycled row loses the previous voucher's styling; a state outside "0" to "2"
            // changes none of them.
            when (data.voucher_state) {
                //发放
                "0" -> {
                    findViewById<BazirimTextView>(R.id.tvReceive).apply {
                        setTextColor(ContextCompat.getColor(mContext, com.veldadex.mobimarketsim.R.color.white))
                        setBackgroundResource(R.drawable.round_voucher_jianb)
                        // Label choice uses the same points rule as the description line: a
                        // positive points value reads as exchange, otherwise as get_receive.
                        text = if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                            resources.getString(R.string.exchange)
                        } else {
                            resources.getString(R.string.get_receive)
                        }
                        visibility = View.VISIBLE
                    }
                    findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black_1b1b1b
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_f15151
                        )
                    )
                    findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_eb1818
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.red_F46b6b
                        )
                    )
                    findViewById<ConstraintLayout>(R.id.cl_voucher)
                        .setBackgroundResource(R.drawable.bg_category_coupon)
                }
                //已领取。（判断已领取是否达到上限，达到了就是不能领取）
                "1" -> {
                    // 达到上限显示 "使用"
                    if (data.receive_count == data.voucher_each_limit) {
                        // receive_count and voucher_each_limit are compared as text, so only
                        // identical strings count as reaching the limit: "2" and "2" match, but
                        // "3" against "2" takes the branch below and shows the claim button.
                        findViewById<BazirimTextView>(R.id.tvReceive).apply {
                            setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                            setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                            text = resources.getString(R.string.use)
                            visibility = View.VISIBLE
                        }
                        findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_1b1b1b
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_f15151
                            )
                        )
                        findViewById<TextView>(R.id.tvFuhao).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_eb1818
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_eb1818
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_F46b6b
                            )
                        )
                        // When languageType is 1 the plain drawable is used, otherwise the _wy
                        // variant. The same choice is made for each state below.
                        if (MultiLanguageUtil.getInstance().languageType == 1) {
                            findViewById<ConstraintLayout>(R.id.cl_voucher)
                                .setBackgroundResource(R.drawable.bg_category_coupon_already_receive)
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_voucher)
                                .setBackgroundResource(R.drawable.bg_category_coupon_already_receive_wy)
                        }
                    } else {
                        // 显示领取按钮
                        findViewById<BazirimTextView>(R.id.tvReceive).apply {
                            setTextColor(ContextCompat.getColor(mContext, com.veldadex.mobimarketsim.R.color.white))
                            setBackgroundResource(R.drawable.round_voucher_jianb)
                            text =
                                if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                                    resources.getString(R.string.exchange)
                                } else {
                                    resources.getString(R.string.get_receive)
                                }
                            visibility = View.VISIBLE
                        }
                        findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_1b1b1b
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_f15151
                            )
                        )
                        findViewById<TextView>(R.id.tvFuhao).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_eb1818
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_eb1818
                            )
                        )
                        findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_F46b6b
                            )
                        )
                        if (MultiLanguageUtil.getInstance().languageType == 1) {
                            findViewById<ConstraintLayout>(R.id.cl_voucher)
                                .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_voucher)
                                .setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                        }
                    }
                }
                "2" -> {
                    // In state "2" the button text and colour are still set, but the button is
                    // hidden with GONE.
                    findViewById<BazirimTextView>(R.id.tvReceive).apply {
                        setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.gray_a3a3a3
                            )
                        )
                        setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                        text = resources.getString(R.string.use)
                        visibility = View.GONE
                    }
                    findViewById<BazirimTextView>(R.id.tvVoucherName).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gray_a3a3a3
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvRules).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gray_a3a3a3
                        )
                    )
                    findViewById<TextView>(R.id.tvFuhao).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gray_a3a3a3
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvMoney).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gray_a3a3a3
                        )
                    )
                    findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gray_a3a3a3
                        )
                    )
                    if (MultiLanguageUtil.getInstance().languageType == 1) {
                        findViewById<ConstraintLayout>(R.id.cl_voucher)
                            .setBackgroundResource(R.drawable.bg_category_coupon_receive_over)
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_voucher)
                            .setBackgroundResource(R.drawable.bg_category_coupon_receive_over_wy)
                    }
                    // This runs after the expiry block, so both groups end up hidden in state "2"
                    // whatever that block chose.
                    findViewById<Group>(R.id.groupDate).visibility = View.GONE
                    findViewById<Group>(R.id.groupTime).visibility = View.GONE
                }
            }

            // A new listener replaces the previous one on every bind, so a click always acts on
            // the voucher currently bound to this row.
            findViewById<ConstraintLayout>(R.id.cl_voucher).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // When AppPrefsFlags.isEnabled() returns false, the click only starts the
                    // login screen: nothing is reported and no request is sent.
                    if (!AppPrefsFlags.isEnabled()) {
                        LoginDefaultActivity.start(helper.itemView.context)
                        return
                    }
                    // The click is reported before the state check, so clicks that then jump, show
                    // a toast or do nothing are reported as well.
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            "voucher_currency",
                            "",
                            "voucher",
                            "",
                            "领取优惠券",
                            "voucher",
                            hashMapOf(Pair("voucher_id", data.voucher_id))
                        )
                    )
                    // State "0" and state "1" below the limit fall through to the claim request.
                    // State "1" at the limit jumps to click_event, state "2" shows a toast, and
                    // any other state returns without doing anything.
                    when (data.voucher_state) {
                        //发放
                        "0" -> {

                        }
                        //已领取。（判断已领取是否达到上限，达到了就是不能领取）
                        "1" -> {
                            if (data.receive_count == data.voucher_each_limit) {
                                // Missing click_event fields become empty strings. The source page
                                // id comes from the Activity, or is "home" when the item's context
                                // is not an Activity.
                                JumpRouter.jumpActivity(
                                    mContext, JumpConfig(
                                        data.click_event?.type ?: "",
                                        data.click_event?.value ?: "",
                                        null,
                                        FromPageInfo(
                                            ((helper.itemView.context as? Activity)
                                                ?.let { ActivityUtils.getPageId(it) } ?: "home")
                                        )
                                    )
                                )
                                return
                            }
                        }
                        "2" -> {
                            ContextUtils.showToastById(
                                mContext,
                                R.string.voucher_is_draw_over
                            )
                            return
                        }
                        else -> return
                    }

                    // Everything after apiData() in this block runs only if the request returns
                    // without throwing; the returned data is not used.
                    launchSafely({
                        ApiClient.apiService
                            .exchangeVoucher(
                                UserPrefs.getUserKey(),
                                data.voucher_id,
                            )
                            .apiData()
                        // The Voucher and the adapter are changed on the main thread, where the
                        // list is updated.
                        withContext(Dispatchers.Main) {
                            // The local copy becomes "claimed". receive_count goes up by one, from
                            // "0" to "1", and toInt throws if it is not an integer string. If the
                            // new count equals voucher_each_limit, the next bind shows the use
                            // button.
                            data.voucher_state = "1"
                            data.receive_count = (data.receive_count.toInt() + 1).toString()
                            // The toast follows the same points rule as the button label: exchange
                            // success when points are required, get success otherwise.
                            if (data.voucher_t_points.isNotEmpty() && data.voucher_t_points != "0") {
                                ContextUtils.showToastById(
                                    helper.itemView.context,
                                    R.string.voucher_exchange_success
                                )
                            } else {
                                ContextUtils.showToastById(
                                    helper.itemView.context,
                                    R.string.voucher_get_success
                                )
                            }
                            // The voucher's current index in the adapter data is looked up now,
                            // and both the row and the JSON entry are updated at that index.
                            val index = adapter.data.indexOfFirst { it === data }
                            // indexOfFirst gives -1 when this exact object is no longer in the
                            // list; then neither the row nor the JSON is updated, although the
                            // object itself has already been changed above.
                            if (index >= 0) {
                                // Replacing the item at its index makes the adapter rebind that
                                // row through convert with the updated state.
                                adapter.setData(index, data)
                                // voucher_list positions have to line up with the adapter's data
                                // positions, because JSONArray.put at an index replaces the entry
                                // there, or pads the array with nulls when the index is past its
                                // end.
                                dataSource.data.optJSONArray("voucher_list")?.put(index, data.toJSONObject())
                            }
                        }
                    })
                }

            })
        }
    }

    /**
     * 将倒计时转换为 天时分秒 数组
     * @param seconds 要转换的秒数
     * @return 数组格式：[天数、小时、分钟、秒]
     */
    private fun splitCountdown(seconds: Long): Array<String> {
        // 边界处理：秒数为0或负数
        if (seconds <= 0) {
            // In this file splitCountdown is called only when remaining is greater than 0, so this
            // guard is not reached from the countdown.
            return arrayOf("0", "00", "00", "00")
        }

        // One day is 86400 seconds, and the remainder is split into hours, minutes and seconds.
        // For 90061 seconds: 1 day, 3661 seconds left, 1 hour, 61 seconds left, 1 minute and 1
        // second, giving ["1","01","01","01"].
        val day = seconds / (24 * 3600)
        val remainingSeconds = seconds % (24 * 3600)
        val hour = remainingSeconds / 3600
        val remainingMinutes = remainingSeconds % 3600
        val minute = remainingMinutes / 60
        val second = remainingMinutes % 60

        // 格式化：不足两位补0
        return arrayOf(
            day.toString(),          // 天数不补零
            formatTwoDigits(hour),   // 小时两位
            formatTwoDigits(minute), // 分钟两位
            formatTwoDigits(second)  // 秒两位
        )
    }

    /**
     * 辅助函数：将数字转换为两位字符串（不足补0）
     */
    private fun formatTwoDigits(num: Long): String {
        // Values 0 to 9 get a leading zero and larger values are returned unchanged. Hours here
        // are at most 23 and minutes and seconds at most 59, so every result from splitCountdown
        // has two digits.
        return if (num in 0..9) {
            "0$num"
        } else {
            num.toString()
        }
    }


}
