/*
 * Binds a category banner row by giving the carousel a fresh BannerPagerAdapter over the entity's
 * poster list, then building indicator dots for the same list and pager. Poster clicks pass their
 * four arguments unchanged to the optional clickListener, so a null listener leaves taps with no
 * effect. onBannerClick is handed only to setupIndicators.
 */
package com.kotlin.ui.category.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.TemplateCategoryRecPosterEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.BannerPagerAdapter
import com.veldadex.mobimarketsim.adapter.setupIndicators

/**
 * viewType 8000019 is the itemType an entity must report for CategoryTemplateAdapter to send it to
 * this provider.
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 8000019, layout = R.layout.layout_category_right_image)
class CategoryBannerProvider(
    private val clickListener: ((targetType:String, targetPage:String, selectJsonObject:Map<String, String>?, reportData : TemplateClickReportData) -> Unit)?,
    private val onBannerClick:(() -> Unit)? = null
    ) : BaseProvider<TemplateCategoryRecPosterEntity>() {

    override fun convert(helper: BaseViewHolder, data: TemplateCategoryRecPosterEntity, position: Int) {
        with(helper.itemView){
            findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner).adapter = BannerPagerAdapter(context, data.recPosterEntityList, { targetType : String, targetValue : String, selectJsonObject: Map<String, String>?, templateClickReportData : TemplateClickReportData ->
                clickListener?.invoke(targetType, targetValue, selectJsonObject, templateClickReportData)
            })
            // The pager is looked up again here so the indicators attach to the same view that
            // just got the adapter; both take recPosterEntityList, so dot count matches the poster
            // count.
            setupIndicators(findViewById<LinearLayout>(R.id.llBannerIndicator), data.recPosterEntityList, findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner), onBannerClick)
        }
    }

}
