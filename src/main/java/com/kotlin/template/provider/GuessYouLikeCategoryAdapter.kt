/*
 * Binds category entities to a BaseQuickAdapter row. Each row gets an image with rounded corners
 * and a placeholder, the category name, a tap handler and exposure data. Taps leave through
 * onCategoryItemClick, which the owner assigns after construction.
 */
package com.kotlin.template.provider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.GuessYouLikeCategoryEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.util.onContinuousClick

/**
 * @Description: 猜你喜欢推荐分类列表适配器
 */
class GuessYouLikeCategoryAdapter : BaseQuickAdapter<GuessYouLikeCategoryEntity, BaseViewHolder> {

    /**
     * While this is null, tapping a row does nothing. It is read at tap time, so assigning it
     * later also covers rows that are already bound.
     */
    var onCategoryItemClick: ((GuessYouLikeCategoryEntity) -> Unit)? = null

    constructor(data: MutableList<GuessYouLikeCategoryEntity>) : super(R.layout.item_guess_you_like_category, data)

    override fun convert(helper: BaseViewHolder, item: GuessYouLikeCategoryEntity) {
        helper.itemView.run {
            findViewById<ExposureImageView>(R.id.ivCategoryImage).loadImage(
                item.categoryImageUrl,
                ImageLoadOptions().apply {
                    // 5dp is converted to pixels and truncated to an Int for the corner radius.
                    setRadius(5f.dpToPx().toInt())
                    setPlaceholder(R.drawable.holder)
                }
            )

            findViewById<BazirimTextView>(R.id.tvCategoryName).text = item.categoryName

            // The handler sits on the whole row and captures this bind's item, so each rebind
            // points it at the current entity.
            onContinuousClick {
                onCategoryItemClick?.invoke(item)
            }

            // The seat id and name are reported, plus the category id under category_v3_id. String
            // templates turn a null field into the text "null".
            findViewById<ExposureImageView>(R.id.ivCategoryImage).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${item.categorySeatId}",
                    "${item.categoryName}",
                    "",
                    mapOf("category_v3_id" to "${item.categoryId}")
                )
            )
        }
    }

}
