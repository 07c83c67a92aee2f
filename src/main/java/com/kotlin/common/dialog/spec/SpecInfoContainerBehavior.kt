/*
 * Animates the spec dialog header as its app bar scrolls. A progress value from 0 (expanded) to 1
 * (collapsed) interpolates the goods image's size and right margin and the spec info container's
 * margins. At progress 0.5 or less, the container and its description text are centred; above that
 * they are right-aligned. Unlike the live variant, the end positions depend on the container's
 * measured width and height.
 */
package com.kotlin.common.dialog.spec

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlin.math.abs

class SpecInfoContainerBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {

    private val collapsedSize = 100f.dpToPx().toInt()
    private val expandedSize = 250f.dpToPx().toInt()

    private val screenWidth = DisplayUtils.getScreenWidth(ActivityStack.getInstance().topActivity)


    /**
     * Computed once, lazily. For example, a 1080 px screen at density 3 gives 1080 - 540 - 375 -
     * 30 = 135 px; the image's right margin shrinks from this at progress 0 to 0 at progress 1.
     */
    private val rightMarginLazy = lazy {
        screenWidth - screenWidth / 2 - expandedSize / 2 - 10f.dpToPx()
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    @SuppressLint("RtlHardcoded")
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val headerOffset = dependency.y - 10f.dpToPx()
        val maxHeaderOffset = parent.findViewById<View>(R.id.viewExpandHeight).height.toFloat()
        // For example, an app bar at y = -110 dp with a 240 dp viewExpandHeight gives |(-110 - 10)
        // / 240| = 0.5.
        val progress = abs(headerOffset / maxHeaderOffset)
        //左侧商品图片
        val ivImagePic = child.findViewById<ExposureImageView>(R.id.ivImagePic)
        val ivImagePicParams = ivImagePic.layoutParams as ViewGroup.MarginLayoutParams
        // The side length goes from expandedSize at progress 0 to collapsedSize at progress 1. At
        // progress 0.5 it is 175 dp.
        ivImagePicParams.width = ((expandedSize - collapsedSize) * (1 - progress)).toInt() + collapsedSize
        ivImagePicParams.height = ((expandedSize - collapsedSize) * (1 - progress)).toInt() + collapsedSize
        ivImagePicParams.rightMargin = (getRightMargin() * (1 - progress)).toInt()
        ivImagePic.layoutParams = ivImagePicParams
        //底部规格信息容器
        val bottomSpecContainer = child.findViewById<LinearLayout>(R.id.llChooseSpecInfoContainer)
        val bottomSpecContainerParams = bottomSpecContainer.layoutParams as ViewGroup.MarginLayoutParams
        // This is half of collapsedSize minus half the container's current height. For example, a
        // 40 dp tall container gives 50 - 20 = 30 dp, which becomes the top margin at progress 1.
        val originTopMargin = collapsedSize / 2 - child.findViewById<LinearLayout>(R.id.llChooseSpecInfoContainer).height / 2 + 0
        val expandBottomTopMargin = expandedSize + 10f.dpToPx() - originTopMargin
        // At progress 0 this equals expandedSize + 10 dp; at progress 1 it equals originTopMargin.
        bottomSpecContainerParams.topMargin = (expandBottomTopMargin * (1 - progress)).toInt() + originTopMargin
        val originLeftMargin = collapsedSize + 10f.dpToPx()
        // Uses the container's width from the last layout pass. At progress 0 the right margin
        // equals this value; at progress 1 it equals collapsedSize + 10 dp.
        val originRightMargin = screenWidth / 2 - child.findViewById<LinearLayout>(R.id.llChooseSpecInfoContainer).width / 2
        bottomSpecContainerParams.rightMargin = (((originRightMargin - originLeftMargin) * (1 - progress)).toInt() + originLeftMargin).toInt()
        bottomSpecContainer.layoutParams = bottomSpecContainerParams
        //底部规格容器 gravity
        val llChooseSpecInfoContainer = child.findViewById<LinearLayout>(R.id.llChooseSpecInfoContainer)
        // The gravity switches in one hard step at 0.5 rather than being interpolated.
        llChooseSpecInfoContainer.gravity = if (progress <= 0.5f) Gravity.CENTER else Gravity.RIGHT
        val descTextView = child.findViewById<BazirimTextView>(R.id.tvSelectSpecDes)
        descTextView.gravity = if (progress <= 0.5f) Gravity.CENTER else Gravity.RIGHT

        return true
    }

    /**
     * Reads the lazy value, so the margin is computed only once.
     */
    private fun getRightMargin(): Float {
        return rightMarginLazy.value
    }
}
