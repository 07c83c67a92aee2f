/*
 * Shows comment pictures in a full-screen pager, with one PreviewAllPictureFragment per picture,
 * starting at the position passed in the launch intent. The first pictures are read from
 * PictureDataStore. As the user nears the end, onPageSelected asks PreviewAllPictureViewModel for
 * the next page. observeViewModel then turns each returned comment into one fragment per picture,
 * appends them to previewFragments and rebuilds the pager adapter at the current item. initData
 * seeds the view model's page and hasMore state from the intent, so paging carries on from where
 * the caller's list stopped.
 */
package com.kotlin.common.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.util.setSupportsChangeAnimations
import com.kotlin.api.domain.comment.CommentImageApiData
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.entity.PreviewAllPictureEntity
import com.kotlin.common.preview.adapter.PreviewFragmentAdapter
import com.kotlin.common.preview.store.PictureDataStore
import com.veldadex.mobimarketsim.R

class PreviewAllPictureActivity : BaseVmActivity<PreviewAllPictureViewModel>() {

    /**
     * Read once, on first access, from the shared store; the intent carries only the ids, paging
     * state and start position, not the pictures themselves.
     */
    private val previewEntities: ArrayList<PreviewAllPictureEntity> by lazy {
        PictureDataStore.getInstance().run {
            getPictures()
        }
    }

    /**
     * 评论图片自定义预览
     */
    private lateinit var previewFragments: ArrayList<PreviewAllPictureFragment>

    /**
     * 图片预览器
     */
    private lateinit var previewAdapter: PreviewFragmentAdapter

    /**
     * 初始化监听
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<ViewPager2>(R.id.viewPagerPic).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tvPicPreviewIndex).also {
                    it.text = "${position + 1}/${previewAdapter.itemCount}"
                }

                // 向服务器拉取数据
                val loadMorePosition = previewAdapter.itemCount - 3
                // With 10 items the threshold is 7, so landing on position 8 or 9 (the last two
                // pages) triggers a load. The view model ignores the call when hasMore is false or
                // an earlier load is still running.
                val isLoadMore = position > loadMorePosition
                if (isLoadMore) {
                    // A missing goods id is sent as an empty string, and a missing comment type is
                    // sent as 1.
                    viewModel.loadComments(
                        intent.getStringExtra(goodsIdKey) ?: "",
                        intent.getIntExtra(commentTypeKey, 1)
                    )
                }
            }

        })
    }

    override fun initView() {
        previewFragments = previewEntities.map {
            PreviewAllPictureFragment.newInstance(it)
                .apply {
                    backPressedCallback = {
                        onBackPressed()
                    }
                }
        }.let {
            // Copied into an ArrayList so that observeViewModel can append fragments for later
            // pages.
            ArrayList(it)
        }
        previewAdapter = PreviewFragmentAdapter(this, previewFragments)
        setupPager(
            previewAdapter,
            intent.getIntExtra(currentPositionKey, 0)
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishing through the transition API lets the shared-element animation from launch run
        // in reverse.
        ActivityCompat.finishAfterTransition(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        viewModel.run {
            // The defaults are page 0 and no more pages, so a launch without these extras never
            // loads anything further.
            currentPage = intent.getIntExtra(currentPageKey, 0)
            hasMore = intent.getBooleanExtra(hasMoreKey, false)
            findViewById<TextView>(R.id.tvPicPreviewIndex).also {
                val initPosition = intent.getIntExtra(currentPositionKey, 0)
                // For example, position 0 with 5 pictures shows "1/5".
                it.text = "${initPosition + 1}/${previewEntities.size}"
            }
        }
    }

    override fun observeViewModel() {
        viewModel.comments.observe(this, Observer<List<CommentImageApiData>> { commentInfos ->
            previewFragments.addAll(commentInfos
                .filter { data ->
                    !data.commentPicList.isNullOrEmpty()
                }
                .map { data ->
                    val commentPartData = data.run {
                        // The !! cannot fail because the filter above dropped comments whose
                        // picture list is null or empty. Each picture URL becomes its own entity
                        // that repeats the comment's id, nickname, spec and text, with null fields
                        // turned into empty strings.
                        commentPicList!!.map { url ->
                            PreviewAllPictureEntity(
                                gevalId = commentId ?: "",
                                gevalNickName = commentPeopleNickname ?: "",
                                gevalGoodsSpec = commentGoodsSpec ?: "",
                                gevalImage = url,
                                gevalContent = commentContent ?: "",
                            )
                        }
                    }
                    // For example, two comments with 3 and 2 pictures add 5 fragments, in comment
                    // order.
                    commentPartData.map {
                        PreviewAllPictureFragment.newInstance(it).apply {
                            backPressedCallback = {
                                onBackPressed()
                            }
                        }
                    }
                }.flatten()
            )
            // A new adapter is built over the grown list and reopened at the pager's current item,
            // so the user stays on the same picture.
            previewAdapter = PreviewFragmentAdapter(this, previewFragments)
            setupPager(previewAdapter, findViewById<ViewPager2>(R.id.viewPagerPic).currentItem)
        })
    }

    override fun getViewModelClass(): Class<PreviewAllPictureViewModel> {
        return PreviewAllPictureViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_all_picture
    }

    private fun setupPager(adapter: PreviewFragmentAdapter, currentIndex: Int) {
        findViewById<ViewPager2>(R.id.viewPagerPic).also {
            // Turns off item change animations, then jumps to the index without a smooth scroll.
            it.setSupportsChangeAnimations(false)
            it.adapter = adapter
            it.setCurrentItem(currentIndex, false)
        }
    }

    companion object Launcher {
        private const val goodsIdKey = "goods_id"
        private const val hasMoreKey = "has_more"
        private const val currentPageKey = "current_page"
        private const val currentPositionKey = "current_position"
        private const val commentTypeKey = "comment_type"

        /**
         * Single Shared Element Transition（共享单个元素）
         */
        fun launch(
            context: Activity,
            goodsId: String,
            hasMore: Boolean,
            currentPage: Int,
            currentPosition: Int,
            pictureView: View,
            commentType: Int
        ) {
            val intent = Intent(context, PreviewAllPictureActivity::class.java).apply {
                putExtra(goodsIdKey, goodsId)
                putExtra(hasMoreKey, hasMore)
                putExtra(currentPageKey, currentPage)
                putExtra(currentPositionKey, currentPosition)
                putExtra(commentTypeKey, commentType)
            }
            // The shared element is tied to the name "previewPicture". The matching view in this
            // activity's layout must carry the same transition name for the animation to run.
            val compat: ActivityOptionsCompat =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    pictureView,
                    "previewPicture"
                )
            ActivityCompat.startActivity(context, intent, compat.toBundle())
        }
    }

}
