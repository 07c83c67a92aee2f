/*
 * Shows a buyer-show post's pictures in a full-screen pager, with the post's goods card, like
 * control, rating and text. The start helper packs everything into intent extras. Lazy properties
 * read them back and derive picture URLs, preview fragments, screen size and per-thumbnail
 * rectangles. When thumbnail bounds were passed, a transition picture grows from the tapped
 * thumbnail to full screen on entry, and finish shrinks it back before closing; without bounds the
 * content is shown at once and closing is immediate. A like goes through EvaluateViewModel, and
 * LikeResultObserver plays the like animation, broadcasts the id and updates the count shown.
 */
package com.kotlin.ui.discover.discoverbuyersshow.activity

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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.ContextUtils
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.model.PreviewBean
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.PreviewFragment
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.util.applyStrikeThrough
import app.util.priceSpanned
import kotlinx.android.synthetic.main.activity_buy_show_preview.*
import java.text.DecimalFormat

/**
 * description : 买家秀图片预览页面
 */
class BuyShowPreViewActivity : BaseVmActivity<EvaluateViewModel>(), View.OnClickListener {
    /**
     * Extra keys written by start and read by the lazy properties, initView, initData and finish;
     * a renamed key must change on both sides.
     */
    companion object {
        private const val POSITION_KEY = "position"
        private const val BUY_SHOW_POSITION_KEY = "buy_show_position"
        private const val PREVIEW_LIST_KEY = "preview_list"
        private const val DISCOVER_BUY_SHOW_ENTITY_KEY = "discover_buy_show_entity"
        private const val PIC_BOUNDS_LIST_KEY = "pic_bounds_list_key"

        /**
         * Does nothing when context is null. position selects the first picture shown and the
         * thumbnail used for both transitions, while buyShowPosition is only passed back with the
         * like request. Leaving picBounds null turns both transitions off, because the bounds list
         * is then read as empty.
         */
        fun start(
            context: Context?, position: Int = 0, previewList: java.util.ArrayList<PreviewBean>?,
            discoverBuyShowEntity: DiscoverBuyShowEntity?, buyShowPosition: Int = 0, picBounds: ArrayList<Rect>? = null
        ) {
            context?.run {
                val intent = Intent(this, BuyShowPreViewActivity::class.java)
                intent.putExtra(POSITION_KEY, position)
                intent.putExtra(BUY_SHOW_POSITION_KEY, buyShowPosition)
                intent.putExtra(PREVIEW_LIST_KEY, previewList)
                intent.putExtra(DISCOVER_BUY_SHOW_ENTITY_KEY, discoverBuyShowEntity)
                intent.putParcelableArrayListExtra(PIC_BOUNDS_LIST_KEY, picBounds)
                startActivity(intent)
            }
        }
    }

    /**
     * Each Lazy is used as a property delegate below, so the intent is read on first access from
     * initView onward, not while the activity object is being built. A missing list becomes an
     * empty one.
     */
    private val previewListLazy = lazy {
        intent.getParcelableArrayListExtra<PreviewBean>(PREVIEW_LIST_KEY) ?: arrayListOf()
    }

    private val entityLazy = lazy {
        intent.getParcelableExtra<DiscoverBuyShowEntity>(DISCOVER_BUY_SHOW_ENTITY_KEY)
    }

    /**
     * URLs follow previewList order, so a pager position taken modulo this size maps to the same
     * picture index.
     */
    private val picUrlsLazy = lazy {
        arrayListOf<String>().also { urls ->
            previewList.forEach {
                urls.add(it.picOriginalUrl)
            }
        }
    }

    /**
     * One fragment per preview entry, each given its preview bean, the has-goods flag and saving
     * disabled.
     */
    private val fragmentsLazy = lazy {
        arrayListOf<PreviewFragment>().also { fragments ->
            previewList.forEach {
                fragments.add(PreviewFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("preview_info", it)
                        putBoolean("preview_has_goods", true)
                        putBoolean("is_can_save_pic", false)
                    }
                    setImageClickListener(object : PreviewFragment.OnImageClickListener {
                        override fun onImageClick() {
                            finish()
                        }
                    })
                })
            }
        }
    }

    private val screenHeightLazy = lazy {
        DisplayUtils.getScreenHeight(this).toFloat()
    }

    private val screenWidthLazy = lazy {
        DisplayUtils.getScreenWidth(this).toFloat()
    }

    /**
     * Screen rectangles of the thumbnails on the calling page, matched to pictures by index; an
     * empty list disables both transitions.
     */
    private val originalBoundsLazy = lazy {
        intent.getParcelableArrayListExtra<Rect>(PIC_BOUNDS_LIST_KEY) ?: arrayListOf()
    }

    /**
     * Grows each thumbnail rectangle evenly along one axis until it has the screen's aspect ratio,
     * keeping its center. On a 1080x1920 screen a 300x300 thumbnail has ratio 1, which is not
     * below 0.5625, so the else branch adds (300/1080*1920 - 300)/2 = 116 px above and below,
     * giving 300x532.
     */
    private val transitionBoundsLazy = lazy {
        arrayListOf<Rect>().also { bounds ->
            originalPicBounds.forEach { originalBounds ->
                if (screenWidth / screenHeight > originalBounds.width().toFloat() / originalBounds.height()) {
                    // The thumbnail is relatively taller than the screen, so it is widened: a
                    // 200x600 thumbnail gets (600/1920*1080 - 200)/2 = 68 px on each side, giving
                    // 336x600.
                    val adjust =
                        ((originalBounds.height() / screenHeight * screenWidth - originalBounds.width()) / 2).toInt()
                    bounds.add(
                        Rect(
                            originalBounds.left - adjust, originalBounds.top, originalBounds.right + adjust, originalBounds.bottom
                        )
                    )
                } else {
                    val adjust =
                        ((originalBounds.width() / screenWidth * screenHeight - originalBounds.height()) / 2).toInt()
                    bounds.add(
                        Rect(
                            originalBounds.left, originalBounds.top - adjust, originalBounds.right, originalBounds.bottom + adjust
                        )
                    )
                }
            }
        }
    }

    private val previewList: ArrayList<PreviewBean> by previewListLazy
    /**
     * Not private because LikeResultObserver and PicPagerAdapter read it; the observer also
     * changes its like fields in place.
     */
    val discoverEntity: DiscoverBuyShowEntity? by entityLazy
    val picUrls: ArrayList<String> by picUrlsLazy
    val previewFragments: ArrayList<PreviewFragment> by fragmentsLazy
    private val screenWidth: Float by screenWidthLazy
    private val screenHeight: Float by screenHeightLazy
    private val originalPicBounds: ArrayList<Rect> by originalBoundsLazy
    private val transitionPicBounds: ArrayList<Rect> by transitionBoundsLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the default opening window animation is suppressed and
        // only the enter transition is seen.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        // navigationBarColor is available from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.BLACK
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_buy_show_preview

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The adapter reports Int.MAX_VALUE pages and maps each to a picture by modulo: with 5
        // pictures and position 2 the pager starts at 50002, and 50002 % 5 = 2.
        vpPreviewImg.adapter = PicPagerAdapter(this, picUrls)
        // Start far from zero so the pager can be swiped endlessly in both directions
        vpPreviewImg.currentItem = picUrls.size * 10000 + intent.getIntExtra(POSITION_KEY, 0)
        // Keeps as many neighbouring pages alive as there are preview entries.
        vpPreviewImg.offscreenPageLimit = previewFragments.size

        // Indexes previewFragments directly, so the passed position must lie within the preview
        // list.
        val currentPosition = intent.getIntExtra(POSITION_KEY, 0)
        previewFragments[currentPosition].onVideoShown()

        tvPageIndex.text = "${currentPosition + 1}/${previewFragments.size}"
        // Setting scaleX to 1 is how the real content is shown, and the transition layer is hidden
        // when there is nothing to animate from.
        if (originalPicBounds.isEmpty()) {
            clRealContentContainer.scaleX = 1f
            clTransitionContainer.visibility = View.INVISIBLE
        } else {
            // Any exception while starting the enter transition falls back to showing the content
            // directly; the image-ready callback runs later, outside this try.
            try {
                playEnterTransition(previewList, currentPosition)
            } catch (e: Exception) {
                clRealContentContainer.scaleX = 1f
                clTransitionContainer.visibility = View.INVISIBLE
            }
        }
    }

    override fun initListener() {
        listOf(ivClose, clGoods).forEach {
            it.setOnClickListener(this)
        }

        vpPreviewImg.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Maps the virtual page back to a 1-based picture number: page 50003 with 5
                // pictures shows "4/5".
                tvPageIndex.text = "${(position % picUrls.size) + 1}/${picUrls.size}"
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            ivClose -> {
                finish()
            }
            clGoods -> {
                // Without an entity the goods id is an empty string; the goods image and name
                // travel along as the detail page's loading entity.
                val goodsId = discoverEntity?.gevalGoodsId ?: ""
                val loadingEntity =
                    GoodsDetailLoadingFrameworkEntity(
                        discoverEntity?.goodsImage, discoverEntity?.goodsName
                    )
                GoodsDetailActivity.start(this, goodsId, FromPageInfo("", "", ""), loadingEntity)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        discoverEntity?.let {
            ivGoods.loadImage(
                it.goodsImage, ImageLoadOptions().setPlaceholder(R.drawable.holder).setRadius(5f.dpToPx().toInt())
            )
            tvGoodsOriginPrice.applyStrikeThrough()
            tvGoodsOriginPrice.text = "¥${it.goodsMarketPrice}"
            tvGoodsPrice.text = it.goodsPrice.priceSpanned()
            ivLike.setImageResource(if (it.gevalLiked) R.drawable.ic_like_liked else R.drawable.ic_like_normal)
            // Like count display: 0 shows the useful_text string, 1500 becomes "1.5k", 12345
            // becomes "1.2w", and smaller counts print as they are. LikeResultObserver repeats
            // these same rules.
            tvLikeCount.text = when {
                it.gevalLikeNum == 0 -> tvLikeCount.resources.getString(R.string.useful_text)
                it.gevalLikeNum >= 10000 -> "${DecimalFormat(".0").format(it.gevalLikeNum.toFloat() / 10000)}w"
                it.gevalLikeNum >= 1000 -> "${DecimalFormat(".0").format(it.gevalLikeNum.toFloat() / 1000)}k"
                else -> "${it.gevalLikeNum}"
            }

            // Inside this block it is the post entity, not the clicked view. Its gevalLiked is
            // read at click time, so once a like has succeeded, later taps only show the
            // already-liked toast.
            listOf(ivLike, tvLikeCount).forEach { view ->
                view.setOnClickListener { _ ->
                    doWhenLogin {
                        if (!it.gevalLiked)
                            // Sends the caller's list position together with the post id; the
                            // outcome arrives through the result LiveData observed in observeData.
                            viewModel.submitEvaluate(intent.getIntExtra(BUY_SHOW_POSITION_KEY, 0), it.gevalId)
                        else
                            ContextUtils.showToastById(this@BuyShowPreViewActivity, R.string.discover_already_member_like)
                    }
                }
            }

            tvContentDefault.text = it.gevalContent
            tvContentExpand.setText(it.gevalContent)
            tvNickName.text = it.memberNickName
            // Star count and maximum are the score truncated to an integer, while the rating keeps
            // the fraction: a score of 4.5 gives 4 stars with a rating of 4.5.
            rbScore.numStars = it.gevalScores.toInt()
            rbScore.max = it.gevalScores.toInt()
            rbScore.rating = it.gevalScores
            tvGoodsName.text = it.goodsName
            ivAuthorProfile.loadImage(
                it.memberAvatar, ImageLoadOptions().setCircleCrop(true).setRadius(5f.dpToPx().toInt()).setFallback(
                    R.drawable.personal_center_head
                ).setError(R.drawable.personal_center_head)
            )
        }

        // Posted so it runs after the text has been laid out and its layout exists. If the last
        // line is ellipsized, the collapsed text is hidden and the expandable view shown instead;
        // otherwise the reverse.
        tvContentDefault.post {
            val lineCount = tvContentDefault.layout.getEllipsisCount(tvContentDefault.lineCount - 1)
            tvContentDefault.visibility = if (lineCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvContentExpand.visibility = if (lineCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // The background behind the expandable text is shown only while it is expanded.
        tvContentExpand.onExpandStateChangeListener = { isExpand ->
            viewExpandBg.visibility = if (isExpand) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun observeData() {
        viewModel.run {
            result.observe(this@BuyShowPreViewActivity, LikeResultObserver(this@BuyShowPreViewActivity))
            // A null loading value counts as not loading.
            loading.observe(this@BuyShowPreViewActivity, Observer { setProgressVisible(it == true) })
        }
    }

    override fun getViewModelClass(): Class<EvaluateViewModel> = EvaluateViewModel::class.java

    /**
     * Handles like results, holding the activity to reach its views by id and update the shared
     * discoverEntity.
     */
    private class LikeResultObserver(private val activity: BuyShowPreViewActivity) :
        Observer<NormalOperateResultEntity> {
        override fun onChanged(t: NormalOperateResultEntity) {
            if (t.operateSuccess) {
                val anim = activity.findViewById<LottieAnimationView>(R.id.lottieLikeAnim)
                // A result that arrives while the animation is still playing is dropped entirely:
                // no broadcast and no count change.
                if (!anim.isAnimating) {
                    // Broadcasts the liked id on the "buy_show_do_like" channel of LiveEventBus
                    // for any subscriber.
                    LiveEventBus.get("buy_show_do_like", String::class.java).post(t.operateId)
                    anim.visibility = View.VISIBLE
                    // Plays the animation once.
                    anim.repeatCount = 0
                    anim.playAnimation()

                    // A listener is added on every successful like; end and cancel both remove all
                    // listeners, so only one is attached at a time.
                    anim.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            anim.removeAllAnimatorListeners()
                            anim.visibility = View.GONE
                            // The count and liked flag change locally only after the animation
                            // ends, and are written back into the shared entity so later taps see
                            // the post as liked. Example: 999 becomes 1000 and shows as "1.0k".
                            activity.discoverEntity?.let { discoverEntity ->
                                val likeCount = discoverEntity.gevalLikeNum + 1
                                discoverEntity.gevalLikeNum = likeCount
                                discoverEntity.gevalLiked = true
                                activity.findViewById<ImageView>(R.id.ivLike).setImageResource(if (discoverEntity.gevalLiked) R.drawable.ic_like_liked else R.drawable.ic_like_normal)
                                activity.findViewById<BazirimTextView>(R.id.tvLikeCount).text = when {
                                    discoverEntity.gevalLikeNum == 0 -> activity.findViewById<BazirimTextView>(R.id.tvLikeCount).resources.getString(
                                        R.string.useful_text
                                    )
                                    discoverEntity.gevalLikeNum >= 10000 -> "${DecimalFormat(".0").format(discoverEntity.gevalLikeNum.toFloat() / 10000)}w"
                                    discoverEntity.gevalLikeNum >= 1000 -> "${DecimalFormat(".0").format(discoverEntity.gevalLikeNum.toFloat() / 1000)}k"
                                    else -> "${discoverEntity.gevalLikeNum}"
                                }
                            }
                        }

                        // Same local update as onAnimationEnd, so a cancelled animation still
                        // counts the like.
                        override fun onAnimationCancel(animator: Animator?) {
                            anim.removeAllAnimatorListeners()
                            anim.visibility = View.GONE
                            activity.discoverEntity?.let { discoverEntity ->
                                val likeCount = discoverEntity.gevalLikeNum + 1
                                discoverEntity.gevalLikeNum = likeCount
                                discoverEntity.gevalLiked = true
                                activity.findViewById<ImageView>(R.id.ivLike).setImageResource(if (discoverEntity.gevalLiked) R.drawable.ic_like_liked else R.drawable.ic_like_normal)
                                activity.findViewById<BazirimTextView>(R.id.tvLikeCount).text = when {
                                    discoverEntity.gevalLikeNum == 0 -> activity.findViewById<BazirimTextView>(R.id.tvLikeCount).resources.getString(
                                        R.string.useful_text
                                    )
                                    discoverEntity.gevalLikeNum >= 10000 -> "${DecimalFormat(".0").format(discoverEntity.gevalLikeNum.toFloat() / 10000)}w"
                                    discoverEntity.gevalLikeNum >= 1000 -> "${DecimalFormat(".0").format(discoverEntity.gevalLikeNum.toFloat() / 1000)}k"
                                    else -> "${discoverEntity.gevalLikeNum}"
                                }
                            }
                        }

                        override fun onAnimationStart(animator: Animator?) {
                        }
                    })
                }
            }
        }
    }

    /**
     * Every close path goes through here: the close button, a page tap and a fragment image tap.
     * The exit animation uses the bounds entry of the opened picture, or the first entry when
     * there is none. It runs only when that thumbnail's
     * bottom edge lies within the screen; otherwise a zoom window animation is used.
     */
    override fun finish() {
        if (originalPicBounds.isEmpty()) {
            super.finish()
            overridePendingTransition(0, 0)
        } else {
            val openedIndex = intent.getIntExtra(POSITION_KEY, 0).takeIf { it in originalPicBounds.indices } ?: 0
            originalPicBounds[openedIndex].run {
                // The range excludes 0 and includes screenHeight: a bottom of exactly 0 takes the
                // zoom branch.
                if (bottom > 0 && bottom <= screenHeight) {
                    val transitionRect = this@BuyShowPreViewActivity.transitionPicBounds[openedIndex]
                    // Reverse of the enter transition: the picture moves back to the padded
                    // rectangle's top-left corner and returns to scale 1, where its laid-out width
                    // equals the thumbnail's, while the backdrop fades out over 500 ms.
                    val animatorSet = AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(viewTransitionBg, View.ALPHA, 1f, 0f),
                            ObjectAnimator.ofFloat(ivTransitionPic, View.X, transitionRect.left.toFloat()),
                            ObjectAnimator.ofFloat(ivTransitionPic, View.Y, transitionRect.top.toFloat()),
                            ObjectAnimator.ofFloat(ivTransitionPic, View.SCALE_X, 1f),
                            ObjectAnimator.ofFloat(ivTransitionPic, View.SCALE_Y, 1f)
                        )
                        duration = 500
                    }
                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            // The activity really closes only here, after the animation;
                            // overridePendingTransition(0, 0) stops a second window animation on
                            // top of it.
                            super@BuyShowPreViewActivity.finish()
                            overridePendingTransition(0, 0)
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }

                        override fun onAnimationStart(animator: Animator?) {
                            // Hides the real content by collapsing it horizontally and shows the
                            // transition layer in its place.
                            clRealContentContainer.scaleX = 0f
                            clTransitionContainer.scaleX = 1f
                        }

                    })
                    animatorSet.start()
                } else {
                    super.finish()
                    overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_zoom_out)
                }
            }
        }
    }

    /**
     * Loads the picture into the transition view and, once it is ready, animates it from the
     * thumbnail rectangle to full screen, then swaps in the real content. If loading fails or no
     * bounds entry exists for the position, the content is shown at once.
     */
    private fun playEnterTransition(previewList: ArrayList<PreviewBean>, currentPosition: Int) {
        // The pivot is at the top-left corner so scaling grows from the same point that X and Y
        // move to 0.
        ivTransitionPic.pivotX = 0.0f
        ivTransitionPic.pivotY = 0.0f
        ivTransitionPic.loadImage(
            previewList[currentPosition].picOriginalUrl,
            ImageLoadOptions().setCrossFadeEnabled(false).setCenterCrop(false), onReady = {
                val originalRect = this.originalPicBounds.getOrNull(currentPosition) ?: run {
                    clRealContentContainer.scaleX = 1f
                    clTransitionContainer.visibility = View.INVISIBLE
                    return@loadImage
                }
                ivTransitionPic.layoutParams =
                    ConstraintLayout.LayoutParams(originalRect.width(), (originalRect.width() * screenHeight / screenWidth).toInt())
                val scaleRadio = if (originalRect.width().toFloat() == screenWidth) {
                    // A thumbnail already as wide as the screen needs no scaling.
                    1.0f
                } else {
                    // For a 300x300 thumbnail on 1080x1920 the else branch gives 300/1080, so the
                    // view, laid out as 300x533, scales by 3.6 to about 1080x1920.
                    if (screenWidth / screenHeight > originalRect.width() * 1.0f / originalRect.height()) {
                        originalRect.height() / screenHeight
                    } else {
                        originalRect.width() / screenWidth
                    }
                }
                val transitionRect = this.transitionPicBounds[currentPosition]
                val animatorSet = AnimatorSet().apply {
                    // The backdrop fades in while the picture slides from the padded rectangle's
                    // corner to the screen origin and scales by 1/scaleRadio, over 500 ms.
                    playTogether(
                        ObjectAnimator.ofFloat(viewTransitionBg, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(ivTransitionPic, View.X, transitionRect.left.toFloat(), 0f),
                        ObjectAnimator.ofFloat(ivTransitionPic, View.Y, transitionRect.top.toFloat(), 0f),
                        ObjectAnimator.ofFloat(ivTransitionPic, View.SCALE_X, 1 / scaleRadio),
                        ObjectAnimator.ofFloat(ivTransitionPic, View.SCALE_Y, 1 / scaleRadio)
                    )
                    duration = 500
                }
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator?) {
                    }

                    // Shows the real content and collapses the transition layer; finish reverses
                    // this when its exit animation starts.
                    override fun onAnimationEnd(animator: Animator?) {
                        clRealContentContainer.scaleX = 1f
                        clTransitionContainer.scaleX = 0f
                    }

                    override fun onAnimationCancel(animator: Animator?) {
                    }

                    override fun onAnimationStart(animator: Animator?) {
                        // The transition layer is made visible through a post on its own message
                        // queue rather than directly inside this callback.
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

    /**
     * Pager adapter over a practically endless range of pages; each page is a freshly built image
     * view, not one of the preview fragments.
     */
    private inner class PicPagerAdapter(
        private var activity: BuyShowPreViewActivity,
        private val picUrls: ArrayList<String>
    ) : PagerAdapter() {
        override fun getCount(): Int = Int.MAX_VALUE

        /**
         * Pages are identified by the view itself, which instantiateItem returns and destroyItem
         * removes.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The post's single gevalImageX/gevalImageY size sets the height of every page,
            // whichever picture it shows.
            val originalWidth = discoverEntity?.gevalImageX ?: 0
            val originalHeight = discoverEntity?.gevalImageY ?: 0
            val attachDraweeView = AttachDraweeView(activity)
            attachDraweeView.run {
                // Tapping a page closes the preview through finish.
                setOnClickListener { activity.finish() }
                val imageHierarchy: GenericDraweeHierarchy = hierarchy
                imageHierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                // Full screen width, with a height that keeps the image's aspect ratio: a 1000x500
                // image on a 1080-wide screen gets 540 px. Without a nonzero gevalImageX the
                // height matches the parent.
                layoutParams = LinearLayout.LayoutParams(
                    DisplayUtils.getScreenWidth(context),
                    if (originalWidth == 0) LinearLayout.LayoutParams.MATCH_PARENT else DisplayUtils.getScreenWidth(context) * originalHeight / originalWidth
                )
                // The position is reduced modulo the URL count: with 3 URLs, page 7 loads index 1.
                loadImage(
                    picUrls[position % picUrls.size], ImageLoadOptions().setPlaceholder(R.drawable.holder).setError(R.drawable.holder)
                )
            }
            container.addView(attachDraweeView)
            return attachDraweeView
        }
    }
}
