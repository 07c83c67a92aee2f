/*
 * Marquee adapter that shows group-buy entries: the owner's avatar and nickname, how many people
 * are still needed, and a countdown to the group's end. bindItemView makes a CountdownTimer for
 * each bound row and stores it in countdownViews under that row's time TextView. updateCountdowns
 * is meant to be called once per second by the owner. Each call takes 1000 ms off every stored
 * timer and rewrites its text. Because the map is keyed by TextView, rebinding a reused view
 * replaces its old timer instead of adding a second one.
 */
package com.kotlin.ui.goodsdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.text.parseAsHtml
import app.util.ContextUtils
import com.bumptech.glide.Glide
import com.kotlin.api.domain.goods.goodsdetail.GroupItemInfo
import com.kotlin.utils.CountdownTimer
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.CircleImageView
import com.veldadex.mobimarketsim.selfview.SongTiTextView
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN
import com.veldadex.mobimarketsim.selfview.marquee.MarqueeAdapter
import com.veldadex.mobimarketsim.selfview.marquee.XMarqueeView

/**
 * 团购列表的适配器
 */
class GroupListAdapter(data: List<GroupItemInfo>): MarqueeAdapter<GroupItemInfo>(data) {

    /** 子项点击 */
    var onItemClick: ((GroupItemInfo) -> Unit)? = null

    /** 保存的倒计时 */
    private val countdownViews = HashMap<TextView, CountdownTimer>()

    override fun bindItemView(parent: View, view: View, position: Int) {
        // Position must be a valid index into datas.
        val groupData = datas[position]
        //点击
        view.setOnClickListener {
            onItemClick?.invoke(groupData)
        }
        //拼团主人的头像
        Glide.with(view.context).load(groupData.ownerProfileImageUrl).into(view.findViewById<CircleImageView>(R.id.ivOwnerProfile))
        //拼团主人的昵称
        view.findViewById<SongTiTextViewN>(R.id.tvOwnerNickname).text = groupData.ownerNickname
        //还还需要多少人拼团
        view.findViewById<BazirimTextView>(R.id.tvGroupRemainPeopleCount).text = ContextUtils.replaceResourceString(view.context, R.string.remain_count, "0", "<font color='#ff0000'>${groupData.groupRemainPeopleCount}</font>").parseAsHtml()
        //拼团剩余时间
        val timer = CountdownTimer().apply { this.millis = (groupData.groupEndTime - System.currentTimeMillis() / 1000) * 1000 }
        // groupEndTime is compared with the current time in whole seconds, then scaled to
        // milliseconds. For example, an end time 90 seconds away gives 90000 ms. A group that has
        // already ended gives a negative value.
        view.findViewById<SongTiTextView>(R.id.tvGroupRemainTime).apply {
            // The placeholders "1" and "23:00:00" in the resource string are replaced with the day
            // count and an h:m:s string. An empty day text is shown as "0".
            this.text = ContextUtils.replaceResourceString(view.context, R.string.remaining_time, mapOf("1" to timer.daysText.ifEmpty { "0" }, "23:00:00" to "${timer.hoursText}:${timer.minutesText}:${timer.secondsText}"))
            // Registering the timer under this TextView lets updateCountdowns find and refresh it
            // later.
            this@GroupListAdapter.countdownViews[this] = timer
        }
    }

    /** 创建条目 */
    override fun createItemView(parent: XMarqueeView): View {
        // Inflating with a null parent means the layout_ attributes on the item's root are not
        // applied.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_group_list, null)
    }

    /** 更新倒计时时间 */
    fun updateCountdowns() {
        // Timers already at zero or below are skipped, so an expired row keeps its last text.
        countdownViews.forEach { entry ->
            if (entry.value.millis > 0) {
                // Each tick removes exactly one second, so 5000 ms becomes 4000 ms.
                entry.value.millis = entry.value.millis - 1000
                entry.key.text = ContextUtils.replaceResourceString(entry.key.context,
                    R.string.remaining_time,
                    mapOf(
                        "1" to entry.value.daysText.ifEmpty { "0" },
                        "23:00:00" to "${entry.value.hoursText}:${entry.value.minutesText}:${entry.value.secondsText}"
                    )
                )
            }
        }
    }
}
