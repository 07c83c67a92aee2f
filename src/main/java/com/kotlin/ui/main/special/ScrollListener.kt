/*
 * Drives the scroll-dependent UI of the special list. onScrolled runs in order. It first stops and
 * resets the offset for host type 1 when another Main tab is active. It then tells a HomeFragment
 * parent whether pull refresh applies and switches the host's top control around twice the screen
 * height. Next it shows the pinned navigation bar once a navigation row scrolls above the first
 * visible item, scheduling its decoration the first time. While a title selection is pending, it
 * selects the navigation title of the section at the visible bottom. onScrollStateChanged clears a
 * pending long-press goods mask.
 */
package com.kotlin.ui.main.special

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateTitleEntity
import com.kotlin.ui.main.home.HomeFragment
import com.kotlin.ui.main.special.template.TemplateAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.fragment.HomeListProInDiscover

class ScrollListener(val fragment: SpecialFragment): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With a null arguments bundle the comparison is false. A missing key reads as 0, so both
        // cases skip this early exit.
        if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 1 && Main.currentTab != 0){
            fragment.resetScrollOffset()
            return
        }
        // The offset is read from the fragment; this listener never adds dy to it.
        val yOffset = fragment.scrollOffset
        // getBoolean returns false for a missing key, so an absent pull-up flag also enables this.
        // A null arguments bundle does not. updatePullRefresh gets true only at offset 0.
        if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 1 && fragment.arguments ?.getBoolean("special_enable_pull_up_refresh_key") == false) {
            (fragment.parentFragment as? HomeFragment)
                ?.updatePullRefresh(yOffset == 0)
        }
        super.onScrolled(recyclerView, dx, dy)
        // The threshold is twice MyApplication.screenHeight. Host types other than 1 and 2
        // change nothing here.
        if(yOffset > MyApplication.screenHeight * 2) {
            if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 1) {
                (fragment.activity as? Main)
                    ?.setHomeTopIcon(true)
            }else if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 2) {
                // A parent of any other type is left alone, here and in the GONE branch below.
                if(fragment.parentFragment is HomeListProInDiscover) (fragment.parentFragment as HomeListProInDiscover).setVisibilityState(View.VISIBLE)
            }
        }else {
            if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 1) {
                (fragment.activity as? Main)
                    ?.setHomeTopIcon(false)
            }else if(fragment.arguments ?.getInt("special_fragment_host_type_key") == 2) {
                if(fragment.parentFragment is HomeListProInDiscover) (fragment.parentFragment as HomeListProInDiscover).setVisibilityState(View.GONE)
            }
        }
        // Each navigation row sets the pinned bar's visibility in turn, so with several rows the
        // last one decides.
        fragment.adapter.data.filterIsInstance<TemplateNavigationEntity>().forEach { navigationEntity ->
            val itemPosition = fragment.adapter.data.indexOf(navigationEntity)
            // Staggered spans can report -1 for empty spans. The first non-negative entry is used,
            // which is not always the smallest: [-1, 7, 5] gives 7.
            val firstVisibleItemPosition = (fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList).layoutManager as? StaggeredGridLayoutManager)
                ?.findFirstVisibleItemPositions(null as IntArray?)
                ?.filter { position -> position >= 0 }
                ?.firstOrNull() ?: RecyclerView.NO_POSITION
            // This return leaves onScrolled entirely, which also skips the pending title selection
            // below.
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return
            // Example: a navigation row at index 3 with first visible item 5 gives VISIBLE; with
            // first visible item 3 or less, GONE.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clNavigationBg)
                .visibility = if (itemPosition < firstVisibleItemPosition) View.VISIBLE else View.GONE
            // The tag records that the decoration was scheduled, so it is posted only the first
            // time the bar turns visible. This listener sets the tag but never clears it.
            if (fragment.requireView().findViewById<ConstraintLayout>(R.id.clNavigationBg).visibility == View.VISIBLE
                && fragment.requireView().findViewById<ConstraintLayout>(R.id.clNavigationBg).tag == null) {
                // Posted so the title strip has laid out before NavigationDecorationRunnable
                // measures its last visible title.
                fragment.requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle)
                    .post(NavigationDecorationRunnable(fragment.requireView().findViewById<RecyclerView>(R.id.rvNavigationTitle), this))
                fragment.requireView().findViewById<ConstraintLayout>(R.id.clNavigationBg).tag = "is not first Visible"
            }
        }
        // This listener does not reset hasPendingTitleSelect, so the check repeats on every scroll
        // until something else clears it.
        if(fragment.navigationViewModel.hasPendingTitleSelect) {
            // Sized by spanCount. A missing view or a layout manager that is not staggered returns
            // here.
            val firstVisibleItemPositions = IntArray((fragment.view?.findViewById<RecyclerView>(R.id.rvSpecialList)
                ?.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: return)
            (fragment.view?.findViewById<RecyclerView>(R.id.rvSpecialList)
                ?.layoutManager as? StaggeredGridLayoutManager)?.findFirstVisibleItemPositions(firstVisibleItemPositions)
            // An empty array, when spanCount is 0, returns here.
            val firstVisibleItemPosition = firstVisibleItemPositions.minOrNull() ?: return
            val lastVisibleItemPositions = IntArray((fragment.view?.findViewById<RecyclerView>(R.id.rvSpecialList)
                ?.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: return)
            (fragment.view?.findViewById<RecyclerView>(R.id.rvSpecialList)
                ?.layoutManager as? StaggeredGridLayoutManager)?.findLastVisibleItemPositions(lastVisibleItemPositions)
            // The !! relies on spanCount giving the same nonzero size as above.
            val lastVisibleItemPosition = lastVisibleItemPositions.maxOrNull()!!
            ( firstVisibleItemPosition.. lastVisibleItemPosition).forEach {
                // Walks the visible range by ascending adapter position. It acts on the first
                // laid-out row whose bottom lies below fragment.visibleBottom; positions without a
                // view are skipped.
                val view = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                    ?.layoutManager?.findViewByPosition(it)
                if (view != null) {
                    // Example: with visibleBottom 300 and rows at 10, 11 and 12 with bottoms 120,
                    // 280 and 410, position 12 triggers the selection.
                    if (view.bottom > fragment.visibleBottom) {
                        // The section's title is the last title at or before the current position.
                        // If none precedes it, the list's last title is used: with titles at 2, 9
                        // and 20, position 12 picks 9 and position 1 picks 20. That title is
                        // matched by itemId in the last navigation row's titles, and no match
                        // selects nothing.
                        val titlePositions = fragment.adapter.data
                            .filterIsInstance<TemplateTitleEntity>()
                            .map { title ->
                                fragment.adapter.data.indexOf(title)
                            }
                        (titlePositions.findLast { position ->
                                position <= it
                            } ?: titlePositions.lastOrNull())?.let { position ->
                                fragment.adapter.data[position] as? TemplateTitleEntity
                            }?.let { title ->
                                fragment.adapter.data
                                    .filterIsInstance<TemplateNavigationEntity>()
                                    .lastOrNull()
                                    ?.title
                                    ?.find { navigationTitle ->
                                        navigationTitle.itemId == title.itemId
                                    }?.let { navigationTitle ->
                                        fragment.selectNavigationTitle(navigationTitle)
                                    }
                            }
                        // Returns after the first row past the line even when no title matched, so
                        // each scroll event makes at most one selection.
                        return
                    }
                }
            }
        }
    }

    /**
     * newState is not checked, so any state change clears a pending mask, including the start of a
     * drag.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if(fragment.pendingGoodsMask) {
            // The pending flag is cleared first, so later state changes do nothing until a new
            // long press sets it again.
            fragment.setGoodsMaskPending(false)
            // Unlike the long-press path, no item is excluded: every guess-you-like item still
            // showing the overlay loses it.
            val list = fragment.adapter.data
                .filterIsInstance<TemplateGoodsItemEntity>()
                .filter { it.goodsTypeIsGuessYouLike && it.goodsNeedDisplayGuessYouLikeOperateUI }
            list.forEach { goodsItemEntity ->
                goodsItemEntity.goodsNeedDisplayGuessYouLikeOperateUI = false //之前选中的数据取消选中
                val specialList = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                // RecyclerView rejects change notifications during layout, so the repaint is
                // posted in that case.
                if (specialList.isComputingLayout) {
                    specialList.post(ScrollGoodsMaskRunnable(goodsItemEntity, this))
                } else {
                    fragment.adapter.notifyItemChanged(
                        fragment.adapter.data.indexOf(
                            goodsItemEntity
                        ), TemplateAdapter.templateGoodsMaskPayload)
                }
            }
        }
    }
}
