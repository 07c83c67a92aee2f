/*
 * Overlay control layer for a short-video player: it inflates its own layout, forwards taps on its
 * buttons to nullable callbacks that the host screen assigns, and reacts to play-state changes by
 * showing or hiding the play icon and showing a toast on errors. The player hands it a
 * ControlWrapper through attach, asks for its view through getView, then pushes state changes into
 * it. Visibility, progress, player-state and lock changes do nothing here. Callbacks are read at
 * click time, so they may be set or replaced any time after construction.
 */
package com.kotlin.ui.discover.discovertakelook.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.widget.FrameLayout
import app.util.ContextUtils
import app.util.startInfiniteLeftAndRightAnim
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.layout_short_controller.view.*

class ShortView : FrameLayout, IControlComponent {

    // Null until the player calls attach, which stores the wrapper it passes in.
    private var controlWrapper: ControlWrapper? = null

    // Each of the three constructors repeats the same setup, so any change to inflation, listeners
    // or the animation must be made in all three. Property initializers run before this body, so
    // the touchSlop assigned here is not reset to zero afterwards.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_controller, this, true)

        ivClose.setOnClickListener(CloseClickHandler())
        tvShare.setOnClickListener(ShareClickHandler())
        tvCollection.setOnClickListener(CollectionClickHandler())
        tvLike.setOnClickListener(LikeClickHandler())
        clGoods.setOnClickListener(GoodsClickHandler())
        tvBuy.setOnClickListener(BuyNowClickHandler())
        // The count icon, its text and the cart icon all fire the same add-to-cart callback; while
        // that callback is null, a tap on any of them does nothing.
        listOf(ivSkimNum, tvSkimDesc, ivEnter).forEach {
            it.setOnClickListener {
                onAddShopCarClickListener?.invoke()
            }
        }

        //顶部加车图标不停的左右晃动
        ivEnter.startInfiniteLeftAndRightAnim()

        //获取onTouchEvent中滑动的距离是否大于最小滑动距离的临界值，大于这个临界值才算是滑动
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_controller, this, true)

        ivClose.setOnClickListener(CloseClickHandler())
        tvShare.setOnClickListener(ShareClickHandler())
        tvCollection.setOnClickListener(CollectionClickHandler())
        tvLike.setOnClickListener(LikeClickHandler())
        clGoods.setOnClickListener(GoodsClickHandler())
        tvBuy.setOnClickListener(BuyNowClickHandler())
        listOf(ivSkimNum, tvSkimDesc, ivEnter).forEach {
            it.setOnClickListener {
                onAddShopCarClickListener?.invoke()
            }
        }

        //顶部加车图标不停的左右晃动
        ivEnter.startInfiniteLeftAndRightAnim()

        //获取onTouchEvent中滑动的距离是否大于最小滑动距离的临界值，大于这个临界值才算是滑动
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_controller, this, true)

        ivClose.setOnClickListener(CloseClickHandler())
        tvShare.setOnClickListener(ShareClickHandler())
        tvCollection.setOnClickListener(CollectionClickHandler())
        tvLike.setOnClickListener(LikeClickHandler())
        clGoods.setOnClickListener(GoodsClickHandler())
        tvBuy.setOnClickListener(BuyNowClickHandler())
        listOf(ivSkimNum, tvSkimDesc, ivEnter).forEach {
            it.setOnClickListener {
                onAddShopCarClickListener?.invoke()
            }
        }

        //顶部加车图标不停的左右晃动
        ivEnter.startInfiniteLeftAndRightAnim()

        //获取onTouchEvent中滑动的距离是否大于最小滑动距离的临界值，大于这个临界值才算是滑动
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    // Host-assigned callbacks, all null by default; while one is null, the matching tap is
    // silently ignored.
    var onCloseClickListener: (() -> Unit)? = null
    var onShareClickListener: (() -> Unit)? = null
    var onLikeClickListener: (() -> Unit)? = null
    var onCollectionClickListener: (() -> Unit)? = null
    var onBuyNowClickListener: (() -> Unit)? = null
    var onAddShopCarClickListener: (() -> Unit)? = null
    var onEnterGoodsDetailsListener: (() -> Unit)? = null

    // Uses GONE rather than INVISIBLE, so the hidden group also gives up its layout space.
    fun setGroupAllOperatingVisible(isVisible: Boolean) {
        groupAllOperating.visibility = if (isVisible) VISIBLE else GONE
    }

    // Each handler reads its callback property when clicked, not when the handler is built, so a
    // listener assigned after construction still takes effect.
    private inner class CloseClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onCloseClickListener?.invoke()
        }
    }

    private inner class ShareClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onShareClickListener?.invoke()
        }
    }

    private inner class CollectionClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onCollectionClickListener?.invoke()
        }
    }

    private inner class LikeClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onLikeClickListener?.invoke()
        }
    }

    private inner class GoodsClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onEnterGoodsDetailsListener?.invoke()
        }
    }

    private inner class BuyNowClickHandler : OnClickListener {
        override fun onClick(v: View) {
            onBuyNowClickListener?.invoke()
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    // Returns this layout itself, so the component and its view are one object.
    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {

    }

    // Only PLAYING and PAUSED touch the play icon, hiding and showing it. IDLE and PREPARED only
    // log, and ERROR logs and shows a toast. Any other state value matches no branch and has no
    // effect, so the icon keeps whatever visibility it last had.
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE -> {
                L.e("STATE_IDLE ${hashCode()}")
            }
            VideoView.STATE_PREPARED -> {
                L.e("STATE_PREPARED ${hashCode()}")
            }
            VideoView.STATE_PLAYING -> {
                L.e("STATE_PLAYING ${hashCode()}")
                ivPlay.visibility = View.GONE
            }
            VideoView.STATE_ERROR -> {
                L.e("STATE_ERROR ${hashCode()}")
                // A toast is shown for each error state reported, so repeated STATE_ERROR calls
                // show it again.
                ContextUtils.showToastById(context, R.string.short_vedio_paly_error)
            }
            VideoView.STATE_PAUSED -> {
                L.e("STATE_PAUSED ${hashCode()}")
                ivPlay.visibility = View.VISIBLE
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    // Platform scaled touch slop in pixels, the distance a finger must move before the motion
    // counts as a drag; each constructor sets it from ViewConfiguration.
    private var touchSlop: Int = 0
}
