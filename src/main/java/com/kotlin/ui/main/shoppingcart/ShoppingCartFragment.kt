/*
 * Runs the shopping cart screen: it shows the cart rows in a two-column list, sends user actions
 * on those rows to ShoppingCartViewModel2, and redraws the list, totals, edit mode and bottom bar
 * from the view model's LiveData. Selection passes through CartItemStore. updateCheckedGoods
 * copies every goods entry with cartGoodsSelect == 1 from the latest goodsList into the store, and
 * getCheckedGoodsIds reads it back as a comma-joined id string for each loadCart call, so every
 * reload carries the current selection. Checkout is a two-step round trip: goToSettle asks
 * loadPromotions about the selected goods, and the answer reaches checkoutGoods through the
 * shopList observer, which either opens MakeOrderActivity or shows a BuyLimitDialog. initView has
 * to run before initListeners and observeData, because it assigns the lateinit adapter,
 * mLoadService and recommendFragment that the listeners and observers read. Every click, exposure
 * and page view is also reported under PAGE_ID through BigDataReporter.
 */
package com.kotlin.ui.main.shoppingcart

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.EmptyStateEntity
import com.kotlin.common.providers.entity.FooterEntity
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.main.personal.fragment.RecommendGoodsListFragment
import com.kotlin.ui.main.shoppingcart.adapter.CartGoodsAdapter
import com.kotlin.ui.main.shoppingcart.bean.CartDeleteGoodsBean
import com.kotlin.ui.main.shoppingcart.buylimit.BuyLimitDialog
import com.kotlin.ui.main.shoppingcart.entity.CartBuyLimitCheckEntity
import com.kotlin.ui.main.shoppingcart.fragment.CartVoucherDialogFragment
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.MainTab
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.DeleteGoodsConfirmDialog
import com.veldadex.mobimarketsim.selfview.DeleteGoodsLongClickDialog
import com.veldadex.mobimarketsim.selfview.PersonBadgeView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.wp.exposure.ViewExposureHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.prefs.AppPrefsFlags
import app.util.onContinuousClick
import app.util.startInfiniteScaleAnim
import kotlinx.android.synthetic.main.fragment_cart.*
import kotlin.text.replace

/**
 * 购物车Fragment
 */
class ShoppingCartFragment : BaseVmFragment<ShoppingCartViewModel2>() {

    override fun getLayoutId(): Int {
        return com.veldadex.mobimarketsim.R.layout.fragment_cart
    }

    /**
     * PAGE_ID is the page key passed to every click report, the exposure reports, the page start
     * and end reports, and the FromPageInfo objects handed to the goods detail page.
     */
    companion object {
        @JvmStatic
        fun newInstance(): ShoppingCartFragment {
            return ShoppingCartFragment()
        }

        /** 页面ID */
        private const val PAGE_ID = "cart_page"
    }

    /**
     * Assigned at the end of initView. The goodsList, editable and editMode observers and
     * notifyAdapter all use it, so none of them may run before initView.
     */
    private lateinit var adapter: CartGoodsAdapter
    /**
     * Wraps shoppingCartRefresh in initView. The loadState observer passes each state to it
     * through LoadStatusHelper.showStatus.
     */
    private lateinit var mLoadService: LoadService<Any>
    /**
     * Added to llGoodsFragment in initView. Refresh, back-to-top and updateScrollToTop all use it:
     * they reload it, scroll it to 0, or add its scroll offset to this screen's own.
     */
    private lateinit var recommendFragment: RecommendGoodsListFragment
    /**
     * Running total of vertical scroll in rvShoppingCartList, built from onScrolled dy values. It
     * is set to 0 when the outer scroll view reaches the top, on back-to-top, on the non-forced
     * refresh event and when the cart is empty.
     */
    var scrollOffset: Int = 0
    /**
     * Set only by a forced shopping_cart_need_refresh event. onRefresh clears it after reloading.
     * reportPageView reloads while it is true but does not clear it.
     */
    private var needRefresh: Boolean = false

    /** 在线客服未读数红点 */
    private lateinit var serviceUnreadCountRedDot: PersonBadgeView

    /**
     * 曝光上报处理器
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * 在线客服未读数监听器
     */
    private val unreadCountListener: UnreadCountChangeListener by lazy {
        // Reads the unread count again on each change and caps the badge text: 5 shows "5", 99
        // shows "99", and 100 or more shows "...". The lazy delegate keeps one instance, so the
        // same listener object is added in initListeners and removed in onDestroy.
        UnreadCountChangeListener {
            val count = QiyuServiceHelper.getUnreadCount()
            if (count > 99) {
                serviceUnreadCountRedDot.setBadgeCount("...")
            } else {
                serviceUnreadCountRedDot.setBadgeCount("$count")
            }
        }
    }

    /**
     * 删除商品列表
     */
    private var deleteGoodsList: MutableList<CartDeleteGoodsBean> = ArrayList()

    override fun getViewModelClass(): Class<ShoppingCartViewModel2> {
        return ShoppingCartViewModel2::class.java
    }

    /**
     * Builds the view tree once: the service badge, the load-status wrapper, the list and its
     * adapter callbacks, the title bar, the back button and the recommend child fragment. The
     * fields set here are the ones listeners and observers depend on.
     */
    override fun initView() {
        // 初始化红点
        serviceUnreadCountRedDot = PersonBadgeView(activity)
        // The badge draws bold text and is attached over ivService, which also runs a repeating
        // scale animation.
        serviceUnreadCountRedDot.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        serviceUnreadCountRedDot.setTargetView(ivService)
        ivService.startInfiniteScaleAnim()

        // The bottom spacer is shown only when the host is Main; in any other host it keeps its
        // layout visibility.
        if (activity is Main) {
            tvBottomSpace.visibility = View.VISIBLE
        }

        // The retry callback forces a reload (second argument true) and sends the ids currently
        // held in CartItemStore, so the retried load keeps the selection.
        mLoadService = getLoadSir()
            .register(shoppingCartRefresh) {
                // 点击重试时重新加载购物车
                viewModel.loadCart(requireContext(), true, getCheckedGoodsIds())
            }

        // 初始化RecyclerView
        rvShoppingCartList.addItemDecoration(LastItemInBottomDecoration())
        // Removing the item animator means each full rebind from setNewData or
        // notifyDataSetChanged redraws the rows without change animations.
        rvShoppingCartList.addItemDecoration(GridShadowItemDecoration())
        rvShoppingCartList.itemAnimator = null
        // Two vertical staggered columns; the decorations above add shadows around the grid cells
        // and handle the last item at the bottom.
        rvShoppingCartList.layoutManager = StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )

        // 创建适配器
        val cartAdapter = CartGoodsAdapter()
        // The adapter is attached before its callbacks are assigned. finishInitialize is called
        // only after all of them are set, below.
        rvShoppingCartList.adapter = cartAdapter

        // 设置点击监听器
        cartAdapter.itemLongClickListener = { cartGoods ->
            val dialog = DeleteGoodsLongClickDialog(context)
            dialog.setOnDeleteListener {
                // A long press deletes one row with no confirmation dialog. deleteGoodsList is
                // replaced by that single cartId, and deleteGoodsByIds is called directly,
                // bypassing confirmDelete.
                val params = ReportHelper.getClickOrExposureDataMap()
                BigDataReporter.reportClickEvent(
                    PAGE_ID, "click", "", "delete_cartId",
                    "删除购物车某条cart_id", "", params
                )
                // Clearing first matters because deleteGoodsList is shared with the edit-mode
                // delete and the clear-invalid paths, and its contents otherwise carry over.
                deleteGoodsList.clear()
                deleteGoodsList.add(CartDeleteGoodsBean(cartGoods.cartId))
                deleteGoodsByIds(cartGoods.cartId)
            }
            dialog.show()
        }

        // Opening a row reports the seat id and goods ids, stores the seat id as
        // MyApplication.pendingToken through saveCartId, and opens the detail page. The image and
        // name are passed along so the detail page can show them while it loads.
        cartAdapter.itemClickListener = { cartGoods ->
            val seatId = "" + cartGoods.cartGoodsSeatId
            val goodsName = "" + cartGoods.cartGoodsName
            val params = ReportHelper.getClickOrExposureDataMap()
            params["goods_id"] = cartGoods.cartGoodsId
            params["goods_commonid"] = cartGoods.cartGoodsCommonId
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, goodsName, "", params)
            saveCartId(cartGoods.cartGoodsSeatId)
            GoodsDetailActivity.start(
                requireContext(),
                cartGoods.cartGoodsId,
                FromPageInfo(PAGE_ID, PAGE_ID, "" + cartGoods.cartGoodsSeatId),
                GoodsDetailLoadingFrameworkEntity(cartGoods.cartGoodsImageUrl, cartGoods.cartGoodsName)
            )
        }

        // Gift rows open the goods detail page the same way as a normal row, but they send no
        // click report.
        cartAdapter.actionListener = { cartCardGiftGoods ->
            saveCartId(cartCardGiftGoods.seatId)
            GoodsDetailActivity.start(
                requireContext(),
                cartCardGiftGoods.goodsId,
                FromPageInfo(PAGE_ID, PAGE_ID, "" + cartCardGiftGoods.seatId),
                GoodsDetailLoadingFrameworkEntity(
                    cartCardGiftGoods.goodsImage,
                    cartCardGiftGoods.goodsName
                )
            )
        }

        // Opens the spec chooser in MODIFY_SPEC mode. The chosen sku is applied through
        // updateGoodsChecked only after login completes. The click report below fires only for
        // rows that isInvalidGoods flags, and it fires whether or not a sku is later picked.
        cartAdapter.itemSelectListener = { cartGoods ->
            val specDialogFragment = SpecChooseDialogFragment.newInstance(
                OpenSpecChooseDialogMethod.MODIFY_SPEC,
                cartGoods.cartGoodsId,
                goodsSpuId = cartGoods.cartGoodsCommonId
            )
            specDialogFragment.specSelectedListener = { sku ->
                LoginManager.doAfterLoginComplete(requireContext()) {
                    viewModel.updateGoodsChecked(cartGoods.cartId, "0", sku.id)
                }
            }
            specDialogFragment.showSpecDialog(childFragmentManager, this)
            if (isInvalidGoods(cartGoods)) {
                val seatId = "" + cartGoods.cartGoodsSeatId
                val goodsName = "" + cartGoods.cartGoodsName
                val params = ReportHelper.getClickOrExposureDataMap()
                params["goods_id"] = cartGoods.cartGoodsId
                params["goods_commonid"] = cartGoods.cartGoodsCommonId
                BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, goodsName, "", params)
            }
        }

        // The direction is inferred by comparing the row's current count with the requested one.
        // Going from 2 to 3 reports number_plus, 3 to 2 reports number_minus, and an equal value
        // also reports number_minus. The number is sent to updateQuantity as a string.
        cartAdapter.quantityListener = { cartGoods, number ->
            var seatId: String
            var goodsName: String
            if (cartGoods.cartGoodsNum < number) {
                seatId = "number_plus"
                goodsName = "数量选择+"
            } else {
                seatId = "number_minus"
                goodsName = "数量选择-"
            }
            seatId = "" + seatId
            goodsName = "" + goodsName
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, goodsName, "", params)
            viewModel.updateQuantity(cartGoods.cartId, number.toString())
        }

        // Joins the store's cart ids with commas for the voucher dialog. Rows with cartIds 11 and
        // 12 give "11,12", and an empty list gives "".
        cartAdapter.amountListener = { storeId, cardGoods ->
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", "get_coupon", "领券", "", params)
            var cartIds = ""
            for (goods in cardGoods.cartGoodsList) {
                if (TextUtils.isEmpty(cartIds)) {
                    cartIds = goods.cartId
                } else {
                    cartIds += "," + goods.cartId
                }
            }
            val dialogFragment = CartVoucherDialogFragment.newInstance(storeId, cartIds)
            dialogFragment.showDialog(childFragmentManager)
        }

        // Reports using the label from getPromotionLabel, then opens the activity page through
        // JumpRouter. saveCartId runs after the jump starts, so pendingToken is updated only then.
        cartAdapter.shopActionListener = { activity ->
            val seatId = "" + activity.seatId
            val name = "" + getPromotionLabel(activity.goodsActivity)
            val params = ReportHelper.getClickOrExposureDataMap()
            params["activity_id"] = "" + activity.activityId
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)
            JumpRouter.jumpActivity(
                requireContext(),
                JumpConfig(
                    activity.activityType,
                    activity.activityId,
                    null,
                    FromPageInfo("cart", "", "")
                )
            )
            saveCartId(activity.seatId)
        }

        // Always reports as the clear-invalid action, but goods are deleted only when the callback
        // passes true.
        cartAdapter.allSelectListener = { isSelected ->
            val seatId = "delete_invalid_goods"
            val name = "清除失效商品"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)

            if (isSelected) {
                deleteInvalidGoods()
            }
        }

        // Checking a store marks the matching store row and all of its goods in the live goodsList
        // objects in place. The match compares the first goods' cartGoodsId, so both the clicked
        // row and each store row must hold at least one goods entry. The loop then collects every
        // checked goods id across all rows in list order: store A checked with goods 1 and 2, plus
        // goods 3 checked in store B, gives "1,2,3". That string is sent to loadCart without
        // forcing.
        cartAdapter.shopCheckListener = { cartGoods, isSelect ->
            var goodsIds = ""
            val value = viewModel.goodsList.value
            if (value != null) {
                goodsIds = ""
                for (mallCart in value) {
                    // 处理店铺选中
                    if (mallCart.itemType == 1000094) {
                        if (TextUtils.equals(
                                "" + cartGoods.cartGoodsList[0].cartGoodsId,
                                "" + mallCart.cartGoodsList[0].cartGoodsId
                            )
                        ) {
                            mallCart.isSelected = isSelect
                            for (goods in mallCart.cartGoodsList) {
                                goods.checked = isSelect
                            }
                        }
                    }

                    // 累积选中id
                    for (goods in mallCart.cartGoodsList) {
                        if (goods.checked) {
                            if (TextUtils.isEmpty(goodsIds)) {
                                goodsIds = "" + goods.cartGoodsId
                            } else {
                                goodsIds += "," + goods.cartGoodsId
                            }
                        }
                    }
                }
            }

            viewModel.loadCart(requireContext(), false, goodsIds)
        }

        // Flips checked on the goods whose cartId matches, then collects every checked goods id
        // from rows with itemType 1000094 and reloads with that selection. The store-level
        // isSelected flag is left unchanged.
        cartAdapter.itemCheckListener = { cartGoods, isSelectItem ->
            val seatId = "select"
            val name = "选中"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)

            var goodsIds = ""
            val value = viewModel.goodsList.value
            if (value != null) {
                goodsIds = ""
                for (mallCart in value) {
                    if (mallCart.itemType == 1000094) {
                        for (goods in mallCart.cartGoodsList) {
                            if (TextUtils.equals("" + goods.cartId, "" + cartGoods.cartId)) {
                                goods.checked = isSelectItem
                            }

                            if (goods.checked) {
                                if (TextUtils.isEmpty(goodsIds)) {
                                    goodsIds = "" + goods.cartGoodsId
                                } else {
                                    goodsIds += "," + goods.cartGoodsId
                                }
                            }
                        }
                    }
                }
            }

            viewModel.loadCart(requireContext(), false, goodsIds)
        }

        // Returns to the home tab if a Main activity already exists; otherwise it starts Main.
        cartAdapter.editToggleListener = {
            if (ActivityUtils.hasMainActivity()) {
                ActivityUtils.resetToTab(MainTab.HOME)
            } else {
                ActivityUtils.openMain(requireContext())
            }
        }

        cartAdapter.manageToggleListener = {
            LoginDefaultActivity.start(context)
        }

        // Called after every callback above is assigned; only after that is the adapter stored in
        // the field the observers use.
        cartAdapter.finishInitialize()
        adapter = cartAdapter

        // 调整标题
        val title = rlBgCart.layoutParams
        // Sets the title background to the full title-bar height reported by DisplayUtils; the
        // next call applies the status-bar and title sizing to the title view.
        title.height = DisplayUtils.getTitleBarTotalHeight()
        rlBgCart.layoutParams = title
        DisplayUtils.getStatusAndTitleBarHeight(this.title)

        // 针对购物车，如果是购物车页面显示返回按钮，如果不是不显示
        if (activity is ShoppingCartActivity) {
            // The back button appears only when the fragment is hosted by ShoppingCartActivity,
            // and it finishes that activity.
            ivCartBack.visibility = View.VISIBLE
            ivCartBack.setOnClickListener {
                (activity as ShoppingCartActivity).finish()
            }
        } else {
            ivCartBack.visibility = View.GONE
        }
        // Uses replace rather than add, so calling initView again swaps the fragment in
        // llGoodsFragment instead of stacking a second one.
        recommendFragment = RecommendGoodsListFragment.newInstance(2)
        childFragmentManager.beginTransaction().replace(
            com.veldadex.mobimarketsim.R.id.llGoodsFragment,
            recommendFragment
        ).commit()
    }

    /**
     * First load without forcing, using whatever ids CartItemStore already holds, plus the cart
     * total request.
     */
    override fun initData() {
        viewModel.loadCart(requireContext(), false, getCheckedGoodsIds())
        viewModel.loadCartTotal()
    }

    /**
     * Registers the unread-count listener and wires the refresh, scroll and button handlers. The
     * handlers read recommendFragment and the adapter-backed goodsList, so this runs after
     * initView.
     */
    override fun initListeners() {
        // 添加在线客服未读数监听器
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)

        // 下拉刷新
        shoppingCartRefresh.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            // A pull-up, or any call that is not a pull-down, reloads only when a forced refresh
            // is pending; the flag is cleared before the reload. When the user is logged out, the
            // refresh indicator is stopped 800 ms later. The safe call leaves it alone if the view
            // is gone by then.
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown || needRefresh) {
                    needRefresh = false
                    viewModel.loadCart(
                        requireContext(),
                        true,
                        getCheckedGoodsIds()
                    )
                    recommendFragment.reloadRecommend()
                    if (!AppPrefs.getInstance(context).isLoggedIn) {
                        Handler().postDelayed({
                            shoppingCartRefresh?.stopRefresh()
                        }, 800)
                    }
                }
            }
        })

        // RecyclerView滚动监听
        rvShoppingCartList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Adds each dy to scrollOffset, re-evaluates the back-to-top button and tells the
                // exposure helper that the list moved.
                scrollOffset += dy
                updateScrollToTop()
                exposureHelper?.onScroll()
            }
        })

        // This listener never adds to scrollOffset; it only resets it once the outer scroll view
        // is back at the top, that is when scrollY is 0 or less.
        cslAllView.setOnVerticalScrollChangeListener { _, scrollY, _, _ ->
            if (scrollY <= 0) {
                scrollOffset = 0
            }
        }

        // 回到顶部
        ivTop.setOnClickListener {
            // Scrolls the outer view to its first child, scrolls the recommend list to 0 and
            // resets the offset. ivTop keeps its visibility until the next updateScrollToTop call.
            if (cslAllView.childCount > 0) {
                cslAllView.scrollToChild(
                    cslAllView.getChildAt(0)
                )
                recommendFragment.scrollToPosition(0)
                scrollOffset = 0
            }
        }

        // 清除失效商品
        tvClearInvalidGoods.setOnClickListener {
            // The report is sent even when there are no invalid goods and deleteInvalidGoods
            // returns without opening a dialog.
            deleteInvalidGoods()

            val seatId = "delete_invalid_goods"
            val name = "清除失效商品"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)
        }

        // 删除商品
        tvGoodsDelete.setOnClickListener {
            // Rebuilds deleteGoodsList from the rows currently checked. With nothing checked it
            // shows a toast and opens no dialog.
            val selectedGoods = getCheckedGoods()
            deleteGoodsList.clear()
            for (i in selectedGoods.indices) {
                val bean = CartDeleteGoodsBean(selectedGoods[i].cartId)
                deleteGoodsList.add(bean)
            }
            if (deleteGoodsList.isEmpty()) {
                ContextUtils.showToastById(requireContext(), R.string.please_check_goods_need_delete)
                return@setOnClickListener
            }
            confirmDelete(deleteGoodsList)
        }

        // 联系客服
        ivService.setOnClickListener {
            // The consult page opens only after login completes, with the cart service group, or
            // "" when none is set. The click report below is sent at once, without waiting for
            // login.
            LoginManager.doAfterLoginComplete(requireContext()) {
                QiyuServiceHelper.startConsult(
                    requireContext(),
                    MyApplication.serviceGroup?.groupCart ?: "",
                    AppPrefs.getInstance(requireContext()).userHeadPic
                )
            }

            val seatId = "contact_customer_service"
            val name = "联系客服"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)
        }

        // 编辑
        ivShoppingCartDelete.setOnClickListener {
            // When CartItemStore holds no items (no goods had cartGoodsSelect == 1 on the last
            // load), the button enters edit mode: it shows cancel, turns off pull refresh and
            // shows clear-invalid only if invalid goods exist. Otherwise it asks to delete the
            // rows checked right now. Both branches report "delete".
            if (CartItemStore.getInstance().items.isEmpty()) {
                ivShoppingCartDelete.visibility = View.GONE
                tvShoppingCartDeleteCancel.visibility = View.VISIBLE
                viewModel.editMode.value = true
                shoppingCartRefresh.setPullRefreshEnable(false)
                // 用户手动进入编辑模式时也显示“清除失效商品”入口
                tvClearInvalidGoods.visibility =
                    if (getInvalidGoods().isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                val selectedGoods = getCheckedGoods()
                deleteGoodsList.clear()
                for (i in selectedGoods.indices) {
                    val bean = CartDeleteGoodsBean(selectedGoods[i].cartId)
                    deleteGoodsList.add(bean)
                }
                confirmDelete(deleteGoodsList)
                updateBottomBar()
            }

            val seatId = "delete"
            val name = "删除"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)
        }

        // 取消
        tvShoppingCartDeleteCancel.setOnClickListener {
            // Leaving edit mode restores pull refresh. updateBottomBar runs while editMode is
            // still true, and then the editMode observer runs it again after the value becomes
            // false, which sets the final bar.
            ivShoppingCartDelete.visibility = View.VISIBLE
            tvShoppingCartDeleteCancel.visibility = View.GONE
            shoppingCartRefresh.setPullRefreshEnable(true)
            updateBottomBar()
            viewModel.editMode.value = false
        }

        // 全选
        cbShoppingCartCheckAll.setOnClickListener {
            // CheckBox toggles its state before onClick runs, so isChecked already holds the new
            // value here. Checking collects every goods id in every row, whatever its itemType,
            // and reloads with them. Unchecking reloads with "" to select nothing.
            val seatId = "select_all"
            val name = "全选"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)

            if (cbShoppingCartCheckAll.isChecked) {
                var goodsIds = ""
                val value = viewModel.goodsList.value
                if (value != null) {
                    for (mallCart in value) {
                        for (goods in mallCart.cartGoodsList) {
                            if (TextUtils.isEmpty(goodsIds)) {
                                goodsIds = goods.cartGoodsId
                            } else {
                                goodsIds += "," + goods.cartGoodsId
                            }
                        }
                    }
                }

                viewModel.loadCart(requireContext(), false, goodsIds)
            } else {
                viewModel.loadCart(requireContext(), false, "")
            }
        }

        // 去结算按钮
        tvSettleAccounts.onContinuousClick {
            // Starts checkout, reports to_pay and stores "to_pay" as the pending token.
            goToSettle()

            val seatId = "to_pay"
            val name = "结算"
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", params)
            saveCartId("to_pay")
        }
    }

    /**
     * 去结算
     */
    private fun goToSettle() {
        // Takes goods only from rows with itemType 1000094 whose isEnabled is false, and only
        // those with cartGoodsSelect == 1, which is the server's selection flag rather than the
        // local checked flag.
        val selectedGoods = ArrayList<ShoppingCartGoodsEntity>()
        val value = viewModel.goodsList.value
        if (value != null) {
            for (mallCart in value) {
                if (mallCart.itemType == 1000094 && !mallCart.isEnabled) {
                    for (goods in mallCart.cartGoodsList) {
                        if (goods.cartGoodsSelect == 1) {
                            selectedGoods.add(goods)
                        }
                    }
                }
            }
        }
        // With nothing selected a toast is shown and no promotion request is sent.
        if (selectedGoods.isEmpty()) {
            ContextUtils.showToastById(requireContext(), R.string.please_check_goods_need_settle)
            return
        }

        // Each selected row becomes one JSON object with string values. Goods 7 with a count of 2
        // in cart 31 gives [{"goods_id":"7","goods_num":"2","cart_id":"31"}]. The result returns
        // through shopList to checkoutGoods.
        val params = ArrayList<Map<String, String?>>()
        for (shoppingCartGoodsEntity in selectedGoods) {
            val map = LinkedHashMap<String, String>()
            map["goods_id"] = shoppingCartGoodsEntity.cartGoodsId
            map["goods_num"] = "" + shoppingCartGoodsEntity.cartGoodsNum
            map["cart_id"] = shoppingCartGoodsEntity.cartId
            params.add(map)
        }
        val json = Gson().toJson(params)
        viewModel.loadPromotions(json)
    }

    /**
     * Returns false for a null or empty list. In edit mode every goods entry in rows with itemType
     * 1000094 must be checked; outside edit mode only rows whose isEnabled is false count. If no
     * row qualifies the loop finds nothing and the result is true.
     */
    private fun isAllChecked(): Boolean {
        if (viewModel.goodsList.value == null || viewModel.goodsList.value!!.isEmpty()) {
            return false
        }
        if (viewModel.editMode.value == true) {
            var value = viewModel.goodsList.value
            if (value != null) {
                for (mallCart in value) {
                    if (mallCart.itemType == 1000094) {
                        for (goods in mallCart.cartGoodsList) {
                            if (!goods.checked) {
                                return false
                            }
                        }
                    }
                }
            }
            return true
        } else {
            var value = viewModel.goodsList.value
            if (value != null) {
                for (mallCart in value) {
                    if (mallCart.itemType == 1000094 && !mallCart.isEnabled) {
                        for (goods in mallCart.cartGoodsList) {
                            if (!goods.checked) {
                                return false
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * 同步全选状态
     */
    private fun syncCheckAll() {
        // Writes the checkbox only when its state differs from isAllChecked, and calls
        // isAllChecked twice. Setting isChecked does not fire the checkbox's click listener, so
        // syncing triggers no reload.
        if (isAllChecked()) {
            if (!cbShoppingCartCheckAll.isChecked) {
                cbShoppingCartCheckAll.isChecked = true
            }
        }
        if (!isAllChecked()) {
            if (cbShoppingCartCheckAll.isChecked) {
                cbShoppingCartCheckAll.isChecked = false
            }
        }
    }

    /**
     * Most observers use the activity as their lifecycle owner, so they stay registered as long as
     * the activity lives rather than the fragment view. The two event-bus observers at the end are
     * bound to the fragment.
     */
    override fun observeData() {
        viewModel.loadState.observe(requireActivity()) { state ->
            updateBottomBar()
            // The bottom bar is updated before the load-status page is shown.
            LoadStatusHelper.showStatus(mLoadService, state)
        }

        viewModel.refreshing.observe(requireActivity()) { refreshing ->
            shoppingCartRefresh.setRefreshing(refreshing)
        }

        viewModel.loading.observe(requireActivity()) { isShow ->
            showLoading(isShow)
        }

        // When the cart is not editable, the delete area is hidden and the list is replaced by one
        // EmptyStateEntity row.
        viewModel.editable.observe(requireActivity()) { editable ->
            if (!editable) {
                flDeleteContainer.visibility = View.GONE
                val list = ArrayList<MultiItemEntity>()
                list.add(EmptyStateEntity())
                adapter.setNewData(list)
            } else {
                flDeleteContainer.visibility = View.VISIBLE
            }
            updateBottomBar()
        }

        // An empty or null list shows only a FooterEntity row, leaves edit mode (which triggers
        // the editMode observer) and resets the totals. resetSettleUi also writes an empty
        // selection into CartItemStore.
        viewModel.goodsList.observe(requireActivity()) { mallCarts ->
            if (mallCarts == null || mallCarts.isEmpty()) {
                val list = ArrayList<MultiItemEntity>()
                list.add(FooterEntity())
                adapter.setNewData(list)
                viewModel.editMode.value = false
                resetSettleUi()
            } else {
                // RecyclerView 正在布局时延后更新，避免崩溃
                if (rvShoppingCartList.isComputingLayout) {
                    rvShoppingCartList.post {
                        adapter.setNewData(mallCarts)
                    }
                } else {
                    adapter.setNewData(mallCarts)
                }
                updateBottomBar()
                // Copies this load's server-selected goods into CartItemStore, and the next
                // loadCart reads them from there.
                updateCheckedGoods()
                syncCheckAll()
            }
        }

        // Prices are compared as text. A totalAmount of "0" is shown as formatted "0.00". A
        // discount of "0" or "0.00" hides the discount row, while "12.50" shows it.
        viewModel.summary.observe(requireActivity()) { priceInfoEntity ->
            if (TextUtils.equals("0", "" + priceInfoEntity.totalAmount)) {
                tvSettlePrice.text = DisplayUtils.formatPrice("0.00")
            } else {
                tvSettlePrice.text = DisplayUtils.formatPrice(priceInfoEntity.totalAmount)
            }

            if (TextUtils.equals(
                    "0",
                    "" + priceInfoEntity.totalDiscountAmount
                ) || TextUtils.equals("0.00", "" + priceInfoEntity.totalDiscountAmount)
            ) {
                llDiscountPrice.visibility = View.GONE
            } else {
                llDiscountPrice.visibility = View.VISIBLE
                tvDiscountPrice.text = DisplayUtils.formatPrice(priceInfoEntity.totalDiscountAmount)
            }
            // Every "1" in the settle label resource is replaced with totalGoodsNum; with 3 goods,
            // each "1" in the label becomes "3".
            tvSettleAccounts.text = requireContext()
                .resources
                .getString(R.string.settle_accounts_text)
                .replace("1", "" + priceInfoEntity.totalGoodsNum)
        }

        // The value is treated as the image URL for the title background; an empty value leaves
        // the title untouched. Both listener callbacks return false, so Glide still delivers the
        // drawable to the target below.
        viewModel.message.observe(requireActivity()) { url ->
            if (!TextUtils.isEmpty(url)) {
                Glide.with(requireActivity()).load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A successful image load switches the header to light icons and white
                            // text, and a failed load switches it to the dark set.
                            applyTheme(true)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            applyTheme(false)
                            return false
                        }
                    }).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            ivTitleBg.background = resource
                        }
                    })
            }
        }

        // Copies the edit flag onto each row with itemType 1000094 and its goods, then rebinds the
        // whole list. syncCheckAll runs last, because isAllChecked counts rows differently in edit
        // mode.
        viewModel.editMode.observe(requireActivity()) { inEdit ->
            var value = viewModel.goodsList.value
            if (value != null) {
                for (mallCart in value) {
                    if (mallCart.itemType == 1000094) {
                        mallCart.isSelected = inEdit
                        for (goods in mallCart.cartGoodsList) {
                            goods.isInEdit = inEdit
                        }
                    }
                }
            }

            updateBottomBar()
            notifyAdapter()
            syncCheckAll()
        }

        // The value is compared as the text "1". On success the Main tab badge is refreshed, a
        // toast is shown and the cart is reloaded. A pending clear-invalid action also hides its
        // button.
        viewModel.deleteResult.observe(requireActivity()) { isDelete ->
            if (TextUtils.equals("1", isDelete.toString())) {
                if (activity is Main) {
                    (activity as Main?)?.refreshCartBadge()
                }
                ContextUtils.showToastById(requireContext(), R.string.delete_success)
                viewModel.loadCart(requireContext(), false, getCheckedGoodsIds())

                // 如有待处理的“清除失效商品”，成功后隐藏入口按钮
                if (clearInvalidPending) {
                    tvClearInvalidGoods.visibility = View.GONE
                }
            }
        }

        // Delivers the promotion check that goToSettle started; checkoutGoods decides between
        // ordering and the limit dialog.
        viewModel.shopList.observe(requireActivity()) { list ->
            checkoutGoods(list)
        }

        // A quantity the server took reloads the cart, so the rows and the totals show its figures.
        viewModel.priceInfo.observe(requireActivity()) {
            viewModel.loadCart(requireContext(), false, getCheckedGoodsIds())
        }

        // A second observer on deleteResult that reloads for every value, including ones other
        // than "1". A "1" result therefore also triggers the reload in the observer above.
        viewModel.deleteResult.observe(requireActivity()) { list ->
            viewModel.loadCart(requireContext(), false, getCheckedGoodsIds())
        }

        // Reloads only when the view model reports true.
        viewModel.allSelected.observe(requireActivity()) { result ->
            if (result) {
                viewModel.loadCart(requireContext(), false, getCheckedGoodsIds())
            }
        }

        // A login change forces a reload with the stored selection and updates the bottom bar.
        LiveEventBusHelper.get<Boolean>("login_status_change").observe(this) {
            viewModel.loadCart(requireContext(), true, getCheckedGoodsIds())
            updateBottomBar()
        }

        // A forced event only sets needRefresh, and the reload waits for the next refresh or page
        // view. A non-forced event scrolls everything back to the top and reloads the cart and the
        // recommend list at once.
        LiveEventBusHelper.get<Boolean>("shopping_cart_need_refresh").observe(this) { isForce ->
            if (isForce) {
                needRefresh = true
            } else {
                if (cslAllView.childCount > 0) {
                    cslAllView.scrollToChild(
                        cslAllView.getChildAt(0)
                    )
                    recommendFragment.scrollToPosition(0)
                    scrollOffset = 0
                }
                viewModel.loadCart(requireContext(), true, getCheckedGoodsIds())
                recommendFragment.reloadRecommend()
            }
        }
    }

    /**
     * Binds report data to the service and delete icons. All four views, including the settle
     * button and the list, are handed to the exposure helper, and each exposure change is
     * forwarded to BigDataReporter under PAGE_ID. The helper is driven by onScroll, onVisible and
     * onInvisible elsewhere in this class.
     */
    override fun initExposure() {
        ivService.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "contact_customer_service",
                "联系客服",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
        )
        ivShoppingCartDelete.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "delete",
                "删除",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
        )

        var list = ArrayList<View>()
        list.add(ivService)
        list.add(ivShoppingCartDelete)
        list.add(tvSettleAccounts)
        list.add(rvShoppingCartList)

        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            list,
            this
        ) { exposureData: TemplateExposureReportData, _: Int, isExpose: Boolean ->
            BigDataReporter.reportExposure(isExpose, PAGE_ID, exposureData)
        }
    }

    /**
     * Each time the page becomes visible to the user it may reload, and it starts page and
     * exposure reporting.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        reportPageView()
    }

    /**
     * Each time the page is hidden, exposure stops and the page report is ended.
     */
    override fun onUserInvisible() {
        super.onUserInvisible()
        clearExposure()
    }

    /**
     * Passing false removes the same lazy listener instance that initListeners added with true.
     */
    override fun onDestroy() {
        super.onDestroy()
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 是否有待处理的清除失效商品
     */
    private var clearInvalidPending: Boolean = false

    /**
     * 清空失效商品
     */
    private fun deleteInvalidGoods() {
        // deleteGoodsList is cleared before the check, so with no invalid goods it ends empty and
        // no dialog opens. The pending flag is set before the dialog, so it is already true
        // whether or not the user confirms.
        deleteGoodsList.clear()
        val invalid = getInvalidGoods()
        if (invalid.isEmpty()) return
        for (g in invalid) {
            deleteGoodsList.add(CartDeleteGoodsBean(g.cartId))
        }
        clearInvalidPending = true
        confirmDelete(deleteGoodsList)
    }

    /**
     * 结算更新
     */
    private fun resetSettleUi() {
        // Zeros both prices, hides the discount row and unchecks select-all. updateCheckedGoods
        // then writes the now-empty selection into CartItemStore.
        flDeleteContainer.visibility = View.GONE
        scrollOffset = 0
        tvSettlePrice.text = DisplayUtils.formatPrice("0.00")
        tvDiscountPrice.text = DisplayUtils.formatPrice("0.00")
        llDiscountPrice.visibility = View.GONE
        cbShoppingCartCheckAll.isChecked = false
        updateCheckedGoods()
    }

    /**
     * 更新底部编辑区域
     */
    private fun updateBottomBar() {
        // Any exception thrown while updating is caught and dropped, so callers never see a
        // failure from this method.
        try {
            // When AppPrefsFlags is not enabled, the bottom bar and back-to-top button are hidden
            // and nothing else is updated.
            if (!AppPrefsFlags.isEnabled()) {
                llShoppingCartBottomContainer.visibility = View.GONE
                ivTop.visibility = View.GONE
                return
            }

            if (viewModel.goodsList.value == null || viewModel.goodsList.value!!.isEmpty()) {
                llShoppingCartBottomContainer.visibility = View.GONE
                flDeleteContainer.visibility = View.GONE
            } else {
                llShoppingCartBottomContainer.visibility = View.VISIBLE
                flDeleteContainer.visibility = View.VISIBLE
            }

            // Edit mode swaps the settle bar for the delete bar and shows clear-invalid only when
            // getInvalidGoods finds something.
            if (viewModel.editMode.value == true) {
                llSettleContainer.visibility = View.GONE
                llDeleteContainer.visibility = View.VISIBLE

                val invalid = getInvalidGoods()
                if (invalid.isEmpty()) {
                    tvClearInvalidGoods.visibility = View.GONE
                } else {
                    tvClearInvalidGoods.visibility = View.VISIBLE
                }
            } else {
                llSettleContainer.visibility = View.VISIBLE
                llDeleteContainer.visibility = View.GONE
            }

            updateScrollToTop()
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * 刷新列表，RecyclerView 正在布局时延后执行
     */
    private fun notifyAdapter() {
        // RecyclerView throws if the adapter is notified during a layout pass, so the rebind is
        // posted to run after that pass.
        if (rvShoppingCartList.isComputingLayout) {
            rvShoppingCartList.post {
                adapter.notifyDataSetChanged()
            }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取已选择的商品ID
     */
    private fun getCheckedGoodsIds(): String {
        // Builds the selection from CartItemStore rather than from the list. Items with goodsId 5
        // and 9 give "5,9", and an empty or null store gives "".
        val items = CartItemStore.getInstance().items
        var goodsIds = ""
        if (!items.isNullOrEmpty()) {
            for (item in items) {
                if (TextUtils.isEmpty(goodsIds)) {
                    goodsIds = "" + item.goodsId
                } else {
                    goodsIds += "," + item.goodsId
                }
            }
        }
        return goodsIds
    }

    /**
     * 获取已选择的商品
     */
    private fun getCheckedGoods(): List<ShoppingCartGoodsEntity> {
        // Uses the local checked flag, which the check callbacks and the select-all path set, and
        // only looks at rows with itemType 1000094.
        val result = ArrayList<ShoppingCartGoodsEntity>()
        if (viewModel.goodsList.value != null) {
            for (mallCart in viewModel.goodsList.value!!) {
                if (mallCart.itemType == 1000094) {
                    for (goods in mallCart.cartGoodsList) {
                        if (goods.checked) {
                            result.add(goods)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * 获取失效商品
     */
    private fun getInvalidGoods(): List<ShoppingCartGoodsEntity> {
        // Gathers goods from rows with itemType 1000094 that isInvalidGoods flags; the delete bar
        // and the clear-invalid path both use it.
        val result = ArrayList<ShoppingCartGoodsEntity>()
        if (viewModel.goodsList.value != null) {
            for (mallCart in viewModel.goodsList.value!!) {
                if (mallCart.itemType == 1000094) {
                    for (goods in mallCart.cartGoodsList) {
                        if (isInvalidGoods(goods)) {
                            result.add(goods)
                        }
                    }
                }
            }
        }
        return result
    }

    fun updateScrollToTop() {
        // The button shows once the combined scroll reaches two screen heights. On a 2000 px
        // screen, 2500 here plus 1600 in the recommend list is 4100, which is at least 4000, so
        // the button is visible. It reads recommendFragment, so it needs initView to have run.
        if (scrollOffset + recommendFragment.getScrollOffset() >=
            DisplayUtils.getScreenHeight(activity) * 2
        ) {
            ivTop.visibility = View.VISIBLE
        } else {
            ivTop.visibility = View.GONE
        }
    }

    private fun clearExposure() {
        // Stops exposure tracking, ends the page report and then calls postPageStart, in that
        // order.
        exposureHelper?.onInvisible()
        BigDataReporter.endPageReport(PAGE_ID)
        BigDataReporter.postPageStart(PAGE_ID)
    }

    private fun reportPageView() {
        // Reloads with force when a forced refresh is pending. The flag stays set, so each later
        // page view reloads again until onRefresh clears it.
        if (needRefresh) {
            viewModel.loadCart(
                requireContext(),
                true,
                getCheckedGoodsIds()
            )
        }
        val params = ReportHelper.getPageReportDataMap(PAGE_ID)
        BigDataReporter.startPageReport(
            PageReportData2(
                PAGE_ID,
                "购物车",
                "cart",
                params
            )
        )
        exposureHelper?.onVisible()
    }

    /**
     * 更新选中商品
     */
    private fun updateCheckedGoods() {
        // Scans every row whatever its itemType and keeps goods with cartGoodsSelect == 1. The
        // store's item list is replaced by this new list, so deselected goods drop out of later
        // loadCart calls.
        val cartItems = ArrayList<CartItem>()

        if (viewModel.goodsList.value != null) {
            for (mallCart in viewModel.goodsList.value!!) {
                for (goods in mallCart.cartGoodsList) {
                    if (goods.cartGoodsSelect == 1) {
                        val existingItem = CartItem(
                            goods.cartGoodsId,
                            goods.cartGoodsPrice,
                            goods.cartGoodsInActivityId,
                            goods.cartGoodsNum,
                            false
                        )
                        cartItems.add(existingItem)
                    }
                }
            }
        }
        CartItemStore.getInstance().items = cartItems
    }

    /**
     * 处理促销
     */
    private fun checkoutGoods(activityList: List<CartBuyLimitCheckEntity>?) {
        // A null or empty activity list means no purchase limits apply. The same selection rule as
        // goToSettle is applied again to the current goodsList, and with nothing selected it
        // returns silently.
        if (activityList == null || activityList.isEmpty()) {
            val selectedGoods = ArrayList<ShoppingCartGoodsEntity>()
            if (viewModel.goodsList.value != null) {
                for (mallCart in viewModel.goodsList.value!!) {
                    if (mallCart.itemType == 1000094 && !mallCart.isEnabled) {
                        for (goods in mallCart.cartGoodsList) {
                            if (goods.cartGoodsSelect == 1) {
                                selectedGoods.add(goods)
                            }
                        }
                    }
                }
            }
            if (selectedGoods.isEmpty()) {
                return
            }

            // 没有促销活动，直接结算
            val goodsInfo = ArrayList<MakeOrderGoodsInfoBean>()
            for (shoppingCartGoodsEntity in selectedGoods) {
                // cartId must be a numeric string, because toInt() throws NumberFormatException on
                // anything else.
                val bean = MakeOrderGoodsInfoBean(
                    shoppingCartGoodsEntity.cartGoodsId,
                    shoppingCartGoodsEntity.cartGoodsNum,
                    shoppingCartGoodsEntity.cartId.toInt()
                )
                goodsInfo.add(bean)
            }
            if (goodsInfo.isNotEmpty()) {
                // Opens order creation with the selected goods and marks the source as the cart
                // together with the stored user id.
                MakeOrderActivity.start(
                    requireContext(),
                    "",
                    false,
                    goodsInfo.toTypedArray(),
                    FromPageInfo(
                        "cart",
                        "" + AppPrefs.getInstance(MyApplication.getAppContext()).userId,
                        ""
                    )
                )
            }
        } else {
            // 有促销活动，弹窗提示
            val dialog = BuyLimitDialog(
                requireContext(),
                activityList
            )
            // Collects every goods id named in the limit results, with a null id kept as "". It
            // then reloads without them: store items 5, 9 and 12 with 9 limited give "5,12". If no
            // ids are collected, nothing reloads.
            dialog.clickCallback = {
                val goodsIds = ArrayList<String>()
                for (activity in activityList) {
                    if (!activity.goodsList.isNullOrEmpty()) {
                        for (goods in activity.goodsList) {
                            goodsIds.add(goods.goodsId ?: "")
                        }
                    }
                }
                if (goodsIds.isNotEmpty()) {
                    viewModel.loadCart(
                        requireContext(),
                        false,
                        getCheckedGoodsIdsExcept(goodsIds)
                    )
                }
            }
            dialog.show()
        }
    }

    /**
     * 获取已选择的商品ID，排除指定商品
     */
    private fun getCheckedGoodsIdsExcept(removedGoodIds: List<String>): String {
        // Same joining as getCheckedGoodsIds, but it skips ids in the exclusion list.
        val items = CartItemStore.getInstance().items
        var goodsIds = ""
        if (!items.isNullOrEmpty()) {
            for (item in items) {
                if (!removedGoodIds.contains(item.goodsId)) {
                    if (TextUtils.isEmpty(goodsIds)) {
                        goodsIds = "" + item.goodsId
                    } else {
                        goodsIds += "," + item.goodsId
                    }
                }
            }
        }
        return goodsIds
    }

    private fun saveCartId(buyCartIds: String) {
        // An empty id is ignored, so the previous pendingToken value is kept.
        if (!TextUtils.isEmpty(buyCartIds)) {
            MyApplication.pendingToken = buyCartIds
        }
    }

    private fun confirmDelete(deleteGoodsList: List<CartDeleteGoodsBean>) {
        // The parameter shadows the field, and callers pass the shared deleteGoodsList itself. The
        // ids joined at confirm time are therefore whatever that list holds at that moment, for
        // example "31,32". In the message every "1" in the resource is replaced with the list
        // size.
        DeleteGoodsConfirmDialog(
            activity,
            getString(R.string.do_you_confirm_these_goods)
                .replace("1", "" + deleteGoodsList.size)
        ).apply {
            setOnConfirmListener {
                var cartIds = ""
                for (i in deleteGoodsList.indices) {
                    if (TextUtils.isEmpty(cartIds)) {
                        cartIds = deleteGoodsList[i].cartId
                    } else {
                        cartIds += ("," + deleteGoodsList[i].cartId)
                    }
                }
                deleteGoodsByIds(cartIds)
            }
            show()
        }
    }

    private fun deleteGoodsByIds(deleteIds: String) {
        // An empty id string sends no delete request.
        if (!TextUtils.isEmpty(deleteIds)) {
            viewModel.deleteCart(deleteIds)
        }
    }

    /**
     * Gives the report name for a shop promotion: types 4, 5, 7 and 8 have fixed labels, and every
     * other type gives "".
     */
    private fun getPromotionLabel(promotionType: Int): String {
        return when (promotionType) {
            4 -> "满赠"
            5 -> "满件折扣"
            7 -> "凑单满减"
            8 -> "N元任选"
            else -> ""
        }
    }

    private fun applyTheme(light: Boolean) {
        val options = ImageLoadOptions()
        options.setCircleCrop(false)
        options.setCenterCrop(false)
        options.setCrossFadeEnabled(false)
        // Light mode uses the white back, service and delete icons with white text; otherwise the
        // default icons with gray text are used.
        val backColor = if (light) R.drawable.backbtn_white1_new else R.drawable.back_btn
        val serviceColor = if (light) R.drawable.service_ico_white else R.drawable.service_ico
        val deleteColor = if (light) R.drawable.shopcart_delete_white else R.drawable.shopcart_delete
        val textColorResId = if (light) com.veldadex.mobimarketsim.R.color.white else R.color.gray_4a4a4a

        ivCartBack.setImageResource(backColor)
        tvTitle.setTextColor(ContextCompat.getColor(requireContext(), textColorResId))
        ivService.setImageResource(serviceColor)
        ivShoppingCartDelete.setImageResource(deleteColor)
        tvShoppingCartDeleteCancel.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                textColorResId
            )
        )
    }

    private fun isInvalidGoods(goodsEntity: ShoppingCartGoodsEntity): Boolean {
        // A row is invalid when its storage is 0 or its state is 0 or 10. Storage 5 with state 10
        // is invalid, and storage 5 with state 1 is not.
        return goodsEntity.cartGoodsStorage == 0 || goodsEntity.cartGoodsState == 0 || goodsEntity.cartGoodsState == 10
    }
}
