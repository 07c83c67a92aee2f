package com.kotlin.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner

/**
 * 左右晃动动画：View 向右 4dp、回到原位、向左 4dp、再回原位，无限循环
 */
class InfiniteLeftAndRightAnimator(view: View, lifecycleOwner: LifecycleOwner?) :
    LifecycleViewAnimator(view, lifecycleOwner) {

    override fun createAnimator(): Animator {
        val offset = 4f.dpToPx()
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, offset, 0f, -offset, 0f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }
}
