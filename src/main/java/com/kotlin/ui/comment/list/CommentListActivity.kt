/*
 * Shows one goods item's comments in a paged list with three filter tabs (all, with pictures,
 * good), a picture preview, likes, and page, click and tab-exposure reporting. The goods id comes
 * from the launching intent and is read again on every load, refresh and load-more. The view
 * model's LiveData streams are wired in observeViewModel to the adapter, the status layout and the
 * refresh header. The chosen tab is held in commentType and copied into viewModel.pageIndex, which
 * every loadImages call passes on. The observers use adapter and mLoadService, which are lateinit
 * and set in initView, so initView has to run first.
 */
package com.kotlin.ui.comment.list

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.comment.adapter.CommentListAdapter
import app.util.ContextUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.entity.PreviewAllPictureEntity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.preview.PreviewAllPictureActivity
import com.kotlin.common.preview.store.PictureDataStore
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.comment.detail.CommentDetailActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.activity_comment_list.*

class CommentListActivity : BaseVmActivity<CommentListViewModel>() {
    // Status layout wrapped around refreshLayout, driven by loadState.
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: CommentListAdapter
    // Selected filter tab, compared only against the TYPE_COMMENT_* constants; starts on the all
    // tab.
    private var commentType = TYPE_COMMENT_ALL
    // Null until loadState first reports SUCCESS, then replaced on each later SUCCESS; the
    // lifecycle callbacks pause and resume it.
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null

    override fun getLayoutId() = R.layout.activity_comment_list

    override fun getViewModelClass() = CommentListViewModel::class.java

    override fun isImmersive() = true

    override fun initView() {
        ivBack.setOnClickListener { finish() }

        // The LoadSir reload callback repeats the initial load from loadData; pageIndex falls back
        // to 1, the all tab, when it has no value yet.
        mLoadService = getLoadSir().register(refreshLayout) {
            viewModel.refreshComments(intent.getStringExtra(GOODS_ID_KEY) ?: "", false)
            viewModel.loadImages(true, intent.getStringExtra(GOODS_ID_KEY) ?: "", viewModel.pageIndex.value ?: 1)
        }

        rvCommentList.addItemDecoration(LastItemInBottomDecoration())
        // The adapter starts empty. The load-more listener fetches the next comment page and
        // passes false as loadImages' first argument, where every refresh path passes true.
        adapter = CommentListAdapter(arrayListOf()).apply {
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                viewModel.loadMoreComments(intent.getStringExtra(GOODS_ID_KEY) ?: "")
                viewModel.loadImages(false, intent.getStringExtra(GOODS_ID_KEY) ?: "", viewModel.pageIndex.value ?: 1)
            }, rvCommentList)
        }
        rvCommentList.adapter = adapter
        // The like request goes through doWhenLogin and its result comes back through
        // operateResult; a missing comment id is sent as an empty string.
        adapter.likeClickListener = { comment ->
            doWhenLogin { viewModel.likeComment(comment.commentId ?: "") }
        }
        // Builds one preview entry per picture across all loaded comments, in comment order, and
        // finds the tapped picture by URL. Example: comments A [a1, a2] and B [b1]; tapping b1
        // gives realIndex 2. A duplicate URL resolves to its first match, and a URL not found
        // gives -1, which coerceAtLeast(0) turns into the first picture. The list goes through
        // PictureDataStore, and the paging state and tab index go to the preview as arguments.
        adapter.picClickListener = { position, data, view ->
            val allImages = viewModel.images
                .filter { !it.commentPicList.isNullOrEmpty() }
                .flatMap { item ->
                    item.commentPicList!!.map { url ->
                        PreviewAllPictureEntity(item.commentId ?: "",item.commentPeopleNickname ?: "",
                            item.commentGoodsSpec ?: "",url,item.commentContent ?: "")
                    }
                }
            val currentUrl = data.commentPicList?.get(position)
            val realIndex = allImages.indexOfFirst { it.gevalImage == currentUrl }.coerceAtLeast(0)
            PictureDataStore.getInstance().replacePictures(allImages)
            PreviewAllPictureActivity.launch(this, intent.getStringExtra(GOODS_ID_KEY) ?: "",viewModel.hasMoreComments,
                viewModel.commentPage,realIndex,view,viewModel.pageIndex.value ?: 1)
        }
        // Opens the detail page with the comment id and the goods id, each falling back to an
        // empty string.
        adapter.itemClickListener = { data ->
            CommentDetailActivity.start(this,data.commentId ?: "", intent.getStringExtra(GOODS_ID_KEY) ?: "")
        }

        // Only a pull-down refreshes; it passes true to refreshComments, where loadData and the
        // reload callback pass false.
        refreshLayout.setXRefreshViewListener(object: XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.refreshComments(intent.getStringExtra(GOODS_ID_KEY) ?: "", true)
                    viewModel.loadImages(true, intent.getStringExtra(GOODS_ID_KEY) ?: "", viewModel.pageIndex.value ?: 1)
                }
            }
        })

        // Tapping the tab that is already selected reloads nothing, but the click is still
        // reported with both goods ids.
        clCommentPicture.setOnClickListener {
            if (commentType != TYPE_COMMENT_PICTURE) {
                commentType = TYPE_COMMENT_PICTURE
                bindTabStyles()
            }
            val map = ReportHelper.getClickOrExposureParams()
            map["goods_id"] = intent.getStringExtra(GOODS_ID_KEY) ?: ""
            map["goods_commonid"] = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
            BigDataReporter.reportClickEvent(PAGE_NAME,"click","","picture_comment",
                "有图评价","",map)
        }

        // bindTabStyles maps the good tab to pageIndex 3.
        clCommentGood.setOnClickListener {
            if (commentType != TYPE_COMMENT_GOOD) {
                commentType = TYPE_COMMENT_GOOD
                bindTabStyles()
            }
            val map = ReportHelper.getClickOrExposureParams()
            map["goods_id"] = intent.getStringExtra(GOODS_ID_KEY) ?: ""
            map["goods_commonid"] = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
            BigDataReporter.reportClickEvent(PAGE_NAME,"click","","good_comment",
                "好评评价","",map)
        }

        // bindTabStyles maps the all tab to pageIndex 1, the same value used when pageIndex is
        // unset.
        clCommentAll.setOnClickListener {
            if (commentType != TYPE_COMMENT_ALL) {
                commentType = TYPE_COMMENT_ALL
                bindTabStyles()
            }
            val map = ReportHelper.getClickOrExposureParams()
            map["goods_id"] = intent.getStringExtra(GOODS_ID_KEY) ?: ""
            map["goods_commonid"] = intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: ""
            BigDataReporter.reportClickEvent(PAGE_NAME,"click","","all_comment",
                "全部评价","",map)
        }
    }

    // Called only after commentType has changed. It writes pageIndex first, so that the loadImages
    // call at the end reads the new tab. It then restyles all three tabs so only the selected one
    // gets the selected drawable, icon and red text, and reloads comments and images.
    private fun bindTabStyles() {
        // 1 = all comments, 2 = comments with pictures, 3 = good comments
        viewModel.pageIndex.value = when (commentType) {
            TYPE_COMMENT_GOOD -> 3
            TYPE_COMMENT_PICTURE -> 2
            else -> 1
        }
        clCommentAll.background = ContextCompat.getDrawable(this,
            if (commentType == TYPE_COMMENT_ALL) R.drawable.shape_comment_status_select else R.drawable.shape_comment_status_no_select)
        ivCommentAll.setImageResource(
            if (commentType == TYPE_COMMENT_ALL) R.drawable.icon_comment_all_select else R.drawable.icon_comment_all_no_select)
        tvCommentAll.setTextColor(ContextCompat.getColor(this,
            if (commentType == TYPE_COMMENT_ALL) R.color.red_eb1818 else R.color.gray_787878))

        clCommentGood.background = ContextCompat.getDrawable(this,
            if (commentType == TYPE_COMMENT_GOOD) R.drawable.shape_comment_status_select else R.drawable.shape_comment_status_no_select)
        ivCommentGood.setImageResource(
            if (commentType == TYPE_COMMENT_GOOD) R.drawable.icon_comment_good_comment_select else R.drawable.icon_comment_good_comment_no_select)
        tvCommentGood.setTextColor(ContextCompat.getColor(this,
            if (commentType == TYPE_COMMENT_GOOD) R.color.red_eb1818 else R.color.gray_787878))

        clCommentPicture.background = ContextCompat.getDrawable(this,
            if (commentType == TYPE_COMMENT_PICTURE) R.drawable.shape_comment_status_select else R.drawable.shape_comment_status_no_select)
        ivCommentPicture.setImageResource(
            if (commentType == TYPE_COMMENT_PICTURE) R.drawable.icon_comment_picture_select else R.drawable.icon_comment_picture_no_select)
        tvCommentPicture.setTextColor(ContextCompat.getColor(this,
            if (commentType == TYPE_COMMENT_PICTURE) R.color.red_eb1818 else R.color.gray_787878))

        // This is the only refreshComments call with a third argument.
        viewModel.refreshComments(intent.getStringExtra(GOODS_ID_KEY) ?: "", true, false)
        viewModel.loadImages(true, intent.getStringExtra(GOODS_ID_KEY) ?: "", viewModel.pageIndex.value ?: 1)
    }

    // Page timing starts on every resume; the source seat comes from the FromPageInfo extra and is
    // empty when that extra is absent.
    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(PageReportData2(PAGE_NAME,"评价列表页", "comment",
            ReportHelper.getPageReportParams(PAGE_NAME, intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY)?.fromSeatId ?: "")))
        // No-op before the first successful load, because the helper is created in
        // setupListExposure.
        exposureHelper?.onVisible()
    }

    override fun onPause() {
        super.onPause()
        // Exposure is closed before the page report is ended.
        exposureHelper?.onInvisible()
        BigDataReporter.endPageReport(PAGE_NAME)
        BigDataReporter.postPageStart(PAGE_NAME)
    }

    // Initial load: the first comments plus the image list for the current tab.
    override fun loadData() {
        viewModel.refreshComments(intent.getStringExtra(GOODS_ID_KEY) ?: "", false)
        viewModel.loadImages(true, intent.getStringExtra(GOODS_ID_KEY) ?: "", viewModel.pageIndex.value ?: 1)
    }

    override fun observeViewModel() {
        // setNewData replaces the whole list, while latestComments below appends with addData.
        viewModel.commentList.observe(this) {
            adapter.setNewData(it)
        }

        viewModel.latestComments.observe(this) {
            adapter.addData(it)
        }

        viewModel.initialLoading.observe(this, Observer {
            setProgressVisible(it == true)
        })

        // Every state is passed to the status layout; each SUCCESS rebuilds the tab exposure
        // tracking.
        viewModel.loadState.observe(this, Observer {
            LoadStatusHelper.showStatus(mLoadService, it)
            if (it == LoadContentStatus.SUCCESS) {
                setupListExposure()
            }
        })

        viewModel.pagingState.observe(this, Observer {
            adapter.setLoadMoreStatus(it)
        })

        viewModel.refreshing.observe(this, Observer {
            refreshLayout.setRefreshing(it)
        })

        // On a successful like, the matching adapter item is marked liked and its count goes up by
        // one. Only that row is then notified, with a payload instead of a full rebind.
        viewModel.operateResult.observe(this, Observer {
            if (it.operateSuccess) {
                val detailCommentList = adapter.data
                detailCommentList.find { comment -> comment.commentId == it.operateId }?.apply {
                    selfLiked = true
                    commentLikeCount = commentLikeCount + 1
                }
                adapter.notifyItemChanged(detailCommentList.indexOf(detailCommentList.find { comment -> comment.commentId == it.operateId }), "liked changed")
            }
        })

        // A successful load result notifies every row in the adapter with a payload string.
        viewModel.loadResult.observe(this, Observer {
            if (it.operateSuccess) {
                adapter.notifyItemRangeChanged(0,adapter.data.size,"liked changed do not anim")
            }
        })

        // Missing counts count as 0. The tab bar hides only when all three counts are zero, and
        // each tab hides when its own count is zero. Example: all=12, good=0, picture=3 shows the
        // bar with the all and picture tabs only. Only the all label gets a count substituted in;
        // the other two use fixed strings.
        viewModel.goodsEvaluate.observe(this, Observer {
            val all = it.allEvaluateNum ?: 0
            val good = it.goodEvaluateNum ?: 0
            val picture = it.havePictureEvaluateNum ?: 0
            clCommentStatus.visibility = if (all > 0 || good > 0 || picture > 0) View.VISIBLE else View.GONE
            clCommentAll.visibility = if (all > 0) View.VISIBLE else View.GONE
            tvCommentAll.text = ContextUtils.replaceResourceString(this@CommentListActivity, R.string.comment_list_all_num, mapOf("20" to all))
            clCommentGood.visibility = if (good > 0) View.VISIBLE else View.GONE
            tvCommentGood.text = resources.getString(R.string.comment_list_good_num)
            clCommentPicture.visibility = if (picture > 0) View.VISIBLE else View.GONE
            tvCommentPicture.text = resources.getString(R.string.comment_list_picture_num)
            // Tab visibility may have changed, so the helper is asked to re-check which tabs are
            // on screen.
            exposureHelper?.onScroll()
        })

        // A like made on the detail page is shown here by updating the matching item locally, with
        // no new request.
        LiveEventBusHelper.get("comment_detail_do_like", String::class.java).observe(this, {
            val detailCommentList = viewModel.comments
            adapter.data.find { comment -> comment.commentId == it }?.apply {
                selfLiked = true
                commentLikeCount = commentLikeCount + 1
            }
            adapter.notifyItemChanged(detailCommentList.indexOf(adapter.data.find { comment -> comment.commentId == it }), "liked changed do not anim")
        })

        // Any login state change re-syncs the like flags for this goods item's comments.
        LiveEventBusHelper.get("login_status_change", Boolean::class.java).observe(this, {
            viewModel.syncCommentLikes(intent.getStringExtra(GOODS_ID_KEY) ?: "")
        })
    }

    // Each tab gets its exposure data bound before the helper is created. The old helper is marked
    // invisible before it is replaced, so its open exposures end, and the new one starts visible
    // over the three tab views.
    private fun setupListExposure() {
        val params = ReportHelper.getClickOrExposureParams().apply {
            this["goods_id"] = "${intent.getStringExtra(GOODS_ID_KEY)}"
            this["goods_commonid"] = "${intent.getStringExtra(GOODS_COMMON_ID_KEY)}"
        }
        clCommentAll.setExposureBindData(TemplateExposureReportData("exposure","all_comment",
            "全部评价","",params,false))
        val picParams = ReportHelper.getClickOrExposureParams().apply {
            this["goods_id"] = "${intent.getStringExtra(GOODS_ID_KEY)}"
            this["goods_commonid"] = "${intent.getStringExtra(GOODS_COMMON_ID_KEY)}"
        }
        clCommentPicture.setExposureBindData(TemplateExposureReportData("exposure","picture_comment",
            "有图评价","",picParams,false))
        val goodParams = ReportHelper.getClickOrExposureParams().apply {
            this["goods_id"] = "${intent.getStringExtra(GOODS_ID_KEY)}"
            this["goods_commonid"] = "${intent.getStringExtra(GOODS_COMMON_ID_KEY)}"
        }
        clCommentGood.setExposureBindData(TemplateExposureReportData("exposure","good_comment",
            "好评评价","",goodParams,false))
        exposureHelper?.onInvisible()
        exposureHelper = createViewExposureHelper(arrayListOf(clCommentAll,clCommentPicture,clCommentGood),
            this,block = ExposureLogger)
        exposureHelper?.onVisible()
    }

    // Exposure callback: logs each start or end of a tab's exposure and reports it under
    // PAGE_NAME.
    private object ExposureLogger: (TemplateExposureReportData, Int, Boolean) -> Unit {
        override fun invoke(bindExposureData: TemplateExposureReportData, index: Int, isExposure: Boolean) {
            AppLog.info(PAGE_NAME,"$bindExposureData ${if(isExposure) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(isExposure, PAGE_NAME, bindExposureData)
        }
    }

    // The extra keys and tab ids are private, so other screens open this one through start.
    companion object Launcher {
        private const val PAGE_NAME = "comment_list"
        private const val GOODS_ID_KEY = "goods_id_key"
        private const val GOODS_COMMON_ID_KEY = "goods_common_id_key"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        private const val TYPE_COMMENT_ALL = "type_comment_all"
        private const val TYPE_COMMENT_PICTURE = "type_comment_picture"
        private const val TYPE_COMMENT_GOOD = "type_comment_good"

        /**
         * Does nothing when context is null. fromPageInfo is stored as a Parcelable extra and read
         * back in onResume.
         */
        fun start(context: Context?, goodsId: String, goodsCommonId: String, fromPageInfo: FromPageInfo) {
            context?.let {
                val intent = Intent(it, CommentListActivity::class.java).apply {
                    putExtra(GOODS_ID_KEY, goodsId)
                    putExtra(GOODS_COMMON_ID_KEY, goodsCommonId)
                    putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                }
                context.startActivity(intent)
            }
        }
    }
}
