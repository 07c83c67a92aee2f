/*
 * Shows a refund request screen for one order and sub-order, and submits the reason the user
 * picks. The order and sub-order ids travel in the launching Intent and are read again on every
 * load and submit. RefundViewModel does the network work. The activity observes its four LiveData
 * values to switch the load status, fill the goods, amount and reason views, show progress, and
 * handle the submit result. A reason must be chosen before submitting; on success the screen
 * closes, posts an after-sale event and opens the refund detail screen.
 */
package com.kotlin.ui.order.aftersale.refund

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.order.OrderInfo
import com.kotlin.api.domain.order.RefundGood
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity
import com.kotlin.ui.order.aftersale.refund.goods.RefundGoodsAdapter
import com.kotlin.ui.order.aftersale.returngoods.adapter.AfterSaleReasonAdapter
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleReasonInfo
import com.kotlin.ui.order.aftersale.returngoods.bean.Reason
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class RefundActivity : BaseVmActivity<RefundViewModel>() {

    companion object Launcher {
        private const val ORDER_ID_EXTRA = "order_id"
        private const val SUB_ORDER_ID_EXTRA = "sub_order_id"

        /**
         * 发起新的退款申请
         *
         * :param context [Context]?
         * :param orderId [String]
         * :param subOrderId [String]
         */
        @JvmStatic
        fun launch(context: Context?, orderId: String, subOrderId: String) {
            // A null context ends the call without starting anything.
            if (context == null) return
            val intent = Intent(context, RefundActivity::class.java)
            intent.putExtra(ORDER_ID_EXTRA, orderId)
            intent.putExtra(SUB_ORDER_ID_EXTRA, subOrderId)
            context.startActivity(intent)
        }
    }

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var refundGoodsListAdapter: RefundGoodsAdapter
    private lateinit var requestAfterSaleReasonAdapter: AfterSaleReasonAdapter

    override fun getLayoutId() = R.layout.activity_refund

    override fun isStatusBarDarkFont() = true

    override fun initView() {
        // The content layout is wrapped so the loading, error and success states replace it; the
        // retry callback calls initData again to repeat the request.
        mLoadService = getLoadSir()
            .register(findViewById<LinearLayout>(R.id.llContent)) {
                initData()
            }

        refundGoodsListAdapter = RefundGoodsAdapter()
        findViewById<RecyclerView>(R.id.rvGoodsList).adapter = refundGoodsListAdapter

        requestAfterSaleReasonAdapter = AfterSaleReasonAdapter()
        findViewById<RecyclerView>(R.id.rvReason).adapter = requestAfterSaleReasonAdapter
        // Single choice: every item is cleared, then only the item with the clicked reasonId takes
        // isChosen. Clicking the chosen item with isChosen false therefore leaves nothing chosen.
        // The submit button's selected look is then recalculated.
        requestAfterSaleReasonAdapter.reasonClickListener = { reason, isChosen ->
            // 选中原因：只保留当前点击的一项
            requestAfterSaleReasonAdapter.data.forEach {
                it.choose = false
            }
            requestAfterSaleReasonAdapter.data.firstOrNull { it.reasonId == reason.reasonId }?.choose = isChosen
            requestAfterSaleReasonAdapter.notifyDataSetChanged()
            updateSubmitState()
        }
    }

    override fun initData() {
        // Missing extras become empty strings rather than null.
        val orderId = intent.getStringExtra(ORDER_ID_EXTRA) ?: ""
        val subOrderId = intent.getStringExtra(SUB_ORDER_ID_EXTRA) ?: ""
        viewModel.loadRefundInfo(orderId, subOrderId)
    }

    override fun observeViewModel() {
        viewModel.submitting.observe(this) {
            setProgressVisible(it)
        }

        viewModel.loadingState.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }

        // Null goods or reason lists are shown as empty lists; showAmount handles a null orderInfo
        // itself.
        viewModel.refundInfo.observe(this) {
            showGoods(it.orderInfo?.goodsList ?: arrayListOf())
            showAmount(it.orderInfo)
            showReasons(it.reasonList ?: arrayListOf())
        }

        viewModel.submitResult.observe(this) {
            // Re-enabled on both outcomes, undoing the disable done in the submit click handler.
            findViewById<BazirimTextView>(R.id.tvSubmit).isEnabled = true
            if (it.operateSuccess) {
                // On success the screen finishes and posts true on the order_request_after_sale
                // channel. It then opens RefundDetailActivity with the order id and the returned
                // operateId.
                finish()
                LiveEventBus.get("order_request_after_sale", Boolean::class.javaObjectType).post(true)
                val orderId = intent.getStringExtra(ORDER_ID_EXTRA) ?: ""
                RefundDetailActivity.launch(this, orderId, it.operateId)
            }
        }
    }

    override fun getViewModelClass() = RefundViewModel::class.java

    /**
     * 展示退款原因列表
     *
     * :param reasons [MutableList]<[Reason]>
     */
    private fun showReasons(reasons: List<Reason>) {
        // The fourth AfterSaleReasonInfo field is true for every reason except the last, so three
        // reasons give true, true, false. Every reason starts unchosen, and null ids or texts
        // become empty strings.
        val list = reasons.map {
            val isLast = reasons.indexOf(it) == reasons.size - 1
            return@map AfterSaleReasonInfo(
                it.reasonId ?: "",
                it.reasonInfo ?: "",
                false,
                !isLast
            )
        }
        requestAfterSaleReasonAdapter.setNewData(list)
    }

    /**
     * 展示商品列表
     *
     * :param list [MutableList]<[RefundGood]>
     */
    private fun showGoods(list: List<RefundGood>) {
        refundGoodsListAdapter.setNewData(list)
    }

    /**
     * 展示退款金额
     *
     * :param info [OrderInfo]?
     */
    @SuppressLint("SetTextI18n")
    private fun showAmount(info: OrderInfo?) {
        findViewById<BazirimTextView>(R.id.tvMoney).text = "¥${info?.refundAmount}"
        findViewById<BazirimTextView>(R.id.tvDescription).text =
            if ((info?.freight ?: 0.0) > 0) {
                ContextUtils.replaceResourceString(this@RefundActivity,
                    R.string.refund_apply_money,
                    mapOf(
                        "X" to info?.refundAmount.toString(),
                        "Y" to info?.freight.toString()
                    )
                )
            } else {
                ContextUtils.replaceResourceString(this@RefundActivity,
                    R.string.refund_apply_money_no_postage,
                    "X", info?.refundAmount.toString()
                )
            }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<BazirimTextView>(R.id.tvSubmit).setOnClickListener {
            // Without a chosen reason, only a toast is shown and nothing is sent.
            val reasonInfo = requestAfterSaleReasonAdapter.data.firstOrNull { it.choose }
            if (reasonInfo == null) {
                ContextUtils.showToastById(this@RefundActivity, R.string.refund_apply_please_choose_refund_reason)
                return@setOnClickListener
            }
            // Stays disabled until submitResult arrives, so repeated taps cannot send a second
            // request.
            findViewById<BazirimTextView>(R.id.tvSubmit).isEnabled = false
            val orderId = intent.getStringExtra(ORDER_ID_EXTRA) ?: ""
            val subOrderId = intent.getStringExtra(SUB_ORDER_ID_EXTRA) ?: ""
            viewModel.submitRefund(orderId, subOrderId, reasonInfo.reasonId, reasonInfo.reasonDesc)
        }
    }

    /**
     * 更新提交申请按钮状态
     *
     */
    private fun updateSubmitState() {
        // Selected reflects whether any reason is chosen; it does not block clicks, because the
        // click handler checks the choice again.
        findViewById<BazirimTextView>(R.id.tvSubmit).isSelected =
            requestAfterSaleReasonAdapter.data.firstOrNull { it.choose } != null
    }

}
