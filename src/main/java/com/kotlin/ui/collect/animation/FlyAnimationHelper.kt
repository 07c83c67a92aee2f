/*
 * Animates a round image that flies from a start view onto an end view, drawn on a transparent
 * overlay laid over the activity's window. A Builder collects the views, image URL, duration,
 * scale ratio and end callback, and build() copies them into the helper. start() reads both views'
 * window positions and loads a 50dp image. Once the image is ready, or on its first load failure
 * with a placeholder, a 500ms phase scales it up beside the start view. A second phase then
 * shrinks it as it falls onto the end view, after which the overlay is emptied and removed and the
 * callback runs.
 */
package com.kotlin.ui.collect.animation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DisplayUtils
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Keeps the activity only through a weak reference; every use goes through getActivity(), which
 * yields null once the activity has been collected.
 */
class FlyAnimationHelper(builder: Builder) {
    private var activityRef: WeakReference<Activity>? = null
    private var container: ViewGroup? = null

    private var startView: View? = null
    private var endView: View? = null
    private var imageUrl: String? = null
    /**
     * Base duration for the drop phase only; the rise phase is fixed at 500ms.
     */
    private var duration: Long = 1000
    /**
     * A value of exactly 1.0 makes playDropAnimation derive the ratio from the flight distance, so
     * 1.0 cannot be set as an explicit ratio.
     */
    private var scaleRatio = 1.0
    private var endAction: (() -> Unit)? = null

    /**
     * Values are copied once here; changing the Builder after build() does not affect this helper.
     */
    init {
        activityRef = builder.getActivityRef()
        startView = builder.getStartView()
        endView = builder.getEndView()
        imageUrl = builder.getText()
        duration = builder.getDuration()
        scaleRatio = builder.getScale()
        endAction = builder.getCallback()
    }

    fun start() {
        // Both views are required because their window positions and measured sizes define the
        // path; the check throws before any view is created.
        if (startView == null || endView == null) {
            throw NullPointerException("startView or endView must not null")
        }

        val startLocation = IntArray(2)
        val endLocation = IntArray(2)
        // Window coordinates are used because the overlay that hosts the image fills the
        // activity's decor view.
        startView!!.getLocationInWindow(startLocation)
        endView?.getLocationInWindow(endLocation)

        startFlyAnimation(startLocation, endLocation)
    }

    private fun getActivity(): Activity? = activityRef?.get()

    private fun startFlyAnimation(startLocation: IntArray, endLocation: IntArray) {
        if (startView == null) return

        // The image is 50dp square; flyToEnd receives half of this size as its imageSize.
        val imageSize = DisplayUtils.dp2px(getActivity(), 50f)
        val imageView = ImageView(getActivity())
        imageView.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)

        imageView.loadImage(
            url = imageUrl,
            options =
                ImageLoadOptions().apply {
                    // A radius of half the side, together with circleCrop, renders the image as a
                    // circle.
                    radius = imageSize / 2
                    circleCrop = true
                    centerCrop = true
                },
            plainActivity = getActivity(),
            onReady = {
                flyToEnd(
                    imageView = imageView,
                    startLocation = startLocation,
                    endLocation = endLocation,
                    imageSize = imageSize / 2,
                )
            },
            onFailed = {
                if (imageView.tag == null) {
                    // The tag, set right after this block, marks that the fallback has already
                    // launched, so a repeated failure callback does not start a second flight on
                    // the same view; the holder drawable stands in for the missing image.
                    imageView.setBackgroundResource(R.drawable.holder)
                    flyToEnd(
                        imageView = imageView,
                        startLocation = startLocation,
                        endLocation = endLocation,
                        imageSize = imageSize / 2,
                    )
                    imageView.tag = "loaded when failed"
                }
            },
        )
    }

    private fun flyToEnd(
        imageView: ImageView,
        startLocation: IntArray,
        endLocation: IntArray,
        imageSize: Int,
    ) {
        // The source view is needed for its measured size; the overlay is created only while the
        // activity is still available, otherwise container stays null and the image is never
        // attached.
        val source = startView ?: return
        this.container =
            if (getActivity() != null) {
                getActivity()?.let { createOverlay(it) }
            } else {
                null
            }
        container?.addView(imageView)
        val layoutedView = positionView(imageView, startLocation)

        // Rise end point, with imageSize as the half-side r: the image ends r left of the source's
        // right edge and r above its top. Example: a 200x100px source with r = 75 moves the image
        // from (100, 50) to (125, -75) relative to its laid-out position.
        val toX = (source.measuredWidth - imageSize).toFloat()
        val toY = (-imageSize).toFloat()

        val translateAnimation =
            TranslateAnimation(
                (source.measuredWidth / 2).toFloat(),
                toX,
                (source.measuredHeight / 2).toFloat(),
                toY,
            ).apply {
                interpolator = AccelerateInterpolator()
                repeatCount = 0
                fillAfter = true
            }

        // With no pivot given, scaling happens around the image's top-left corner, from 10% to
        // full size.
        val scaleAnimation =
            ScaleAnimation(
                0.1f,
                1.0f,
                0.1f,
                1.0f,
            ).apply {
                interpolator = AccelerateInterpolator()
                repeatCount = 0
                fillAfter = true
            }

        val animationSet =
            AnimationSet(false).apply {
                addAnimation(scaleAnimation)
                addAnimation(translateAnimation)
                duration = 500
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            layoutedView.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            // The drop continues from the rise's end offset, so the two phases
                            // join without a jump.
                            playDropAnimation(imageView, startLocation, endLocation, toX, toY)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    },
                )
                fillAfter = true
            }

        layoutedView.startAnimation(animationSet)
    }

    private fun playDropAnimation(
        imageView: ImageView,
        startLocation: IntArray,
        endLocation: IntArray,
        xValue: Float,
        yValue: Float,
    ) {
        val end = endView ?: return
        // Offsets are relative to the image's laid-out position at startView's top-left: the
        // target x is the end view's horizontal centre and the target y is 10px below its top.
        // Example: start (100, 400) and end (300, 1500) with an end width of 60 give offsetX 230
        // and offsetY 1110.
        val offsetX = endLocation[0] - startLocation[0] + end.measuredWidth / 2
        val offsetY = endLocation[1] - startLocation[1] + 10

        val translateX =
            TranslateAnimation(xValue, offsetX.toFloat(), 0f, 0f).apply {
                repeatCount = 0
                fillAfter = true
            }

        val translateY =
            TranslateAnimation(0f, 0f, yValue, offsetY.toFloat()).apply {
                repeatCount = 0
                fillAfter = true
                interpolator = AccelerateInterpolator()
            }

        // Shrinks back to 10% around the top-left corner while falling.
        val scaleAnimation =
            ScaleAnimation(
                1.0f,
                0.1f,
                1.0f,
                0.1f,
            ).apply {
                interpolator = AccelerateInterpolator()
                repeatCount = 0
                fillAfter = true
            }

        // Without a given ratio, use the flight distance relative to the screen diagonal
        if (scaleRatio == 1.0) {
            // Example: a 1080x2340 screen has a diagonal of about 2577, and the points above are
            // about 1118 apart, so scaleRatio becomes about 0.434. The result is stored in the
            // field, so a later start() on this helper reuses it instead of recomputing it.
            val screenDiagonal =
                sqrt(
                    (
                        DisplayUtils.getScreenWidth(getActivity()).toDouble().pow(2.0) +
                            DisplayUtils.getScreenHeight(getActivity())
                                .toDouble()
                                .pow(2.0)
                    ),
                )
            scaleRatio =
                abs(
                    sqrt(
                        ((startLocation[0] - endLocation[0]).toDouble().pow(2.0) + (startLocation[1] - endLocation[1]).toDouble().pow(2.0)),
                    ),
                ) / screenDiagonal
        }

        val animationSet =
            AnimationSet(false).apply {
                addAnimation(scaleAnimation)
                addAnimation(translateY)
                addAnimation(translateX)
                // The drop lasts duration × scaleRatio × 0.7 with a 700ms floor: 1000 × 0.434 ×
                // 0.7 ≈ 304 gives 700ms, while setScale(2.0) with a duration of 1000 gives 1400ms.
                duration =
                    if (this@FlyAnimationHelper.duration * scaleRatio * 0.7 < 700) {
                        700L
                    } else {
                        (this@FlyAnimationHelper.duration * scaleRatio * 0.7).toLong()
                    }
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?)= Unit

                        override fun onAnimationEnd(animation: Animation?) {
                            imageView.visibility = View.GONE
                            val overlay = imageView.parent as? ViewGroup
                            // The image's parent is the overlay; it is emptied now and removed
                            // from the decor view in a posted runnable, so the view tree changes
                            // after this animation callback has returned rather than during it.
                            overlay?.removeAllViews()
                            val decorView = getActivity()?.window?.decorView as ViewGroup
                            decorView.post(
                                object : Runnable {
                                    override fun run() {
                                        decorView.removeView(overlay)
                                    }
                                },
                            )
                            // The callback runs before the posted removal of the overlay has taken
                            // place.
                            if (endAction != null) {
                                endAction?.invoke()
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    },
                )
                fillAfter = true
            }

        imageView.startAnimation(animationSet)
    }

    /**
     * The overlay is added as the decor view's last child, so it draws above the activity's
     * content while staying transparent and filling the decor view.
     */
    private fun createOverlay(activity: Activity): ViewGroup {
        val decorView = activity.window.decorView as ViewGroup
        return LinearLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            setBackgroundResource(android.R.color.transparent)
            decorView.addView(this)
        }
    }

    private fun positionView(
        imageView: View,
        startLocation: IntArray,
    ): View {
        (imageView.layoutParams as LinearLayout.LayoutParams).apply {
            // -2 is WRAP_CONTENT, replacing the fixed 50dp size set in startFlyAnimation.
            width = -2
            height = -2
            imageView.layoutParams = this
        }

        (imageView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // LinearLayout.LayoutParams extends MarginLayoutParams, so the same object takes
            // margins that place the image's top-left at startView's window position.
            leftMargin = startLocation[0]
            topMargin = startLocation[1]
            imageView.layoutParams = this
        }

        return imageView
    }

    /**
     * The fluent methods return the Builder for chaining; startView() and endView() throw at once
     * on null, while the set forms accept null and leave the failure to start(). Duration and
     * scale have only set forms.
     */
    class Builder {
        private var activityRef: WeakReference<Activity>? = null
        private var startView: View? = null
        private var endView: View? = null
        private var imageUrl: String? = null
        private var duration: Long = 1000
        private var scaleRatio = 1.0
        private var endAction: (() -> Unit)? = null

        fun setActivityRef(v: WeakReference<Activity>?) {
            activityRef = v
        }

        fun setText(text: String?) {
            imageUrl = text
        }

        fun getActivityRef() = activityRef

        fun getEndView() = endView

        fun getText() = imageUrl

        fun getScale() = scaleRatio

        fun getStartView() = startView

        fun getDuration() = duration

        fun setEndView(view: View?) {
            endView = view
        }

        fun setStartView(view: View?) {
            startView = view
        }

        fun setDuration(duration: Long) {
            this.duration = duration
        }

        fun getCallback() = endAction

        fun setScale(scale: Double) {
            scaleRatio = scale
        }

        fun setCallback(callback: (() -> Unit)?) {
            endAction = callback
        }

        fun activity(activity: Activity): Builder {
            this.activityRef = WeakReference(activity)
            return this
        }

        fun startView(view: View?): Builder {
            if (view == null) throw NullPointerException("startView is null")
            this.startView = view
            return this
        }

        fun endView(view: View?): Builder {
            if (view == null) throw NullPointerException("endView is null")
            this.endView = view
            return this
        }

        /**
         * The value stored here is passed to loadImage as the image URL.
         */
        fun text(text: String?): Builder {
            this.imageUrl = text
            return this
        }

        fun callback(endAction: (() -> Unit)?): Builder {
            this.endAction = endAction
            return this
        }

        fun build() = FlyAnimationHelper(this)
    }
}
