/*
 * Shows a block of pictures, either side by side in a grid row or stacked in a vertical list,
 * chosen by the entity's concatModel. Config padding and background are applied to the root frame
 * first. The picture list and both callbacks then go to MultiPicAdapter, which handles the clicks.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.TemplateMultiPicItemEntity
import com.kotlin.ui.search.view.AutoHeightRecyclerView
import com.veldadex.mobimarketsim.R
import app.adapter.base2.ItemProvider

/**
 * ItemProvider：多图模板，按排列方式使用网格或纵向列表
 */
@ItemProviderTag(viewType = 7000004, layout = R.layout.template_multi_pic)
@SuppressLint("NonConstantResourceId")
class MultiPicProvider(
    private val clickCallback: ((targetType: String, targetValue: String, itemClickParam: Map<String, String>?, data: TemplateClickReportData?) -> Unit)?,
    private val picClickCallback: ((targetType: String, seatNo: Int?, grabType: String?, data: TemplateClickReportData?) -> Unit)?,
) :
    ItemProvider<TemplateMultiPicItemEntity>() {
    override fun bindData(helper: BaseViewHolder, data: TemplateMultiPicItemEntity, position: Int) {
        val view = helper.itemView
        val config = data.config
        view.findViewById<FrameLayout>(R.id.flRoot).setPadding(
            0,
            config?.topPaddingPx ?: 0,
            0,
            config?.bottomPaddingPx ?: 0
        )
        view.findViewById<FrameLayout>(R.id.flRoot)
            .setBackgroundColor(
                config?.backgroundColor.parseColorOr(
                    "#f7f7f7"
                )
            )
        // The list cannot take focus from touch, and focus is then requested for it during
        // binding.
        view.findViewById<AutoHeightRecyclerView>(R.id.rvPicList).isFocusableInTouchMode = false
        view.findViewById<AutoHeightRecyclerView>(R.id.rvPicList).requestFocus()
        // Only the exact string HORIZONTAL picks the grid; VERTICAL, null or any other value gives
        // a vertical list.
        view.findViewById<AutoHeightRecyclerView>(R.id.rvPicList).layoutManager =
            if (data.concatModel == HORIZONTAL) {
                // Span count equals the picture count, so 3 pictures sit in one row of 3 columns.
                // An empty list still gets 1 span, because GridLayoutManager rejects a span count
                // below 1.
                GridLayoutManager(view.context, data.picInfoList.size.coerceAtLeast(1))
            } else {
                LinearLayoutManager(view.context)
            }
        view.findViewById<AutoHeightRecyclerView>(R.id.rvPicList).adapter =
            MultiPicAdapter(
                data = data.picInfoList.toMutableList(),
                clickCallback = clickCallback,
                voucherCallback = picClickCallback,
            )
    }

    companion object {
        /**
         * Compared against concatModel when choosing the layout manager above.
         */
        const val HORIZONTAL = "horizontal"
        const val VERTICAL = "vertical"
    }
}
