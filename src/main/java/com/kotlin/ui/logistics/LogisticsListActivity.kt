/*
 * Shows the logistics packages of one order in a pull-to-refresh list, and opens a detail screen
 * when a package is tapped. initView reads the order id and package count from the launch intent
 * and wires up the list, the load-status layer and the refresh view. loadData then asks
 * LogisticsViewModel for the packages, and its three LiveData fields feed back the list, the load
 * status and the spinner state. A load with isRefresh true drives only the spinner, while a load
 * with false drives the full-screen status layer.
 */
package com.kotlin.ui.logistics

import android.content.Context
import android.content.Intent
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setRefreshing
import com.kotlin.ui.logistics.adapter.LogisticsItemAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import kotlinx.android.synthetic.main.activity_logistics_list.*

class LogisticsListActivity : BaseVmActivity<LogisticsViewModel>() {

    companion object {
        private const val EXTRA_ORDER_ID = "order_id"
        private const val EXTRA_SPLIT_PACKAGE_COUNT = "order_split_package_count"

        /**
         * Does nothing when context is null; the package count is later shown in the header text.
         */
        fun start(context: Context?, orderId: String, splitPackageCount: Int) {
            context?.let {
                val intent = Intent(it, LogisticsListActivity::class.java)
                intent.putExtra(EXTRA_ORDER_ID, orderId)
                intent.putExtra(EXTRA_SPLIT_PACKAGE_COUNT, splitPackageCount)
                it.startActivity(intent)
            }

        }
    }

    private lateinit var adapter: LogisticsItemAdapter
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var orderId: String

    override fun getViewModelClass() = LogisticsViewModel::class.java

    override fun getLayoutId() = R.layout.activity_logistics_list

    override fun initView() {
        // A missing extra becomes an empty order id, which is still passed to every load call.
        orderId = intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        // Defaults to 1 when the caller did not supply a count.
        val splitPackageCount = intent.getIntExtra(EXTRA_SPLIT_PACKAGE_COUNT, 1)
        tvOrderSplitPackageCount.text = ContextUtils.replaceResourceString(this, R.string.order_split_package_count_text,"2",splitPackageCount)
        ivBack.setOnClickListener {
            finish()
        }
        // The status layer wraps llContainer, and its retry callback reloads in non-refresh mode,
        // so a retry shows the loading status instead of the spinner.
        mLoadService = getLoadSir().register(llContainer) {
            viewModel.loadLogistics(false, orderId)
        }
        rvOrderList.addItemDecoration(LastItemInBottomDecoration())
        adapter = LogisticsItemAdapter(ArrayList())
        rvOrderList.adapter = adapter
        // A tap opens the detail screen with that package's order id and logistics number, using
        // the same order-id key as this screen's own extra.
        adapter.itemClickListener = {
            val intent = Intent(this, LogisticDetailsActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, it.orderId)
            intent.putExtra("shipping_code", it.logisticsNumber)
            startActivity(intent)
        }
        adapter.finishInitialize()
        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads; a pull-up reaches this listener but starts no request.
                if (isPullDown) {
                    viewModel.loadLogistics(true, orderId)
                }
            }
        })
    }

    override fun loadData() {
        viewModel.loadLogistics(false, orderId)
    }

    override fun observeViewModel() {
        viewModel.apply {
            listLiveData.observe(this@LogisticsListActivity) {
                // Each result replaces the whole adapter data rather than appending to it.
                adapter.setNewData(it)
            }

            statusLiveData.observe(this@LogisticsListActivity) {
                LoadStatusHelper.showStatus(mLoadService, it)
            }

            // The view model sets this to true when a refresh starts and to false once it ends, on
            // success, empty result or failure.
            refreshLiveData.observe(this@LogisticsListActivity) {
                refreshLayout.setRefreshing(it)
            }
        }
    }
}
