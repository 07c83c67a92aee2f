/*
 * Page-change listener that turns a swipe past the second-to-last page into a scroll of the outer
 * ConsecutiveScrollerLayout to the detail divider. onPageScrolled records whether the drag is at
 * least 25% of the way toward the last page. onPageScrollStateChanged acts on that flag when
 * settling begins. onPageSelected steps back from the last page if it gets selected, so the pager
 * never rests there.
 */
package com.kotlin.ui.goodsdetail

import androidx.viewpager.widget.ViewPager
import app.util.smoothScrollToTargetViewWithOffsetY
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.kotlin.common.view.FitTransparentStatusBarTitleLayout
import com.veldadex.mobimarketsim.R

class ViewPagerLoopListener (
    private val viewPager: ViewPager,
    private val activity: GoodsDetailActivity
) : ViewPager.SimpleOnPageChangeListener() {

    private var atLastPage: Boolean = false
    private var scrollState: Int = ViewPager.SCROLL_STATE_IDLE

    override fun onPageScrollStateChanged(state: Int) {
        this.scrollState = state
        if(state == ViewPager.SCROLL_STATE_SETTLING && atLastPage) {
            // atLastPage标注正在最后一个Fragment上滑动
            scrollToRecommendFragment()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The flag is recomputed on every scroll frame, so it reflects the drag at the moment
        // settling begins. Example: with 4 pages, position 2 and offset 0.5 set it true.
        atLastPage = position == (viewPager.adapter?.count ?: 0) - 2 && positionOffset >= 0.25f
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // 处理离最后一个Fragment太近,直接拉到最后一个Fragment的情况
        if(position == (viewPager.adapter?.count ?: 0) - 1) {
            viewPager.setCurrentItem(position - 1)
        }
    }

    /**
     * 滚动到推荐列表
     * */
    private fun scrollToRecommendFragment() {
        // Views are looked up on each call, so the current height of the top nav is used as the
        // negative offset.
        activity.findViewById<ConsecutiveScrollerLayout>(R.id.scrollLayout).smoothScrollToTargetViewWithOffsetY(
            activity.findViewById(R.id.viewDividerForGoodsDetail),
            -activity.findViewById<FitTransparentStatusBarTitleLayout>(R.id.topNavContainer).height
        )
    }
}
