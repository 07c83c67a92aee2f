/*
 * Shows goods awaiting a comment in a paged list fed by CommentCenterViewModel. initView builds
 * the views, the load-status wrapper, the adapter callbacks and pull-down refresh.
 * observeViewModel then replaces or appends list data and mirrors loading, load-more and refresh
 * states from LiveData. The customer-service icon shakes and shows an unread badge. Its listener
 * is registered in initView and removed in onDestroy. An "order_comment" bus event reloads the
 * list with the same refreshing call as pull-down.
 */
package com.kotlin.ui.comment

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.DividerItemDecoration
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import app.comment.adapter.MultiGoodsAdapter
import com.kotlin.ui.comment.center.CommentCenterViewModel
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.OrderDetail
import com.veldadex.mobimarketsim.ui.assess.AssessDetailActivity
import com.veldadex.mobimarketsim.ui.store.StoreActivity
import com.veldadex.mobimarketsim.utils.ChatHelper
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import app.loadstatus.LoadStatusHelper.getLoadSir

class CommentCenterActivity : BaseVmActivity<CommentCenterViewModel>() {
    /**
     * Wraps llContainer so loading, error and empty pages replace the list; observers use it, so
     * initView must run before loadingStatus emits or the lateinit read throws.
     */
    private lateinit var loadService: LoadService<Any>
    private lateinit var adapter: MultiGoodsAdapter


    override fun loadData() {
        viewModel.loadPageData(false)
    }

    override fun getViewModelClass(): Class<CommentCenterViewModel> =
        CommentCenterViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_comment_center

    override fun initView() {
        findViewById<ImageView>(com.veldadex.mobimarketsim.R.id.ivBack).setOnClickListener {
            finish()
        }
        // The badge is created before the listener is registered because the listener writes to
        // this lateinit field, which would throw if read first.
        serviceUnreadCountRedDot = BadgeView(this).apply {
            setTargetView(findViewById<ImageView>(com.veldadex.mobimarketsim.R.id.ivServiceIcon))
        }
        ChatHelper.addUnreadCountChangeListener(unreadCountChangeListener, true)
        val shake: Animation =
            AnimationUtils.loadAnimation(this, com.veldadex.mobimarketsim.R.anim.anim_service)
        findViewById<ImageView>(com.veldadex.mobimarketsim.R.id.ivServiceIcon).startAnimation(shake)
        findViewById<ImageView>(com.veldadex.mobimarketsim.R.id.ivServiceIcon).setOnClickListener {
            // The service group config loads asynchronously; the chat opens only in the callback,
            // using the shop-cart nav group and the stored user id.
            CustomerServiceLoader.loadServiceGroup(object : CustomerServiceLoader.LoadCallback() {
                override fun onLoaded(config: ServiceGroupConfigBean.DatasBean) {
                    ChatHelper.openServiceChat(
                        this@CommentCenterActivity,
                        config.qiyu_group_shop_cart_nav,
                        AppPrefs.getInstance(this@CommentCenterActivity).userId
                    )
                }
            })
        }
        loadService =
            getLoadSir().register(findViewById<LinearLayout>(com.veldadex.mobimarketsim.R.id.llContainer)
            ) {
                // Retry passes false, like loadData, whereas pull-down and the order_comment event
                // pass true.
                viewModel.loadPageData(false)
            }

        findViewById<RecyclerView>(com.veldadex.mobimarketsim.R.id.rvWaitCommentList)
            .addItemDecoration(DividerItemDecoration())
        // Starts empty; rows arrive through orderItems and pagedOrderItems.
        adapter = MultiGoodsAdapter(arrayListOf())
        adapter.setLoadMoreView(CommonLoadMoreView())
        // When hasMore is false, loadMoreEnd marks the footer as finished instead of requesting
        // another page; fetched pages arrive via pagedOrderItems.
        adapter.setOnLoadMoreListener({
            if (viewModel.hasMore) viewModel.loadMoreOrders() else adapter.loadMoreEnd()
        }, findViewById<RecyclerView>(com.veldadex.mobimarketsim.R.id.rvWaitCommentList))
        findViewById<RecyclerView>(com.veldadex.mobimarketsim.R.id.rvWaitCommentList).adapter = adapter

        adapter.storeHeadListener = {
            startActivity(
                Intent(
                    this@CommentCenterActivity,
                    StoreActivity::class.java
                ).apply {
                    putExtra(
                        "store_id",
                        it.storeId
                    )
                }
            )
        }
        // Builds a one-element JSON array, e.g. [{"sub_order_id":…, "goods_id":…, "goods_name":…,
        // "goods_img":…}], so the assess screen receives this sub-order's goods with the main
        // order id.
        adapter.waitCommentListener = {
            val goodsInfo = listOf(
                mapOf(
                    "sub_order_id" to it.subOrderId,
                    "goods_id" to it.goodsId,
                    "goods_name" to it.goodsName,
                    "goods_img" to it.goodsImageUrl
                )
            )
            startActivity(Intent(this, AssessDetailActivity::class.java).apply {
                putExtra("order_id", it.mainOrderId)
                putExtra("goods_info", Gson().toJson(goodsInfo))
            })
        }
        // The second action opens the main order's detail rather than the comment form.
        adapter.waitCommentSecondListener = {
            startActivity(Intent(this, OrderDetail::class.java).apply {
                putExtra("order_id", it.mainOrderId)
            })
        }
        adapter.finishInitialize()

        findViewById<XRefreshView>(com.veldadex.mobimarketsim.R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only pull-down reloads here. Later pages come through the load-more
                    // callback.
                    if (isPullDown) {
                        viewModel.loadPageData(true)
                    }
                }
            }
        )
    }

    override fun observeViewModel() {
        with(viewModel) {
            // Replaces the whole list, used for first loads and refreshes.
            orderItems.observe(this@CommentCenterActivity) {
                adapter.setNewData(it)
            }
            pagedOrderItems.observe(this@CommentCenterActivity) {
                // The Collection overload appends instead of replacing
                adapter.addData(it as Collection<MultiItemEntity>)
            }
            // Maps the view model's status onto LoadSir pages through loadService.
            loadingStatus.observe(this@CommentCenterActivity) {
                LoadStatusHelper.showStatus(loadService, it)
            }
            // Drives the adapter footer (loading, complete, end or failed) for paged loads.
            loadMoreStatus.observe(this@CommentCenterActivity) {
                adapter.setLoadMoreStatus(it)
            }
            refreshing.observe(this@CommentCenterActivity) {
                findViewById<XRefreshView>(com.veldadex.mobimarketsim.R.id.refreshLayout).setRefreshing(it)
            }
            // Any posted Boolean triggers a refreshing reload; the value itself is ignored, and
            // delivery follows this activity's lifecycle.
            LiveEventBus.get("order_comment", Boolean::class.java).observe(this@CommentCenterActivity) {
                viewModel.loadPageData(true)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Passing false unregisters the listener added in initView; the rolling text's timer and
        // the shake animation are stopped here.
        ChatHelper.addUnreadCountChangeListener(unreadCountChangeListener, false)
        findViewById<HorizontalRollingTextView>(com.veldadex.mobimarketsim.R.id.topRolling).stopTimer()
        findViewById<ImageView>(com.veldadex.mobimarketsim.R.id.ivServiceIcon).clearAnimation()
    }

    /**
     * Sets the badge from ChatHelper.getUnreadCount() and ignores the callback's unreadCount
     * argument.
     */
    private val unreadCountChangeListener =
        UnreadCountChangeListener { unreadCount ->
            serviceUnreadCountRedDot.setBadgeCount(ChatHelper.getUnreadCount())
        }

    private lateinit var serviceUnreadCountRedDot: BadgeView
}
