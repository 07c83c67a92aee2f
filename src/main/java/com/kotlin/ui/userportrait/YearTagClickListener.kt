/*
 * Turns a child-view tap in YearTagAdapter into a post of that item's year on "year_tag_num",
 * which UserPortraitFragment observes.
 */
package com.kotlin.ui.userportrait

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.ui.userportrait.adapter.YearTagAdapter

class YearTagClickListener(private val yearTagAdapter: YearTagAdapter):
        BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val yearTag = yearTagAdapter.getItem(position)
        if(yearTag != null){
            // Items with a null year post nothing.
            yearTag.year?.let {
                LiveEventBus.get("year_tag_num", String::class.java).post(it)
            }
        }
    }

}
