/*
 * Shows one product review in full and lets the user like it or add the reviewed goods to the
 * cart. The goods and comment ids come from the launching Intent and are passed to
 * CommentDetailViewModel.loadCommentDetail. LiveData observers then drive the whole screen: the
 * progress indicator, the LoadSir status page, the binding of goods, reviewer, rating, text,
 * service reply and pictures, the like animation and the add-to-cart feedback. Liking and adding
 * to the cart are wrapped in doWhenLogin, and a login status change event reloads the detail. Each
 * picture that finishes loading recalculates the footer padding, so the end view stays at the
 * bottom of the scroll view when the content is short.
 */
package com.kotlin.ui.comment.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.loadstatus.LoadStatusHelper
import app.util.ActivityUtils
import app.util.ContextUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.preview.CommonPicPreviewActivity
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.PageReportData
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.priceSpanned
import app.util.startScaleAnim
import app.util.applyStrikeThrough
import kotlinx.android.synthetic.main.activity_comment_detail.*

class CommentDetailActivity : BaseVmActivity<CommentDetailViewModel>() {

    // Stores both ids as Intent extras under private keys that only this class reads back. A null
    // context makes start return without launching anything.
    companion object Launcher {
        private const val goodsIdKey = "goods_id_key"
        private const val commentIdKey = "comment_id_key"
        fun start(context: Context?, commentId: String, goodsId: String) {
            context ?: return
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra(commentIdKey, commentId)
            intent.putExtra(goodsIdKey, goodsId)
            context.startActivity(intent)
        }
    }

    // Registered in initView and used by the loadState observer, so that observer must not fire
    // before initView has run, or the lateinit access throws.
    private lateinit var mLoadService: LoadService<Any>

    override fun isImmersive() = true
    override fun getLayoutId() = R.layout.activity_comment_detail
    override fun getViewModelClass() = CommentDetailViewModel::class.java
    override fun initView() {
        ivBack.setOnClickListener {
            finish()
        }
        // The callback given to register repeats the same load with the same ids, so a retry from
        // a status page behaves like the first load.
        mLoadService = getLoadSir().register(llCommentDetailContainer) {
            // Missing extras become empty strings rather than null before they reach the
            // ViewModel.
            viewModel.loadCommentDetail(intent.getStringExtra(goodsIdKey) ?: "", intent.getStringExtra(commentIdKey) ?: "")
        }
    }

    // Together with the report in onResume, this brackets each period in which the page is in the
    // foreground.
    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd(ActivityUtils.getPageId(this))
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                ActivityUtils.getPageId(this),
                ActivityUtils.getPageName(this),
                "comment",
                ReportHelper.getPageParams(ActivityUtils.getPageId(this))
            )
        )
    }

    // Same call as the retry callback and the login-change reload, so every entry point loads the
    // same comment.
    override fun loadData() {
        viewModel.loadCommentDetail(intent.getStringExtra(goodsIdKey) ?: "", intent.getStringExtra(commentIdKey) ?: "")
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        viewModel.apply {
            loading.observe(this@CommentDetailActivity) {
                setProgressVisible(it)
            }
            loadState.observe(this@CommentDetailActivity) {
                LoadStatusHelper.showStatus(mLoadService, it)
            }
            // Runs on every emission, for example after a login reload, so every step here must be
            // safe to repeat.
            commentDetail.observe(this@CommentDetailActivity) { data ->
                ivGoodsImage.loadImage(data.commentGoodsPicUrl, ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    // Gives the goods thumbnail 5 dp rounded corners; the reviewer avatar below is
                    // circle-cropped instead.
                    radius = dpToPx(5f).toInt()
                })
                tvGoodsName.text = data.commentGoodsName
                tvGoodsPrice.text = data.commentGoodsPrice.priceSpanned()
                tvGoodsMarkingPrice.apply {
                    applyStrikeThrough()
                    // The marking price gets a ¥ prefix and strike-through, setting it apart from
                    // the spanned sale price above it.
                    text = "¥${data.commentGoodsMarkingPrice}"
                }
                ivHeadPortrait.loadImage(data.commentPeopleHeadPortrait, ImageLoadOptions().apply {
                    circleCrop = true
                    placeholder = R.drawable.personal_center_head
                })
                tvNickname.text = data.commentPeopleNickname
                tvPublishTime.text = data.commentPublishTime
                rbGoodsScore.rating = data.commentGoodsScore
                tvGoodsSpec.text = data.commentGoodsSpec
                tvCommentContent.text = data.commentContent
                // The reply block is hidden when the reply is null or empty and shown otherwise.
                clServiceReplyContainer.visibility =
                    if (data.serviceReplyContent.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvServiceReply.text = data.serviceReplyContent
                ivLikeIcon.isSelected = data.selfLiked
                tvLikeCount.apply {
                    // A count of 0 shows the "useful" label instead of the digit 0; any other
                    // count shows the number.
                    text = if (data.commentLikeCount == 0) {
                        resources.getString(R.string.useful_text)
                    } else {
                        data.commentLikeCount.toString()
                    }
                }
                // The icon and the count share one click handler. It checks selfLiked on the data
                // captured at bind time, and a click on an already liked comment does nothing.
                arrayOf<View>(ivLikeIcon, tvLikeCount).forEach { view ->
                    view.setOnClickListener {
                        if (!data.selfLiked) {
                            doWhenLogin {
                                viewModel.likeComment(data.commentId ?: "")
                            }
                        }
                    }
                }
                // Clears the old pictures first so that a repeated emission does not append
                // duplicates.
                llCommentPicContainer.removeAllViews()
                data.commentPicList?.forEach { url ->
                    val imageView = ImageView(this@CommentDetailActivity)
                    imageView.adjustViewBounds = true
                    // The onReady callback re-runs adjustEndViewPadding, because each loaded image
                    // changes the content height.
                    imageView.loadImage(url, ImageLoadOptions().apply {
                        placeholder = R.drawable.holder
                        error = R.drawable.holder
                        crossFadeEnabled = false
                        centerCrop = false
                    }, onReady = {
                        adjustEndViewPadding()
                    })
                    imageView.setOnClickListener {
                        // Collects the on-screen bounds of every child in order. The container
                        // holds only these pictures, added in list order, so rect i matches
                        // picture i for the preview transition.
                        val rectList = ArrayList<Rect>()
                        repeat(llCommentPicContainer.childCount) { index ->
                            val rect = Rect()
                            llCommentPicContainer.getChildAt(index).getGlobalVisibleRect(rect)
                            rectList.add(rect)
                        }
                        // If the list is not an ArrayList the tap does nothing. indexOf returns
                        // the first match, so a repeated URL always opens at its first position.
                        val picList = data.commentPicList as? ArrayList<String>
                        if (picList != null) {
                            CommonPicPreviewActivity.start(
                                this@CommentDetailActivity,
                                picList,
                                picList.indexOf(url),
                                rectList,
                                data.commentContent ?: ""
                            )
                        }
                    }
                    // Full width with wrapped height, since adjustViewBounds keeps the aspect
                    // ratio; there is a 10 dp gap under each picture.
                    llCommentPicContainer.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        bottomMargin = dpToPx(10f).toInt()
                    })
                }
                // Also runs when there are no pictures, so the footer is still positioned and made
                // visible.
                adjustEndViewPadding()
            }
            likeResult.observe(this@CommentDetailActivity) {
                // Posting runs the animation after any pending layout of the like views.
                tvLikeCount.post {
                    lottieLikeAnim.visibility = View.VISIBLE
                    lottieLikeAnim.playAnimation()
                    lottieLikeAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            // The one-argument overload forwards to the two-argument one, so the
                            // end handling runs whichever overload is called.
                            onAnimationEnd(animation, false)
                        }

                        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                            lottieLikeAnim.visibility = View.INVISIBLE
                            ivLikeIcon.isSelected = true
                            // Reads the ViewModel's current detail value rather than the snapshot
                            // bound earlier.
                            tvLikeCount.text = commentDetail.value?.commentLikeCount.toString()
                        }
                    })
                }
                // Broadcasts the operateId under "comment_detail_do_like" so that other observers
                // of that event can react.
                LiveEventBusHelper.post("comment_detail_do_like", it.operateId)
            }
            packageResult.observe(this@CommentDetailActivity) {
                // Only a successful operation plays the cart scale animation and shows the toast;
                // a failure produces no feedback here.
                if (it.operateSuccess) {
                    ivAddShoppingCart.startScaleAnim()
                    ContextUtils.showToastById(this@CommentDetailActivity, R.string.add_shopping_cart_success_text)
                }
            }
        }
        // Reloads on any login status change, whatever the Boolean value.
        LiveEventBusHelper.observe<Boolean>("login_status_change", this) { isLoginSuccess ->
            viewModel.loadCommentDetail(intent.getStringExtra(goodsIdKey) ?: "", intent.getStringExtra(commentIdKey) ?: "")
        }
    }

    // Pads the end view so that it sits at the bottom of the scroll view when the content is shorter than the screen
    private fun adjustEndViewPadding() {
        // The 20 ms delay reads the sizes after layout has settled. For example, with a scroll
        // view height of 1800 px, a footer bottom of 1500 px and 16 dp = 48 px, the top padding
        // becomes 348 px and the bottom padding 48 px.
        llCommentPicContainer.postDelayed({
            // An exact fit leaves the padding and the visibility as they are.
            if (svCommentDetailContainer.height == llEndViewContainer.bottom) return@postDelayed
            if (svCommentDetailContainer.height > llEndViewContainer.bottom) {
                llEndViewContainer.setPadding(
                    0,
                    svCommentDetailContainer.height - llEndViewContainer.bottom + dpToPx(16f).toInt(),
                    0,
                    dpToPx(16f).toInt()
                )
            } else {
                // When the content is taller than the scroll view, the footer gets a fixed 16 dp
                // above and below.
                llEndViewContainer.setPadding(0, dpToPx(16f).toInt(), 0, dpToPx(16f).toInt())
            }
            // The footer is revealed only after its padding is set.
            llEndViewContainer.visibility = View.VISIBLE
        }, 20)
    }

    override fun initListener() {
        // Passes the loaded image and name as a loading frame for the goods page; both are null if
        // the detail has not loaded yet.
        clCommentGoodsInfo.setOnClickListener {
            GoodsDetailActivity.start(
                this,
                intent.getStringExtra(goodsIdKey) ?: "",
                FromPageInfo(ActivityUtils.getPageId(this)),
                GoodsDetailLoadingFrameworkEntity(
                    goodsImageUrl = viewModel.commentDetail.value?.commentGoodsPicUrl,
                    goodsName = viewModel.commentDetail.value?.commentGoodsName
                )
            )
        }
        ivAddShoppingCart.setOnClickListener {
            // Does nothing until a detail has loaded.
            val detail = viewModel.commentDetail.value ?: return@setOnClickListener
            doWhenLogin {
                // Only the value 1 allows adding to the cart. Any other value shows the reason
                // from the detail, or a fixed text if the reason is null.
                if (detail.canAddShoppingCart == 1) {
                    val goodsId = intent.getStringExtra(goodsIdKey) ?: return@doWhenLogin
                    // Both the goods id and the common id are required; if either is missing, the
                    // action stops without feedback.
                    val commonId = viewModel.commentDetail.value?.commentGoodsCommonId ?: return@doWhenLogin
                    val fragment = SpecChooseDialogFragment.newInstance(
                        OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        goodsId,
                        goodsSpuId = commonId
                    )
                    fragment.addToCartListener = { sku, buyCount ->
                        viewModel.addToPackage(
                            sku.id,
                            sku.skuPrice.ifEmpty { viewModel.commentDetail.value?.commentGoodsPrice ?: "0.0" },
                            buyCount,
                            FromPageInfo(ActivityUtils.getPageId(this@CommentDetailActivity))
                        )
                    }
                    fragment.showSpecDialog(supportFragmentManager, this@CommentDetailActivity)
                } else {
                    ContextUtils.showToast(this@CommentDetailActivity, detail.canNotAddShoppingCartReason ?: "don't setup reason")
                }
            }
        }
    }
}
