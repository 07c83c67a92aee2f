/*
 * Shows purchase records as floating strips over an Activity's content, one at a time, cycling
 * through them indefinitely. BulletScreenManager keeps one BulletScreenHelper per Activity;
 * callers enqueue entities and then call showNextItem to start. Each item is inflated, slid in
 * from the left, held, faded upward and removed, and after a 4000 ms pause the next one follows.
 * The shown entity is put back at the end of the queue, so the cycle repeats until the queue is
 * cleared or the Activity is destroyed.
 */
package com.kotlin.common.view.bulletscreen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.maskText

import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.util.formatTimeAgo

import java.util.ArrayDeque
import java.util.HashMap

object BulletScreenManager {

    private val helpers = HashMap<Activity, BulletScreenHelper>(4)

    /**
     * @param context 依赖Activity
     * @param distanceToTopDp 弹幕距顶部距离
     */
    fun getOrCreateHelper(
        context: Activity,
        distanceToTopDp: Float = 105f,
        listener: ((BulletScreenEntity) -> Unit)? = null
    ): BulletScreenHelper {
        // An existing helper is returned as is, so distanceToTopDp and listener passed on later
        // calls are ignored for it.
        var helper = helpers[context]
        if (helper == null) {
            helper = BulletScreenHelper(context, distanceToTopDp)
            helper.setClickListener(listener)
            helpers[context] = helper
        }
        return helper
    }

    fun removeHelper(context: Activity) {
        helpers.remove(context)
    }

    class BulletScreenHelper(
        private val context: Activity,
        private val distanceToTopDp: Float = 105f
    ) : LifecycleObserver {

        private val inflater = LayoutInflater.from(context)
        private val container = context.findViewById<ViewGroup>(android.R.id.content)
        /**
         * Rotating queue: showNextItem takes from the front and puts the same entity back at the
         * end.
         */
        private val pendingEntities = ArrayDeque<BulletScreenEntity>()

        private var animatorSet: AnimatorSet? = null
        /**
         * Stays true from showing an item until showNextRunnable runs, so extra showNextItem calls
         * cannot overlap items.
         */
        private var animating = false
        private var clickListener: ((BulletScreenEntity) -> Unit)? = null
        /**
         * Clearing the flag first is required, otherwise showNextItem would return at once.
         */
        private val showNextRunnable = Runnable {
            animating = false
            showNextItem()
        }

        /**
         * 入列
         */
        fun enqueue(data: List<BulletScreenEntity>) {
            // Duplicates are skipped by data-class equality, so an entity with the same time, name
            // and avatar as a queued one is not added again.
            for (entity in data) {
                if (!pendingEntities.contains(entity)) {
                    pendingEntities.add(entity)
                }
            }
        }

        /**
         * 出列
         */
        @SuppressLint("InflateParams")
        fun showNextItem() {
            // On an empty queue animating stays false and nothing further is scheduled, so after
            // enqueueing showNextItem must be called again to restart the cycle.
            if (pendingEntities.size == 0 || animating) return
            animating = true
            val entity = pendingEntities.removeFirst()
            val view = inflater.inflate(R.layout.layout_bullet_screen_item, null)
            view.findViewById<BazirimTextView>(R.id.tvBuyTime).text =
                formatTimeAgo(entity.buyTime, view.context)
            view.findViewById<BazirimTextView>(R.id.tvBuyerName).text =
                entity.buyerName.maskText()

            DisplayUtils.setCornerRadii(
                view.findViewById<SimpleDraweeView>(R.id.ivBuyerProfileImage),
                10,
                10,
                10,
                10
            )

            FrescoImageHelper.loadImage(
                entity.buyerProfileImage,
                view.findViewById<SimpleDraweeView>(R.id.ivBuyerProfileImage),
                -1
            )
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            // With the default 105 the strip sits 105 dp, converted by dpToPx, below the top of
            // the content area.
            layoutParams.topMargin = distanceToTopDp.dpToPx().toInt()
            view.layoutParams = layoutParams
            // Parks the view far to the left so it stays out of sight during the enter animator's
            // 400 ms start delay.
            view.translationX = -1000f.dpToPx()
            view.setOnClickListener {
                // The listener is read at click time, so a later setClickListener also applies to
                // items already on screen.
                getClickListener()?.invoke(entity)
            }
            container.addView(view)
            startAnim(view)

            // 重复轮播
            pendingEntities.addLast(entity)
        }

        /**
         * 动画布局
         * 入场 => 停留 => 出场
         */
        private fun startAnim(view: View) {
            val enterAnimator = createEnterAnimator(view)
            val outAnimator = createExitAnimator(view)
            // Per item: 400 ms delay + 400 ms enter + 4600 ms hold + 300 ms exit = 5700 ms, then
            // 4000 ms before the next, about 9.7 s each.
            animatorSet = AnimatorSet().apply { playSequentially(enterAnimator, outAnimator) }
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    container.removeView(view)
                    container.postDelayed(showNextRunnable, 4000)
                }
            })
            animatorSet?.start()
        }

        /**
         * 弹幕入场动画，从左至右
         */
        private fun createEnterAnimator(view: View): ObjectAnimator {
            // The view is not laid out yet; measuring with unspecified specs gives the
            // wrap-content width used as the start offset.
            view.measure(0, 0)
            val translationX = PropertyValuesHolder.ofFloat(
                "translationX",
                -view.measuredWidth.toFloat(),
                10f.dpToPx()
            )
            val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            return ObjectAnimator.ofPropertyValuesHolder(
                view,
                translationX,
                alpha
            ).apply {
                startDelay = 400
                duration = 400
            }
        }

        /**
         * 弹幕出场动画，由下往上
         */
        private fun createExitAnimator(view: View): ObjectAnimator {
            // Moves up by 100 raw pixels, not dp, while fading out.
            val translationY = PropertyValuesHolder.ofFloat("translationY", 0f, -100f)
            val alpha = PropertyValuesHolder.ofFloat(
                "alpha",
                1f, 0f
            )
            return ObjectAnimator.ofPropertyValuesHolder(
                view,
                translationY,
                alpha
            ).apply {
                startDelay = 4600
                duration = 300
            }
        }

        fun clearQueue() {
            pendingEntities.clear()
        }

        fun setClickListener(listener: ((BulletScreenEntity) -> Unit)?) {
            this.clickListener = listener
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Cancelling runs onAnimationEnd, which posts showNextRunnable; removing callbacks
            // afterward discards that post, so this order matters.
            animatorSet?.cancel()
            container.removeCallbacks(showNextRunnable)
            removeHelper(context)
        }

        fun getClickListener() = clickListener

        fun getActivity() = context

        /**
         * Only a LifecycleOwner Activity triggers onDestroy automatically; otherwise the helper
         * stays in the map until removeHelper is called.
         */
        init {
            (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        }
    }
}
