/*
 * Runs later as a posted task: it attaches a fresh ImagePagerAdapter, starts the pager in the
 * middle of its looping range and picks a page transformer by specialType.
 */
package com.kotlin.template.banner

import com.kotlin.common.view.HandleClickCarouselViewPager
import com.kotlin.common.view.transformer.CenterScalePageTransformer
import com.kotlin.common.view.transformer.StackPageTransformer
import com.kotlin.template.entity.TemplateSpecialEntity

internal class SpecialPagerSetup(
    private val pager: HandleClickCarouselViewPager,
    private val provider: SpecialTemplateProvider,
    private val entity: TemplateSpecialEntity
): Runnable {

    override fun run() {
        pager.adapter = ImagePagerAdapter(pager.context, entity.imageList)
        // This is a multiple of the list size, so the first image shows with room to swipe both
        // ways; for example, 4 images give item 400000.
        pager.currentItem = entity.imageList.size * 100_000
        pager.setPageTransformer(true,
            if (entity.specialType == "SPECIAL_LINE_TYPE") CenterScalePageTransformer()
            else StackPageTransformer()
        )
    }
}
