/*
 * Shows one after-sale order's detail, fetched by the order id passed in the intent. The view
 * model provides two streams: load state, which drives the LoadSir overlay registered on
 * clContainer, and the detail data, which fills the text fields and the progress list. The state
 * observer uses loadService, which is created in initView.
 */
package com.kotlin.ui.order.aftersale.detail

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.order.aftersale.detail.adapter.AfterSaleProgressAdapter
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.activity_after_sale_detail.*
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.formatDate

class AfterSaleDetailActivity : BaseVmActivity<AfterSaleDetailViewModel>() {

    companion object {
        const val EXTRA_AFTER_SALE_ORDER_ID = "after_sale_order_id"
    }

    private lateinit var loadService: LoadService<Any>

    override fun getLayoutId() = R.layout.activity_after_sale_detail

    override fun getViewModelClass() = AfterSaleDetailViewModel::class.java

    override fun initData() {
        // A missing extra becomes an empty string and is still passed to loadDetail.
        viewModel.loadDetail(intent.getStringExtra(EXTRA_AFTER_SALE_ORDER_ID) ?: "")
    }

    override fun initView() {
        ivBack.setOnClickListener { finish() }
        // Retry from the error or empty page runs the same load with the same id read again from
        // the intent.
        loadService = getLoadSir().register(clContainer, Callback.OnReloadListener {
            viewModel.loadDetail(intent.getStringExtra(EXTRA_AFTER_SALE_ORDER_ID) ?: "")
        })
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        viewModel.stateData().observe(this, Observer { LoadStatusHelper.showStatus(loadService, it) })

        viewModel.detailData().observe(this, Observer {
            it.afterSaleInfo?.let {
                tvOrderNum.text = "NO.${it.orderSn}"
                tvAfterSaleReason.text = it.afterSaleReason
                tvRefundPrice.text = "￥${it.refundPrice}"
                tvPayType.text = it.payType
                // The stored time is treated as seconds and multiplied into milliseconds, so
                // 1700000000 becomes 1700000000000 before formatting.
                tvPayTime.text = formatDate(it.applyAfterSaleTime * 1000L, "yyyy-MM-dd HH:mm:ss")
                // Handle state 2 shows finished when afterSaleState is 3 and waiting otherwise,
                // state 3 shows refuse, and any other value shows doing.
                tvAfterSaleProgress.text = when (it.merchantHandleResultState) {
                    2 -> if (it.afterSaleState == 3) resources.getString(R.string.finished) else resources.getString(R.string.waiting)
                    3 -> resources.getString(R.string.refuse)
                    else -> resources.getString(R.string.doing)
                }
            }
            // Each emission builds a new adapter; the handle time is compared as the string "0".
            it.afterSaleProgressList?.let {
                // entries with handle time "0" are not shown
                rvAfterSaleProgress.adapter = AfterSaleProgressAdapter(it.filter { it.handleTime != "0" }.toMutableList())
            }
        })
    }


}
