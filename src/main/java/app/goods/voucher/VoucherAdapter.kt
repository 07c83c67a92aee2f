/*
 * Binds Voucher entries into list rows whose width, background, colors and button visibility
 * depend on the price band and on voucher_state, and runs a per-row countdown for vouchers that
 * are valid within a time window. Each VoucherHolder keeps at most one VoucherCountDownTimer:
 * bindItem cancels it before rebinding, detaching cancels it, and attaching starts a new timer
 * from the stored finishAt, so the remaining time carries over. Clicks go through
 * VoucherClickListener, which either opens the login screen or reports the click and then requests
 * the voucher or shows a toast. A successful request replaces the row's Voucher and the matching
 * entry in dataSource's "voucher_list" JSON array.
 */
package app.goods.voucher

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiClient
import com.kotlin.common.providers.entity.Voucher
import com.kotlin.common.providers.entity.VoucherTemplateEntity
import com.kotlin.common.providers.entity.toJSONObject
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.DurationFormatter
import com.kotlin.utils.cancelJob
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.prefs.AppPrefsFlags
import app.util.formatDateRange
import kotlinx.android.synthetic.main.item_multiple_voucher.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * dataSource is not used during binding; the click listener reads it to keep its "voucher_list"
 * array in step with the adapter data after a voucher is received.
 */
class VoucherAdapter(datas: MutableList<Voucher>,private var dataSource: HomeItem): BaseQuickAdapter<Voucher, VoucherAdapter.VoucherHolder>(R.layout.item_multiple_voucher,datas) {
    override fun convert(helper: VoucherHolder, item: Voucher) {
        bindItem(helper,item)
    }

    private fun bindItem(viewHolder: VoucherHolder, item: Voucher) {
        // Holders are recycled, so the previous item's timer is cancelled first; otherwise it
        // would keep writing another voucher's countdown into this row.
        viewHolder.timer?.cancel()
        viewHolder.timer = null
        viewHolder.itemView.apply {
            val set = ConstraintSet()
            set.clone(cl_bg)
            // voucher_price must hold an integer string, because toInt() throws otherwise.
            // Negative values fall into the else band along with anything from 1000 up.
            val price = item.voucher_price.toInt()

            // 根据价格区间动态设置优惠卷背景宽度
            when (price) {
                in 0..99 -> {
                    // For example, a price of 250 takes the second band: weights 84 and 79 and a
                    // 163dp background. The weights only take effect when applyTo runs below.
                    set.setHorizontalWeight(R.id.iv_bg,63f)
                    set.setHorizontalWeight(R.id.llDesc,80f)
                    cl_bg.layoutParams.width = DisplayUtils.dp2px(context,143f)
                }
                in 100..999 -> {
                    set.setHorizontalWeight(R.id.iv_bg,84f)
                    set.setHorizontalWeight(R.id.llDesc,79f)
                    cl_bg.layoutParams.width = DisplayUtils.dp2px(context,163f)
                }
                else -> {
                    set.setHorizontalWeight(R.id.iv_bg,107f)
                    set.setHorizontalWeight(R.id.llDesc,81f)
                    cl_bg.layoutParams.width = DisplayUtils.dp2px(context,188f)
                }
            }
            set.applyTo(cl_bg)

            when (item.voucher_state) {
                "0" -> { // 可领取
                    // Claimable and received vouchers share the same three backgrounds per price
                    // band; only the sold-out state uses the "_over" drawables.
                    when (price) {
                        in 0..99 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_one)
                        }
                        in 100..999 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_two)
                        }
                        else -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_three)
                        }
                    }
                    tv_f.setTextColor(ContextCompat.getColor(context, R.color.red_fe3c3a))
                    tvNeedMoney.setTextColor(ContextCompat.getColor(context, R.color.red_fd3f3e))
                    iv_received.visibility = View.GONE
                    // The counts are compared as strings. For example, receive_count "2" against
                    // voucher_each_limit "2" hides the progress text, and a limit of "1" hides it
                    // even before any claim.
                    tv_pg.visibility = if (item.receive_count == item.voucher_each_limit || item.voucher_each_limit == "1") View.GONE else View.VISIBLE
                    tv_get_voucher.visibility = View.VISIBLE
                }
                "1" -> { // 已领取
                    when (price) {
                        in 0..99 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_one)
                        }
                        in 100..999 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_two)
                        }
                        else -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_three)
                        }
                    }
                    if(MultiLanguageUtil.getInstance().languageType==1)
                        iv_received.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received))
                    else
                        iv_received.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_wy))
                    tv_f.setTextColor(ContextCompat.getColor(context, R.color.red_fe3c3a))
                    tvNeedMoney.setTextColor(ContextCompat.getColor(context, R.color.red_fd3f3e))
                    iv_received.visibility = View.VISIBLE
                    // Once the user's count reaches the per-user limit, both the progress text and
                    // the button are hidden. This also decides the click result, because the
                    // listener only sends a request while tv_get_voucher is visible.
                    tv_pg.visibility = if (item.receive_count == item.voucher_each_limit) View.GONE else View.VISIBLE
                    tv_get_voucher.visibility = if (item.receive_count == item.voucher_each_limit) View.GONE else View.VISIBLE
                }
                "2" -> { // 已抢光
                    when (price) {
                        in 0..99 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_one_over)
                        }
                        in 100..999 -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.multiple_two_over)
                        }
                        else -> {
                            cl_bg.background = ContextCompat.getDrawable(context, R.drawable.mutiple_three_over)
                        }
                    }
                    if(MultiLanguageUtil.getInstance().languageType==1)
                        iv_received.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_over))
                    else
                        iv_received.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_received_over_wy))
                    tv_f.setTextColor(ContextCompat.getColor(context, R.color.gray_979797))
                    tvNeedMoney.setTextColor(ContextCompat.getColor(context, R.color.gray_606060))
                    iv_received.visibility = View.VISIBLE
                    // Sold-out rows hide both the progress and the button, so a click there only
                    // shows a toast.
                    tv_pg.visibility = View.GONE
                    tv_get_voucher.visibility = View.GONE
                }
                else -> {

                }
            }

            // The "xx" in the resource string is replaced by the points cost.
            tvNeedMoney.text = resources.getString(R.string.voucher_default_need_point).replace("xx",item.voucher_t_points)
            tvNeedMoney.visibility = if (item.voucher_t_points=="0") View.GONE else View.VISIBLE
            // A nonzero points cost turns the action into an exchange; a cost of "0" shows the
            // plain receive label.
            tv_get_voucher.text = if(item.voucher_t_points != "0") resources.getString(R.string.exchange) else resources.getString(R.string.get_receive)
            // 如果存在积分对价价格提出需求控制  tvNeedMoney 与优惠卷价格对齐方式
            val moneySet = ConstraintSet()
            moneySet.clone(clMoney)
            // When a points line is shown, tv_money sits between tv_f and tvNeedMoney. Otherwise
            // it is pinned to both edges of clMoney and centers vertically.
            if(item.voucher_t_points != "0"){
                moneySet.connect(tv_money.id,ConstraintSet.TOP,tv_f.id,ConstraintSet.BOTTOM)
                moneySet.connect(tv_money.id,ConstraintSet.BOTTOM,tvNeedMoney.id,ConstraintSet.TOP)
            }else{
                moneySet.connect(tv_money.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
                moneySet.connect(tv_money.id,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM)
            }
            moneySet.applyTo(clMoney)

            val value = "#FF4C4A"
            val color = "#F50000"
            // The vertical gradient is gray for sold-out vouchers and red for every other state.
            // It spans from the top of tv_money down to its current height.
            tv_money.paint.shader = if (item.voucher_state != "2")
                LinearGradient(
                    0f, 0f, 0f, tv_money.height.toFloat(),
                    Color.parseColor(value), Color.parseColor(color),
                    Shader.TileMode.REPEAT
                )
            else
                LinearGradient(
                    0f, 0f, 0f, tv_money.height.toFloat(),
                    Color.parseColor("#818181"), Color.parseColor("#575757"),
                    Shader.TileMode.REPEAT
                )
            // A one-character price is padded with spaces, so "5" becomes " 5  ", which keeps the
            // amount from looking cramped.
            tv_money.text = if(item.voucher_price.length < 2) " ${item.voucher_price}  " else item.voucher_price
            tv_title.text = item.voucher_t_title
            tv_manuse.text = item.voucher_rule
            tv_pg.text = "(${item.receive_count}/${item.voucher_each_limit})"

            // voucher_expire_type "0" means fixed times, handled by expire_type below. "1" means a
            // relative lifetime given by expire_day. Any other value leaves the date views as they
            // were.
            when (item.voucher_expire_type) {
                "0" -> { // 固定时间
                    when(item.expire_type){
                        "1" -> { // 固定时间生效
                            cl_countdown.visibility = View.GONE
                            tv_date.visibility = View.VISIBLE
                            tv_date.text = formatDateRange(item.voucher_start_time,item.voucher_end_time)
                        }
                        "2" -> { // 时间段
                            // A time-window voucher shows the countdown unless it is sold out. The
                            // timer below may still be started for a sold-out voucher, but its
                            // view stays hidden.
                            cl_countdown.visibility = if (item.voucher_state == "2") View.GONE else View.VISIBLE
                            tv_date.visibility = View.GONE
                            when {
                                item.voucher_start_time.toLong() > item.time -> { // 当前时间小于生效时间 显示距离生效倒计时
                                    // The times are in seconds and CountDownTimer needs
                                    // milliseconds. For example, a start of 1000 and a time of 400
                                    // give 600 s, so the timer counts 600000 ms down to
                                    // activation.
                                    val millisInFuture = (item.voucher_start_time.toLong() - item.time) * 1000
                                    viewHolder.timer = VoucherCountDownTimer(millisInFuture, 1000L, viewHolder)
                                    viewHolder.timer?.start()
                                }
                                // The range is inclusive. At time equal to voucher_end_time the
                                // timer gets 0 ms, and CountDownTimer then finishes at once and
                                // hides the countdown.
                                item.time in (item.voucher_start_time.toLong()..item.voucher_end_time.toLong()) -> { // 当前时间在优惠卷生效中间 显示距离过期倒计时
                                    val millisInFuture = (item.voucher_end_time.toLong() - item.time) * 1000
                                    viewHolder.timer = VoucherCountDownTimer(millisInFuture, 1000L, viewHolder)
                                    viewHolder.timer?.start()
                                }
                                else -> { // 优惠卷已经过期隐藏倒计时
                                    cl_countdown.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
                "1" -> { // 相对时间
                    tv_date.visibility = View.VISIBLE
                    cl_countdown.visibility = View.GONE
                    // The literal "3" in the resource string is replaced by the voucher's
                    // expire_day.
                    tv_date.text = context.resources.getString(R.string.voucher_expire_day).replace("3", item.expire_day)
                }
            }

            // A new listener is created on every bind, so it always refers to the item and holder
            // bound most recently.
            cl_bg.setOnClickListener(VoucherClickListener(item,this,this@VoucherAdapter,item,viewHolder))
        }

    }

    override fun onViewAttachedToWindow(holder: VoucherHolder) {
        super.onViewAttachedToWindow(holder)
        // The timer stopped at detach goes on with the time it has left, not from the start.
        holder.timer?.let {
            it.cancel()
            // The remaining time is finishAt minus now. For example, with finishAt 50000 and now
            // 20000 the new timer runs for 30000 ms. If the time has already passed, the value is
            // zero or negative, and CountDownTimer calls onFinish right away, hiding the
            // countdown.
            holder.timer = VoucherCountDownTimer(it.finishAt - SystemClock.elapsedRealtime(), 1000L, holder)
            holder.timer?.start()
        }
    }

    override fun onViewDetachedFromWindow(holder: VoucherHolder) {
        super.onViewDetachedFromWindow(holder)
        // The timer object stays in the holder after cancel, because onViewAttachedToWindow needs
        // its finishAt to resume.
        holder.timer?.cancel()
        cancelJob()
    }

    class VoucherHolder(itemView: View?): BaseViewHolder(itemView){
        /**
         * This is null when the row has no countdown. bindItem resets it, the time-window branch
         * sets it, and attach replaces it.
         */
        var timer: VoucherCountDownTimer? = null
    }

    class VoucherCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val helper: VoucherHolder) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Fixed at construction on the monotonic elapsedRealtime clock, so wall-clock changes do
         * not shift when the countdown ends.
         */
        val finishAt = SystemClock.elapsedRealtime() + millisInFuture

        override fun onFinish() {
            // The row is looked up through the holder, so the view hidden is the one this holder
            // currently shows.
            helper.itemView.findViewById<ConstraintLayout>(R.id.cl_countdown).visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
            helper.itemView.apply {
                val info = DurationFormatter()
                // Integer division drops the leftover milliseconds. For example, 3661500 ms
                // becomes 3661 seconds.
                info.totalSeconds = millisUntilFinished / 1000
                tv_hour.text = info.hoursText
                tv_minute.text = info.minutesText
                tv_seconds.text = info.secondsText
            }
        }
    }

    /**
     * voucher and item are the same object when this listener is created in bindItem. itemView is
     * the row root, used for its context and for the button's visibility.
     */
    class VoucherClickListener(private val voucher: Voucher,private val itemView: View,private val adapter: VoucherAdapter,private val item: Voucher,private val holder: VoucherHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // When AppPrefsFlags.isEnabled() is false, the click only opens the login screen, with
            // no report and no request.
            if (!AppPrefsFlags.isEnabled()) {
                LoginDefaultActivity.start(itemView.context)
            }else{
                // The click is reported before any request or toast, including clicks that end in
                // a toast.
                ReportManager.getInstance().reportClickEvent(ClickReportData("voucher_currency", "", "voucher",
                    "", "领取优惠券", "voucher",
                    HashMap<String,String>().apply {
                        put("voucher_id",voucher.voucher_id)
                    }))
                if(itemView.tv_get_voucher.visibility == View.VISIBLE){
                    receiveVoucher()
                }else{
                    // With the button hidden, state "1" means the limit has been reached. States
                    // "0" and "2" give the sold-out message, and other states do nothing.
                    when(voucher.voucher_state){
                        "1" -> {
                            ContextUtils.showToastById(itemView.context, R.string.voucher_get_repeat)
                        }
                        "0", "2" -> {
                            ContextUtils.showToastById(itemView.context, R.string.voucher_get_over)
                        }
                    }
                }
            }
        }

        private fun receiveVoucher() {
            // The position is captured before the asynchronous call. After the response it is
            // checked again, so a recycled or moved holder is not updated with this result.
            val position = holder.adapterPosition
            launchSafely({
                val result = ApiClient.apiService.getVoucher(voucherId = voucher.voucher_id, expireType = voucher.expire_type).apiData<VoucherTemplateEntity>()
                // Toasts and adapter changes must run on the main thread, and the API call may
                // have returned on another one.
                withContext(Dispatchers.Main){
                    if(voucher.voucher_t_points == "0"){ // 优惠券领取
                        ContextUtils.showToastById(itemView.context, R.string.voucher_get_success)
                    }else{ // 积分兑换
                        ContextUtils.showToastById(itemView.context, R.string.voucher_exchange_success)
                    }
                    // The adapter row and the "voucher_list" array in dataSource are both indexed
                    // by the position read at the click, so the two must keep the same order. The
                    // row is updated only if the holder is still there.
                    if (position >= 0 && holder.adapterPosition == position) {
                        // The received voucher_info replaces the row's item, so the next bind
                        // shows its new state and count.
                        adapter.setData(position,result.voucher_info)
                        adapter.dataSource.data.optJSONArray("voucher_list")?.let {
                            // JSONArray.put with an index overwrites the element at that index, so
                            // "voucher_list" stays aligned with the adapter list.
                            it.put(position,result.voucher_info.toJSONObject())
                        }
                    }
                }
            })
        }

    }
}
