/*
 * ViewPager helpers: one appends a notice page and turns a swipe past it into a jump callback, one
 * swaps the private scroller by reflection to fix scroll duration, and one toggles change
 * animations on ViewPager2's inner RecyclerView.
 */
package app.util

import android.widget.Scroller
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.kotlin.ui.goodsdetail.fragment.StillSlideLeftFragment
import java.lang.reflect.Field

fun ViewPager.addStillSlideLeftNotice(originalFragments: MutableList<Fragment>,texts: Int,jump:() -> Unit) {
    originalFragments.add(StillSlideLeftFragment.newInstance(texts))
    this.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

        private var scrollState = 0
        private var shouldJump = false

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 选中的是倒数第一个时 切换
            if (position == (adapter?.count ?: 0) - 1) {
                setCurrentItem((adapter?.count ?: 0) - 2)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // 在滑动到倒数第一个时 往左滑动超过一定距离就跳转
            // 当前位置
            shouldJump = if (position == (adapter?.count ?: 0) - 2) {
                positionOffset >= 0.25f
            } else {
                false
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            if (scrollState == ViewPager.SCROLL_STATE_SETTLING && shouldJump) {
                jump()
            }
        }

    })
}

/**
 * @param duration 指定间隔时间
 */
fun ViewPager.changeScrollDuration(duration: Int) {
    try {
        val viewpager = ViewPager::class.java
        val scroller: Field = viewpager.getDeclaredField("mScroller")
        scroller.isAccessible = true
        // Both overloads force the given duration, so every page scroll takes that long; if
        // reflection fails, the exception is printed and the default scroller stays.
        scroller.set(this, object : Scroller(this.context) {
            // 设置属性生效
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
                super.startScroll(startX, startY, dx, dy, duration)
            }

            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration1: Int) {
                super.startScroll(startX, startY, dx, dy, duration)
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 废弃viewpager dp的通知动画
 */
fun ViewPager2.setSupportsChangeAnimations(boolean: Boolean = false) {
    run {
        // Only direct RecyclerView children with a SimpleItemAnimator change; the default false
        // turns change animations off.
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            if (childView is RecyclerView) {
                (childView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = boolean
            }
        }
    }
}
