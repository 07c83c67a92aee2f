package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base2.ItemProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.adapter.Home26Adapter
import com.kotlin.template.entity.Home26TemplateEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R

/**
 * ItemProvider：首页模板26（图标宫格，超过十个时两行横向滑动）
 */
@ItemProviderTag(viewType = 9000004, layout = R.layout.template_home_26)
@SuppressLint("NonConstantResourceId")
class TemplateHome26Provider(
    private val clickListener: ((String, String, Map<String, String>?, TemplateClickReportData?) -> Unit)?,
    private val scrollAction: (() -> Unit)? = null,
    private val iconClickListener: ((String, String, String, TemplateClickReportData?) -> Unit)? = null,
) : ItemProvider<Home26TemplateEntity>() {

    override fun bindData(helper: BaseViewHolder, data: Home26TemplateEntity, position: Int) {
        val itemView = helper.itemView
        // 矩形样式铺满屏幕，否则左右各留10dp
        val fullWidth = data.config?.isRectangle == true
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).apply {
            setBackgroundColor(data.config?.backgroundColor.parseColorOr("#ffffff"))
            setPadding(0, data.config?.topPaddingPx ?: 0, 0, data.config?.bottomPaddingPx ?: 0)
        }
        itemView.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.leftMargin = if (fullWidth) 0 else dpToPx(10f).toInt()
                it.rightMargin = if (fullWidth) 0 else dpToPx(10f).toInt()
            }
            // 十个以内一行五个；超过十个时数据已按上下两行交错排列，横向滑动
            layoutManager = if (data.items.size <= 10) {
                GridLayoutManager(context, 5)
            } else {
                GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            }
            adapter = Home26Adapter(data.items.toMutableList(), fullWidth, clickListener, iconClickListener)
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollAction?.invoke()
                }
            })
        }
    }
}
