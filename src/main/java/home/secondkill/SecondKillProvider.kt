/*
 * Renders the flash-sale block of the home feed from a HomeItem whose data is JSON. convert parses
 * that JSON into a SecondKillEntity, paints the background, copies group-buy state and seat id
 * into each goods item, and hands the list to SecondKillAdapter. It then sets exposure report data
 * on the background image and wires the circle area to open SpikeActivity through
 * SecondKillClickListener. Finally it runs a countdown toward either the start or the end time.
 * The countdown target is stored as the hour view's tag and read back on every run, using the
 * local clock in seconds as its base.
 */
package home.secondkill

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kotlin.common.providers.entity.SecondKillEntity
import com.kotlin.common.view.AutoScrollRecyclerView
import com.kotlin.ui.spike.activity.SpikeActivity
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.SongTiTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.okhttputils.json.JsonUtils

/**
 * Registered for view type 1026. The FragmentDispatcher is shared with the adapter and the
 * background image.
 */
@ItemProviderTag(layout = R.layout.item_second_kill_provider, viewType = 1026)
class SecondKillProvider(val visibleObservable: FragmentDispatcher) : BaseItemProvider<HomeItem, BaseViewHolder>() {
    /**
     * Holds epoch seconds, set at construction and refreshed at the start of every convert. It is
     * the local base the countdown target is built on.
     */
    private var currentTimeSeconds: Long = System.currentTimeMillis() / 1000
    /**
     * Item-level clicks do nothing. The click is handled by the listener set on the circle area
     * inside convert.
     */
    override fun onClick(helper: BaseViewHolder?, data: HomeItem?, position: Int) { }
    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: HomeItem?, position: Int): Boolean { return false }

    // 上面是重写的函数，下面是真正的数据渲染
    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val rootView = helper.itemView
        // Refreshed before the target is computed, so each bind measures from the current local
        // time.
        this.currentTimeSeconds = System.currentTimeMillis() / 1000
        // 1.获取到其对应的实体类
        var secondEntity=  JsonUtils.fromJson(data.data.toString(), SecondKillEntity::class.java)
        // 2.获取里面的数据，这个就是里面的商品数据
        val goods = secondEntity.groupbuy_goods
        // 3.获取背景色并设置
        secondEntity.configs?.let { configs ->
            rootView.findViewById<ConstraintLayout>(R.id.clBackground).setBackgroundColor(configs.background.parseColorOr())
        }
        // 4.再遍历一下塞入其他参数
        for (index in goods.indices){
            if(index != goods.size) {
                // The goods list belongs to the parsed entity. Writing into its items here is what
                // lets SecondKillAdapter read is_start, data and seat_id per row.
                goods[index].is_start = secondEntity.groupbuy_data.is_start
                goods[index].data = secondEntity.data
                goods[index].seat_id = secondEntity.seat_id
            }
        }
        // 5.设置秒杀商品列表
        rootView.findViewById<AutoScrollRecyclerView>(R.id.rvSecondGoods).adapter = SecondKillAdapter(goods,visibleObservable)
        // 6.设置背景图片
        if(visibleObservable != null && visibleObservable.fragment != null && visibleObservable.fragment.isVisible && visibleObservable.fragment.userVisibleHint){
            // The observable is set on the background only when the fragment is visible and its
            // user-visible hint is on. Otherwise the view keeps whatever observable it had before.
            rootView.findViewById<AttachDraweeView>(R.id.ivBackground).setObservable(visibleObservable)
        }
        // 背景图片绑定报文
        rootView.findViewById<AttachDraweeView>(R.id.ivBackground).setTemplateData(TemplateReportData(
            ReportHelper.pageId,
            "exposure",
            secondEntity.seat_id,
            "",
            "",
            ReportHelper.getCurrentPageParams()
        ))
        // 7.设置点击事件
        var runnable: Runnable? = null
        // The listener holds the parsed entity, and this provider, whose mContext it uses to start
        // SpikeActivity.
        rootView.findViewById<ConstraintLayout>(R.id.clCircleBg).setOnClickListener(
            SecondKillClickListener(
                secondEntity,
                this,
                data
            )
        )
        // 8. 设置计时器
        var startEandTime = 0L
        // The target is the start time only when the sale has not started (is_start 0) and
        // start_time is still ahead of time. Otherwise it is the end time. The chosen field's
        // offset from time is added to the local clock. Example: start_time 1000, time 400 and a
        // local clock of 5000 give 600 + 5000 = 5600.
        if (secondEntity.groupbuy_data.is_start == 0 && secondEntity.groupbuy_data.start_time - secondEntity.groupbuy_data.time > 0){
            startEandTime = secondEntity.groupbuy_data.start_time - secondEntity.groupbuy_data.time + currentTimeSeconds
        }else{
            startEandTime = secondEntity.groupbuy_data.end_time - secondEntity.groupbuy_data.time + currentTimeSeconds
        }

        // The target lives in the hour view's tag, so the runnable reads it on each run. A later
        // bind of the same row overwrites the tag, and a runnable still holding this rootView then
        // counts toward the new target.
        rootView.findViewById<TextView>(R.id.tvTimeBeginHour).tag = startEandTime
        // Only a future target creates and schedules the runnable. A target at or before now goes
        // straight to the cleared, hidden state.
        if (startEandTime - System.currentTimeMillis()/1000 > 0){
            runnable = Runnable {
                // 剩余时间
                val time = rootView.findViewById<TextView>(R.id.tvTimeBeginHour).tag.toString().toLong() - System.currentTimeMillis()/1000
                if (time > 0){  //秒杀时间没到
                    // For example, 3725 seconds splits into 3725/3600 = 1 hour ("01"),
                    // 3725%3600/60 = 2 minutes ("02") and 3725%60 = 5 seconds ("05"). Hours are
                    // not capped at 24, so 100000 seconds shows 27 hours.
                    rootView.findViewById<TextView>(R.id.tvTimeBeginHour).text = formatTwoDigits(time / 3600).toString()
                    rootView.findViewById<TextView>(R.id.tvTimeBeginMin).text = formatTwoDigits(time % 3600 / 60).toString()
                    rootView.findViewById<TextView>(R.id.tvTimeBeginSecond).text = formatTwoDigits(time % 60).toString()
                    arrayOf(
                        rootView.findViewById<TextView>(R.id.tvTimeBeginHour),
                        rootView.findViewById<TextView>(R.id.tvTimeBeginMin),
                        rootView.findViewById<TextView>(R.id.tvTimeBeginSecond),
                        rootView.findViewById<SongTiTextView>(R.id.tvColonOne),
                        rootView.findViewById<SongTiTextView>(R.id.tvColonTwo)
                    ).forEach { it.visibility = View.VISIBLE}
                }else{
                    // Once no time remains, the digits are cleared, and the digits and both colons
                    // are hidden.
                    rootView.findViewById<TextView>(R.id.tvTimeBeginHour).text = ""
                    rootView.findViewById<TextView>(R.id.tvTimeBeginMin).text = ""
                    rootView.findViewById<TextView>(R.id.tvTimeBeginSecond).text = ""
                    arrayOf(
                        rootView.findViewById<TextView>(R.id.tvTimeBeginHour),
                        rootView.findViewById<TextView>(R.id.tvTimeBeginMin),
                        rootView.findViewById<TextView>(R.id.tvTimeBeginSecond),
                        rootView.findViewById<SongTiTextView>(R.id.tvColonOne),
                        rootView.findViewById<SongTiTextView>(R.id.tvColonTwo)
                    ).forEach { it.visibility = View.GONE}
                }
            }
            // The runnable is not called here. It is passed with mContext to
            // PerSecondExecuteHelper.execute, and until that helper runs it the views keep their
            // previous text and visibility.
            runnable?.let { PerSecondExecuteHelper.execute(mContext, it) }
        }
        else{
            rootView.findViewById<TextView>(R.id.tvTimeBeginHour).text = ""
            rootView.findViewById<TextView>(R.id.tvTimeBeginMin).text = ""
            rootView.findViewById<TextView>(R.id.tvTimeBeginSecond).text = ""
            arrayOf(
                rootView.findViewById<TextView>(R.id.tvTimeBeginHour),
                rootView.findViewById<TextView>(R.id.tvTimeBeginMin),
                rootView.findViewById<TextView>(R.id.tvTimeBeginSecond),
                rootView.findViewById<SongTiTextView>(R.id.tvColonOne),
                rootView.findViewById<SongTiTextView>(R.id.tvColonTwo)
            ).forEach { it.visibility = View.GONE}
        }

    }

    //位数量=1的格式化为两位的格式：00、01...09,不改变两位数的情况
    private fun formatTwoDigits(num: Long): String {
        // Only 0 through 9 get a leading zero. For example, 7 gives "07", 12 gives "12", and -3 is
        // returned as "-3".
        return if (0 > num || 9 < num) num.toString() else "0$num"
    }

    // 监听
    class SecondKillClickListener(private val entity: SecondKillEntity,private val provider: SecondKillProvider,private val data: HomeItem) : View.OnClickListener {

        /**
         * Opens SpikeActivity with the entity's data and seat id, then reports the click under
         * that same seat id. This is the same pair of calls as the row click in SecondKillAdapter.
         */
        override fun onClick(v: View) {
            SpikeActivity.start(provider.mContext, entity.data, "${entity.seat_id}", null)
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    ReportHelper.pageId,
                    "click",
                    "",
                    "${entity.seat_id}",
                    "",
                    "",
                    ReportHelper.getCurrentPageParams()
                )
            )
        }
    }
}
