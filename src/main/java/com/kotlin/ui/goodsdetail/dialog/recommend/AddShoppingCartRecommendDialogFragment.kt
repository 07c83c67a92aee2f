package com.kotlin.ui.goodsdetail.dialog.recommend

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.app.hubert.guide.util.ScreenUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.onContinuousClick
import com.kotlin.ui.goodsdetail.adapter.GoodsAdapter

/**
 * Bottom sheet of recommended goods for one product, driven by RecommendGoodsViewModel: the first
 * page replaces the list, later pages are appended, and every navigation out of it (cart, goods
 * detail, similar goods) ends by dismissing the dialog.
 */
class AddShoppingCartRecommendDialogFragment :
    BaseVmDialogFragment<RecommendGoodsViewModel>() {

    companion object {
        /**
         * Bundle keys for the two ids, read back in loadData, in the retry callback, in the
         * load-more listener and in the pageId used for exposure and click reports.
         */
        private const val goodsIdKey = "goods_id_key"
        private const val goodsCommonIdKey = "goods_common_id_key"

        /**
         * The ids go into the arguments Bundle rather than fields, so the same values are
         * available whenever the fragment later reads them back.
         */
        fun newInstance(
            goodsId: String,
            goodsCommonId: String,
        ): AddShoppingCartRecommendDialogFragment {
            val fragment = AddShoppingCartRecommendDialogFragment()
            val args = Bundle()
            args.putString(goodsIdKey, goodsId)
            args.putString(goodsCommonIdKey, goodsCommonId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView; the loadingState observer dereferences it, so initView must run before
     * that observer first delivers a value.
     */
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: GoodsAdapter
    override fun getLayoutId(): Int = R.layout.dialog_add_shopping_cart_recommend

    override fun loadData() {
        // A missing argument becomes an empty string, so the view model always receives non-null
        // ids.
        val goodsId = arguments?.getString(goodsIdKey) ?: ""
        val goodsCommonId = arguments?.getString(goodsCommonIdKey) ?: ""
        viewModel.loadGoods(goodsId, goodsCommonId)
    }

    override fun initExposure() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvRecommendGoodsList)

        // The callback fires once with visible true when an item scrolls into view and again with
        // false when it leaves, and both events go to the reporter through plain = visible.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(recyclerView, this) { bindExposureData, position, visible ->
            AppLog.debug(
                this.logTag(),
                "$bindExposureData ${if (visible) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(
                plain = visible,
                pageId = "goods_detail_${arguments?.getString(goodsIdKey)}",
                templateExposureReportData = bindExposureData
            )
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe-call chain makes this a no-op when the dialog has no window yet; when present,
        // it slides the window up from the bottom.
        dialog?.window?.also { window ->
            val params = window.attributes
            params.windowAnimations = R.style.popwin_anim_style
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // onStop sets the window animation to none; it is restored here 500 ms after resuming, so
        // the dialog does not replay its entry animation when returning from another screen, yet
        // still animates when dismissed later.
        view?.postDelayed({
            dialog?.window?.setWindowAnimations(R.style.popwin_anim_style)
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // Full screen width and six sevenths of the height; the multiplication happens before the
        // integer division, e.g. a 2100 px screen gives 2100 * 6 / 7 = 1800 px.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(MyApplication.getAppContext()), ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7)
    }

    override fun onStop() {
        super.onStop()
        // Cleared while stopped; see the delayed restore in onResume.
        dialog?.window?.setWindowAnimations(0)
    }

    override fun bindClickListeners() {
        // All three buttons dismiss the dialog; only the settle button opens the shopping cart
        // first.
        requireView().findViewById<ImageView>(R.id.ivClose).onContinuousClick {
            this@AddShoppingCartRecommendDialogFragment.dismiss()
        }
        requireView().findViewById<BazirimTextView>(R.id.tvKeepLooking).onContinuousClick {
            this@AddShoppingCartRecommendDialogFragment.dismiss()
        }

        requireView().findViewById<BazirimTextView>(R.id.tvGoToShoppingCartSettle).onContinuousClick {
            // Launched before dismiss, while the fragment is still attached, so requireContext
            // does not throw.
            ShoppingCartActivity.start(requireContext())
            this@AddShoppingCartRecommendDialogFragment.dismiss()
        }
    }

    override fun initView() {
        // The retry action registered with LoadSir reruns the first-page load with the same ids
        // from the arguments.
        mLoadService = getLoadSir().register(requireView().findViewById<RecyclerView>(R.id.rvRecommendGoodsList)) {
            val goodsId = arguments?.getString(goodsIdKey) ?: ""
            val goodsCommonId = arguments?.getString(goodsCommonIdKey) ?: ""
            viewModel.loadGoods(goodsId, goodsCommonId)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvRecommendGoodsList)
        val lm = recyclerView.layoutManager as StaggeredGridLayoutManager
        // Without gap handling the staggered grid will not move items between columns to fill
        // gaps, so cards keep their place as pages are appended.
        lm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        recyclerView.addItemDecoration(GridShadowItemDecoration())
        recyclerView.addItemDecoration(LastItemInBottomDecoration())
        // No item animator, so replacing or appending pages does not animate the cards.
        recyclerView.itemAnimator = null
        adapter = GoodsAdapter()
        // Load-more is requested once the list is within five items of its end; results arrive
        // through moreGoodsTemplates.
        adapter.setPreLoadNumber(5)
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({
            val goodsId = arguments?.getString(goodsIdKey) ?: ""
            val goodsCommonId = arguments?.getString(goodsCommonIdKey) ?: ""
            viewModel.loadMoreGoods(goodsId, goodsCommonId)
        }, recyclerView)
        recyclerView.adapter = adapter

        // A goods click opens that product's detail page with its recommendation origin, reports
        // the click against this product's page id, then closes the dialog.
        adapter.setOnGoodsClickListener {
            GoodsDetailActivity.start(
                activity,
                it.goodsId,
                FromPageInfo(
                    "recommend_goodsDetail_addCart",
                    "",
                    it.seatId
                ),
                GoodsDetailLoadingFrameworkEntity(
                    it.goodsImageUrl,
                    it.goodsName
                ),
                it.recommendAlgorithmVersion,
                OrderOriginInfo(
                    sceneId = it.sceneId,
                    serviceFlow = it.serviceFlow,
                    recallMethod = it.recallMethod,
                    rankMethod = it.rankMethod
                )
            )

            BigDataReporter.reportClickEvent(
                "goods_detail_${arguments?.getString(goodsIdKey)}",
                "click",
                "",
                "${it.seatId}",
                "${it.goodsName}",
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", it.goodsId)
                    put("goods_commonid", it.goodsCommonId)

                    // The recommendation and A/B fields are only sent when sceneId is non-empty;
                    // otherwise the parameters carry just the two goods ids.
                    if (it.sceneId.isNotEmpty()) {
                        put("scene_id", it.sceneId)
                        put("service_flow", it.serviceFlow)
                        put("recall_method", it.recallMethod)
                        put("rank_method", it.rankMethod)

                        put("abID", it.abId)
                        put("abVersion", it.abVersion)
                        put("abWhitelist", it.abWhiteList)
                        put("abValue", it.abValue)
                        put("model_version", it.recommendAlgorithmVersion)
                    }
                }
            )

            dismiss()
        }

        // The seat id gets a "_similar" suffix, e.g. seat 3 is reported as "3_similar".
        adapter.setOnFindSimilarClickListener { beFindSimilarGoodsItemEntity ->
            SimilarityGoodsActivity.start(
                this.context,
                beFindSimilarGoodsItemEntity.goodsId,
                beFindSimilarGoodsItemEntity.goodsCommonId,
                FromPageInfo(
                    fromPageId = "",
                    fromPageValue = "",
                    fromSeatId = "${beFindSimilarGoodsItemEntity.seatId}_similar"
                )
            )
            this@AddShoppingCartRecommendDialogFragment.dismiss()
        }
        // Called last, after the layout, decorations and every listener are in place.
        adapter.finishInitialize()
    }

    override fun observeViewModel() {
        // Loading state switches the LoadSir overlay on the list, while paging state only drives
        // the load-more footer.
        viewModel.loadingState.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }

        viewModel.pagingState.observe(this) {
            adapter.setLoadMoreStatus(it)
        }

        viewModel.goodsTemplates.observe(this) {
            // A first-page result replaces everything in the adapter, including earlier appended
            // pages.
            adapter.setNewData(it)
        }

        viewModel.moreGoodsTemplates.observe(this) {
            // the Collection overload appends the page instead of replacing the list
            adapter.addData(it as Collection<MultiItemEntity>)
        }
    }

    override fun getViewModelClass(): Class<RecommendGoodsViewModel> = RecommendGoodsViewModel::class.java

    fun showDialog(manager: FragmentManager) {
        try {
            // Any exception from show, such as one raised after the host state is saved, is caught
            // and ignored, so the call returns without showing the dialog.
            super.show(manager, "AddShoppingCartRecommendDialogFragment")
        } catch (e: Exception) {
        }
    }
}
