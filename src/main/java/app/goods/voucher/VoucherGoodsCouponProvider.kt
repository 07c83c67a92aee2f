/*
 * Binds one voucher into a coupon card row. It fills in the name, rule, amount, points cost and
 * first goods image, then picks the validity display from voucher_expire_type and expire_type, and
 * the button text, colours and card background from voucher_state. For countdown vouchers, the
 * start and end times are stored as tags on tvDay, and one runnable per row reads them back
 * through formatSeconds and formatTwo. A tap either opens the voucher's click_event target or
 * calls exchangeVoucher. After a successful claim it updates the Voucher, the adapter row and the
 * HomeItem's "voucher_list" JSON at the same index.
 */
package app.goods.voucher

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.ApiClient
import com.kotlin.common.providers.entity.GoodsInfo
import com.kotlin.common.providers.entity.Voucher
import com.kotlin.common.providers.entity.toJSONObject
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.launchSafely
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import app.adapter.base.BaseProvider
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import app.util.ActivityUtils
import app.util.formatDateRange
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.utils.PerSecondExecuteHelper
import kotlinx.android.synthetic.main.item_voucher_goods_coupon.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Provider for view type 1000029; it keeps the HomeItem and the VoucherListAdapter so that a
 * successful claim can write the changed voucher back into both.
 */
@Suppress("DEPRECATION")
@ItemProviderTag(viewType = 1000029, layout = R.layout.item_voucher_goods_coupon)
class VoucherGoodsCouponProvider(
    private var dataSource: HomeItem,
    private var adapter: VoucherListAdapter
) :
    BaseProvider<Voucher>() {
    /**
     * Pads 0 through 9 to two digits, so 7 becomes "07"; negative values and values from 10 up are
     * returned unchanged, so -3 stays "-3" and 12 stays "12".
     */
    private fun formatTwo(n: Long): String {
        return if (0 > n || 9 < n) {
            n.toString()
        } else {
            "0$n"
        }
    }

    /**
     * Splits a second count into day, hour, minute and second strings; days are not padded and the
     * other three go through formatTwo. For example, 90061 leaves 3661 after one whole day, giving
     * ["1","01","01","01"]. Zero or negative input returns the fixed zero array.
     */
    private fun formatSeconds(second: Long): Array<String> {
        if (second <= 0) {
            return arrayOf<String>("0", "00", "00", "00")
        }
        val day = second / (24 * 3600)
        val hour = second % (24 * 3600) / 3600
        val minute = second % 3600 / 60
        val secondOfMinute = second % 60

        val date = arrayOf<String>(
            day.toString(),
            formatTwo(hour),
            formatTwo(minute),
            formatTwo(secondOfMinute)
        )
        return date
    }


    /**
     * Rows are recycled, so each branch sets the visibility and colours it relies on. The
     * voucher_state block runs after the validity block so that state "2" can hide both time
     * groups, whatever the validity branch showed.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: Voucher,
        position: Int
    ) {
        val itemView = helper.itemView
        itemView.apply {
            // 代金券名称
            tvVoucherName.text = item.voucher_t_title
            // 代金券抵扣规则
            tvRules.text = item.voucher_rule
            // 代金券面额
           tvMoney.text = item.voucher_price
            // The points cost is shown only for a non-empty value other than "0". The same test
            // chooses "exchange" over "get_receive" for the button, and picks the success toast
            // after a claim.
            if (item.voucher_t_points.length > 0&&item.voucher_t_points!="0"){
                tvDescription.visibility=View.VISIBLE
            }else tvDescription.visibility=View.GONE
            // The text is always set, even while hidden; every "xx" in the resource string is
            // replaced with the points value.
            tvDescription.text =resources.getString(R.string.voucher_default_need_point).replace("xx",item.voucher_t_points)

            // Only the first goods entry supplies the image, and it is cast to GoodsInfo; the
            // image is loaded with a 5 dp corner radius and the holder placeholder.
            item.goods_info?.let {
                if (it.isNotEmpty()){
                    val imgUrl=  (it.get(0) as GoodsInfo).goods_image
                    ivGoods.loadImage(imgUrl, ImageLoadOptions().apply {
                        setRadius(5f.dpToPx().toInt())
                        setPlaceholder(R.drawable.holder)
                    })
                }
            }

            // For voucher_expire_type "0", expire_type chooses a date range ("1") or a live
            // countdown ("2"); voucher_expire_type "1" shows a number of days valid after
            // claiming.
            when (item.voucher_expire_type) {
                "0" -> {
                    when (item.expire_type) {
                        ("1") -> { // 时间段
                            groupTime.visibility = View.GONE // 有效期
                            groupDate.visibility = View.VISIBLE // 时间段
                            ivClock.visibility = View.VISIBLE
                            // formatDateRange builds the text from the raw start and end values.
                            tvDate.text =
                                formatDateRange(item.voucher_start_time, item.voucher_end_time)
                        }
                        ("2") -> { // 倒计时
                            // A sold-out voucher (state "2") gets no countdown; the runnable also
                            // hides groupTime once it computes zero seconds left.
                            groupTime.visibility =
                                if (item.voucher_state != "2") View.VISIBLE else View.GONE // 有效期
                            groupDate.visibility = View.GONE // 时间段
                            // lazy only defers building the Runnable until the registration below
                            // reads lazyRun.value.
                            val lazyRun = lazy {
                                Runnable {

                                    // now is in whole seconds, so the tag values are read as epoch
                                    // seconds.
                                    val now = System.currentTimeMillis() / 1000
                                    // Before the start, the count runs to the start; after it, the
                                    // count runs to the end, or is 0 once the end has passed. With
                                    // start 1000 and end 5000: now 900 gives 100, now 2000 gives
                                    // 3000, and now 6000 gives 0.
                                    val second = if (tvDay.tag.toString()
                                            .toLong() - now > 0
                                    ) {
                                        tvDay.tag.toString().toLong() - now//剩多少秒开始

                                    } else {
                                        // This branch is reached only when start - now is not
                                        // positive, so now < start cannot hold here; only now >
                                        // end yields 0.
                                        if (now < tvDay.tag.toString().toLong() || now > tvDay.getTag(R.id.tvHour).toString().toLong()) {//不在时间内
                                            0L
                                        } else {
                                            (tvDay.getTag(R.id.tvHour).toString().toLong() - now)             //剩多少秒结束
                                        }
                                    }

                                    // At zero the group is hidden and the digit views keep their
                                    // last values.
                                    if (second > 0) {
                                        val date = formatSeconds(second)
                                        tvDay.text = date[0]
                                        tvHour.text = date[1]
                                        tvMinute.text = date[2]
                                        tvSecond.text = date[3]
                                    } else {
                                        groupTime.visibility = View.GONE
                                    }
                                }
                            }
                            // The countdown runnable reads the start time back from this tag, and
                            // the end time from the R.id.tvHour key, each time it runs, so both
                            // have to be set before the runnable is handed to
                            // PerSecondExecuteHelper. A value that is not a whole number makes
                            // toLong() throw inside the runnable.
                            tvDay.tag = item.voucher_start_time
                            tvDay.setTag(R.id.tvHour, item.voucher_end_time)
                            // One runnable is registered per holder, the first time it takes this
                            // branch.
                            if (tvDay.getTag(R.id.tvSecond) == null) {
                                tvDay.setTag(R.id.tvSecond, true)
                                // The runnable is bound to this holder's views, not to the item.
                                // After recycling, it keeps reading whatever times the latest bind
                                // wrote into the tags.
                                PerSecondExecuteHelper.execute(
                                    mContext,
                                    lazyRun.value
                                )
                            }

                        }
                    }
                }
                ("1") -> { // 领取后有效天数
                    groupTime.visibility = View.GONE // 有效期
                    groupDate.visibility = View.VISIBLE // 时间段
                    ivClock.visibility = View.GONE
                    // Every "3" in the resource text is replaced with expire_day.
                    tvDate.text =
                        context.resources.getString(R.string.voucher_expire_day).replace("3",
                            item.expire_day
                        )
                }
            }

            // Comments mark "0" as not claimed, "1" as claimed and "2" as sold out. Claimed rows
            // compare receive_count with voucher_each_limit as strings.
            when (item.voucher_state) {
                ("0") -> { // 未领取
                    tvReceive.apply {
                        setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        setBackgroundResource(R.drawable.round_voucher_jianb)
                        text = if (item.voucher_t_points.length > 0&&item.voucher_t_points!="0"){
                            resources.getString(R.string.exchange)
                        } else  resources.getString(R.string.get_receive)
                        visibility = View.VISIBLE
                    }
                    tvVoucherName.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black_1b1b1b
                        )
                    )
                    tvRules.setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                    tvFuhao.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.red_F46b6b))
                    cl_voucher.setBackgroundResource(R.drawable.bg_goods_coupon)
                }
                ("1") -> { // 已领取
                    // At the per-user limit, the button reads "use" and a tap opens the voucher's
                    // target. Below the limit, the row keeps the claim button so the voucher can
                    // be claimed again.
                    if (item.receive_count == item.voucher_each_limit) {
                        tvReceive.apply {
                            setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                            setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                            text = resources.getString(R.string.use)
                            visibility = View.VISIBLE
                        }
                        tvVoucherName.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_1b1b1b
                            )
                        )
                        tvRules.setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                        tvFuhao.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                        tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                        tvDescription.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_F46b6b
                            )
                        )
                        // languageType 1 selects one set of card backgrounds and any other value
                        // selects the "_wy" set; the other claimed branch and the sold-out branch
                        // repeat this test.
                        if (MultiLanguageUtil.getInstance().languageType==1){
                            cl_voucher.setBackgroundResource(R.drawable.bg_goods_coupon_already_receive)
                        }else  cl_voucher.setBackgroundResource(R.drawable.bg_goods_coupon_already_receive_wy)

                    } else {
                        // The button and text colours match state "0", but the card uses the
                        // platform-coupon "already received" background.
                        tvReceive.apply {
                            setTextColor(ContextCompat.getColor(mContext, R.color.white))
                            setBackgroundResource(R.drawable.round_voucher_jianb)
                            text = if (item.voucher_t_points.length > 0&&item.voucher_t_points!="0"){
                                resources.getString(R.string.exchange)
                            } else  resources.getString(R.string.get_receive)
                            visibility = View.VISIBLE
                        }
                        tvVoucherName.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_1b1b1b
                            )
                        )
                        tvRules.setTextColor(ContextCompat.getColor(mContext, R.color.red_f15151))
                        tvFuhao.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                        tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.red_eb1818))
                        tvDescription.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_F46b6b
                            )
                        )
                        if (MultiLanguageUtil.getInstance().languageType==1){
                            cl_voucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive)
                        }else  cl_voucher.setBackgroundResource(R.drawable.bg_platform_coupon_already_receive_wy)
                    }
                }
                ("2") -> { // 已抢完
                    // The button is hidden, though its text and colours are still reset.
                    tvReceive.apply {
                        setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                        setBackgroundResource(R.drawable.round_transparent_textview_voucher)
                        text = resources.getString(R.string.use)
                        visibility = View.GONE
                    }
                    tvVoucherName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    tvRules.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    tvFuhao.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.gray_a3a3a3))
                    if (MultiLanguageUtil.getInstance().languageType==1){
                        cl_voucher.setBackgroundResource(R.drawable.bg_goods_coupon_receive_over)
                    }else  cl_voucher.setBackgroundResource(R.drawable.bg_goods_coupon_receive_over_wy)
                    // These run after the validity block and override any time group it made
                    // visible.
                    groupTime.visibility = View.GONE // 时间控件
                    groupDate.visibility = View.GONE // 时间段
                }
            }

            // Taps act only while AppPrefsFlags is enabled; otherwise the login screen opens.
            cl_voucher.setOnClickListener { _ ->
                if (AppPrefsFlags.isEnabled()) {
                    val jptap :MutableMap<String,String?> = HashMap()
                    jptap.put("voucher_id",item.voucher_id)

                    // 获取代金券
                    when (item.voucher_state) {
                        ("0") -> { // 去领取

                        }
                        ("1") -> { // 去使用
                            if (item.receive_count == item.voucher_each_limit) {
                                // 按点击事件跳转
                                val eventBean=item.click_event
                                // A missing click_event gives empty type and value strings. The
                                // source page id comes from ActivityUtils when the context is an
                                // Activity, and is "home" otherwise.
                                JumpRouter.jumpActivity(
                                    mContext, JumpConfig(
                                        eventBean?.type ?: "",
                                        eventBean?.value ?: "",
                                        extras = null,
                                        fromPageInfo = FromPageInfo(
                                            fromPageId = (context as? Activity)?.let { ActivityUtils.getPageId(it) }
                                                ?: "home",  //页面上报来源
                                        )
                                    )
                                )

                            }
                        }
                        ("2") -> { // 已抢完
                            // A sold-out voucher only shows a toast; states outside "0", "1" and
                            // "2" do nothing.
                            ContextUtils.showToastById(mContext, R.string.voucher_is_draw_over)
                            return@setOnClickListener
                        }
                        else -> return@setOnClickListener
                    }
                    // 领取代金券
                    if (!(item.voucher_state == "1" && item.receive_count == item.voucher_each_limit)) {
                        // Reached for state "0" and for state "1" below the limit. The local
                        // changes happen only after apiData() returns, and then on the main
                        // thread.
                        launchSafely({
                            ApiClient.apiService.exchangeVoucher(key = UserPrefs.getUserKey() , voucherId =  item.voucher_id).apiData()
                            withContext(Dispatchers.Main){
                                item.voucher_state = "1"
                                // receive_count is a string and must parse as an integer here. For
                                // example, "1" becomes "2", which, with a limit of "2", puts the
                                // row in the "use" state on its next bind.
                                item.receive_count = (item.receive_count.toInt() + 1).toString()
                                if (item.voucher_t_points.length>0&&item.voucher_t_points!="0"){
                                    ContextUtils.showToastById(context, R.string.voucher_exchange_success)
                                }else ContextUtils.showToastById(context, R.string.voucher_get_success)
                                // The item's current index in the adapter data is looked up when
                                // the call finishes, and both the adapter and the cached home JSON
                                // are updated at that index.
                                val index = adapter.data.indexOfFirst { it === item }
                                if (index >= 0) {
                                    adapter.setData(index,item)
                                    // JSONArray.put(index, value) replaces the element at that
                                    // index, so this relies on voucher_list and the adapter data
                                    // sharing the same order.
                                    dataSource.data.optJSONArray("voucher_list")?.put(index,item.toJSONObject())
                                }
                            }
                        })
                    }

                } else LoginDefaultActivity.start(context)
            }
        }
    }
}
