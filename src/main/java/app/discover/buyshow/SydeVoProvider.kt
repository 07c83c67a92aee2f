/*
 * Binds a discover card for a DiscoverSydeVoEntity: name, images, prices and like count and state,
 * and it attaches exposure report data built from the entity's recommendation fields. It also
 * drives inline video. A single IjkVideoView, passed in at construction, is moved into the
 * container of the row whose playingState is 1 and started there. Rows bound in other states
 * detach it and show a play icon only when a videoUrl exists. playingPosition and lastLookTime are
 * shared between convert and VideoListener, which posts viewing events at most once per second.
 * Clicks go to the optional callbacks; a null callback makes that action do nothing.
 */
package app.discover.buyshow

import android.animation.Animator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import app.util.priceSpanned
import app.util.applyStrikeThrough
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.quavoria.widget.media.IjkVideoView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.discover.DiscoverSydeVoEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.view_type_discover_fine_goods.view.*
import tv.danmaku.ijk.media.player.IMediaPlayer

@ItemProviderTag(layout = R.layout.view_type_discover_fine_goods, viewType = 1000025)
class SydeVoProvider(
    private val onGoodsClick: ((DiscoverSydeVoEntity, Int, Boolean) -> Unit)?,
    private val onLikeClick: ((DiscoverSydeVoEntity, Int) -> Unit)?,// 点赞
    private val onActionClick: ((DiscoverSydeVoEntity, Boolean) -> Unit)?,
    private val onCompletion: ((Boolean) -> Unit)?, // 视频播放完毕
    private var videoView: IjkVideoView
) : BaseProvider<DiscoverSydeVoEntity>() {

    /**
     * Holds the adapter position of the row that last started playback, or -1 until one does. It
     * is the payload of each look event.
     */
    var playingPosition: Int = -1
    /**
     * Millisecond timestamp of the last posted look event, used to throttle posts from onInfo.
     */
    var lastLookTime: Long = 0
    /**
     * Created on the first playing bind and reused afterwards, so every playing row sets the same
     * listener instance.
     */
    var videoListener: VideoListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: DiscoverSydeVoEntity, position: Int) {
        helper.itemView.apply {

            if (MultiLanguageUtil.getInstance().languageType == 0) {
                tvGoodsName.text = data.recommendGoodsName
            } else {
                tvGoodsName.text = data.recommendGoodsNameHan
            }

            // Both goods keys are always present, with null ids sent as empty strings. The
            // recommendation keys below are added only when sceneId is non-empty.
            val mapParams: MutableMap<String, String> = mutableMapOf(
                "goods_id" to (data.recommendGoodsId ?: ""),
                "goods_commonid" to (data.recommendGoodsCommonId ?: ""),
            )
            if (!data.sceneId.isNullOrEmpty()) {
                mapParams["scene_id"] = data.sceneId
                mapParams["service_flow"] = data.serviceFlow ?: ""
                mapParams["recall_method"] = data.recallMethod ?: ""
                mapParams["rank_method"] = data.rankMethod ?: ""
            }
            val params = TemplateExposureReportData(
                "exposure",
                data.seatId ?: "",
                data.recommendGoodsNameHan ?: "",
                "",
                mapParams
            )
            // Exposure data is reset on each bind so that a recycled view reports the entity it
            // now shows.
            exposureViewRoot.setExposureBindData(params)
            rdLayout.setRoundLayoutRadius(12f)
            //商品图
            FrescoImageHelper.displayImage(data.recommendGoodsImage, ivGoodsImage, -1)
            DisplayUtils.setRoundCorners(ivGoodsImage, 5, 5, 0, 0)
            //角标
            ivUrlImage.loadImage(data.linkImage, ImageLoadOptions().apply { radius = dpToPx(3f).toInt(); placeholder = R.drawable.holder })
            //商品价格
            tvGoodsPrice.text = data.recommendGoodsPrice.priceSpanned()
            tvGoodsMarkingPrice.apply {
                applyStrikeThrough()
                text = "¥${data.goodsMarketPrice}"
            }
            // likeNumber is compared through its string form, so only a value that prints as "0"
            // hides the count; any other value shows it.
            if (TextUtils.equals("0", "${data.likeNumber}")) {
                //点赞数量
                tvDiscoverLiked.visibility = View.GONE
            } else {
                tvDiscoverLiked.visibility = View.VISIBLE
                //点赞数量
                tvDiscoverLiked.text = data.likeNumber
            }
            // isLiked uses the same string comparison: only a value printing as "1" counts as
            // liked.
            if (TextUtils.equals("1", "${data.isLiked}")) {
                ivLiked.setImageResource(R.drawable.icon_liked)
            } else {
                ivLiked.setImageResource(R.drawable.icon_not_like)
            }

            //点赞
            ivLiked.setOnClickListener {
                // isLiked is read when the click happens, so an already-liked item shows a toast
                // instead of calling onLikeClick.
                if (TextUtils.equals("1", "${data.isLiked}")) {
                    ContextUtils.showToastById(mContext, R.string.discover_already_member_like)
                } else {
                    onLikeClick?.invoke(data, position)
                }
            }

            // The Boolean is true only for a click on the image area; clicks on the name and the
            // bottom bar pass false.
            rlGoodsImage.setOnClickListener {
                onGoodsClick?.invoke(data, position, true)
            }

            tvGoodsName.setOnClickListener {
                onGoodsClick?.invoke(data, position, false)
            }
            llBottom.setOnClickListener {
                onGoodsClick?.invoke(data, position, false)
            }


            // likedState 1 is a one-shot flag, cleared here so the increment and animation run on
            // one bind only. likeNumber is parsed as an Int and incremented, so "7" becomes "8";
            // toInt throws NumberFormatException on a non-numeric value.
            if (data.likedState == 1) {
                data.likedState = 0

                data.likeNumber = ("${data.likeNumber}".toInt() + 1).toString()
                tvDiscoverLiked.visibility = View.VISIBLE
                tvDiscoverLiked.text = data.likeNumber
                val lottieLikeAnim = findViewById<LottieAnimationView>(R.id.lottieLikeAnim)
                // The animation is skipped if one is already running. Each start adds a
                // LikeAnimationListener, which hides the view when the animation ends or is
                // cancelled.
                if (lottieLikeAnim != null && !lottieLikeAnim.isAnimating) {
                    lottieLikeAnim.apply {
                        visibility = View.VISIBLE
                        setAnimation(R.raw.member_like)
                        repeatCount = 0
                        playAnimation()
                        addAnimatorListener(LikeAnimationListener(this))
                    }
                }
            }

            // Stops whatever the shared video view was playing before it is reused for this row.
            if (data.playingState == 1) {
                videoView.stopPlayback()
                playingPosition = position
                rdLayout.visibility = View.VISIBLE
                ivVideoIcon.visibility = View.GONE
                avVideoPlaying.visibility = View.VISIBLE
                avVideoPlaying.setAnimation(R.raw.discover_playing)
                avVideoPlaying.setRepeatMode(LottieDrawable.REVERSE)
                avVideoPlaying.setRepeatCount(LottieDrawable.INFINITE)
                avVideoPlaying.playAnimation()

                (videoView.parent as? ViewGroup)?.removeAllViews()
                flTemplateVideo.removeAllViews()
                videoView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                flTemplateVideo.addView(videoView)
                videoView.setAspect(3)
                videoView.setVideoPath(data.videoUrl + "")
                if (videoListener == null) {
                    videoListener = VideoListener()
                }
                // One listener instance handles the info, completion and error events.
                videoView.setOnInfoListener(videoListener)
                videoView.setOnCompletionListener(videoListener)
                videoView.setOnErrorListener(videoListener)
                videoView.start()


            } else {
                // Playback stops only if the shared view sits in this row's container, so binding
                // a non-playing row leaves another row's video running.
                if (videoView.parent == flTemplateVideo) {
                    videoView.setVideoPath("")
                    videoView.stopPlayback()
                }
                flTemplateVideo.removeAllViews()
                rdLayout.visibility = View.GONE
                if (TextUtils.isEmpty(data.videoUrl)) {
                    ivVideoIcon.visibility = View.GONE
                } else {
                    // Stores the url as the container's tag; the play icon is shown only when a
                    // url exists.
                    flTemplateVideo.setTag(data.videoUrl)
                    ivVideoIcon.visibility = View.VISIBLE
                }
                avVideoPlaying.visibility = View.GONE
            }
        }
    }


    override fun onClick(helper: BaseViewHolder, data: DiscoverSydeVoEntity, position: Int) {}

    inner class VideoListener : IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

        /**
         * Always reports completion to the constructor callback as true.
         */
        override fun onCompletion(iMediaPlayer: IMediaPlayer) {
            onCompletion?.invoke(true)
        }

        /**
         * Returns false, so the error is reported as not handled by this listener.
         */
        override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }

        /**
         * Every info event mutes the player. A look event carrying playingPosition is posted only
         * when more than 1000 ms have passed since the last post. For example, with lastLookTime
         * at t, events at t+400 and t+1001 ms post only the second, which becomes the new
         * lastLookTime. Returning true marks the info as handled.
         */
        override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            iMediaPlayer.setVolume(0f, 0f)
            if (System.currentTimeMillis() - lastLookTime > 1000) {
                lastLookTime = System.currentTimeMillis()
                LiveEventBus.get("fine_goods_short_video_look", Int::class.javaObjectType).post(playingPosition)
            }
            return true
        }

    }


    /**
     * On end or cancel, hides the like animation and removes all animator listeners from the view,
     * itself included, so the next like attaches a fresh listener without stacking.
     */
    class LikeAnimationListener(private val lottieView: LottieAnimationView) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator?) {
            lottieView.removeAllAnimatorListeners()
            lottieView.visibility = View.GONE
        }

        override fun onAnimationEnd(animation: Animator?) {
            lottieView.removeAllAnimatorListeners()
            lottieView.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    }
}
