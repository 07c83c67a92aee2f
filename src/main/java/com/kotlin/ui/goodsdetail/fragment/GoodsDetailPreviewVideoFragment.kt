/*
 * Shows one page of the goods-detail preview gallery: a product image and a frame that the shared
 * VideoPlayerView for this position can be moved into. Pause and resume act only when this page is
 * the current item of the vpGoodsDetailMainPic pager, so off-screen pages leave the player alone.
 * On creation the player is taken over only while its playback is unfinished; otherwise a tap on
 * the image moves the player here and plays it.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.kotlin.base.BaseFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.VideoPlayerView
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import app.util.changeContainer
import kotlinx.android.synthetic.main.fragment_goods_detail_preview_video.*

class GoodsDetailPreviewVideoFragment : BaseFragment() {
    private var videoController: VideoPlayerView? = null

    override fun getLayoutId() = R.layout.fragment_goods_detail_preview_video

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        val pagePosition = arguments?.getInt(IN_POSITION_KEY)
        val currentPosition =
            (activity as? GoodsDetailActivity)?.findViewById<ViewPager>(R.id.vpGoodsDetailMainPic)?.currentItem
        // A page that is not the pager's current item must not pause the player that another page
        // is showing.
        if (currentPosition != pagePosition) return
        videoController?.pauseWithShortcut()
    }

    override fun onResume() {
        super.onResume()
        val pagePosition = arguments?.getInt(IN_POSITION_KEY)
        val currentPosition =
            (activity as? GoodsDetailActivity)?.findViewById<ViewPager>(R.id.vpGoodsDetailMainPic)?.currentItem
        if (currentPosition != pagePosition) return
        // Preview playback always resumes with sound on, whatever the main page's sound button
        // set.
        videoController?.silencePlayVideo = false
        videoController?.let {
            if (!it.pauseByUser) {
                it.resumePlayback()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FrescoImageHelper.loadImage(arguments?.getString(IMAGE_KEY), ivGoodsImage, -1)
        val pageControllers = (activity as? GoodsDetailActivity)?.getVideoControllers() ?: return
        videoController =
            pageControllers[arguments?.getInt(IN_POSITION_KEY) ?: return] ?: return
        // The player is moved here on creation only while isVideoPlayNotComplete holds, and
        // playVideo is not called, so playback is not restarted.
        if (videoController?.isVideoPlayNotComplete == true) {
            videoController?.displayMode = VideoPlayerView.DisplayMode.GOODS_DETAIL_PREVIEW
            videoController?.let {
                it.changeContainer(flVideoContainer)
            }
        }

        ivGoodsImage.setOnClickListener {
            videoController?.displayMode = VideoPlayerView.DisplayMode.GOODS_DETAIL_PREVIEW
            videoController?.let {
                it.changeContainer(flVideoContainer)
            }
            videoController?.playVideo()
        }
        flVideoContainer.setOnClickListener {
            // A tap on the video pauses it, passing true where onPause passes nothing.
            videoController?.pauseWithShortcut(true)
        }
    }

    companion object {
        private const val IN_POSITION_KEY = "in_position"
        private const val IMAGE_KEY = "image_key"

        fun newInstance(inPosition: Int, imageUrl: String): GoodsDetailPreviewVideoFragment {
            val fragment = GoodsDetailPreviewVideoFragment()
            val bundle = Bundle()
            bundle.putInt(IN_POSITION_KEY, inPosition)
            bundle.putString(IMAGE_KEY, imageUrl)
            fragment.arguments = bundle
            return fragment
        }
    }
}
