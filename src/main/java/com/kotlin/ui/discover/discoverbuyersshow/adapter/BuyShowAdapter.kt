/*
 * Binds a staggered grid of multi-type entries through one registered BuyShowItemProvider, and
 * plays a like animation on partial refresh. registerItemProvider hands the callback fields to the
 * provider by value, so the lambdas they hold at that call are the ones the provider keeps;
 * assigning a field afterwards does not reach it. A bind with payloads skips the normal bind and
 * posts a LikeAnimationTask. That task plays the Lottie view once, and when the animation ends or
 * is cancelled it hides the view and posts the position as the buy_show_do_like event.
 */
package com.kotlin.ui.discover.discoverbuyersshow.adapter

import android.animation.Animator
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.discover.buyshow.BuyShowItemProvider
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.veldadex.mobimarketsim.R
import com.wp.exposure.view.ExposureFrameLayout

class BuyShowAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    var onExposure: ((ExposureFrameLayout, DiscoverBuyShowEntity) -> Unit)? = null
    var onLikeClick: ((position: Int, item: DiscoverBuyShowEntity) -> Unit)? = null
    var onEnterGoodDetailsClick: ((item: DiscoverBuyShowEntity) -> Unit)? = null
    var onEnterCommentDetailClick: ((item: DiscoverBuyShowEntity) -> Unit)? = null
    var onEnterBuyShowClick: ((Int, DiscoverBuyShowEntity, ArrayList<Rect>) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(BuyShowItemProvider(onExposure, onLikeClick, onEnterGoodDetailsClick, onEnterCommentDetailClick,
                onEnterBuyShowClick))
    }

    /**
     * The view type is the entity's own itemType, so each entity decides which registered provider
     * binds it.
     */
    override fun getViewType(item: MultiItemEntity): Int = item.itemType

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        val childView = helper.itemView
        // 除该类型外，其余条目都占满整行
        if (helper.itemViewType != 1000032) {
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager, and
            // assigning the params back makes the changed span take effect.
            val fullSpanLayoutParams = childView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            fullSpanLayoutParams.isFullSpan = true
            childView.layoutParams = fullSpanLayoutParams
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind; any payload, whatever its content, only starts
        // the animation and leaves the rest of the row as it was bound.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 局部刷新：播放点赞动画
            val childView = holder.itemView
            // Posting defers the lookup and the start until the view's message queue runs the
            // task, after the current bind returns.
            childView.post(LikeAnimationTask(childView, position))
        }
    }

    class LikeAnimationTask(private val itemView: View, private val position: Int) : Runnable {
        override fun run() {
            val lottieView = itemView.findViewById<LottieAnimationView>(R.id.lottieLikeAnim)
            // Skipping while an animation runs stops a second like from starting it again and
            // adding a second listener.
            if (!lottieView.isAnimating) {
                lottieView.visibility = View.VISIBLE
                lottieView.repeatCount = 0
                lottieView.playAnimation()
                // The listener holds the task only to read its position once the animation stops.
                val animationListener = LikeAnimatorListener(lottieView, this)
                lottieView.addAnimatorListener(animationListener)
            }
        }

        class LikeAnimatorListener(private val view: LottieAnimationView, private val task: LikeAnimationTask) : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Every listener on the view is removed, not just this one, so listeners do not
                // pile up across likes; the view is then hidden and the position posted.
                view.removeAllAnimatorListeners()
                view.visibility = View.GONE
                LiveEventBusHelper.post("buy_show_do_like", task.position.toString())
            }

            override fun onAnimationCancel(animation: Animator?) {
                // Cancel repeats the end steps, so a cancelled animation still hides the view and
                // posts the like event.
                view.removeAllAnimatorListeners()
                view.visibility = View.GONE
                LiveEventBusHelper.post("buy_show_do_like", task.position.toString())
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }
    }
}
