/*
 * Applies a like change to one comment row. When the item is now liked, the Lottie view is shown
 * and played, and the icon and count are updated only when the animation ends. When the item is
 * not liked, the overlay is hidden and the icon and count are updated at once. Old animator
 * listeners are removed before a new one is added, so repeated runs on a reused row do not stack
 * callbacks.
 */
package app.comment.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.kotlin.api.domain.comment.CommentInfo
import com.veldadex.mobimarketsim.R

import kotlinx.android.synthetic.main.item_goods_comment.view.*

/**
 * @description 评论点赞动画和更新
 * @param view 父布局
 * @param payloads  局部刷新集合
 * @param item item 数据
 */
internal class LikeAnimationRunnable(
    private val view: View,
    private val payloads: MutableList<Any>,
    private val item: CommentInfo
) :
    Runnable {
    override fun run() {
        //选中状态点赞，直接展示动画，取消点赞不用展示动画
        view.apply {
            // Clears listeners left by an earlier run on this same reused row, so an earlier
            // item's end callback cannot overwrite this item's state.
            lottieLikeAnim.removeAllAnimatorListeners()
            if (item.selfLiked) {
                lottieLikeAnim.visibility = View.VISIBLE
                lottieLikeAnim.playAnimation()
            } else {
                lottieLikeAnim.visibility = View.INVISIBLE
                ivLikeIcon.isSelected = item.selfLiked
                tvLikeCount.text = if (item.commentLikeCount == 0) {
                    resources.getString(R.string.useful_text)
                } else item.commentLikeCount.toString()
            }
            lottieLikeAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The one-argument callback hands off to the two-argument one, so both end
                    // paths do the same update.
                    onAnimationEnd(animation, false)
                }

                override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                    // Hides the overlay once it has played and only then shows the selected icon
                    // and the new count; a count of 0 shows the text label.
                    lottieLikeAnim.visibility = View.INVISIBLE
                    ivLikeIcon.isSelected = item.selfLiked
                    tvLikeCount.text = if (item.commentLikeCount == 0) {
                        resources.getString(R.string.useful_text)
                    } else item.commentLikeCount.toString()
                }
            })
        }
    }
}
