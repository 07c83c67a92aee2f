package com.kotlin.template.provider

import android.annotation.SuppressLint
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base2.ItemProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.adapter.HomeCarouselAdapter
import com.kotlin.template.entity.TemplateHome24ItemEntity
import com.veldadex.mobimarketsim.R

/**
 * ItemProvider：首页模板24（图标宫格，每个图标是一个轮播图）
 */
@ItemProviderTag(viewType = 9000002, layout = R.layout.template_home_24)
@SuppressLint("NonConstantResourceId")
class TemplateHome24Provider(
    private val onItemClick: ((type: String, value: String, params: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?,
    private val onMoreClick: ((type: String, value: String, title: String, reportData: TemplateClickReportData) -> Unit)? = null,
) : ItemProvider<TemplateHome24ItemEntity>() {

    override fun bindData(helper: BaseViewHolder, data: TemplateHome24ItemEntity, position: Int) {
        val itemView = helper.itemView
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).apply {
            setBackgroundColor(data.config?.backgroundColor.parseColorOr("#ffffff"))
            setPadding(0, data.config?.topPaddingPx ?: 0, 0, data.config?.bottomPaddingPx ?: 0)
        }
        // 每行五个图标
        itemView.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = GridLayoutManager(context, 5)
            adapter = HomeCarouselAdapter(data.items.toMutableList(), onItemClick, onMoreClick)
        }
    }
}
