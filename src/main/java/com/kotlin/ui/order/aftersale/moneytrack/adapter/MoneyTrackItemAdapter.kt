/*
 * Binds each money-tracking entry into one row of a vertical timeline list. It shows or hides the
 * connector lines above and below the state icon and the divider. It marks the newest entry with a
 * selected, larger icon and a red title with no top margin. All flags come ready-made in
 * MoneyTrackItemInfo, so the adapter keeps no state between rows.
 */
package com.kotlin.ui.order.aftersale.moneytrack.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.aftersale.moneytrack.bean.MoneyTrackItemInfo
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class MoneyTrackItemAdapter(data: MutableList<MoneyTrackItemInfo> = ArrayList()) :
    BaseQuickAdapter<MoneyTrackItemInfo, BaseViewHolder>(R.layout.item_money_track_info, data) {

    /**
     * Rows are recycled, so each property is set on both branches; leaving one unset would carry a
     * previous row's size, color or visibility into this row.
     */
    override fun convert(helper: BaseViewHolder, item: MoneyTrackItemInfo) {
        helper.itemView.run {
            //顶部竖线
            val viewTopLine = findViewById<View>(R.id.viewTopLine)
            viewTopLine.visibility = if (item.topLineNeedShow) View.VISIBLE else View.GONE
            //图标
            val ivMoneyTrackStateIcon = findViewById<ImageView>(R.id.ivMoneyTrackStateIcon)
            ivMoneyTrackStateIcon.isSelected = item.newestMoneyTrackInfo
            val ivMoneyTrackStateIconLp = ivMoneyTrackStateIcon.layoutParams as LinearLayout.LayoutParams
            // The newest entry gets a 12 dp square icon and the others 8 dp; the Float from dpToPx
            // is truncated by toInt.
            val iconSpace = (if (item.newestMoneyTrackInfo) 12f.dpToPx() else 8f.dpToPx()).toInt()
            ivMoneyTrackStateIconLp.height = iconSpace
            ivMoneyTrackStateIconLp.width = iconSpace
            // Assigning layoutParams back makes the view lay out again with the new size.
            ivMoneyTrackStateIcon.layoutParams = ivMoneyTrackStateIconLp
            //底部竖线
            val viewBottomLine = findViewById<View>(R.id.viewBottomLine)
            viewBottomLine.visibility = if (item.bottomLineNeedShow) View.VISIBLE else View.GONE
            //分割线
            val viewMoneyTrackDivider = findViewById<View>(R.id.viewMoneyTrackDivider)
            viewMoneyTrackDivider.visibility = if (item.needShowDivider) View.VISIBLE else View.GONE
            //tracking信息标题
            val tvMoneyTrackTitle = findViewById<BazirimTextView>(R.id.tvMoneyTrackTitle)
            tvMoneyTrackTitle.text = item.infoTitle
            tvMoneyTrackTitle.setTextColor(if (item.newestMoneyTrackInfo) Color.parseColor("#eb1818") else Color.parseColor("#787878"))
            val tvMoneyTrackTitleLp = tvMoneyTrackTitle.layoutParams as LinearLayout.LayoutParams
            // Other entries get 12 dp above the title, so the larger newest icon and its title
            // line up at the top.
            tvMoneyTrackTitleLp.topMargin = (if (item.newestMoneyTrackInfo) 0f.dpToPx() else 12f.dpToPx()).toInt()
            tvMoneyTrackTitle.layoutParams = tvMoneyTrackTitleLp
            //tracking时间
            val tvMoneyTrackTime = findViewById<TextView>(R.id.tvMoneyTrackTime)
            tvMoneyTrackTime.text = item.infoTime
            //tracking信息内容
            val tvMoneyTrackContent = findViewById<BazirimTextView>(R.id.tvMoneyTrackContent)
            tvMoneyTrackContent.text = item.infoContent
        }
    }
}
