/*
 * Click handler for category entries that leaves at most one non-activity entry of info.gc_list
 * checked and copies its cate_id into the fragment's categoryId. It then redraws the category
 * lists and starts a reset search. Entries flagged isactivity are never changed.
 */
package com.kotlin.ui.search.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.common.view.AutoScrollRecyclerView
import app.search.adapter.SearchClassAdapter
import com.veldadex.mobimarketsim.R

/* synthetic */
internal class GcItemClickListener(private val searchClassAdapter: SearchClassAdapter, private val fragment: SearchResultFragment, private val info: SearchInfo) :
        BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var i = 0
        val size = info.gc_list.size
        while (i < size) {
            // The clicked entry toggles, so the same entry works as select and deselect. If entry
            // 1 is checked and clicked again, it clears and categoryId becomes empty. Clicking
            // entry 2 checks it and sets categoryId to its cate_id, or to empty if that is null.
            if (i == position) {

                if (!info.gc_list[i].isactivity) {
                    info.gc_list[i].ischeck = !info.gc_list[position].ischeck
                    if (info.gc_list[i].ischeck) {
                        fragment.categoryId = info.gc_list[i].cate_id ?: ""
                    } else {
                        fragment.categoryId = ""
                    }
                }
            } else {
                // Unchecking every other selectable entry keeps the choice exclusive.
                if (!info.gc_list[i].isactivity) {
                    info.gc_list[i].ischeck = false
                }
            }
            i++
        }
        // requireView throws if the fragment has no view at click time.
        fragment.requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).adapter?.notifyDataSetChanged()
        searchClassAdapter.notifyDataSetChanged()
        // The reload is a reset, so results restart from the first page with the new categoryId.
        fragment.loadData(false,
                showLoading = true,
                isReset = true,
                isNoInitData = false,
        isPreSearch = true,
                needSearchActivity = true)
    }
}
