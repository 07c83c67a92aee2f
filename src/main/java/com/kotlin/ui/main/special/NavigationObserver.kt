/*
 * Reacts to navigation data for the special list. It acts only while the row whose itemType is
 * 8000010 is in the adapter. On a first page it removes every row of the listed template types
 * that is flagged as a navigation item. It then builds template rows from the goods data with
 * buildTemplates and appends them to the end of the adapter. The append is posted when
 * RecyclerView is mid-layout.
 */
package com.kotlin.ui.main.special

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.Home26TemplateEntity
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.TemplateActivityGoodsInWarmItemEntity
import com.kotlin.template.entity.TemplateActivityGoodsItemEntity
import com.kotlin.template.entity.TemplateActivityGoodsReduceIngItemEntity
import com.kotlin.template.entity.TemplateBItemEntity
import com.kotlin.template.entity.TemplateBReverseItemEntity
import com.kotlin.template.entity.TemplateBannerItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.template.entity.TemplateHome24ItemEntity
import com.kotlin.template.entity.TemplateHome30Entity
import com.kotlin.template.entity.TemplateHome32Entity
import com.kotlin.template.entity.TemplateHome7ItemEntity
import com.kotlin.template.entity.TemplateHome9Entity
import com.kotlin.template.entity.TemplateMultiPicItemEntity
import com.kotlin.template.entity.TemplateSpecialCountDownEntity
import com.kotlin.template.entity.TemplateSpecialEntity
import com.kotlin.template.mapper.TemplateMapper.buildTemplates
import com.kotlin.ui.main.special.entity.NavigationEntity
import com.veldadex.mobimarketsim.R

class NavigationObserver(val fragment: SpecialFragment): Observer<NavigationEntity> {

    override fun onChanged(entity: NavigationEntity?) {
        // only handled while the navigation item is part of the list
        val navigationItem = fragment.adapter.data.find { it.itemType == 8000010 }
        // navigationPosition is only a presence check; the removals and the append below do not
        // use it.
        val navigationPosition = fragment.adapter.data.indexOf(navigationItem)
        if (navigationPosition == -1) return
        // A null entity skips both the removal and the append, so the list stays as it was.
        if (entity?.isFirstPage == true) {
            // A template type missing from this list keeps its rows when the first page reloads.
            fragment.adapter.data.filter {
                (it is TemplateGoodsItemEntity && it.isNavigationItem)
                        || (it is TemplateMultiPicItemEntity && it.isNavigationItem)
                        || (it is TemplateBannerItemEntity && it.isNavigationItem)
                        || (it is TemplateBItemEntity && it.isNavigationItem)
                        || (it is TemplateBReverseItemEntity && it.isNavigationItem)
                        || (it is TemplateSpecialCountDownEntity && it.isNavigationItem)
                        || (it is TemplateActivityGoodsItemEntity && it.isNavigationItem)
                        || (it is TemplateActivityGoodsInWarmItemEntity && it.isNavigationItem)
                        || (it is TemplateActivityGoodsReduceIngItemEntity && it.isNavigationItem)
                        || (it is Home26TemplateEntity && it.isNavigationItem)
                        || (it is TemplateHome7ItemEntity && it.isNavigationItem)
                        || (it is TemplateHome9Entity && it.isNavigationItem)
                        || (it is TemplateHome22Entity && it.isNavigationItem)
                        || (it is TemplateHome24ItemEntity && it.isNavigationItem)
                        || (it is Home29TemplateEntity && it.isNavigationItem)
                        || (it is TemplateHome30Entity && it.isNavigationItem)
                        || (it is TemplateHome32Entity && it.isNavigationItem)
                        || (it is TemplateSpecialEntity && it.isNavigationItem)
            }
                .let {
                    // Each row is looked up again right before removal because every remove shifts
                    // the later indices. Positions taken before the loop would point at the wrong
                    // rows after the first removal.
                    it.forEach {
                        val position = fragment.adapter.data.indexOf(it)
                        fragment.adapter.remove(position)
                    }
                }

        }
        // A null goods list leaves the adapter without navigation rows after a first-page removal.
        entity?.navigationGoodsDatas?.let { goodsDatas ->
            val addList = arrayListOf<MultiItemEntity>()
            // New rows go after everything already in the adapter, not next to the navigation row.
            val itemList = buildTemplates(goodsDatas)
            addList.addAll(itemList)
            val specialList = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
            // The posted runnable appends this same list later, so any rows added before it runs
            // end up ahead of it.
            if (specialList.isComputingLayout) {
                specialList.post(NavigationGoodsRunnable(addList, this))
            } else {
                fragment.adapter.addData(addList)
            }
        }
    }
}
