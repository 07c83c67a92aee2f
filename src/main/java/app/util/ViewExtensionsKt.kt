/*
 * Extension helpers for views: some start looping animators, passing the context as a
 * LifecycleOwner or null when it is not one, and others play a one-shot scale pop, report the
 * first laid-out size, throttle clicks through a view tag, move a video player between containers,
 * or show and hide the keyboard.
 */
@file:JvmName("ViewExtensionsKt")

package app.util

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import com.kotlin.ui.goodsdetail.VideoPlayerView
import com.kotlin.utils.InfiniteLeftAndRightAnimator
import com.kotlin.utils.InfiniteScaleAnimator
import com.kotlin.utils.InfiniteScaleAnimatorSmall
import com.kotlin.utils.InfiniteUpAndDownAnimator
import com.kotlin.utils.SpikeAnimator
import com.veldadex.mobimarketsim.R

/**
 * 上下浮动动画
 */
fun View.startInfiniteUpAndDownAnim() {
    val lifecycleOwner = context as? LifecycleOwner
    InfiniteUpAndDownAnimator(this, lifecycleOwner).start()
}

/**
 * 放大缩小动画
 */
fun View.startInfiniteScaleAnim() {
    val lifecycleOwner = context as? LifecycleOwner
    InfiniteScaleAnimator(this, lifecycleOwner).start()
}

/**
 * 小幅度放大缩小动画
 */
fun View.startInfiniteScaleAnimSmall() {
    val lifecycleOwner = context as? LifecycleOwner
    InfiniteScaleAnimatorSmall(this, lifecycleOwner).start()
}

/**
 * 左右晃动动画
 */
fun View.startInfiniteLeftAndRightAnim() {
    val lifecycleOwner = context as? LifecycleOwner
    InfiniteLeftAndRightAnimator(this, lifecycleOwner).start()
}

/**
 * 上下尖刺动画
 */
fun CardView.startSpikeTopAnim(withRotation: Boolean = true) {
    // The two spike variants differ only in the index array given to SpikeAnimator, ascending here
    // and descending in the bottom one.
    SpikeAnimator(this, context as? LifecycleOwner, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), withRotation).start()
}

/**
 * 上下尖刺动画
 */
fun CardView.startSpikeBottomAnim(withRotation: Boolean = true) {
    SpikeAnimator(this, context as? LifecycleOwner, intArrayOf(10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), withRotation).start()
}

/**
 * 缩放动画
 */
fun View.startScaleAnim() {
    // The scale passes 0.4, 1.5, 0.8 and 1.2 and ends at 1.0 after 300 ms, so the view returns to
    // normal size.
    val animator = ValueAnimator.ofFloat(0.4f, 1.5f, 0.8f, 1.2f, 1.0f)
    animator.interpolator = OvershootInterpolator(3f)
    animator.duration = 300
    animator.addUpdateListener {
        val f = it.animatedValue as Float
        scaleX = f
        scaleY = f
    }
    animator.start()
}


fun View.obtainViewSizeBeforeLayout(callback: (width: Int, height: Int) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // This runs once the view has any nonzero dimension, then unregisters so the callback
            // fires only once; a view that stays 0x0 keeps the listener.
            if (width != 0 || height != 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(width, height)
            }
        }
    })
}

/**
 * 忽略与上次点击间隔不超过 500ms 的点击
 */
fun View.onContinuousClick(callback: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            val cTime = System.currentTimeMillis()
            // A missing tag counts as 0, so a first click passes; the time is stored even for
            // ignored clicks, so clicks at t, t+400 and t+800 ms fire only the first.
            if (cTime - (getTag(R.id.on_continuous_click_view_id) as? Long ?: 0L) > 500L) {
                callback()
            }
            setTag(R.id.on_continuous_click_view_id, cTime)
        }
    })
}

fun VideoPlayerView.changeContainer(newContainer: ViewGroup?) {
    if (newContainer == null) {
        return
    } else if (newContainer == parent) {
        newContainer.visibility = View.VISIBLE
        return
    }

    // The view is detached from its old parent before addView, which rejects a child that already
    // has one; the emptied container is hidden.
    newContainer.visibility = View.VISIBLE
    (parent as? ViewGroup)?.let {
        it.visibility = View.GONE
        it.removeView(this)
    }

    newContainer.addView(this)
}

fun View.showSoftInput() {
    // Focus comes first so the keyboard targets this view, which is then requested both directly
    // and through toggleSoftInput.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm?.run {
        showSoftInput(this@showSoftInput, InputMethodManager.SHOW_FORCED)
        toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }
}

fun View.hideSoftInput(){
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm?.run {
        hideSoftInputFromWindow(windowToken, 0)
    }
}

fun View.getViewString(@StringRes resId: Int) = context.resources.getString(resId)
