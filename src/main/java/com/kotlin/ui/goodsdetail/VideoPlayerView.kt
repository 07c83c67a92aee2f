/*
 * Wraps a video player inflated from a layout and drives its overlay widgets: loading spinner,
 * Lottie playing flag, play-state icon, snapshot image and two progress bars. playVideo starts
 * playback and registers this view as info and completion listener. onInfo then toggles the
 * spinner on buffering and, on the first rendered frame, sets the progress maxima and volume. A
 * self-reposting Runnable on the view's handler refreshes both bars; progressUpdating keeps it
 * from being queued twice. pauseWithShortcut freezes the picture behind a bitmap of the current
 * frame, and resumePlayback or a tap on that image restarts playback.
 */
package com.kotlin.ui.goodsdetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.quavoria.widget.media.IjkVideoView
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.layout_goods_detail_video_view.view.*
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 描述：播放视频view
 **/
@SuppressLint("ViewConstructor")
class VideoPlayerView(context: Context) : FrameLayout(context, null), IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener {

    var videoPath: String = ""
        set(value) {
            field = value
            // The path goes straight to the player; onCompletion sets the same path again to
            // reload the clip.
            videoPlayer.setVideoPath(value)
        }

    var displayMode: DisplayMode? = null
        set(value) {
            val prev: DisplayMode? = field
            // Assigning the current mode again does nothing, so the bars are not re-toggled and
            // silencePlayVideo is not reset.
            if (prev == value) {
                return
            }
            field = value
            when (value) {
                DisplayMode.GOODS_DETAIL_MAIN_PIC -> {
                    // Only main-picture mode takes its mute state from
                    // isSilenceInGoodsDetailMainPicModel; preview mode leaves silencePlayVideo as
                    // it was.
                    silencePlayVideo = isSilenceInGoodsDetailMainPicModel
                    findViewById<ProgressBar>(R.id.pbMainPicVideoProgress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llPreviewProgressContainer).visibility = View.GONE
                }
                DisplayMode.GOODS_DETAIL_PREVIEW -> {
                    findViewById<LinearLayout>(R.id.llPreviewProgressContainer).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbMainPicVideoProgress).visibility = View.GONE
                }
                else -> { }
            }
        }

    /**
     * Set true by playVideo and cleared only in onCompletion; pausing leaves it true.
     */
    var isVideoPlayNotComplete = false
    var onVideoStartPlay: (() -> Unit)? = null

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var progressUpdater: Runnable
    /**
     * Guards the progress Runnable so scheduleProgressUpdate queues it at most once; each place
     * that removes the callbacks also resets this to false.
     */
    private var progressUpdating: Boolean = false

    var silencePlayVideo: Boolean = true
        set(value) {
            if (value == field) {
                return
            }
            // 0f on both channels mutes; 1f restores full volume.
            if (value) {
                videoPlayer?.setVolume(0f, 0f)
            } else {
                videoPlayer?.setVolume(1f, 1f)
            }
            field = value
        }

    private fun scheduleProgressUpdate(delayed: Boolean = false) {
        // handler is null while the view is detached, in which case nothing is posted but the flag
        // is still set.
        if (!progressUpdating) {
            progressUpdating = true
            if (delayed) {
                // resumePlayback asks for the 100 ms delay; playVideo posts at once.
                handler?.postDelayed(progressUpdater, 100)
            } else {
                handler?.post(progressUpdater)
            }
        }
    }

    enum class DisplayMode {
        GOODS_DETAIL_PREVIEW,
        GOODS_DETAIL_MAIN_PIC
    }

    var isSilenceInGoodsDetailMainPicModel = true
    var pauseByUser = false  // 点击暂停按钮

    /**
     * Unlike playVideo, this neither shows the loading spinner nor registers the info and
     * completion listeners.
     */
    fun resumePlayback() {
        findViewById<ImageView>(R.id.ivPlayerStateControl).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lavPlayingFlag).playAnimation()
        videoPlayer.start()
        scheduleProgressUpdate(true)
    }

    /**
     * Cancels pending progress updates and resets the guard after releasing the player, so a later
     * scheduleProgressUpdate can post again.
     */
    fun stopPlayback() {
        videoPlayer.stopPlayback()
        videoPlayer.release(true)
        videoPlayer.stopBackgroundPlay()
        progressUpdating = false
        handler?.removeCallbacks(progressUpdater)
    }



    fun playVideo() {
        // The callback runs before any widget or player change.
        onVideoStartPlay?.invoke()

        isVideoPlayNotComplete = true
        findViewById<ImageView>(R.id.ivPlayerStateControl).visibility = View.GONE
        // 准备开始播放显示图
        findViewById<LottieAnimationView>(R.id.lavPlayingFlag).playAnimation()
        // The spinner stays until onInfo reports buffering end or rendering start.
        findViewById<ImageView>(R.id.videoLoading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.videoLoading).startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate))
        videoPlayer.start()
        videoPlayer.setOnInfoListener(this)
        videoPlayer.setOnCompletionListener(this)

        scheduleProgressUpdate()
    }

    override fun onCompletion(player: IMediaPlayer?) {
        // Reloads the same path and render setting, then hides the parent; the cast requires this
        // view to sit in a ViewGroup at completion.
        videoPlayer.setVideoPath(videoPath)
        videoPlayer.setRender(2)
        (this.parent as ViewGroup).visibility = View.GONE
        isVideoPlayNotComplete = false
        pauseByUser = true
        progressUpdating = false
        handler?.removeCallbacks(progressUpdater)
    }

    override fun onInfo(player: IMediaPlayer?, statusCode: Int, message: Int): Boolean {
        when (statusCode) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                //加载中
                findViewById<ImageView>(R.id.videoLoading).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.videoLoading).startAnimation(
                        AnimationUtils.loadAnimation(context, R.anim.rotate))
                findViewById<LottieAnimationView>(R.id.lavPlayingFlag).pauseAnimation()
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                findViewById<ImageView>(R.id.videoLoading).visibility = View.GONE
                findViewById<ImageView>(R.id.videoLoading).clearAnimation()
                findViewById<LottieAnimationView>(R.id.lavPlayingFlag).playAnimation()
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                // A null mode becomes main-picture here; the setter may then change
                // silencePlayVideo before the volume check below.
                displayMode = displayMode ?: DisplayMode.GOODS_DETAIL_MAIN_PIC
                findViewById<ImageView>(R.id.videoLoading).visibility = View.GONE
                findViewById<ImageView>(R.id.videoLoading).clearAnimation()
                findViewById<LottieAnimationView>(R.id.lavPlayingFlag).playAnimation()

                //刷新播放时间
                findViewById<ProgressBar>(R.id.pbMainPicVideoProgress).max = videoPlayer.duration
                // Both bars share the player's duration as max and currentPosition as progress, so
                // a duration of 15000 and a position of 7500 fill half a bar.
                findViewById<ProgressBar>(R.id.pbPreviewVideoProgress).max = videoPlayer.duration

                // Applied again here because the silencePlayVideo setter skips setVolume when the
                // value is unchanged.
                if (silencePlayVideo) {
                    videoPlayer?.setVolume(0f, 0f)
                } else {
                    videoPlayer?.setVolume(1f, 1f)
                }
            }
        }
        // Every info code is reported as handled, including ones not matched above.
        return true
    }

    init {
        inflater.inflate(R.layout.layout_goods_detail_video_view, this)
        videoPlayer.setAspect(0)
        videoPlayer.setRender(2)

        videoPlayer.setOnSurfaceTextureUpdated(object : IjkVideoView.OnSurfaceTextureUpdatedListener {
            override fun onSurfaceTextureUpdated() {
                // The snapshot left by pauseWithShortcut hides only when new frames arrive while
                // playing.
                if (findViewById<ImageView>(R.id.ivShortcut).visibility == View.VISIBLE && videoPlayer.isPlaying) {
                    findViewById<ImageView>(R.id.ivShortcut).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.ivShortcut).setOnClickListener {
            resumePlayback()
        }

        // progressUpdater has no initializer, so it must be assigned in init; it reposts itself
        // every 100 ms until its callbacks are removed.
        progressUpdater = object : Runnable {

            override fun run() {

                findViewById<ProgressBar>(R.id.pbMainPicVideoProgress).progress = videoPlayer.currentPosition

                findViewById<ProgressBar>(R.id.pbPreviewVideoProgress).progress = videoPlayer.currentPosition

                handler?.postDelayed(this, 100)
            }
        }
    }

    fun pauseWithShortcut(showPlayIcon: Boolean = false) {
        // When not playing, nothing changes, including pauseByUser and the snapshot.
        if (!videoPlayer.isPlaying) {
            return
        }
        pauseByUser = showPlayIcon
        videoPlayer.pause()
        // The current frame is copied into the snapshot image so the paused picture stays visible.
        findViewById<ImageView>(R.id.ivShortcut).setImageBitmap(videoPlayer.textureRenderView?.bitmap)
        findViewById<ImageView>(R.id.ivShortcut).visibility = View.VISIBLE
        progressUpdating = false
        handler?.removeCallbacks(progressUpdater)
        // With showPlayIcon false the icon is hidden and the Lottie flag keeps animating while
        // paused.
        findViewById<ImageView>(R.id.ivPlayerStateControl).visibility = if (showPlayIcon) View.VISIBLE else View.GONE
        if (findViewById<ImageView>(R.id.ivPlayerStateControl).visibility == View.VISIBLE) {
            findViewById<LottieAnimationView>(R.id.lavPlayingFlag).pauseAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.lavPlayingFlag).playAnimation()
        }
        findViewById<ImageView>(R.id.videoLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.videoLoading).clearAnimation()
    }

    fun isVideoPlaying() = videoPlayer.isPlaying


}
