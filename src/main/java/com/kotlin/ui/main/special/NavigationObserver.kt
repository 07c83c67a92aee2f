package com.kotlin.ui.main.special

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.CountdownEntity
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.ImageSection
import com.kotlin.template.entity.TemplateBannerEntity
import com.kotlin.template.entity.TemplateBrandEntity
import com.kotlin.template.entity.TemplateCarouselEntity
import com.kotlin.template.entity.TemplateDividerEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsListEntity
import com.kotlin.template.entity.TemplateHotZoneEntity
import com.kotlin.template.entity.TemplateImageGridEntity
import com.kotlin.template.entity.TemplateImageListEntity
import com.kotlin.template.entity.TemplateRankEntity
import com.kotlin.template.entity.TemplateShopEntity
import com.kotlin.template.entity.TemplateSpecialEntity
import com.kotlin.template.entity.TemplateTabEntity
import com.kotlin.template.entity.TemplateTextEntity
import com.kotlin.template.entity.TemplateVideoEntity
import com.kotlin.template.mapper.TemplateMapper.buildTemplates
import com.kotlin.ui.main.special.entity.NavigationEntity
import com.veldadex.mobimarketsim.R

/**
 * Rebuilds the navigation goods section from each emission. A first page replaces it, and later
 * pages append to it.
 */
class NavigationObserver(val fragment: SpecialFragment): Observer<NavigationEntity> {

    override fun onChanged(entity: NavigationEntity?) {
        // only handled while the navigation item is part of the list
        val navigationItem = fragment.adapter.data.find { it.itemType == 8000010 }
        // If the navigation row is absent, the whole update is dropped, including any goods data.
        val navigationPosition = fragment.adapter.data.indexOf(navigationItem)
        if (navigationPosition == -1) return
        // On the first page, every row flagged as navigation content is removed before the new
        // goods are appended.
        if (entity?.isFirstPage() == true) {
            // The flag name differs per type (isNavigationItem2, isNavigationItemSet). A template
            // type missing from this list keeps its rows when the first page reloads.
            fragment.adapter.data.filter {
                (it is TemplateGoodsItemEntity && it.isNavigationItem)
                        || (it is TemplateHotZoneEntity && it.isNavigationItem)
                        || (it is ImageSection && it.isNavigationItem)
                        || (it is TemplateCarouselEntity && it.isNavigationItem)
                        || (it is TemplateBannerEntity && it.isNavigationItem)
                        || (it is CountdownEntity && it.isNavigationItem)
                        || (it is TemplateDividerEntity && it.isNavigationItem)
                        || (it is TemplateImageGridEntity && it.isNavigationItem)
                        || (it is TemplateImageListEntity && it.isNavigationItem2)
                        || (it is TemplateTextEntity && it.isNavigationItem)
                        || (it is TemplateVideoEntity && it.isNavigationItem)
                        || (it is TemplateTabEntity && it.isNavigationItem)
                        || (it is TemplateShopEntity && it.isNavigationItem)
                        || (it is TemplateGoodsListEntity && it.isNavigationItem)
                        || (it is Home29TemplateEntity && it.isNavigationItem2)
                        || (it is TemplateRankEntity && it.isNavigationItem)
                        || (it is TemplateBrandEntity && it.isNavigationItemSet)
                        || (it is TemplateSpecialEntity && it.isNavigationItem)
            }
                .let {
                    it.forEach {
                        // The position is looked up again for each row because every removal
                        // shifts the rows after it.
                        val position = fragment.adapter.data.indexOf(it)
                        fragment.adapter.remove(position)
                    }
                }

        }
        // A null navigationGoodsDatas leaves the list unchanged apart from any first-page removal
        // above.
        entity?.navigationGoodsDatas?.let { goodsDatas ->
            val addList = arrayListOf<MultiItemEntity>()
            val itemList = buildTemplates(goodsDatas)
            addList.addAll(itemList)
            val binding = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
            // The insert notification is not allowed during layout, so the append is posted to run
            // afterwards.
            if (binding.isComputingLayout) {
                binding.post(NavigationGoodsRunnable(addList, this))
            } else {
                fragment.adapter.addData(addList)
            }
        }
    }
}
