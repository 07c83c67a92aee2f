/*
 * Supplies the end-of-list row for viewType 8000022; its layout is static, so convert reads
 * nothing from the entity.
 */
package com.kotlin.ui.category.adapter

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.template.entity.TemplateCategoryBottomEntity
import com.veldadex.mobimarketsim.R

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000022, layout = R.layout.layout_category_right_no_more)
class  CategoryBottomProvider() : BaseProvider<TemplateCategoryBottomEntity>() {

    /**
     * Left empty because the row shows only fixed layout content.
     */
    override fun convert(helper: BaseViewHolder, data: TemplateCategoryBottomEntity, position: Int) {

    }

}
