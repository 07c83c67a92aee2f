package com.kotlin.utils

import android.animation.Animator
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

/**
 * 绑定宿主生命周期的 View 动画
 *
 * Starting a new animation on a view cancels the one this helper started on it before, so a view
 * never runs two of them at once. With a lifecycle owner the animation is cancelled when the host
 * is destroyed; without one (null) it runs until the view gets another one.
 */
abstract class LifecycleViewAnimator(
    protected val view: View,
    private val lifecycleOwner: LifecycleOwner?,
) {

    protected abstract fun createAnimator(): Animator

    fun start() {
        if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return
        running.remove(view)?.cancel()
        val animator = createAnimator()
        running[view] = animator
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    animator.cancel()
                    if (running[view] === animator) running.remove(view)
                }
            }
        })
        animator.start()
    }

    private companion object {
        val running = WeakHashMap<View, Animator>()
    }
}
