package com.kotlin.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner

/**
 * 秒杀时间卡片的伸缩动画
 *
 * Steps the card's side margins (and with them its corner radius and elevation, see
 * [SpikeViewWrapper]) through [margins], in dp, over 300ms: 0..10 insets the card into a floating
 * card, 10..0 stretches it back to full width. With [withRotation] the card also tilts once about
 * its horizontal axis and comes back flat.
 */
class SpikeAnimator(
    private val cardView: CardView,
    lifecycleOwner: LifecycleOwner?,
    private val margins: IntArray,
    private val withRotation: Boolean,
) : LifecycleViewAnimator(cardView, lifecycleOwner) {

    override fun createAnimator(): Animator {
        val marginAnimator = ObjectAnimator.ofInt(SpikeViewWrapper(cardView, true), "margin", *margins)
        if (!withRotation) {
            return marginAnimator.apply { duration = 300 }
        }
        val rotationAnimator = ObjectAnimator.ofFloat(cardView, View.ROTATION_X, 0f, 15f, 0f)
        return AnimatorSet().apply {
            playTogether(marginAnimator, rotationAnimator)
            duration = 300
        }
    }
}
