/*
 * Binds the goods grid row (viewType 8000020). Each bind gives the nested RecyclerView a new
 * CategoryGoodsAdapter over the entity's list and passes clickListener straight through. It then
 * works on the view's item decorations and adds a GridOffsetDecoration with a bottom offset and
 * the value 3.
 */
package com.kotlin.ui.category.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.TemplateCategoryGoodsEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.recyclerview.GridOffsetDecoration
import com.veldadex.mobimarketsim.utils.DisplayUtils

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000020, layout = R.layout.layout_category_right_goods)
class CategoryGoodsProvider(private val clickListener: ((targetType:String, targetPage:String, selectJsonObject:Map<String, String>?, reportData : TemplateClickReportData) -> Unit)?) : BaseProvider<TemplateCategoryGoodsEntity>() {

    override fun convert(helper: BaseViewHolder, data: TemplateCategoryGoodsEntity, position: Int) {
        with(helper.itemView){
            // A new adapter is built on every bind, so a recycled row always shows the current
            // entity's list.
            findViewById<RecyclerView>(R.id.rvGoods).adapter = CategoryGoodsAdapter(datas = data.categoryGoodsEntityList, onItemClick = clickListener)
            val rvDecorationCount = findViewById<RecyclerView>(R.id.rvGoods).itemDecorationCount
            for (index in 0 until rvDecorationCount) {
                findViewById<RecyclerView>(R.id.rvGoods).removeItemDecorationAt(index)
            }
            // The bottom offset is 10dp turned into pixels for the display density; at density 3.0
            // that is about 30px.
            findViewById<RecyclerView>(R.id.rvGoods).addItemDecoration(
                GridOffsetDecoration(
                    hashMapOf(
                        "bottom_decoration" to DisplayUtils.dip2px(context, 10f)
                    ),
                    3
                )
            )
        }
    }

}
