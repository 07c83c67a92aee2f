package com.kotlin.ui.discover.discovertakelook.activity

import android.animation.Animator
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import xyz.doikki.videoplayer.player.BaseVideoView as VideoView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.ui.discover.discovertakelook.adapter.ShortVideoLookItem
import com.kotlin.ui.discover.discovertakelook.video.controllerview.VodControlView
import com.kotlin.ui.discover.discovertakelook.video.widget.ShortView
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.utils.DisplayUtils

class DiscoverShortVideoActivity : AppCompatActivity() {

    private lateinit var viewModel: DiscoverShortVideoViewModel
    private lateinit var videoView: View
    private var currentPosition = 0

    // true once playback has completed, so the next preparing state counts as a replay
    private var isVideoReady = false

    private fun onLikeAnimationEnd(likeAnim: LottieAnimationView, videoItem: ShortVideoLookItem) {
        likeAnim.visibility = View.GONE
    }

    private fun onCollectionAnimationEnd(collection: LottieAnimationView, videoItem: ShortVideoLookItem) {
        collection.visibility = View.GONE
    }

    private fun handleTrackingState(isOperating: Boolean) {
    }

    class LikeAnimationRunnable(
        private val videoView: ShortView,
        private val videoItem: ShortVideoLookItem,
        private val activity: DiscoverShortVideoActivity,
        private val videoType: Boolean?,
        private val isVideoReady: Boolean?
    ) : Runnable {
        override fun run() {
            val likeAnim = videoView.findViewById<LottieAnimationView>(R.id.lottieLikeAnim)
            var isInAnim=likeAnim.isAnimating
            // A tap during a running animation is ignored rather than restarting it.
            if (!isInAnim){
                likeAnim.visibility = View.VISIBLE
                // repeatCount 0 plays the animation once, so the end callback always fires.
                likeAnim.repeatCount = 0
                likeAnim.playAnimation()
                likeAnim.addAnimatorListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        activity.onLikeAnimationEnd(likeAnim, videoItem)
                    }

                    // Cancel hides the view too, so it never stays visible after an interrupted
                    // animation.
                    override fun onAnimationCancel(animation: Animator?) {
                        activity.onLikeAnimationEnd(likeAnim, videoItem)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }


                })
            }
        }
    }

    /**
     * This is a single shared observer that forwards each value to the "short_vedio_look" event
     * bus channel.
     */
    object ShortVideoLookObserver : Observer<String> {
        override fun onChanged(t: String) {
           LiveEventBus.get("short_vedio_look", String::class.java).post(t)
        }
    }


    class CollectionAnimationRunnable(
        private val videoView: ShortView,
        private val videoItem: ShortVideoLookItem,
        private val activity: DiscoverShortVideoActivity,
        private val videoType: Boolean?,
        private val isVideoReady: Boolean?
    ) : Runnable {
        override fun run() {
            val collection =
                videoView.findViewById<LottieAnimationView>(R.id.lottieCollectionAnim)
            val isInAnim=collection.isAnimating
            // Same once-only guard as the like animation.
            if (!isInAnim){
                collection.visibility = View.VISIBLE
                collection.repeatCount = 0
                collection.playAnimation()
                collection.addAnimatorListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        activity.onCollectionAnimationEnd(collection, videoItem)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        activity.onCollectionAnimationEnd(collection, videoItem)

                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
            }
        }
    }

    class VideoPlayStatRunnable(private val videoEntity: DiscoverTakeLookEntity) :
        Runnable {
        override fun run() {
            // Playback stats are keyed per item by goodsId.
            ReportManager.getInstance()
                .reportPageStop("video_play_" + videoEntity.goodsId)
        }
    }

    class VodControlStateListener(private val videoItem: ShortVideoLookItem,private val activity: DiscoverShortVideoActivity,private val currentPosition: Int,private val videoAllList: List<DiscoverTakeLookEntity>) :
        VodControlView.TrackingTouchListener {
        override fun onTrackingStateChanged(isOperating: Boolean) {
            activity.handleTrackingState(isOperating)
        }
    }

    class VideoPlayStateListener(private val videoView: VideoView<*>,private val activity: DiscoverShortVideoActivity,private val videoAllList: List<DiscoverTakeLookEntity>) :
        VideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            // isVideoReady is true only right after a completed playback. The PREPARING that
            // follows comes from replay(true) below, so favoriteGoods runs once per loop, not on
            // the first load.
            if (playState == VideoView.STATE_PREPARING && activity.isVideoReady) {
                // The item at currentPosition is used. A null goodsCommonid is sent as an empty
                // string.
                activity.viewModel.favoriteGoods(videoAllList[activity.currentPosition].goodsCommonid?:"")
            } else {
                // Any other state sets the flag from this state alone, so it drops back to false
                // as soon as the replay moves past PREPARING.
                activity.isVideoReady = playState == VideoView.STATE_PLAYBACK_COMPLETED
            }
            // Completed videos loop, and the loop is what produces the replay PREPARING state.
            if (playState == VideoView.STATE_PLAYBACK_COMPLETED) videoView.replay(true)
            if (playState == VideoView.STATE_PLAYING) {
                val videoParams = activity.videoView.layoutParams
                videoParams.width = DisplayUtils.getScreenWidth(activity)
                // Height keeps the video's aspect ratio at full screen width, capped at screen
                // height, using integer division. A 720x1280 video on a 1080-wide screen gives
                // 1080*1280/720 = 1920. An unknown size (a zero dimension) fills the screen
                // height.
                videoParams.height = if (videoView.videoSize[0] > 0 && videoView.videoSize[1] > 0) {
                    (DisplayUtils.getScreenWidth(activity) * videoView.videoSize[1] / videoView.videoSize[0])
                        .coerceAtMost(DisplayUtils.getScreenHeight(activity))
                } else {
                    DisplayUtils.getScreenHeight(activity)
                }
                activity.videoView.layoutParams = videoParams
            }
        }
    }
}
