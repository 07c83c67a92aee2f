/*
 * Feeds ViewPager2 one page per entry of a caller-built preview fragment list, keeping the list's
 * order.
 */
package com.kotlin.common.preview.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.kotlin.common.preview.PreviewAllPictureFragment

/**
 * 图片预览适配器
 */
class PreviewFragmentAdapter(fragmentActivity: FragmentActivity,
                             private val fragments: ArrayList<PreviewAllPictureFragment>) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Returns the fragment instance already stored at position rather than building a new one;
     * position must be below getItemCount.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The page count is the list's current size.
     */
    override fun getItemCount(): Int {
        return fragments.size
    }

}
