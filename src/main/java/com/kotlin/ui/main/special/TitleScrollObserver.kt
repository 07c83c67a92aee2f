/*
 * Observes a Boolean signal and, whatever its value, first disables navigation on the fragment. It
 * then scrolls the special list so that the title whose itemId matches the view model's
 * selectedTitle is placed with an offset of fragment.visibleBottom. The selection is consumed by
 * resetting selectedTitle to null, so each selection scrolls once.
 */
package com.kotlin.ui.main.special

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.template.entity.TemplateTitleEntity
import com.veldadex.mobimarketsim.R

class TitleScrollObserver(val viewModel: FullPiecesViewModel, val fragment: SpecialFragment) :  Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        fragment.setNavigationEnabled(false)
        if (viewModel.selectedTitle == null) return
        viewModel.selectedTitle?.let {
            val position = fragment.adapter.data.indexOf(fragment.adapter.data.filterIsInstance<TemplateTitleEntity>().find { item -> item.itemId == it.itemId })
            // With no matching title, indexOf gives -1 and nothing scrolls, but the selection is
            // still cleared below.
            if (position != -1) {
                fragment.view?.findViewById<RecyclerView>(R.id.rvSpecialList)?.layoutManager
                    ?.let { it as? StaggeredGridLayoutManager }
                    ?.scrollToPositionWithOffset(position, fragment.visibleBottom)
            }
        }
        viewModel.selectedTitle = null
    }
}
