/*
 * Page-change listener that treats a swipe past the second-to-last page as leaving the pager.
 * onPageScrolled records whether the drag has gone at least a quarter of the way from the
 * second-to-last page toward the last. When settling starts in that state,
 * onPageScrollStateChanged calls onBackPressed and smooth-scrolls the outer layout to the detail
 * divider. onPageSelected moves back from the last page whenever it becomes selected.
 */
package com.kotlin.ui.goodsdetail

import androidx.viewpager.widget.ViewPager
import app.util.smoothScrollToTargetViewWithOffsetY
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.kotlin.common.view.FitTransparentStatusBarTitleLayout
import com.veldadex.mobimarketsim.R

class ViewPagerBackPressListener(
    private val viewPager: ViewPager,
    private val activity: GoodsDetailActivity
): ViewPager.SimpleOnPageChangeListener() {

    private var atLastPage: Boolean = false
    private var scrollState: Int = ViewPager.SCROLL_STATE_IDLE

    override fun onPageScrollStateChanged(state: Int) {
        this.scrollState = state
        if(state == ViewPager.SCROLL_STATE_SETTLING && atLastPage) {
            // 在最后一个Fragment上滑动时返回上一页
            activity.onBackPressed()
            activity.findViewById<ConsecutiveScrollerLayout>(R.id.scrollLayout).smoothScrollToTargetViewWithOffsetY(
                activity.findViewById(R.id.viewDividerForGoodsDetail),
                -activity.findViewById<FitTransparentStatusBarTitleLayout>(R.id.topNavContainer).height
            )
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Example: with 5 pages, position 3 and offset 0.3 set the flag true, while offset 0.2 or
        // position 2 set it false. Without an adapter the target index is -2, so the flag stays
        // false.
        atLastPage = position == (viewPager.adapter?.count ?: 0) - 2 && positionOffset >= 0.25f
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // 处理离最后一个Fragment太近,直接拉到最后一个Fragment的情况
        if(position == (viewPager.adapter?.count ?: 0) - 1) {
            // Because of this step back, the last page is never left selected.
            viewPager.setCurrentItem(position - 1)
        }
    }
}
