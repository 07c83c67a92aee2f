package com.kotlin.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.LifecycleOwner

/**
 * 上下浮动动画：View 在原位与上方 4dp 之间往返，无限循环
 */
class InfiniteUpAndDownAnimator(view: View, lifecycleOwner: LifecycleOwner?) :
    LifecycleViewAnimator(view, lifecycleOwner) {

    override fun createAnimator(): Animator {
        val offset = -(4f.dpToPx())
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, offset, 0f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }
}
