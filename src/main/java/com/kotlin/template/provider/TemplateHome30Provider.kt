package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base2.ItemProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.adapter.Home30Adapter
import com.kotlin.template.entity.TemplateHome30Entity
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

/**
 * ItemProvider：首页模板30（限时活动入口：标题、倒计时、横向商品）
 */
@ItemProviderTag(viewType = 9000003, layout = R.layout.template_home_30)
@SuppressLint("NonConstantResourceId")
class TemplateHome30Provider(
    private val clickListener: ((String, String, Map<String, String>?, TemplateClickReportData?) -> Unit)?,
    private val scrollAction: (() -> Unit)? = null,
) : ItemProvider<TemplateHome30Entity>(), TemplateBinder {

    private val timer: CountdownTimer by lazy { CountdownTimer(false) }

    override fun bindData(helper: BaseViewHolder, data: TemplateHome30Entity, position: Int) {
        val itemView = helper.itemView
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).apply {
            setBackgroundColor(data.config?.backgroundColor.parseColorOr("#ffffff"))
            setPadding(0, data.config?.topPaddingPx ?: 0, 0, data.config?.bottomPaddingPx ?: 0)
            // 点击标题栏跳转活动页
            setOnClickListener {
                clickListener?.invoke(data.jumpConfig.targetType, data.jumpConfig.targetValue ?: "", null,
                    TemplateClickReportData("click", "", data.seatId, data.title, "", mutableMapOf()))
            }
        }
        itemView.findViewById<ImageView>(R.id.ivBackground).apply {
            visibility = if (data.backgroundImage.isEmpty()) View.GONE else View.VISIBLE
            if (data.backgroundImage.isNotEmpty()) loadImage(data.backgroundImage, ImageLoadOptions())
        }
        itemView.findViewById<TextView>(R.id.tvTitle).apply {
            text = data.title
            setTextColor(data.titleColor.parseColorOr("#333333"))
        }
        itemView.findViewById<TextView>(R.id.tvCountDown).visibility = if (data.showCountDown) View.VISIBLE else View.GONE
        updateCountdown(itemView, data)
        itemView.findViewById<RecyclerView>(R.id.rvGoods).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = Home30Adapter(data.groupBuyGoods ?: arrayListOf(), clickListener)
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollAction?.invoke()
                }
            })
        }
    }

    // 只刷新倒计时数字
    override fun bind(helper: BaseViewHolder, callback: TemplateCallback?) {
        if (callback !is TemplateHome30Entity) return
        updateCountdown(helper.itemView, callback)
    }

    private fun updateCountdown(itemView: View, data: TemplateHome30Entity) {
        if (!data.showCountDown) return
        // countDown 是 elapsedRealtime 下的截止时间
        timer.millis = (data.countDown - SystemClock.elapsedRealtime()).coerceAtLeast(0)
        itemView.findViewById<TextView>(R.id.tvCountDown).text =
            "${timer.hoursText}:${timer.minutesText}:${timer.secondsText}"
    }
}
