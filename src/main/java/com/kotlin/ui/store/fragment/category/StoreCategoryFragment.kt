/*
 * Shows one store category's goods as a paged list, with an optional expandable tab row of
 * sub-categories that narrows the list. initViews reads the creation arguments into categoryV2Id,
 * fromType and categoryList, then builds the adapter and mLoadService. Every reload (retry, tab
 * click, pull-down, load-more and the first load) calls viewModel.loadGoodsList with categoryV2Id,
 * the tab's chosen ids and fromType. The LiveData observers feed the results back into the adapter
 * and the refresh and status views. adapter and mLoadService are lateinit and are set only in
 * initViews, so anything that touches them needs initViews to have run first. Item clicks open
 * goods detail, image clicks run an add-to-cart flow that ends in a fly animation, and visible
 * rows are reported as exposures.
 */
package com.kotlin.ui.store.fragment.category

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.store.adapter.StoreGoodsListAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.model.StoreCategoryBean
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.TabCanExpandView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.RecyclerViewExposureHelper
import app.contract.ResettableCounter
import app.contract.Recyclable
import app.contract.ContentViewHolder
import app.contract.Refreshable
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import kotlinx.android.synthetic.main.fragment_store_category_goods_list.*
import java.io.Serializable

class StoreCategoryFragment : BaseVmFragment<StoreCategoryGoodsViewModel>(),ResettableCounter{
    /**
     * Sent with every list request, and compared with "0" to choose between the recommend and
     * store source names.
     */
    private var categoryV2Id: String = ""
    val categoryV2IdValue: String
        get() = categoryV2Id
    fun setCategoryV2Id(value: String) {
        categoryV2Id = value
    }
    /**
     * initViews overwrites this from the arguments with "2" or "1", so a value given to
     * setFromType before then does not last.
     */
    private var fromType: String = ""
    val fromTypeValue: String
        get() = fromType
    fun setFromType(value: String) {
        fromType = value
    }

    /**
     * Filled only from the arguments in initViews, and handed to the tab row as its data.
     */
    private var categoryList: MutableList<StoreCategoryBean> = mutableListOf()
    private lateinit var adapter: StoreGoodsListAdapter
    /**
     * Running total of vertical scroll in pixels. It is reset to 0 when a fresh first page arrives
     * and in reset().
     */
    private var scrollY: Int = 0
    /**
     * Stays null until initListener creates it, so the pause and resume hooks use safe calls.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    companion object {

        private const val ARG_CATEGORY_V2_ID = "category_v2_id"

        private const val ARG_CATEGORY_BEAN = "category_bean"

        private const val ARG_FROM_TYPE = "from_type"

        private const val ARG_POSITION = "position"

        private const val PAGE_ID = "storeHomepage"

        /**
         * 创建Fragment实例
         * 可以在启动时传入参数
         */
        fun newInstance(categoryV2Id: String,
                       categoryV3Bean: List<StoreCategoryBean>,
                       fromType: String,
                       position: Int): StoreCategoryFragment {
            // Packs the four values into the arguments bundle; initViews reads them back under the
            // same keys.
            return StoreCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_V2_ID, categoryV2Id)
                    putSerializable(ARG_CATEGORY_BEAN, categoryV3Bean as Serializable)
                    putString(ARG_FROM_TYPE, fromType)
                    putInt(ARG_POSITION, position)
                }
            }
        }
    }
    /**
     * Returns the summed scroll offset, not an item count; scrolls of 120 and then -40 give 80.
     */
    override fun getCount(): Int {
        return scrollY
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_store_category_goods_list
    }


    /**
     * Returning true asks the base class to defer loading.
     */
    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun initViews() {
        // filterIsInstance drops any element that is not a StoreCategoryBean. When the list is
        // empty, the spacer is hidden and the tab row keeps its layout visibility.
        val categoryBean = arguments?.getSerializable(ARG_CATEGORY_BEAN) as List<*>
        if (!categoryBean.isNullOrEmpty()) {
            // 只保留 StoreCategoryBean 类型的元素
            categoryList.addAll(categoryBean.filterIsInstance<StoreCategoryBean>())
            
            tvCategorySpace.visibility = View.VISIBLE
            tabCategory.visibility = View.VISIBLE
            tabCategory.setTabData(categoryList)
        }else{
            tvCategorySpace.visibility = View.GONE
        }
        // Only the exact value "category" maps to "2". A missing argument gets the default "0",
        // which maps to "1", like any other value.
        val from = arguments?.getString(ARG_FROM_TYPE, "0") ?: ""
        fromType = if (TextUtils.equals("category",from)){
            "2"
        }else{
            "1"
        }
        // A missing id becomes "0", which later selects the recommend_storeHomepage_category
        // source name.
        categoryV2Id = arguments?.getString(ARG_CATEGORY_V2_ID, "0") ?: ""

        // The retry callback on the load status view reloads the first page (true) with whatever
        // tabs are chosen at that moment.
        mLoadService = getLoadSir().register(rvStoreAllGoods) {
            val chooseGcIds = tabCategory.getChooseGcIds()
            viewModel.loadGoodsList(true, categoryV2Id, chooseGcIds ,fromType)
        }
        rvStoreAllGoods.addItemDecoration(LastItemInBottomDecoration())
        adapter = StoreGoodsListAdapter(arrayListOf())
        // Load-more fires once the list is within five items of its end. The callback then asks
        // for the next page by passing false.
        adapter.setPreLoadNumber(5)
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({
            val chooseGcIds = tabCategory.getChooseGcIds()
            viewModel.loadGoodsList(false, categoryV2Id,chooseGcIds, fromType)
        }, rvStoreAllGoods)

        // Reports the click and then opens goods detail. The four recommendation fields are added
        // to the report only when sceneId is not empty.
        adapter.itemClickListener = { storeGoods ->
            BigDataReporter.reportClickEvent(
                PAGE_ID,
                "click",
                "",
                storeGoods.seatId,
                storeGoods.goodsNameHan,
                "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", storeGoods.goodsId)
                    put("goods_commonid", storeGoods.goodsCommonId)
                    if(storeGoods.sceneId.isNotEmpty()){
                        put("scene_id", storeGoods.sceneId)
                        put("service_flow", storeGoods.serviceFlow)
                        put("recall_method", storeGoods.recallMethod)
                        put("rank_method", storeGoods.rankMethod)
                    }
                }
            )
            val from = arguments?.getString(ARG_FROM_TYPE, "0") ?: ""
            val sourceName =  if (TextUtils.equals("category",from)){
                "goodsDetail_categoryGoodsList"
            }else{
                "" + if (TextUtils.equals("0","${categoryV2Id}")) "recommend_storeHomepage_category" else "store_storeHomepage_category"

            }
            GoodsDetailActivity.start(requireContext(), storeGoods.goodsId, FromPageInfo(sourceName, fromSeatId = storeGoods.seatId),
                GoodsDetailLoadingFrameworkEntity(storeGoods.goodsImage,storeGoods.goodsName), orderOriginInfo = OrderOriginInfo(storeGoods.sceneId,storeGoods.serviceFlow,storeGoods.recallMethod,storeGoods.rankMethod))
        }

        // Runs only once the host activity's doWhenLogin lets it through; a host that is not a
        // BaseVmActivity makes this a no-op. Goods that cannot go in the cart show their reason as
        // a toast instead of the spec dialog.
        adapter.imageClickListener = { storeGoods, goodsImageView ->
            (activity as? BaseVmActivity<*>)?.doWhenLogin {
                if (storeGoods.canAddShoppingCart) {
                    val dialog = SpecChooseDialogFragment.newInstance(
                        OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                        storeGoods.goodsId,
                        goodsSpuId = storeGoods.goodsCommonId
                    )
                    dialog.addToCartListener = object : Function2<GoodsSku, Int, Unit> {
                        override fun invoke(sku: GoodsSku, count: Int) {
                            val skuId = sku.id
                            // An empty SKU price falls back to the goods price, and an empty SKU
                            // image falls back to the goods image. Unlike the item click, the
                            // source name here ignores the "category" origin.
                            val  price = sku.skuPrice.ifEmpty { storeGoods.goodsPrice }
                            val  sourceName = "" + if (TextUtils.equals("0","${categoryV2Id}")) "recommend_storeHomepage_category" else "store_storeHomepage_category"
                            viewModel.addToCart(
                                skuId, price,
                                "", count,
                                FromPageInfo(
                                    sourceName,
                                    fromSeatId = storeGoods.seatId
                                ),
                                goodsImageView,
                                sku.skuImageUrl.ifEmpty { storeGoods.goodsImage },
                                OrderOriginInfo(storeGoods.sceneId,
                                    storeGoods.serviceFlow,
                                    storeGoods.recallMethod,
                                    storeGoods.rankMethod)
                            )
                        }
                    }
                    // The dialog is hosted on the child fragment manager, which ties its lifetime
                    // to this fragment.
                    dialog.showSpecDialog(childFragmentManager,this@StoreCategoryFragment)
                } else {
                    ContextUtils.showToast(
                        requireActivity(), storeGoods.canNotAddShoppingCartReason
                    )
                }
            }
        }
        rvStoreAllGoods.adapter = adapter
        // A 5dp tall header in the f7f7f7 colour separates the list from the content above it.
        val rightSpace = BazirimTextView(requireContext())
        rightSpace.height = DisplayUtils.dp2px(requireContext(), 5f)
        rightSpace.background = ContextCompat.getDrawable(
            requireContext(), R.drawable.shape_solid_f7f7f7
        )
        adapter.addHeaderView(rightSpace)
        adapter.finishInitialize()
    }

    override fun initView() {
        super.initView()
        // A tab change reloads the first page with the new selection. It passes false as the fifth
        // argument, as initData does, while retry and pull-down leave it at its default.
        tabCategory.setOnItemClickListener(object :  TabCanExpandView.TabItemClickListener{
            override fun onItemClick(tabIndex: Int) {
                val chooseGcIds = tabCategory.getChooseGcIds()
                viewModel.loadGoodsList(true, categoryV2Id, chooseGcIds,fromType,false)
            }
        })

        rvStoreAllGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Accumulates the offset before notifying the parent, so a Refreshable activity
                // that reads getCount sees the updated value. The parent is notified on every
                // scroll step.
                scrollY += dy
                val parentLister = activity as? Refreshable
                parentLister?.refresh()
            }
        })

        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads; further pages come from the adapter's load-more
                // instead.
                if (isPullDown) {
                    val chooseGcIds = tabCategory.getChooseGcIds()
                    viewModel.loadGoodsList(true, categoryV2Id, chooseGcIds,fromType)
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Tracks item visibility in the recycler, bound to this fragment. Both branches log the
        // same data, and the orientation flag is passed through to the exposure report.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(
            rvStoreAllGoods,
            this
        ) { bindExposureData, position, isVerticalExposure ->
            if (isVerticalExposure) {
                AppLog.instance.warn(this.logTag(), "$bindExposureData")
            } else {
                AppLog.instance.warn(this.logTag(), "$bindExposureData")
            }
            BigDataReporter.reportTemplateExposure(isVerticalExposure,PAGE_ID,bindExposureData)
        }
    }

    override fun initData() {
        super.initData()
        // The first load sends empty tab ids because nothing has been chosen yet.
        viewModel.loadGoodsList(true, categoryV2Id, "",fromType,false)
    }

    override fun observeLiveData() {
        viewModel.listState.observe(viewLifecycleOwner) {
            // Pull-to-refresh is allowed only while the list is in SUCCESS state, so an empty or
            // error page cannot be pulled.
            refreshLayout.setPullRefreshEnable(it == LoadContentStatus.SUCCESS)
            LoadStatusHelper.showStatus(mLoadService, it)
        }

        viewModel.refreshLoading.observe(viewLifecycleOwner) {
            refreshLayout.setRefreshing(it)
        }

        viewModel.refreshGoodsList.observe(viewLifecycleOwner) { data ->
            if (rvStoreAllGoods.isComputingLayout) {
                rvStoreAllGoods.post { adapter.setNewData(data) }
            } else {
                adapter.setNewData(data)
            }
            rvStoreAllGoods.scrollToPosition(0)
            scrollY = 0
        }

        // Appends the next page, using the same posting guard as a full refresh.
        viewModel.moreGoodsList.observe(viewLifecycleOwner) { data ->
            if (rvStoreAllGoods.isComputingLayout) {
                rvStoreAllGoods.post { adapter.addData(data) }
            } else {
                adapter.addData(data)
            }
        }

        viewModel.pagingState.observe(viewLifecycleOwner) { status ->
            adapter.setLoadMoreStatus(status)
        }

        viewModel.cartLoading.observe(viewLifecycleOwner) {
            (activity as? BaseVmActivity<*>)?.setProgressVisible(it)
        }

        viewModel.addCartResult.observe(viewLifecycleOwner) { entity ->
            if (entity.operateSuccess) {
                ContextUtils.showToastById(context, R.string.add_shopping_cart_success_text)
                LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.java).post(true)
                CartItemStore.getInstance().addItem(
                    CartItem(
                        entity.operateId, entity.goodsPrice, entity.goodsInActivityId,
                        entity.count, false
                    )
                )
                activity?.let {
                    (it as? ContentViewHolder)?.getContentView()?.let { shoppingCartView ->
                        FlyAnimationHelper.Builder()
                            .activity(it)
                            .startView(entity.imageView)
                            .endView(shoppingCartView)
                            .text(entity.imageUrl)
                            .callback {
                                // When the item lands, the cart view scales from 1 to 1.2 around
                                // its centre with a 700 ms bounce. The activity is then recycled
                                // if it implements Recyclable.
                                val scaleAnimation = ScaleAnimation(
                                    1F,
                                    1.2F,
                                    1F,
                                    1.2F,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                                ).apply {
                                    interpolator = BounceInterpolator()
                                    duration = 700
                                }
                                shoppingCartView.startAnimation(scaleAnimation)
                                (it as? Recyclable)?.recycle()
                            }
                            .build().start()
                    }
                }
            }
        }
    }

    override fun getViewModelClass(): Class<StoreCategoryGoodsViewModel> {
        return StoreCategoryGoodsViewModel::class.java
    }
    /**
     * Scrolls to the top and zeroes scrollY so that getCount reads 0 again.
     */
    override fun reset(){
        rvStoreAllGoods.scrollToPosition(0)
        scrollY=0
    }

    fun onFragmentPause() {
        // Collapses the tab row only while the activity is still alive, so no views are touched
        // during teardown. Exposure tracking is paused either way.
        if (activity?.isFinishing != true && activity?.isDestroyed != true){
            (getCachedView(R.id.tabCategory) as TabCanExpandView).collapse()
        }
        exposureHelper?.onInvisible()
    }

    fun onFragmentResume() {
        // Resumes exposure tracking paused in onFragmentPause; this does nothing before
        // initListener has run.
        exposureHelper?.onVisible()
    }

    /**
     * The lookup may return null after the view is gone, in which case the call does nothing.
     */
    fun setLayoutScrollEnabled(enable: Boolean) {
        val refreshLayout = getCachedView(R.id.refreshLayout) as XRefreshView?
        refreshLayout?.setCanScrollLayout(enable)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops cached views so that a recreated view hierarchy is not served stale references.
        clearViewCache()
    }
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map lazily and returns null when there is no root view. A cached null entry
     * counts as a miss and is looked up again on the next call.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Assigned in initViews, and used by the listState observer to switch between loading, error
     * and content.
     */
    private lateinit var mLoadService: LoadService<Any>

}
