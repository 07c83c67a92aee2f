/*
 * Shows one page of the goods-detail main gallery: a product image, an optional tag overlay and a
 * frame that a shared VideoPlayerView can be moved into. newInstance stores the page position,
 * image URL and tag settings as arguments. onViewCreated loads the image, takes this page's player
 * from GoodsDetailActivity, starts it on page 0, wires the tap handlers and lays out the tag.
 * onPause and onResume pause and resume that player, and the sound button writes its state back to
 * the player.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.kotlin.base.BaseFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.VideoPlayerView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import app.util.changeContainer
import kotlinx.android.synthetic.main.fragment_goods_detail_main_video.*

/**
 * 商品详情主视频图片fragment
 * */
class GoodsDetailMainVideoFragment : BaseFragment() {
    // Player taken from the activity's controller list by this page's position; it stays null when
    // the activity or the entry is missing, so every use below does nothing then.
    private var videoController: VideoPlayerView? = null
    // Set by the host and invoked when the video area is tapped while the video is already
    // playing.
    var playClickCallback: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.fragment_goods_detail_main_video

    // Builds fresh ConstraintLayout params for ivTagImage from TAG_POSITION_KEY, then loads
    // TAG_URL_KEY only if the view is still visible. A missing URL, position 0 or an unknown
    // position all leave the tag hidden.
    private fun updateTagImage() {
        ivTagImage.visibility = View.GONE
        val tagUrl = arguments?.getString(TAG_URL_KEY)
        // Bundle.getInt yields 0 for an absent key, so this elvis returns only when arguments
        // itself is null; 0 then means no tag.
        val tagPosition = arguments?.getInt(TAG_POSITION_KEY) ?: return
        if (tagUrl.isNullOrEmpty() || tagPosition == 0) {
            return
        }

        ivTagImage.visibility = View.VISIBLE
        val params = ConstraintLayout.LayoutParams(0, 0)
        when (tagPosition) {
            1 -> { // 底部
                ivTagImage.run {
                    params.apply {
                        width = ConstraintLayout.LayoutParams.MATCH_PARENT
                        height = 0
                        // Height 0 with a ratio makes height follow width: a 1080px-wide parent
                        // gives a 270px-tall tag.
                        dimensionRatio = "4:1"
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ivGoodsImage.id
                    }
                    layoutParams = params
                }
            }
            2 -> { // 顶部
                ivTagImage.run {
                    params.apply {
                        width = ConstraintLayout.LayoutParams.MATCH_PARENT
                        height = 0
                        dimensionRatio = "37:8"
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    layoutParams = params
                }
            }
            3 -> { // 中部
                ivTagImage.run {
                    params.apply {
                        width = ConstraintLayout.LayoutParams.MATCH_PARENT
                        // Width matches the parent, and height 0 between the top and bottom of
                        // ivGoodsImage stretches the tag over the image's full height.
                        height = 0
                        topToTop = ivGoodsImage.id
                        bottomToBottom = ivGoodsImage.id
                        leftToLeft = ivGoodsImage.id
                        rightToRight = ivGoodsImage.id
                    }
                    layoutParams = params
                }
            }
            4 -> { // 右上
                ivTagImage.run {
                    params.apply {
                        width = 65f.dpToPx().toInt()
                        height = 31f.dpToPx().toInt()
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    layoutParams = params
                }
            }
            5 -> { // 左下
                ivTagImage.run {
                    params.apply {
                        width = 95f.dpToPx().toInt()
                        height = 52f.dpToPx().toInt()
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ivGoodsImage.id
                    }
                    layoutParams = params
                }
            }
            6-> { // 左上
                ivTagImage.run {
                    params.apply {
                        width = 55f.dpToPx().toInt()
                        height = 30f.dpToPx().toInt()
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    layoutParams = params
                }
            }
            else -> {
                ivTagImage.visibility = View.GONE
            }
        }
        // Checked because the else branch hides the view again.
        if (ivTagImage.visibility == View.VISIBLE) {
            FrescoImageHelper.loadImage(tagUrl, ivTagImage, -1)
        }
    }

    override fun onPause() {
        super.onPause()
        videoController?.pauseWithShortcut()
    }

    override fun onResume() {
        super.onResume()
        videoController?.let {
            // A video the user paused stays paused; only a lifecycle pause is undone.
            if (!it.pauseByUser) {
                it.resumePlayback()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FrescoImageHelper.loadImage(arguments?.getString(IMAGE_KEY), ivGoodsImage, -1)
        // Any missing link (wrong activity, or no controller for this position) returns here, so
        // no click handlers are attached and updateTagImage never runs.
        val pageControllers = (activity as? GoodsDetailActivity)?.getVideoControllers() ?: return
        videoController =
            pageControllers[arguments?.getInt(IN_POSITION_KEY) ?: return] ?: return
        // Only page 0 moves the shared player into its own frame and starts it; other pages wait
        // for a tap on the image.
        if (arguments?.getInt(IN_POSITION_KEY) == 0) { // 第一页自动开始
            videoController?.displayMode = VideoPlayerView.DisplayMode.GOODS_DETAIL_MAIN_PIC
            videoController?.let {
                it.changeContainer(flVideoContainer)
            }
            videoController?.playVideo()
        }
        flVideoContainer.setOnClickListener {
            // A tap on a stopped video resumes it; a tap during playback goes to playClickCallback
            // instead.
            if (videoController?.isVideoPlaying() != true) {
                videoController?.resumePlayback()
            } else {
                playClickCallback?.invoke()
            }
        }
        ivGoodsImage.setOnClickListener {
            videoController?.displayMode = VideoPlayerView.DisplayMode.GOODS_DETAIL_MAIN_PIC
            videoController?.let {
                it.changeContainer(flVideoContainer)
            }
            videoController?.playVideo()
        }
        ivVideoVoiceControl.setOnClickListener {
            // Selected means sound on, so both silence flags store its inverse; after the first
            // tap, selected is true and silencePlayVideo is false.
            ivVideoVoiceControl.isSelected = !ivVideoVoiceControl.isSelected
            videoController?.silencePlayVideo = !ivVideoVoiceControl.isSelected
            videoController?.isSilenceInGoodsDetailMainPicModel = !ivVideoVoiceControl.isSelected
        }
        // 声音按钮显示在页码指示器上方并水平居中
        ivVideoVoiceControl.post {
            // Runs after layout, so both views have measured sizes; the null check covers the view
            // being gone by then.
            ivVideoVoiceControl?.let {
                it.visibility = View.VISIBLE
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                (activity as? GoodsDetailActivity)?.let { activity ->
                    activity.findViewById<BazirimTextView>(R.id.tvGoodsDetailMainPicIndicator)?.let { indicator ->
                        (indicator.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                            // Here it is the indicator's params. The bottom margin places the
                            // button 2dp above the indicator, and the right margin adds half the
                            // width difference to centre it: an indicator 40px wide with a 10px
                            // right margin and a 24px button give 10 + 8 = 18px.
                            params.bottomMargin = it.bottomMargin + indicator.height + 2f.dpToPx().toInt()
                            params.rightMargin = it.rightMargin + (indicator.width - ivVideoVoiceControl.width) / 2
                        }
                    }
                }
                it.layoutParams = params
            }
        }

        updateTagImage()
    }

    fun getVideoContainer(): ViewGroup {
        return flVideoContainer
    }

    companion object {
        private const val IN_POSITION_KEY = "in_position"
        private const val IMAGE_KEY = "image_key"
        private const val TAG_URL_KEY = "tag_url_key"
        private const val TAG_POSITION_KEY = "tag_position_key"

        /**
         * tagUrl may be null, and a tagPosition of 0 shows no tag; inPosition must index the
         * activity's controller list.
         */
        fun newInstance(inPosition: Int, imageUrl: String, tagUrl: String?, tagPosition: Int): GoodsDetailMainVideoFragment {
            val fragment = GoodsDetailMainVideoFragment()
            val bundle = Bundle()
            bundle.putInt(IN_POSITION_KEY, inPosition)
            bundle.putString(IMAGE_KEY, imageUrl)
            bundle.putString(TAG_URL_KEY, tagUrl)
            bundle.putInt(TAG_POSITION_KEY, tagPosition)
            fragment.arguments = bundle
            return fragment
        }
    }
}
