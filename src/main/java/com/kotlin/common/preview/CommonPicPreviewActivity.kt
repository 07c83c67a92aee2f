/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launch Intent, with
 * optional zoom transitions between the caller's thumbnails and the full view. The companion start
 * packs the picture list, start index, optional thumbnail Rects and a caption into the Intent.
 * initView builds one fragment per picture and, when Rects exist, runs playEnterTransition, which
 * flies ivTransitionPic from the thumbnail to full screen once the image loads. Two containers
 * share the screen and are switched with scaleX 0 or 1: clTransitionContainer holds the animated
 * copy and clRealContentContainer holds the pager. finish plays the reverse flight toward the
 * current page's thumbnail before really closing.
 */
package com.kotlin.common.preview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.kotlin.base.BaseVmActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_comment_pic_preview.*
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import kotlin.jvm.JvmOverloads

/**
 * 图片预览界面（兼容进入、退出时放大/缩小动画）
 *
 * 进入时的动画，分为2种：
 * 1、如果透传了各个图片的屏幕坐标，播放放大动画
 * 2、如果未透传，直接显示，无动画
 *
 * 退出时的动画，分为3种：
 * 1、如果透传了坐标且当前图片的原位置在屏幕内，播返回原位置的动画
 * 2、如果当前图片的原位置不在屏幕内，播放缩放动画
 * 3、未透传坐标时无动画
 */
class CommonPicPreviewActivity : BaseVmActivity<PreviewBase>() {

    /**
     * 获取屏幕的宽、高
     */
    private val screenHeight by lazy { DisplayUtils.getScreenHeight(this).toFloat() }
    /**
     * Kept as Float so the aspect-ratio and scale divisions below are fractional, not integer
     * divisions.
     */
    private val screenWidth by lazy { DisplayUtils.getScreenWidth(this).toFloat() }

    /**
     * 获取各个item在原界面的Rect
     */
    private val originalBounds: ArrayList<Rect> by lazy {
        // An empty list is the signal for "no animation" in both initView and finish, and each
        // entry is indexed by the same position as the picture list.
        intent.getParcelableArrayListExtra<Rect>(PIC_BOUNDS_LIST_KEY) ?: arrayListOf()
    }

    /**
     * 将各个item需要移动到的位置Rect算出来
     */
    private val transitionBounds by lazy {
        // Each thumbnail Rect is grown around its centre on one axis only, until it has the
        // screen's aspect ratio, so that one uniform scale can later take it to exactly full
        // screen.
        val retList = arrayListOf<Rect>()
        originalBounds.forEach {
            // If the screen is relatively wider than the thumbnail, the Rect is widened left and
            // right; otherwise it is stretched up and down.
            if (screenWidth / screenHeight > it.width() * 1f / it.height()) {
                val lrMoveDis =
                    ((it.height() / screenHeight * screenWidth - it.width()) / 2).toInt()
                retList.add(
                    Rect(
                        it.left - lrMoveDis,
                        it.top,
                        it.right + lrMoveDis,
                        it.bottom
                    )
                )
            } else {
                // Example: a 300x300 thumbnail on a 1080x1920 screen takes this branch, giving
                // (300/1080*1920 - 300)/2 = 116, so the Rect grows by 116 above and below to
                // 300x532.
                val btMoveDis =
                    ((it.width() / screenWidth * screenHeight - it.height()) / 2).toInt()
                retList.add(
                    Rect(
                        it.left,
                        it.top - btMoveDis,
                        it.right,
                        it.bottom + btMoveDis
                    )
                )
            }
        }
        // Same order as originalBounds, so one page index reads both lists.
        return@lazy retList
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_pic_preview
    }

    override fun finish() {
        // Without thumbnail Rects the activity closes with no window animation.
        if (originalBounds.isEmpty()) {
            super.finish()
            overridePendingTransition(0, 0)
            return
        }

        // The Rect of whichever page is showing now is used, so originalBounds needs an entry for
        // every page.
        val originalBound = originalBounds[vpPicPreviewContainer.currentItem]
        // A thumbnail whose bottom edge is at or above the screen top, or below the screen bottom,
        // cannot be flown back to, so the zoom animation resources are used instead.
        if (originalBound.bottom <= 0 || originalBound.bottom > screenHeight) {
            //出现了问题
            super.finish()
            overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_zoom_out)
            return
        }

        // Flies back to the expanded Rect's top-left at scale 1; because ivTransitionPic was sized
        // to that Rect and pivots at its top-left, scale 1 lands it over the thumbnail.
        val transitionBound = transitionBounds[vpPicPreviewContainer.currentItem]
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                viewTransitionBg,
                View.ALPHA,
                1f,
                0f
            ),
            ObjectAnimator.ofFloat(
                ivTransitionPic,
                View.X,
                transitionBound.left.toFloat()
            ),
            ObjectAnimator.ofFloat(
                ivTransitionPic,
                View.Y,
                transitionBound.top.toFloat()
            ),
            ObjectAnimator.ofFloat(
                ivTransitionPic,
                View.SCALE_X,
                1f
            ),
            ObjectAnimator.ofFloat(
                ivTransitionPic,
                View.SCALE_Y,
                1f
            )
        )
        // Same 500 ms as the entry animation.
        animatorSet.duration = 500
        // The real close happens only in onAnimationEnd, so the screen stays until the flight
        // finishes.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Calls the superclass finish directly; calling this override again would start
                // another exit animation.
                super@CommonPicPreviewActivity.finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
                // Mirrors the entry animation's end state: the pager collapses and the transition
                // layer becomes visible for the flight.
                clRealContentContainer.scaleX = 0f
                clTransitionContainer.scaleX = 1f
            }
        })
        animatorSet.start()
    }

    override fun initListener() {
        super.initListener()
        // The close button goes through the overridden finish, so it gets the exit animation.
        ivPicPreviewClose.setOnClickListener {
            finish()
        }

        //当前需要预览的图片列表
        val picList = intent.getStringArrayListExtra(PIC_LIST_KEY) ?: arrayListOf()

        /**
         * 切换图片
         *
         * 切换后的显示图片、index
         */
        vpPicPreviewContainer.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Position is zero-based, so the label shows position + 1 over the list size.
                tvPicPreviewIndex.text =
                    "${position + 1}/${intent.getStringArrayListExtra(PIC_LIST_KEY)?.size ?: 0}"
                // Reloads the hidden transition image with the selected picture, so a later exit
                // flight shows the page the user is on.
                ivTransitionPic.loadImage(
                    picList[position],
                    ImageLoadOptions().apply {
                        crossFadeEnabled = false
                        centerCrop = false
                    }
                )
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val picList = intent.getStringArrayListExtra(PIC_LIST_KEY) ?: arrayListOf()
        // One fragment per URL; each fragment's back callback routes into the animated finish.
        vpPicPreviewContainer.adapter = CategoryPagerAdapter(
            supportFragmentManager,
            picList.map {
                CommonPicPreviewFragment.newInstance(it).apply {
                    backPressedCallback = {
                        finish()
                    }
                }
            }
        )
        // Keeping every page alive means no fragment is rebuilt while swiping.
        vpPicPreviewContainer.offscreenPageLimit = picList.size

        // Defaults to the first picture; the index is used as given, with no range check here.
        val currentPicPosition = intent.getIntExtra(CURRENT_POSITION_KEY, 0)
        vpPicPreviewContainer.currentItem = currentPicPosition
        tvPicPreviewIndex.text = "${currentPicPosition + 1}/${picList.size}"
        // No Rects: show the pager at once and hide the transition layer.
        if (originalBounds.isEmpty()) {
            clRealContentContainer.scaleX = 1f
            clTransitionContainer.visibility = View.INVISIBLE
        } else {
            // Any exception while setting up the entry animation falls back to the same static
            // state as having no Rects.
            try {
                playEnterTransition(picList, currentPicPosition)
            } catch (e: Exception) {
                clRealContentContainer.scaleX = 1f
                clTransitionContainer.visibility = View.INVISIBLE
            }
        }

        // A missing or empty caption hides the bottom text view; start passes an empty string by
        // default.
        intent.getStringExtra(PIC_BOTTOM_DES_TEXT_KEY).let {
            tvPicPreviewBottomDes.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvPicPreviewBottomDes.text = it
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Suppresses the system's opening window animation; the custom zoom replaces it.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        // navigationBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.navigationBarColor = Color.BLACK
        }
    }

    override fun getViewModelClass(): Class<PreviewBase> {
        return PreviewBase::class.java
    }

    /**
     * 播放进入时可能需要的放大、平移动画
     */
    private fun playEnterTransition(picList: ArrayList<String>, currentPicPosition: Int) {
        // Scaling from the top-left corner makes the animated X and Y be the image's top-left, so
        // X,Y at 0,0 plus the final scale fill the screen from the origin.
        ivTransitionPic.pivotX = 0f
        ivTransitionPic.pivotY = 0f
        // On load the view is sized to the item's transitionBounds Rect, which has the screen's
        // ratio.
        ivTransitionPic.loadImage(picList[currentPicPosition], ImageLoadOptions().apply {
            crossFadeEnabled = false
            centerCrop = false
        }, onReady = {
            val currentPicOriginalBound = originalBounds[currentPicPosition]
            /**
             * 首先将ivTransitionPic的大小重置为该pos原始的大小
             */
            ivTransitionPic.layoutParams = ConstraintLayout.LayoutParams(
                transitionBounds[currentPicPosition].width(),
                transitionBounds[currentPicPosition].height()
            )

            /**
             * 算出点击时图片应该放大的比例
             */
            val currentPicOriginalScale = if (currentPicOriginalBound.width().toFloat() == screenWidth) {
                // A thumbnail already as wide as the screen is treated as needing no scaling.
                1f
            } else {
                // The scale is the expanded Rect's size relative to the screen, read on the axis
                // that was not stretched. For the 300x300 thumbnail on 1080x1920, 300/1080 =
                // 0.278, so the image grows by 3.6 to about 1080x1915.
                if (screenWidth / screenHeight > currentPicOriginalBound.width() * 1f / currentPicOriginalBound.height()) {
                    currentPicOriginalBound.height() / screenHeight
                } else {
                    currentPicOriginalBound.width() / screenWidth
                }
            }

            val currentPicTransitionBound = transitionBounds[currentPicPosition]

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    viewTransitionBg,
                    View.ALPHA,
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    ivTransitionPic,
                    View.X,
                    currentPicTransitionBound.left.toFloat(),
                    0f
                ),
                ObjectAnimator.ofFloat(
                    ivTransitionPic,
                    View.Y,
                    currentPicTransitionBound.top.toFloat(),
                    0f
                ),
                ObjectAnimator.ofFloat(
                    ivTransitionPic,
                    View.SCALE_X,
                    1f / currentPicOriginalScale
                ),
                ObjectAnimator.ofFloat(
                    ivTransitionPic,
                    View.SCALE_Y,
                    1f / currentPicOriginalScale
                )
            )
            animatorSet.duration = 500
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                // Swaps the layers: the pager shows and the transition layer collapses via scaleX
                // 0 rather than visibility, so finish can bring it back by setting scaleX to 1.
                override fun onAnimationEnd(animator: Animator) {
                    clRealContentContainer.scaleX = 1f
                    clTransitionContainer.scaleX = 0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    // The visibility change is posted to the view, so it runs on a later
                    // main-thread pass than the start callback.
                    clTransitionContainer.post {
                        clTransitionContainer.visibility = View.VISIBLE
                    }
                }
            })
            animatorSet.start()
        }, onFailed = {
                clRealContentContainer.scaleX = 1f
                clTransitionContainer.visibility = View.INVISIBLE
        })
    }

    companion object {

        /**
         * Intent extra keys; start and the reads in this activity must use the same constants.
         */
        private const val PIC_LIST_KEY = "pic_list_key"
        private const val CURRENT_POSITION_KEY = "current_pic_position_key"
        private const val PIC_BOUNDS_LIST_KEY = "pic_bounds_list_key"
        private const val PIC_BOTTOM_DES_TEXT_KEY = "pic_bottom_des_text_key"

        /**
         * 启动预览图片的入口
         *
         * bounds：各个item需要移动到哪些位置的Rect列表，若不指定则表示直接无动画切换
         */
        @JvmOverloads
        fun start(
            context: Context?,
            picList: ArrayList<String>,
            position: Int,
            bounds: ArrayList<Rect>? = null,
            picBottomDesText: String = ""
        ) {
            // A null context makes the call do nothing.
            if (context == null) return

            context.startActivity(
                Intent(
                    context,
                    CommonPicPreviewActivity::class.java
                ).apply {
                    putStringArrayListExtra(PIC_LIST_KEY, picList)
                    putExtra(CURRENT_POSITION_KEY, position)
                    // A null bounds list is stored as-is; reading it back yields the empty list,
                    // which means no animation.
                    putParcelableArrayListExtra(PIC_BOUNDS_LIST_KEY, bounds)
                    putExtra(PIC_BOTTOM_DES_TEXT_KEY, picBottomDesText)
                }
            )
        }

    }

}
