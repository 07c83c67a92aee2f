/*
 * Drives the live-room spec header as its app bar scrolls. CoordinatorLayout calls
 * onDependentViewChanged whenever the AppBarLayout moves. A progress value runs from 0 (expanded)
 * to 1 (collapsed) and interpolates the image container's size and right margin, the label's scale
 * and the spec container's margins. Each changed layoutParams is written back to its view, which
 * requests a new layout.
 */
package com.kotlin.common.dialog.spec

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlin.math.abs

class LiveSpecInfoContainerBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {

    private val collapsedSize = 100f.dpToPx().toInt()
    private val expandedSize = 250f.dpToPx().toInt()

    private val screenWidth = DisplayUtils.getScreenWidth(ActivityStack.getInstance().topActivity)


    /**
     * Computed once, on first use, from the screen width read at construction. For example, a 1080
     * px screen at density 3 gives 1080 - 540 - 375 - 30 = 135 px.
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
        // This is the app bar's offset beyond 10 dp as a fraction of viewExpandHeight's height.
        // For example, y = -110 dp with a 240 dp height gives |(-110 - 10) / 240| = 0.5.
        val progress = abs(headerOffset / maxHeaderOffset)
        //左侧商品图片容器
        val flGoodsImageContainer = child.findViewById<FrameLayout>(R.id.flGoodsImageContainer)
        val flGoodsImageContainerParams = flGoodsImageContainer.layoutParams as ViewGroup.MarginLayoutParams
        // The side length goes from expandedSize at progress 0 to collapsedSize at progress 1. At
        // progress 0.5 it is 150 * 0.5 + 100 = 175 dp.
        flGoodsImageContainerParams.width = ((expandedSize - collapsedSize) * (1 - progress)).toInt() + collapsedSize
        flGoodsImageContainerParams.height = ((expandedSize - collapsedSize) * (1 - progress)).toInt() + collapsedSize
        flGoodsImageContainerParams.rightMargin = (getRightMargin() * (1 - progress)).toInt()
        flGoodsImageContainer.layoutParams = flGoodsImageContainerParams
        //图中左下角的'查看商品'
        val tvLookGoodsText = child.findViewById<BazirimTextView>(R.id.tvLookGoodsText)
        // The pivot is set at the bottom centre, so the label's bottom edge stays put while it
        // scales from 1.34 at progress 0 down to 1 at progress 1.
        tvLookGoodsText.pivotX = tvLookGoodsText.findViewById<BazirimTextView>(R.id.tvLookGoodsText).width / 2f
        tvLookGoodsText.pivotY = tvLookGoodsText.findViewById<BazirimTextView>(R.id.tvLookGoodsText).height.toFloat()
        tvLookGoodsText.scaleX = 1 + 0.34000003f * (1 - progress)
        tvLookGoodsText.scaleY = 1 + 0.34000003f * (1 - progress)
        //底部规格信息容器
        val bottomSpecContainer = child.findViewById<LinearLayout>(R.id.llChooseSpecInfoContainer)
        val bottomSpecContainerParams = bottomSpecContainer.layoutParams as ViewGroup.MarginLayoutParams
        val expandBottomTopMargin = expandedSize + 10f.dpToPx() - 0
        // The top margin moves from expandedSize + 10 dp at progress 0 to 0 at progress 1.
        bottomSpecContainerParams.topMargin = (expandBottomTopMargin * (1 - progress)).toInt() + 0
        val originLeftMargin = collapsedSize + 10f.dpToPx()
        val originRightMargin = 10f.dpToPx()
        // The right margin goes from originRightMargin (10 dp) at progress 0 to originLeftMargin
        // (collapsedSize + 10 dp) at progress 1.
        bottomSpecContainerParams.rightMargin = (((originRightMargin - originLeftMargin) * (1 - progress)).toInt() + originLeftMargin).toInt()
        bottomSpecContainer.layoutParams = bottomSpecContainerParams
        //商品名
        val goodsNameView = child.findViewById<ExposureBazirimTextView>(R.id.tvGoodsName)
        // The goods name shows only while progress is below 0.5, that is, in the more expanded
        // half of the scroll.
        goodsNameView.visibility = if (progress < 0.5f) View.VISIBLE else View.GONE
        return true
    }

    /**
     * Reads the lazy value, so the margin stays fixed for this behavior's lifetime.
     */
    private fun getRightMargin(): Float {
        return rightMarginLazy.value
    }
}
