/*
 * Smooth-scrolls a ConsecutiveScrollerLayout to a vertical offset. An integer is animated from the
 * current scroll position, and each value is applied with scrollTo.
 */
package app.util

import android.animation.ValueAnimator
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import android.view.View

/**
 * 滚动到指定view的位置（指定view的top位置）
 *
 * @param offsetY view偏移量
 */
internal fun ConsecutiveScrollerLayout.smoothScrollToTargetViewWithOffsetY(targetView: View, offsetY: Int = 0) =
    smoothScrollToTargetY(targetView.top + offsetY)

/**
 * 滚动到指定目标高度
 *
 * @param targetY 目标高度
 */
internal fun ConsecutiveScrollerLayout.smoothScrollToTargetY(targetY: Int) {
    //  设置定时器并有任务
    ValueAnimator.ofInt(ownScrollY, targetY).run {
        // Duration grows with downward distance. For example, 2000 px takes 300 ms, 5000 takes 500
        // and 9000 takes 800. Any upward scroll has a negative distance and takes 300.
        duration = when {
            targetY - ownScrollY < 3000 -> 300
            targetY - ownScrollY < 7000 -> 500
            else -> 800
        }
        //添加更新监听
        addUpdateListener {
            //  滚动
            val diff = it.animatedValue?.toString()?.toInt() ?: 0
            scrollTo(0, diff)
        }
        start()
    }
}
