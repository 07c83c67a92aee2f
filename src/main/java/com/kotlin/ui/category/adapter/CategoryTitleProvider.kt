/*
 * Binds a section title row (viewType 8000021): it sets the title text in bold and loads the
 * optional title image.
 */
package com.kotlin.ui.category.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import app.adapter.base.BaseProvider
import app.util.applyBold
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.template.entity.TemplateCategoryTitleEntity
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000021, layout = R.layout.layout_category_right_title)
class CategoryTitleProvider() : BaseProvider<TemplateCategoryTitleEntity>() {

    override fun convert(helper: BaseViewHolder, data: TemplateCategoryTitleEntity, position: Int) {
        with(helper.itemView){
            findViewById<BazirimTextView>(R.id.tvTitle).text = data.title
            // Bold is applied on every bind because the entity carries no styling.
            findViewById<BazirimTextView>(R.id.tvTitle).applyBold()
            findViewById<ImageView>(R.id.ivTitleImage).loadImage(data.imageUrl)
            // An empty imageUrl hides the image with GONE, so it takes no space; loadImage is
            // still called first with that empty value.
            findViewById<ImageView>(R.id.ivTitleImage).visibility = if (data.imageUrl.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

}
