package com.kotlin.ui.goodsdetail

import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import app.util.formatPrice
import app.prefs.UserPrefs
import app.prefs.AppPrefsFlags
import app.util.changeContainer
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.goods.goodsdetail.GoodsDanMuAndVoiceApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsInfoApiData
import com.kotlin.api.domain.goods.goodsdetail.UserAddressInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.comment.list.CommentListActivity
import com.kotlin.ui.goodsdetail.adapter.GoodsAdapter
import com.kotlin.ui.goodsdetail.dialog.ActivityRuleDesDialogFragment
import com.kotlin.ui.goodsdetail.dialog.PayByStagesDesDialogFragment
import com.kotlin.ui.goodsdetail.dialog.ProductParamsDialogFragment
import com.kotlin.ui.goodsdetail.dialog.ServiceGuaranteeDialogFragment
import com.kotlin.ui.goodsdetail.dialog.ServiceNoticeDialogFragment
import com.kotlin.ui.goodsdetail.fragment.GoodsDetailPreviewVideoFragment
import com.kotlin.ui.goodsdetail.fragment.GoodsDetailSimilarRecommendGoodsFragment
import com.kotlin.ui.goodsdetail.popup.MoreOperatePopup
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.store.NavigateCategoryAction
import com.kotlin.ui.store.NavigateHomeAction
import com.kotlin.ui.store.NavigatePersonAction
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.view.BazirimDanMuView
import com.kotlin.common.view.bulletscreen.BulletScreenManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.veldadex.mobimarketsim.net.config.UrlConfig
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.kotlin.ui.goodsdetail.dialog.voucher.VoucherListDialogFragment
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.goodsdetail.fragment.GoodsDetailMainImageFragment
import com.kotlin.ui.goodsdetail.fragment.GoodsDetailMainVideoFragment
import com.kotlin.ui.goodsdetail.fragment.StillSlideLeftFragment
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.ui.store.StoreActivity
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.GoodsBrowseHistoryEntity
import com.kotlin.utils.LocationHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.ChatHelper
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import kotlin.jvm.internal.Ref

/**
 * 商品详情页：主图、价格与活动、规格与数量、加入购物车、立即购买、收藏、优惠券入口、评价入口、分享、客服
 */
class GoodsDetailActivity : BaseVmActivity<GoodsDetailViewModel>() {

    companion object {
        private const val GOODS_ID_KEY = "goods_id_key"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        private const val LOADING_FRAMEWORK_KEY = "loading_framework_goods_info_key"
        private const val RECOMMEND_ALGORITHM_VERSION_KEY = "recommend_algorithm_version_key"
        private const val ORDER_ORIGIN_INFO_KEY = "order_origin_info_key"

        /**
         * 打开商品详情页
         * @param fromPageInfo 来源页面，Java 调用方可传 null
         * @param loadingFrameworkEntity 加载时先展示的商品图片和名称
         * @param recommendAlgorithmVersion 推荐算法版本号
         * @param orderOriginInfo 推荐来源信息，随加购、收藏、下单上报
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            goodsId: String?,
            fromPageInfo: FromPageInfo?,
            loadingFrameworkEntity: GoodsDetailLoadingFrameworkEntity? = null,
            recommendAlgorithmVersion: String? = null,
            orderOriginInfo: OrderOriginInfo? = null
        ) {
            context ?: return
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).apply {
                // Started from an application or service context there is no task to join.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(GOODS_ID_KEY, goodsId ?: "")
                putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                putExtra(LOADING_FRAMEWORK_KEY, loadingFrameworkEntity)
                putExtra(RECOMMEND_ALGORITHM_VERSION_KEY, recommendAlgorithmVersion ?: "")
                putExtra(ORDER_ORIGIN_INFO_KEY, orderOriginInfo)
            })
        }
    }

    lateinit var loadService: LoadService<Any>

    /** 来源页面信息，加购、收藏、下单时上报 */
    var fromPageInfo: FromPageInfo? = null

    /** 进入详情页的来源坑位，PageResolver 取加购、下单来源时用；没有来源时为 null */
    fun getSeatPageInfo(): SeatPageInfo? =
        fromPageInfo?.let { SeatPageInfo(it.fromPageId, it.fromPageValue ?: "", it.fromSeatId ?: "") }

    public override lateinit var viewModel: GoodsDetailViewModel

    /** 语音弹幕播放器 */
    val mediaPlayer: MediaPlayer by lazy { playerFactory() }

    private var mediaPlayerCreated = false

    /** 主图视频页的播放器，按页码取 */
    private val videoControllers = HashMap<Int, VideoPlayerView>()

    private var goodsId: String = ""

    private var orderOriginInfo: OrderOriginInfo? = null

    /** 当前用户是否已收藏该商品 */
    private var isCollected = false

    /** 主图数量（不含末尾的“继续滑动”页） */
    private var mainPicCount = 0

    /** 主图页，关闭预览时视频回到对应的主图视频页 */
    private var mainPicFragments: List<Fragment> = emptyList()

    /** 详情下方的模板商品列表 */
    private val templateAdapter = GoodsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_goods_detail

    override fun getViewModelClass(): Class<GoodsDetailViewModel> = GoodsDetailViewModel::class.java

    override fun isProgressEnabled(): Boolean = true

    override fun initView() {
        goodsId = intent.getStringExtra(GOODS_ID_KEY) ?: ""
        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY)
        orderOriginInfo = intent.getParcelableExtra(ORDER_ORIGIN_INFO_KEY)

        loadService = LoadStatusHelper.getLoadSir().register(findViewById(R.id.scrollLayout)) {
            viewModel.loadGoodsDetail(goodsId)
        }

        // 加载中先展示上一页带来的商品图片和名称
        val loadingEntity =
            intent.getParcelableExtra<GoodsDetailLoadingFrameworkEntity>(LOADING_FRAMEWORK_KEY)
        if (loadingEntity?.isValid() == true) {
            findViewById<ConstraintLayout>(R.id.clLoadingFrameworkContainer).visibility = View.VISIBLE
            FrescoImageHelper.loadImage(
                loadingEntity.goodsImageUrl,
                findViewById<SimpleDraweeView>(R.id.ivLoadingFrameworkImage)
            )
            findViewById<BazirimTextView>(R.id.tvLoadingFrameworkName).text = loadingEntity.goodsName
        } else {
            findViewById<ConstraintLayout>(R.id.clLoadingFrameworkContainer).visibility = View.GONE
        }

        findViewById<ViewPager>(R.id.vpGoodsDetailMainPic).apply {
            addOnPageChangeListener(ViewPagerLoopListener(this, this@GoodsDetailActivity))
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    updateMainPicIndicator(position)
                    // 离开视频页时暂停视频
                    videoControllers.filterKeys { it != position }.values.forEach { it.pauseWithShortcut() }
                    showDanMu(position)
                }
            })
        }

        // 预览：滑过最后一页时关闭预览；翻页时主图跟随，预览页按主图页码判断自己是否在前台
        findViewById<ViewPager>(R.id.vpGoodsDetailPreviewPic).apply {
            addOnPageChangeListener(ViewPagerBackPressListener(this, this@GoodsDetailActivity))
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    if (position < mainPicCount) this@GoodsDetailActivity.findViewById<ViewPager>(R.id.vpGoodsDetailMainPic).currentItem = position
                }
            })
        }

        findViewById<RecyclerView>(R.id.rvGoodsDetailTemplateGoods).adapter = templateAdapter.apply {
            setOnGoodsClickListener {
                GoodsDetailActivity.start(
                    this@GoodsDetailActivity, it.goodsId, FromPageInfo("goods_detail", goodsId, it.seatId),
                    GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName)
                )
            }
            finishInitialize()
            setOnLoadMoreListener({ viewModel.loadTemplatePage(goodsId) },
                findViewById<RecyclerView>(R.id.rvGoodsDetailTemplateGoods))
            setLoadMoreView(CommonLoadMoreView())
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.ivGoodsDetailBack).setOnClickListener { finish() }
        findViewById<View>(R.id.ivGoodsDetailShare).setOnClickListener { shareGoods() }
        findViewById<View>(R.id.ivGoodsDetailMore).setOnClickListener { showMorePopup(it) }
        // 活动规则
        findViewById<View>(R.id.tvGoodsDetailPromotion).setOnClickListener {
            val data = viewModel.goodsInfo.value ?: return@setOnClickListener
            ActivityRuleDesDialogFragment.create(
                data.goodsInActivityStartList ?: return@setOnClickListener,
                goodsId,
                data.goodsInfo?.goodsCommonId
            ).showDialog(supportFragmentManager)
        }
        findViewById<View>(R.id.clGoodsDetailParams).setOnClickListener {
            val params = viewModel.productParams.value ?: return@setOnClickListener
            ProductParamsDialogFragment.newInstance(params).showParamsDialog(supportFragmentManager)
        }
        findViewById<View>(R.id.clGoodsDetailGuarantee).setOnClickListener {
            val guarantees = viewModel.goodsInfo.value?.serviceInfo?.goodsServiceGuarantee
            ServiceGuaranteeDialogFragment.newInstance(guarantees?.let { ArrayList(it) })
                .showGuaranteeDialog(supportFragmentManager)
        }
        findViewById<View>(R.id.clGoodsDetailServiceNotice).setOnClickListener {
            val notice = viewModel.goodsInfo.value?.serviceInfo?.goodsServiceNotice ?: return@setOnClickListener
            ServiceNoticeDialogFragment.newInstance(notice).showNoticeDialog(supportFragmentManager)
        }
        // 花呗分期说明，使用说明为帮助文章
        findViewById<View>(R.id.clGoodsDetailPayByStages).setOnClickListener {
            val stages = viewModel.payByStages.value ?: return@setOnClickListener
            PayByStagesDesDialogFragment.create(
                stages.payByStagesFeeList,
                stages.articleId?.takeIf { it.isNotEmpty() }?.let { UrlConfig.articleDetailUrl + it } ?: "",
                stages.articleTitle ?: ""
            ).showDialog(supportFragmentManager)
        }
        findViewById<View>(R.id.clGoodsDetailSpec).setOnClickListener {
            // 单规格商品没有规格组可选，规格条不打开弹窗（同购物车中单规格商品的规格文字）
            if (viewModel.goodsSpec?.isEmpty == true) return@setOnClickListener
            showSpecDialog(OpenSpecChooseDialogMethod.GOODS_DETAIL_SPEC_BAR)
        }
        findViewById<View>(R.id.tvGoodsDetailAddCart).setOnClickListener {
            showSpecDialog(OpenSpecChooseDialogMethod.ADD_SHOPPING_CART)
        }
        findViewById<View>(R.id.tvGoodsDetailBuyNow).setOnClickListener {
            doWhenLogin { showSpecDialog(OpenSpecChooseDialogMethod.BUY_NOW) }
        }
        findViewById<View>(R.id.tvGoodsDetailCollect).setOnClickListener {
            doWhenLogin { toggleCollect() }
        }
        findViewById<View>(R.id.tvGoodsDetailCart).setOnClickListener {
            ShoppingCartActivity.start(this)
        }
        findViewById<View>(R.id.tvGoodsDetailService).setOnClickListener { openCustomerService() }
        findViewById<View>(R.id.clGoodsDetailVoucher).setOnClickListener {
            val storeId = viewModel.goodsInfo.value?.storeInfo?.storeId ?: ""
            VoucherListDialogFragment.newInstance(storeId, goodsId).showDialog(supportFragmentManager)
        }
        findViewById<View>(R.id.clGoodsDetailComment).setOnClickListener {
            val goodsCommonId = viewModel.goodsInfo.value?.goodsInfo?.goodsCommonId ?: return@setOnClickListener
            CommentListActivity.start(this, goodsId, goodsCommonId, currentFromPageInfo())
        }
        findViewById<View>(R.id.clGoodsDetailStore).setOnClickListener {
            val storeId = viewModel.goodsInfo.value?.storeInfo?.storeId ?: return@setOnClickListener
            StoreActivity.start(this, storeId, "", "", "", FromPageInfo("goods_detail", goodsId))
        }
        findViewById<View>(R.id.tvSendToAddress).setOnClickListener {
            // 重新定位，定位结果通过 LocationCallback 更新配送信息
            LocationHelper.requestLocation(LocationCallbackProvider(this).invoke())
        }
        findViewById<ExposureImageView>(R.id.ivVoiceStart).setOnClickListener {
            if (it.isSelected) stopVoice() else playVoice()
        }
    }

    override fun observeViewModel() {
        viewModel.goodsStatus.observe(this, LoadingStatusObserver(viewModel, this))
        viewModel.goodsInfo.observe(this) { bindGoodsInfo(it) }
        viewModel.isLoading.observe(this) { setProgressVisible(it == true) }
        viewModel.cartNum.observe(this) {
            val num = it?.cartNum ?: 0
            findViewById<BazirimTextView>(R.id.tvGoodsDetailCartNum).apply {
                visibility = if (num > 0) View.VISIBLE else View.GONE
                text = if (num > 99) "99+" else num.toString()
            }
        }
        viewModel.addCartResult.observe(this) {
            if (it.operateSuccess) {
                ContextUtils.showToastById(this, R.string.add_shopping_cart_success_text)
                CartItemStore.getInstance().addItem(CartItem(it.operateId, it.goodsPrice.ifEmpty {
                    "%.2f".format(viewModel.goodsInfo.value?.goodsInfo?.goodsPrice ?: 0.0) }, it.goodsInActivityId, it.count, false))
                viewModel.loadCartNum()
            }
        }
        // 收藏成功
        viewModel.collectResult.observe(this) {
            if (it.operateSuccess) updateCollectState(true)
        }
        // 取消收藏成功
        viewModel.operateResult.observe(this) {
            if (it.operateSuccess) updateCollectState(false)
        }
        // 可领优惠券，展示前几张的名称
        viewModel.voucherData.observe(this) { data ->
            val titles = data?.voucherList.orEmpty()
                .mapNotNull { it.voucherTitle?.takeIf { title -> title.isNotEmpty() } }
                .take(3)
            findViewById<View>(R.id.clGoodsDetailVoucher).visibility =
                if (titles.isEmpty()) View.GONE else View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvGoodsDetailVoucher).text = titles.joinToString("  ")
        }
        viewModel.danMuList.observe(this) {
            findViewById<ExposureImageView>(R.id.ivVoiceStart).visibility =
                if (it.isNullOrEmpty() || it.all { voice -> voice.voiceUrl.isNullOrEmpty() }) View.GONE else View.VISIBLE
            showDanMu(findViewById<ViewPager>(R.id.vpGoodsDetailMainPic).currentItem)
        }
        // 购买弹幕：最近购买的用户依次滑入
        viewModel.bulletScreenList.observe(this) {
            if (!it.isNullOrEmpty()) {
                BulletScreenManager.getOrCreateHelper(this).apply {
                    enqueue(it)
                    showNextItem()
                }
            }
        }
        viewModel.productParams.observe(this) { params ->
            findViewById<View>(R.id.clGoodsDetailParams).visibility = if (params.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvGoodsDetailParams).text =
                params.orEmpty().mapNotNull { it.productParamName }.joinToString("  ")
        }
        viewModel.payByStages.observe(this) {
            findViewById<View>(R.id.clGoodsDetailPayByStages).visibility =
                if (it == null || it.payByStagesFeeList.isEmpty()) View.GONE else View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvGoodsDetailPayByStages).text = it?.usePayByStagesDesc ?: ""
        }
        // 当前地址的预计送达时间
        viewModel.reachTime.observe(this) {
            val text = it?.goodsReachTime?.takeIf { time -> time.isNotEmpty() } ?: it?.tips
            findViewById<BazirimTextView>(R.id.tvGoodsDetailReachTime).apply {
                visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                this.text = text ?: ""
            }
        }
        // 相似推荐：商品下方
        viewModel.templateGoodsList.observe(this) {
            if (it.isNullOrEmpty()) return@observe
            supportFragmentManager.beginTransaction().replace(
                R.id.flGoodsDetailSimilarGoods,
                GoodsDetailSimilarRecommendGoodsFragment.createInstance(it, viewModel.goodsInfo.value?.goodsInfo?.goodsCommonId ?: "")
            ).commitAllowingStateLoss()
        }
        // 详情模板商品：第一页替换，之后的页追加
        viewModel.page1List.observe(this) { templateAdapter.setNewData(it.orEmpty().toMutableList()) }
        viewModel.page2List.observe(this) { templateAdapter.addData(it.orEmpty()) }
        viewModel.pagingState.observe(this) {
            when (it) {
                LoadMoreStatus.COMPLETED -> templateAdapter.loadMoreComplete()
                LoadMoreStatus.END -> templateAdapter.loadMoreEnd()
                else -> templateAdapter.loadMoreFail()
            }
        }
    }

    override fun loadData() {
        viewModel.loadGoodsDetail(goodsId)
        viewModel.loadCartNum()
        viewModel.loadProductParams(goodsId)
        viewModel.loadTemplatePage(goodsId)
        if (AppPrefsFlags.isEnabled()) viewModel.getMemberMessageAndUnread()
    }

    override fun onBackPressed() {
        // 预览打开时返回键先关闭预览
        if (findViewById<View>(R.id.flGoodsDetailPreview).visibility == View.VISIBLE) closePreview() else super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        stopVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayerCreated) mediaPlayer.release()
        videoControllers.values.forEach { it.stopPlayback() }
    }

    private fun currentFromPageInfo(): FromPageInfo = fromPageInfo ?: FromPageInfo("")

    /**
     * 记录浏览历史，同一 SPU 只留一条，更新 SKU 和浏览时间
     */
    private fun saveBrowseHistory(goodsCommonId: String) {
        val dao = BazirimDatabase.getInstance().goodsBrowseHistoryDao
        val record = dao.findBySpuAndUser(goodsCommonId)
        if (record == null) {
            dao.insert(GoodsBrowseHistoryEntity(0, goodsCommonId, goodsId, UserPrefs.userId, System.currentTimeMillis()))
        } else {
            record.goodsId = goodsId
            record.browseTime = System.currentTimeMillis()
            dao.update(record)
        }
    }

    /**
     * 商品数据展示
     */
    private fun bindGoodsInfo(data: GoodsInfoApiData?) {
        val goods = data?.goodsInfo ?: return
        saveBrowseHistory(goods.goodsCommonId ?: "")
        bindMainPics(data)

        findViewById<BazirimTextView>(R.id.tvGoodsDetailPrice).text = "¥" + formatPrice(goods.goodsPrice)
        findViewById<BazirimTextView>(R.id.tvGoodsDetailMarkingPrice).apply {
            // 市场价高于售价时显示划线价
            visibility = if (goods.goodsMarkingPrice > goods.goodsPrice) View.VISIBLE else View.GONE
            text = "¥" + formatPrice(goods.goodsMarkingPrice)
            paint.isStrikeThruText = true
        }
        findViewById<BazirimTextView>(R.id.tvGoodsDetailName).text = goods.goodsName ?: ""
        findViewById<BazirimTextView>(R.id.tvGoodsDetailSaleNum).text =
            ContextUtils.replaceResourceString(this, R.string.sale_count_with_num_text, "0", goods.goodsSaleNum)

        // 进行中的营销活动名称
        val promotions = data.goodsInActivityStartList
            ?.mapNotNull { it.activityName?.takeIf { name -> name.isNotEmpty() } }
            .orEmpty()
        findViewById<BazirimTextView>(R.id.tvGoodsDetailPromotion).apply {
            visibility = if (promotions.isEmpty()) View.GONE else View.VISIBLE
            text = promotions.joinToString("  ")
        }

        findViewById<BazirimTextView>(R.id.tvGoodsDetailSpec).setText(R.string.please_choose_spec)

        updateDelivery(data.userAddressInfo, goods.goodsFreight)
        viewModel.loadReachTime(goodsId, data.userAddressInfo?.userDisplayAddress?.areaId)

        // 服务保障和服务须知
        val guarantees = data.serviceInfo?.goodsServiceGuarantee.orEmpty()
        findViewById<View>(R.id.clGoodsDetailGuarantee).visibility = if (guarantees.isEmpty()) View.GONE else View.VISIBLE
        findViewById<BazirimTextView>(R.id.tvGoodsDetailGuarantee).text = guarantees.map(guaranteeTitleMapper).joinToString(" · ")
        val notice = data.serviceInfo?.goodsServiceNotice
        findViewById<View>(R.id.clGoodsDetailServiceNotice).visibility = if (notice.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<BazirimTextView>(R.id.tvGoodsDetailServiceNotice).text = notice ?: ""

        val commentCount = data.goodsCommentInfo?.evaluationTotalCount ?: 0
        findViewById<BazirimTextView>(R.id.tvGoodsDetailCommentCount).text =
            getString(R.string.evaluation_goods_content) + "($commentCount)"

        val store = data.storeInfo
        findViewById<View>(R.id.clGoodsDetailStore).visibility =
            if (store?.storeId.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (store != null) {
            FrescoImageHelper.loadImage(
                store.storeProfileImage,
                findViewById<SimpleDraweeView>(R.id.ivGoodsDetailStoreAvatar)
            )
            findViewById<BazirimTextView>(R.id.tvGoodsDetailStoreName).text = store.storeName ?: ""
        }

        updateCollectState(data.userOperateForThisGoods?.isCollect == 1)

        // 下架或售罄时不能加购和购买
        val reason = when {
            goods.goodsState != 1 -> getString(R.string.off_shelve)
            viewModel.totalStorage <= 0 -> getString(R.string.sell_out_text)
            else -> null
        }
        findViewById<BazirimTextView>(R.id.tvGoodsDetailCanNotBuy).apply {
            visibility = if (reason == null) View.GONE else View.VISIBLE
            text = reason ?: ""
        }
        findViewById<View>(R.id.tvGoodsDetailAddCart).isEnabled = reason == null
        findViewById<View>(R.id.tvGoodsDetailBuyNow).isEnabled = reason == null
    }

    /** 商品主图（不含追加的规格图） */
    private fun mainPicsOf(data: GoodsInfoApiData?) =
        data?.goodsInfo?.goodsMainPicList?.filter { it.imageType != 2 && !it.imageUrl.isNullOrEmpty() }.orEmpty()

    /**
     * 主图轮播：商品主图（不含追加的规格图），末尾是继续滑动查看推荐的提示页
     */
    private fun bindMainPics(data: GoodsInfoApiData) {
        val viewPager = findViewById<ViewPager>(R.id.vpGoodsDetailMainPic)
        if (viewPager.adapter != null) return
        val pics = mainPicsOf(data)
        mainPicCount = pics.size
        val fragments = ArrayList<Fragment>()
        pics.forEachIndexed { index, pic ->
            val videoUrl = pic.videoUrl
            if (!videoUrl.isNullOrEmpty()) {
                // 有视频的主图：播放器按页码交给视频页使用，播放中点击进入预览
                videoControllers[index] = VideoPlayerView(this).apply { videoPath = videoUrl }
                fragments.add(GoodsDetailMainVideoFragment.newInstance(index, pic.imageUrl ?: "", null, 0).apply {
                    playClickCallback = { openPreview(index) }
                })
            } else {
                fragments.add(GoodsDetailMainImageFragment.newInstance(pic.imageUrl ?: "", null, 0).apply {
                    setOnImageClick { openPreview(index) }
                })
            }
        }
        if (fragments.isNotEmpty()) {
            fragments.add(StillSlideLeftFragment.newInstance(0))
        }
        mainPicFragments = fragments
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }
        updateMainPicIndicator(0)
        findViewById<ConsecutiveScrollerLayout>(R.id.scrollLayout).post(
            ScrollToTopRunnable(findViewById(R.id.scrollLayout))
        )
    }

    private fun updateMainPicIndicator(position: Int) {
        findViewById<BazirimTextView>(R.id.tvGoodsDetailMainPicIndicator).apply {
            visibility = if (mainPicCount > 1) View.VISIBLE else View.GONE
            text = "${minOf(position + 1, mainPicCount)}/$mainPicCount"
        }
    }

    /**
     * 打开主图预览：视频页由预览视频页接着播放，末尾是深色的“继续滑动”页
     */
    private fun openPreview(position: Int) {
        val pics = mainPicsOf(viewModel.goodsInfo.value)
        val viewPager = findViewById<ViewPager>(R.id.vpGoodsDetailPreviewPic)
        if (viewPager.adapter == null) {
            val fragments = ArrayList<Fragment>()
            pics.forEachIndexed { index, pic ->
                fragments.add(
                    if (videoControllers.containsKey(index)) GoodsDetailPreviewVideoFragment.newInstance(index, pic.imageUrl ?: "")
                    else GoodsDetailMainImageFragment.newInstance(pic.imageUrl ?: "", null, 0)
                )
            }
            fragments.add(StillSlideLeftFragment.newInstance(StillSlideLeftFragment.DISPLAY_MODEL_DARK))
            viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = fragments.size
                override fun getItem(position: Int): Fragment = fragments[position]
            }
        }
        viewPager.currentItem = position
        findViewById<View>(R.id.flGoodsDetailPreview).visibility = View.VISIBLE
    }

    /** 关闭预览，未播完的视频回到主图视频页 */
    private fun closePreview() {
        findViewById<View>(R.id.flGoodsDetailPreview).visibility = View.GONE
        val position = findViewById<ViewPager>(R.id.vpGoodsDetailMainPic).currentItem
        val controller = videoControllers[position] ?: return
        val mainFragment = mainPicFragments.getOrNull(position) as? GoodsDetailMainVideoFragment ?: return
        if (controller.isVideoPlayNotComplete && mainFragment.view != null) {
            controller.displayMode = VideoPlayerView.DisplayMode.GOODS_DETAIL_MAIN_PIC
            controller.changeContainer(mainFragment.getVideoContainer())
        }
    }

    /** 当前主图的弹幕 */
    private fun showDanMu(position: Int) {
        val imageUrl = mainPicsOf(viewModel.goodsInfo.value).getOrNull(position)?.imageUrl
        val texts = viewModel.danMuList.value?.firstOrNull { it.imageUrl == imageUrl }?.danMuList
        findViewById<BazirimDanMuView>(R.id.danMuGoodsDetail).apply {
            stop()
            if (!texts.isNullOrEmpty()) setDanMuData(texts)
        }
    }

    /**
     * 更多：消息、首页、购物车、我的、分类、搜索
     */
    private fun showMorePopup(anchor: View) {
        val unread = viewModel.unreadMessage.value
        val prefs = AppPrefs.getInstance(this)
        val hasUnread = unread != null && (unread.tradeMessageNum > 0 ||
            listOfNotNull(unread.noticeMessage, unread.orderMessage, unread.afterSaleMessage)
                .any { !prefs.isFlagSet("message" + it.messageId) })
        MoreOperatePopup(this, hasUnread).apply {
            messageClickListener = { doWhenLogin { MessageCenterActivity.STARTER.start(this@GoodsDetailActivity) } }
            mainClickListener = NavigateHomeAction
            cartClickListener = { ShoppingCartActivity.start(this@GoodsDetailActivity) }
            personClickListener = NavigatePersonAction
            categoryClickListener = NavigateCategoryAction
            searchClickListener = { SearchActivity.start(this@GoodsDetailActivity, false, null, null) }
        }.showPopupWindow(anchor)
    }

    /** 主图视频页对应的播放器，按页码取 */
    fun getVideoControllers(): Map<Int, VideoPlayerView> = videoControllers

    /**
     * 更新配送地址和运费
     */
    fun updateDelivery(addressInfo: UserAddressInfo?, freight: Double?) {
        val address = addressInfo?.userDisplayAddress
        findViewById<BazirimTextView>(R.id.tvSendToAddress).text = address?.addressText ?: ""
        findViewById<BazirimTextView>(R.id.tvGoodsDetailFreight).text =
            if (!address?.unableShipmentHintContent.isNullOrEmpty()) {
                address?.unableShipmentHintContent
            } else {
                ContextUtils.replaceResourceString(this, R.string.address_freight_money, "20", formatPrice(freight ?: 0.0))
            }
    }

    /**
     * 打开规格弹窗，选好规格后按打开方式加购或下单
     */
    private fun showSpecDialog(method: OpenSpecChooseDialogMethod) {
        val data = viewModel.goodsInfo.value ?: return
        val goodsCommonId = data.goodsInfo?.goodsCommonId ?: return
        val address = data.userAddressInfo?.userDisplayAddress
        SpecChooseDialogFragment.newInstance(
            method,
            goodsId,
            specApiData = viewModel.goodsSpec,
            goodsSpuId = goodsCommonId,
            goodsSkuId = goodsId,
            unableShipmentsReason = address?.unableShipmentHintContent,
            orderOriginInfo = orderOriginInfo ?: OrderOriginInfo(""),
            addressId = address?.addressId ?: ""
        ).apply {
            when (method) {
                OpenSpecChooseDialogMethod.BUY_NOW -> {
                    buyNowListener = { sku, count -> buyNow(sku, count) }
                }
                OpenSpecChooseDialogMethod.ADD_SHOPPING_CART -> {
                    addToCartListener = { sku, count -> addToCart(sku, count) }
                }
                else -> {
                    // 规格条：左侧按钮加入购物车，右侧按钮立即购买
                    addToCartListener = this@GoodsDetailActivity::addToCart
                    buyNowListener = { sku, count -> doWhenLogin { buyNow(sku, count) } }
                }
            }
        }.showSpecDialog(supportFragmentManager, this)
    }

    private fun addToCart(sku: GoodsSku) = addToCart(sku, 1)

    private fun addToCart(sku: GoodsSku, count: Int) {
        viewModel.addGoodsToCart(sku, count, fromPageInfo, orderOriginInfo)
    }

    private fun buyNow(sku: GoodsSku, count: Int) {
        MakeOrderActivity.start(
            this,
            viewModel.goodsInfo.value?.userAddressInfo?.userDisplayAddress?.addressId,
            makeOrderGoodsInfoList = arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
            orderFromSource = currentFromPageInfo(),
            orderOriginInfo = orderOriginInfo ?: OrderOriginInfo("")
        )
    }

    private fun toggleCollect() {
        if (isCollected) {
            viewModel.loadFavoriteStatus(goodsId)
        } else {
            viewModel.setCollectGoods(goodsId, fromPageInfo, orderOriginInfo)
        }
    }

    private fun updateCollectState(collected: Boolean) {
        isCollected = collected
        findViewById<BazirimTextView>(R.id.tvGoodsDetailCollect).apply {
            isSelected = collected
            setText(if (collected) R.string.collected else R.string.goods_detail_collect)
        }
    }

    /**
     * 用应用的分享面板分享商品链接
     */
    private fun shareGoods() {
        val share = viewModel.goodsInfo.value?.goodsShareInfo ?: return
        val url = share.shareUrl ?: return
        val web = UMWeb(url).apply {
            setThumb(if (share.shareImg.isNullOrEmpty()) UMImage(this@GoodsDetailActivity, R.drawable.share_icon)
                else UMImage(this@GoodsDetailActivity, share.shareImg))
            setTitle(share.shareTitle ?: "")
            setDescription(share.shareContent ?: "")
        }
        SharePopup(this, ShareCallback(this, ShareCallback.ShareTarget.GOODS)).shareWeb(web)
    }

    private fun openCustomerService() {
        CustomerServiceLoader.loadServiceGroup(object : CustomerServiceLoader.LoadCallback() {
            override fun onLoaded(config: ServiceGroupConfigBean.DatasBean) {
                ChatHelper.openServiceChat(
                    this@GoodsDetailActivity,
                    config.qiyu_group_goods_detail,
                    AppPrefs.getInstance(this@GoodsDetailActivity).getUserId()
                )
            }
        })
    }

    /**
     * 依次播放语音弹幕
     */
    private fun playVoice() {
        val voices = viewModel.danMuList.value
            ?.filter { !it.voiceUrl.isNullOrEmpty() }
            .orEmpty()
        if (voices.isEmpty()) return
        mediaPlayerCreated = true
        val index = Ref.IntRef()
        // A clip still pending after stopVoice is prepared but not started.
        mediaPlayer.setOnPreparedListener {
            if (findViewById<ExposureImageView>(R.id.ivVoiceStart).isSelected) it.start()
        }
        val listener = VoiceCompletionListener(this, index, voices)
        mediaPlayer.setOnCompletionListener(listener)
        findViewById<ExposureImageView>(R.id.ivVoiceStart).isSelected = true
        VoicePrepareRunnable(listener).run()
    }

    private fun stopVoice() {
        val voiceButton = findViewById<ExposureImageView>(R.id.ivVoiceStart) ?: return
        if (mediaPlayerCreated && voiceButton.isSelected) {
            // reset is allowed in every player state, also while a clip is still preparing.
            mediaPlayer.reset()
        }
        onVoicePlaybackEnded()
    }

    /** 语音弹幕全部播放完 */
    fun onVoicePlaybackEnded() {
        findViewById<ExposureImageView>(R.id.ivVoiceStart)?.isSelected = false
    }

    fun showToast(message: String?) {
        ContextUtils.showToast(this, message ?: "")
    }
}
