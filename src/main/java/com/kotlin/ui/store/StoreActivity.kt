/*
 * Shows one store's home page, or a category view of it when a category id is passed in, with a
 * collapsing app bar, two cross-fading navigation bars, a strip of vouchers and a pager of
 * StoreCategoryFragment pages. start() packs the ids and page origin into the Intent. initView
 * reads them back, initData asks StoreViewModel for goods classes and vouchers, and
 * observeViewModel turns each LiveData emission into views. The fragments list is filled when
 * homeTab arrives and is then shared by the page-change listener, the go-to-top button, refresh
 * and the lifecycle callbacks, which pause and resume the visible page. onResume and onPause also
 * open and close page reporting for pageId.
 */
package com.kotlin.ui.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.util.ActivityUtils
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.collect.animation.FlyAnimationHelper
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.store.fragment.category.StoreCategoryFragment
import com.kotlin.ui.store.popup.StoreMoreOperatePopup
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.StoreCategoryBean
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.wp.exposure.RecyclerViewExposureHelper
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.util.ContextUtils
import app.util.logTag
import app.util.updateStoreTabUi
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import kotlinx.android.synthetic.main.activity_store_page.*

class StoreActivity :
    BaseVmActivity<StoreViewModel>(),
    Refreshable,
    ContentViewHolder,
    Recyclable {

    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    // Set first thing in initView, falling back to a FromPageInfo of three empty strings when the
    // extra is missing; onResume reads fromSeatId from it, so initView must have run before then.
    private lateinit var fromPageInfo: FromPageInfo
    // Index of the page last selected. onPageSelected reads the old value to pause that fragment
    // before overwriting it, and the homeTab observer may set it to the page matching categoryId2
    // before the adapter is attached.
    var currentPage = 0
    private var scrollY = 0
    // One fragment per goods class in server order, so index i matches both pager position i and
    // goodsClass[i]. It stays empty until homeTab delivers, which is why several callers check
    // isNotEmpty first.
    private val fragments = ArrayList<StoreCategoryFragment>()

    private var storeId = ""
    // A non-empty value switches the page to category mode: a different top background, the
    // category header in place of store info, and fromType "category" for every fragment.
    private var categoryId = ""
    // gcId of the selected tab, or "0" when the goods class list can't supply one.
    private var currentGcId = ""
    // Chooses the initial tab in the homeTab observer. categoryId3 is only passed on to
    // loadCategoryGoods.
    private var categoryId2 = ""
    private var categoryId3 = ""
    var fromSeatId = ""
    // Refreshed from ReportHelper on every onResume.
    var correctPageId = ""

    override fun getLayoutId(): Int = R.layout.activity_store_page

    override fun initView() {
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")

        storeId = intent.getStringExtra(STORE_ID_KEY) ?: ""
        categoryId = intent.getStringExtra(CATEGORY_ID_KEY) ?: ""
        categoryId2 = intent.getStringExtra(CATEGORY_ID_2_KEY) ?: ""
        categoryId3 = intent.getStringExtra(CATEGORY_ID_3_KEY) ?: ""
        fromSeatId = fromPageInfo.fromSeatId ?: ""
        // Picks the top background for category mode versus store mode. In store mode the observer
        // may later replace it with the store's title image.
        if (!TextUtils.isEmpty(categoryId)) {
            ivStoreTopBg.setImageResource(R.drawable.store_top_bg1)
        } else {
            ivStoreTopBg.setImageResource(R.drawable.store_top_bg2)
        }
    }

    override fun initListener() {
        // Each control comes in a pair because the normal and the second navigation bar cross-fade
        // as the app bar collapses, and either one may be the one showing.
        arrayOf(ivNormalBack, ivSecondBack).forEach {
            it.setOnClickListener { finish() }
        }

        arrayOf(tvNormalSearchText, tvSecondSearchText).forEach {
            it.setOnClickListener {
                val pageParams = ReportHelper.getClickOrExposureDataMap()
                BigDataReporter.reportClickEvent(pageId, "click", "", "storeHomepage_search", "店铺搜索", "", pageParams)
                val intent = Intent(this@StoreActivity, SearchActivity::class.java)
                // Hands the keyword currently shown in the rotating tvKeyWords to SearchActivity
                // as the search_keyword extra.
                startActivity(intent.putExtra("search_keyword", tvKeyWords.getCurrentKeyWord()))
            }
        }

        ivShoppingCartIcon.setOnClickListener {
            doWhenLogin {
                ShoppingCartActivity.start(this@StoreActivity)
            }
        }

        // Jumps to the top. It expands the app bar by zeroing its offset, resets the visible
        // fragment's content and hides the button.
        ivGotoTop.setOnClickListener {
            val behavior = (storeAppBar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            (behavior as? AppBarLayout.Behavior)?.run {
                // The offset is written only when it isn't already 0.
                if (topAndBottomOffset != 0) {
                    setTopAndBottomOffset(0)
                }
            }
            // The pager has no pages until homeTab arrives, so indexing with currentItem would
            // fail before then.
            if (fragments.isNotEmpty()) {
                fragments[vpContent.currentItem].reset()
            }
            scrollY = 0
            ivGotoTop.visibility = View.INVISIBLE
        }

        arrayOf(ivNormalMoreOperate, ivSecondMoreOperate).forEach {
            // A new popup is built on every tap so its badges reflect the latest unread-message
            // flag and customer service unread count. It anchors below and to the start of the
            // tapped view, shifted 25dp right and 3dp up.
            it.setOnClickListener { v ->

                val popupWindow = StoreMoreOperatePopup(
                    this@StoreActivity,
                    viewModel.hasUnreadMessage,
                    QiyuServiceHelper.getUnreadCount() > 0
                ).setPopupGravity(Gravity.BOTTOM or Gravity.START)
                    .setOffsetX(dpToPx(25f).toInt())
                    .setOffsetY(-dpToPx(3f).toInt())
                (popupWindow as? StoreMoreOperatePopup)?.run {
                    // Scale animations that grow the popup in from its top-right corner and shrink
                    // it back out.
                    setShowAnimation(
                        AnimationUtils.loadAnimation(
                            this@StoreActivity,
                            R.anim.anim_scale_right_top_in
                        )
                    )
                    setDismissAnimation(
                        AnimationUtils.loadAnimation(
                            this@StoreActivity,
                            R.anim.anim_scale_right_top_out
                        )
                    )
                    // The click is reported before the login check. The consultation uses the shop
                    // service group when one is configured, otherwise an empty string, together
                    // with the user's avatar from AppPrefs.
                    setCustomerServiceClickListener {
                        val pageParams = ReportHelper.getClickOrExposureDataMap()
                        BigDataReporter.reportClickEvent(pageId, "click", "", "contact_customer_service", "客服", "", pageParams)
                        doWhenLogin {
                            QiyuServiceHelper.startConsult(
                                this@StoreActivity,
                                MyApplication.serviceGroup?.groupShop ?: "",
                                AppPrefs.getInstance(this@StoreActivity).userHeadPic
                            )
                        }
                    }

                    setMainClickListener(NavigateHomeAction)

                    // Opens the cart with isMargin set to true and without the login check. The
                    // cart icon instead goes through doWhenLogin and ShoppingCartActivity.start.
                    setShoppingCartClickListener {
                        val intent = Intent(this@StoreActivity, ShoppingCartActivity::class.java)
                        intent.putExtra("isMargin", true)
                        this@StoreActivity.startActivity(intent)
                    }

                    setPersonClickListener(NavigatePersonAction)

                    setCategoryClickListener(NavigateCategoryAction)

                    setMessageClickListener {
                        doWhenLogin { MessageCenterActivity.STARTER.start(this@StoreActivity) }
                    }
                }
                popupWindow.showPopupWindow(v)
            }
        }

        // percent is 1 at full expansion and falls toward 0 as the bar collapses. With a height of
        // 600 and an offset of -150, percent is 0.75: the top background and the normal bar are
        // 75% opaque and the second bar is 25% opaque.
        storeAppBar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val percent =
                    1 - (kotlin.math.abs(verticalOffset) / appBarLayout.height.toFloat())
                ivStoreTopBg.alpha = percent
                clNormalNavContainer.alpha = percent
                clSecondNavContainer.alpha = 1 - percent
                // Only an offset whose magnitude equals the bar height gives exactly 0. The tab
                // strip then gets a flat white background; at any other offset it keeps the
                // rounded-top drawable.
                if (percent == 0f) {
                    llTabContainer.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    llTabContainer.background = ContextCompat.getDrawable(this, R.drawable.shape_top_radius_10_white)
                }
                // Fragments may scroll their own layout only while the app bar is fully expanded,
                // at offset 0.
                fragments.forEach { it.setLayoutScrollEnabled(verticalOffset == 0) }
            }
        )
        vpContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Pauses the page being left and resumes the new one. Reselecting the same index
                // skips this, as when the homeTab observer sets currentPage and then calls
                // setCurrentItem with that same value.
                if (currentPage != position) {
                    fragments[currentPage].onFragmentPause()
                    fragments[position].onFragmentResume()
                }
                navTabs.updateStoreTabUi(position)
                // Falls back to "0" when homeTab has no goods class at this position.
                currentGcId = viewModel.homeTab.value?.goodsClass?.get(position)?.gcId ?: "0"
                scrollY = 0
                ivGotoTop.visibility = View.INVISIBLE
                // refresh decides whether the go-to-top button should show for the new page.
                refresh()
                // Updated last, so the comparison above still sees the previous page.
                currentPage = position
            }
        })
    }

    // Reads the visible fragment's count through ResettableCounter and shows go-to-top only once
    // the count reaches twice the screen height. On a 2000px screen the button appears at a count
    // of 4000. Fragments that aren't ResettableCounter count as 0, so the button stays hidden.
    // With no fragments yet, the index error is swallowed and visibility is left unchanged.
    override fun refresh() {
        try {
            val fragment = fragments[vpContent.currentItem]
            val count = (fragment as? ResettableCounter)?.getCount() ?: 0
            if (count < DisplayUtils.getScreenHeight(this) * 2) {
                ivGotoTop.visibility = View.INVISIBLE
            } else {
                ivGotoTop.visibility = View.VISIBLE
            }
        } catch (_: IndexOutOfBoundsException) {
        }
    }

    // Tracks exposure of the second search bar only. Its bound data carries the event type, an id
    // built from pageId and a label.
    override fun initExposure() {
        val searchBar = tvSecondSearchText
        searchBar.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "${pageId}_search",
                "店铺搜索",
                "",
                LinkedHashMap()
            )
        )
        val views = arrayListOf(tvSecondSearchText)
        // isShow is true when exposure starts and false when it ends. Both transitions are logged
        // and reported with the bound data.
        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(views, this) { tData, position, isShow ->
            AppLog.instance.info(
                logTag(),
                "$tData ${if (isShow) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(isShow, pageId, tData)
        }
    }

    // Starts the two loads whose results come back through the homeTab and vouchers observers.
    override fun initData() {
        viewModel.loadCategoryGoods(storeId, categoryId, categoryId3)
        viewModel.loadVouchers(storeId)
    }

    // Pauses the visible fragment to pair with the resume in onResume. The same empty-list guard
    // applies.
    override fun onPause() {
        super.onPause()
        exposureHelper?.onInvisible()
        if (fragments.isNotEmpty()) {
            fragments[vpContent.currentItem].onFragmentPause()
        }
        BigDataReporter.postPageStart(pageId)
        BigDataReporter.endPageReport(pageId)
    }

    // Search keywords are reloaded on every resume. Page reporting starts with the seat id taken
    // from fromPageInfo, and the visible fragment is resumed.
    override fun onResume() {
        super.onResume()
        viewModel.loadMostSearchKeyword()
        viewModel.loadSearchWords()
        correctPageId = ReportHelper.correctPageId
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = pageId,
                pageName = "店铺首页",
                pageType = "store",
                dataMap = ReportHelper.getPageReportDataMap(pageId, fromPageInfo.fromSeatId)
            )
        )
        exposureHelper?.onVisible()
        if (fragments.isNotEmpty()) {
            fragments[vpContent.currentItem].onFragmentResume()
        }
    }

    // Badge and cart count are refreshed each time the page becomes visible again, such as after
    // returning from the cart.
    override fun onStart() {
        super.onStart()
        viewModel.refreshMessageBadge()
        viewModel.loadCartNum()
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        val vm = viewModel
        // A cancelable loading dialog shows while a request runs and is dismissed when requesting
        // turns false.
        vm.requesting.observe(this) {
            if (it) {
                DialogUtils.showCancelableDialog(this, true)
            } else {
                DialogUtils.dismissDialog()
            }
        }
        // A null or empty list hides the whole strip. Otherwise every card is rebuilt from scratch
        // after removeAllViews, so repeated emissions don't stack duplicates.
        vm.vouchers.observe(this) {
            if (it.isNullOrEmpty()) {
                storeVoucherScrollView.visibility = View.GONE
                return@observe
            }
            voucherContainerView.removeAllViews()
            storeVoucherScrollView.visibility = View.VISIBLE
            for (voucher in it) {
                val voucherView = View.inflate(this@StoreActivity, R.layout.layout_store_voucher, null)
                // The voucher id is the card's tag, so the voucherResult observer can find the
                // card with findViewWithTag.
                voucherView.tag = voucher.voucherId
                voucherView.findViewById<TextView>(R.id.tvVoucherCountDownPrice).text = voucher.voucherCutDownPrice
                voucherView.findViewById<TextView>(R.id.tvVoucherTitle).text = voucher.voucherTitle
                voucherView.findViewById<TextView>(R.id.tvVoucherUseLimitDes).text = voucher.voucherUseLimitDes
                voucherView.findViewById<TextView>(R.id.tvVoucherTimeliness).text = voucher.voucherTimeliness
                // Falls back to the get_receive string when the server sends no button text.
                val receiveBtnText = voucher.voucherButton ?: voucherView.resources.getString(R.string.get_receive)
                voucherView.findViewById<TextView>(R.id.tvReceiveBtn).text = receiveBtnText
                for (iv in arrayOf(
                    voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon1),
                    voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon2),
                    voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon3),
                    voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon4)
                )) {
                    // Receive state 2 shows all four icons and any other state hides them. State 2
                    // is also the value that makes a tap follow the voucher's jump instead of
                    // receiving it.
                    iv.visibility = if (voucher.voucherReceiveState == 2) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                // The count badge appears only when more than one can be received. A total of 1
                // hides it; a total of 3 with 2 received shows "2/3".
                voucherView.findViewById<ConstraintLayout>(R.id.clStoreVoucherReceiveCountContainer).visibility =
                    if (voucher.voucherTotalCount > 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                voucherView.findViewById<TextView>(R.id.tvReceiveCount).text =
                    "${voucher.voucherReceiveCount}/${voucher.voucherTotalCount}"
                voucherView.setOnClickListener {
                    doWhenLogin {
                        if (voucher.voucherReceiveState == 2) {
                            voucherView.context?.let { context ->
                                voucher.voucherClickEvent?.apply {
                                    // With no jump target type the tap does nothing. The page id
                                    // of the hosting Activity becomes the origin, with
                                    // "center_voucher_mine" used when the context isn't an
                                    // Activity.
                                    jumpTargetType ?: return@apply
                                    JumpRouter.jumpActivity(
                                        context, JumpConfig(
                                            jumpTargetType,
                                            jumpTargetValue,
                                            null,
                                            FromPageInfo(
                                                (voucherView.context as? Activity)?.let { ActivityUtils.getPageId(it) }
                                                    ?: "center_voucher_mine"
                                            )
                                        )
                                    )
                                }
                            }
                        } else {
                            // A missing voucher id is sent as an empty string.
                            viewModel.receiveVoucher(voucher.voucherId ?: "")
                        }
                    }
                }
                // Each card is fixed at 165 by 88dp with a 2dp gap on its right.
                voucherContainerView.addView(voucherView, LinearLayout.LayoutParams(dpToPx(165f).toInt(), dpToPx(88f).toInt()).apply { rightMargin = dpToPx(2f).toInt() })
            }
        }
        // On success, the cached voucher object and its existing card are patched in place rather
        // than rebuilding the strip. If the voucher or its card can't be found, only the toast
        // appears.
        vm.voucherResult.observe(this) {
            if (it.state) {
                ContextUtils.showToast(this, it.msg)
                val voucher = viewModel.vouchers.value?.firstOrNull { v -> v.voucherId == it.voucherId }
                if (voucher != null) {
                    // The server returns what is left, not what was received. A total of 5 with 3
                    // remaining gives 2 received, shown as "2/5".
                    voucher.voucherReceiveCount = voucher.voucherTotalCount - it.restCount
                    // An ifReceive of 0 maps to state 1; any other value maps to state 2, which
                    // switches the card to its use mode.
                    voucher.voucherReceiveState = if (it.ifReceive == 0) {
                        1
                    } else {
                        2
                    }
                    // The card is searched for in the scroll view's first child, matched by the
                    // voucher id tag set when the card was built.
                    val voucherContainer = storeVoucherScrollView.getChildAt(0) as? LinearLayout
                    val voucherView = voucherContainer?.findViewWithTag<View>(it.voucherId)
                    if (voucherView != null) {
                        voucherView.findViewById<TextView>(R.id.tvVoucherCountDownPrice).text =
                            voucher.voucherCutDownPrice
                        voucherView.findViewById<TextView>(R.id.tvVoucherTitle).text = voucher.voucherTitle
                        voucherView.findViewById<TextView>(R.id.tvVoucherUseLimitDes).text =
                            voucher.voucherUseLimitDes
                        voucherView.findViewById<TextView>(R.id.tvVoucherTimeliness).text =
                            voucher.voucherTimeliness
                        // In state 2 the button reads use_new. Otherwise it shows the server text,
                        // or get_receive when there is none.
                        if (voucher.voucherReceiveState == 2) {
                            voucherView.findViewById<TextView>(R.id.tvReceiveBtn).text =
                                voucherView.resources.getString(R.string.use_new)
                        } else {
                            voucherView.findViewById<TextView>(R.id.tvReceiveBtn).text = voucher.voucherButton
                                ?: voucherView.resources.getString(R.string.get_receive)
                        }
                        for (iv in arrayOf(
                            voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon1),
                            voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon2),
                            voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon3),
                            voucherView.findViewById<ImageView>(R.id.ivReceiveStateIcon4)
                        )) {
                            iv.visibility = if (voucher.voucherReceiveState == 2) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        voucherView.findViewById<ConstraintLayout>(R.id.clStoreVoucherReceiveCountContainer).visibility =
                            if (voucher.voucherTotalCount > 1) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        voucherView.findViewById<TextView>(R.id.tvReceiveCount).text =
                            "${voucher.voucherReceiveCount}/${voucher.voucherTotalCount}"
                        // The click handler is set again with the same handling as when the card
                        // was built, reading the now-updated voucher fields.
                        voucherView.setOnClickListener {
                            doWhenLogin {
                                if (voucher.voucherReceiveState == 2) {
                                    voucherView.context?.let { context ->
                                        voucher.voucherClickEvent?.apply {
                                            jumpTargetType ?: return@apply
                                            JumpRouter.jumpActivity(
                                                context,
                                                JumpConfig(
                                                    jumpTargetType,
                                                    jumpTargetValue,
                                                    null,
                                                    FromPageInfo(
                                                        (voucherView.context as? Activity)?.let { ActivityUtils.getPageId(it) }
                                                            ?: "center_voucher_mine"
                                                    )
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    viewModel.receiveVoucher(voucher.voucherId ?: "")
                                }
                            }
                        }
                    }
                }
            } else {
                // A failure shows a toast only when the server sent a message.
                if (!TextUtils.isEmpty(it.msg)) {
                    ContextUtils.showToast(this, it.msg)
                }
            }
        }
        // Builds one fragment and one title per goods class, turning each child class into an
        // unselected StoreCategoryBean. The fragment's fromType follows category mode.
        vm.homeTab.observe(this) {
            val goodsClass = it.goodsClass
            if (null != goodsClass && goodsClass.isNotEmpty()) {
                val titles = ArrayList<String>()
                goodsClass.forEachIndexed { index, storeGoodsClass ->
                    val gcChildren = ArrayList<StoreCategoryBean>()
                    storeGoodsClass.gcChildList?.forEach { gcChild ->
                        gcChildren.add(StoreCategoryBean(gcChild.gcName, gcChild.gcId, gcChild.seatId, false))
                    }
                    fragments.add(
                        StoreCategoryFragment.newInstance(
                            storeGoodsClass.gcId ?: "",
                            gcChildren,
                            fromType = if (!TextUtils.isEmpty(categoryId)) "category" else "store",
                            position = index
                        )
                    )
                    titles.add(storeGoodsClass.gcName ?: "")
                    // Prefixing with "" lets a nullable gcId be compared as a string. With
                    // categoryId2 "12" and the third class's gcId "12", the initial page becomes
                    // index 2, unless location is true. If several classes match, the last one
                    // wins.
                    if (it.location != true && TextUtils.equals("" + categoryId2, "" + storeGoodsClass.gcId)) {
                        currentGcId = categoryId2
                        currentPage = index
                    }
                }
                // The adapter gets a copy of the list, while this activity keeps its own list for
                // lifecycle calls.
                vpContent.adapter = CategoryPagerAdapter(supportFragmentManager, fragments.toList(), titles)
                // Keeps every page's fragment alive rather than only its neighbours.
                vpContent.offscreenPageLimit = fragments.size
                navTabs.setViewPager(vpContent)
                // A non-zero page is set without animation, and the resulting onPageSelected
                // updates the tab UI and currentGcId. Page 0 is already current, so no page change
                // fires and both are set here directly.
                if (currentPage != 0) {
                    vpContent.setCurrentItem(currentPage, false)
                } else {
                    currentGcId = viewModel.homeTab.value?.goodsClass?.get(0)?.gcId ?: "0"
                    navTabs.updateStoreTabUi(0)
                }
            }

            val storeInfo = it.storeInfo
            if (null != storeInfo) {
                // Category mode swaps the store header for the category title and up to three
                // circular images. Store mode shows the store header and, when present, the title
                // image in place of the default background.
                if (!TextUtils.isEmpty(categoryId)) {
                    // 店铺类目信息
                    ctlStoreMessage.visibility = View.GONE
                    ctsCategoryTitle.visibility = View.VISIBLE
                    tvCategoryName.text = storeInfo.categoryName ?: ""
                    storeInfo.categoryImgList?.run {
                        if (isNotEmpty()) {
                            // Only the first three images are used. A shorter list leaves the
                            // remaining image views as they were.
                            ivCategoryRoundImage1.loadImage(
                                this[0],
                                options = ImageLoadOptions().apply {
                                    crossFadeEnabled = false
                                    circleCrop = true
                                    placeholder = R.drawable.holder
                                }
                            )
                            if (size >= 2) {
                                ivCategoryRoundImage2.loadImage(
                                    this[1],
                                    options = ImageLoadOptions().apply {
                                        crossFadeEnabled = false
                                        circleCrop = true
                                        placeholder = R.drawable.holder
                                    }
                                )
                            }
                            if (size >= 3) {
                                ivCategoryRoundImage3.loadImage(
                                    this[2],
                                    options = ImageLoadOptions().apply {
                                        crossFadeEnabled = false
                                        circleCrop = true
                                        placeholder = R.drawable.holder
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // 店铺信息
                    ctlStoreMessage.visibility = View.VISIBLE
                    ctsCategoryTitle.visibility = View.GONE
                    if (!TextUtils.isEmpty(storeInfo.mbTitleImg)) {
                        ivStoreTopBg.loadImage(
                            storeInfo.mbTitleImg
                        )
                    }
                }
            }
        }
        vm.cartNum.observe(this) {
            // The badge is hidden at zero but its text is still updated.
            tvShoppingCartNum.visibility = if (it.cartNum > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvShoppingCartNum.text = it.cartNum.toString()
        }
        // switchTime is converted from seconds to milliseconds, so 3 becomes 3000. Both notice
        // views get the same word list, and flipping is posted so it starts after the current UI
        // work instead of inside this callback.
        vm.searchWords.observe(this) {
            arrayOf(tvKeyWords, tvSecondKeyWords).forEach { noticeView ->
                noticeView.setDelayTime(it.switchTime * 1000)
                it.searchWords?.apply {
                    noticeView.setTexts(this)
                    // 开始轮播滚动
                    noticeView.post { noticeView.startFlipping() }
                }
            }
        }
        // On success it shows a toast, broadcasts a cart refresh and records the item in
        // CartItemStore. It then flies the tapped image to the cart icon; when the flight ends,
        // the icon bounces from 1.0 to 1.2 about its centre over 700ms and recycle reloads the
        // cart count.
        vm.addCartResult.observe(this) {
            if (it.operateSuccess) {
                ContextUtils.showToastById(this, R.string.add_shopping_cart_success_text)
                LiveEventBusHelper.post<Boolean>("shopping_cart_need_refresh", true)
                CartItemStore.getInstance()
                    .addItem(
                        CartItem(
                            it.operateId,
                            it.goodsPrice,
                            it.goodsInActivityId,
                            it.count,
                            false
                        )
                    )
                val endView = (this as? ContentViewHolder)?.getContentView()
                if (endView != null) {
                    FlyAnimationHelper.Builder().activity(this).startView(it.imageView).endView(endView)
                        .text(it.imageUrl)
                        .callback {
                            val scaleAnimation = ScaleAnimation(
                                1f,
                                1.2f,
                                1f,
                                1.2f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                            scaleAnimation.interpolator = BounceInterpolator()
                            scaleAnimation.duration = 700
                            endView.startAnimation(scaleAnimation)
                            recycle()
                        }.build()
                        .start()
                }
            }
        }

        // Vouchers are reloaded on every login status event, whatever its value.
        LiveEventBus.get("login_status_change", Boolean::class.java).observe(this) {
            viewModel.loadVouchers(storeId)
        }
    }

    override fun getViewModelClass(): Class<StoreViewModel> {
        return StoreViewModel::class.java
    }

    // The cart icon is the landing target of the add-to-cart fly animation.
    override fun getContentView(): View {
        return ivShoppingCartIcon
    }

    // Runs when the fly animation finishes, so the badge picks up the newly added item.
    override fun recycle() {
        viewModel.loadCartNum()
    }

    companion object {
        /**
         * Used as the page id in every click, exposure and page report from this activity.
         */
        private const val pageId = "storeHomepage"
        private const val STORE_ID_KEY = "store_id"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        private const val CATEGORY_ID_KEY = "category_id"
        private const val CATEGORY_ID_2_KEY = "category_id_2"
        private const val CATEGORY_ID_3_KEY = "category_id_3"
        /**
         * A null context makes this a no-op. All four ids are always written, so initView's
         * empty-string fallbacks apply only when the activity is launched some other way.
         */
        fun start(
            context: Context?,
            storeId: String,
            categoryId: String,
            categoryIdV2: String,
            categoryIdV3: String,
            fromPageInfo: FromPageInfo?
        ) {
            context ?: return
            val intent = Intent(context, StoreActivity::class.java).apply {
                putExtra(STORE_ID_KEY, storeId)
                putExtra(CATEGORY_ID_KEY, categoryId)
                putExtra(CATEGORY_ID_2_KEY, categoryIdV2)
                putExtra(CATEGORY_ID_3_KEY, categoryIdV3)
                putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
            }
            context.startActivity(intent)
        }
    }
}
