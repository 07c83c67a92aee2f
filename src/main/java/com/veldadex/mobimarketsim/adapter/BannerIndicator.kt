package com.veldadex.mobimarketsim.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.kotlin.utils.dpToPx

/**
 * 海报轮播的指示点：每张海报一个点，当前页的点为白色，其余半透明；只有一张时不显示。
 * 指示点建好后调用 onDone。
 */
fun setupIndicators(
    indicator: LinearLayout,
    banners: List<CategoryBanner>,
    pager: ViewPager,
    onDone: (() -> Unit)?
) {
    indicator.removeAllViews()
    if (banners.size > 1) {
        indicator.visibility = View.VISIBLE
        val size = dpToPx(6f).toInt()
        val gap = dpToPx(3f).toInt()
        banners.forEach { _ ->
            val dot = View(indicator.context)
            dot.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                leftMargin = gap
                rightMargin = gap
            }
            indicator.addView(dot)
        }
        val select: (Int) -> Unit = { current ->
            for (i in 0 until indicator.childCount) {
                indicator.getChildAt(i).background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(if (i == current) Color.WHITE else Color.parseColor("#80FFFFFF"))
                }
            }
        }
        select(pager.currentItem % banners.size)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position % banners.size)
            }
        })
    } else {
        indicator.visibility = View.GONE
    }
    onDone?.invoke()
}
