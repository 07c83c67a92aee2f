/*
 * Shows saved order-search words as tappable tags with a button to clear them, and reports when it
 * becomes visible or hidden. initData loads the history, and each LiveData emission sets the
 * section's visibility, rebuilds the tag adapter and rebinds taps to the host activity's
 * searchFor. The host calls refreshSearchHistory after saving a word.
 */
package com.kotlin.ui.order.orderlist.search

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.kotlin.base.BaseVmFragment
import com.kotlin.ui.search.view.TagFlowLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.util.applyBold
import app.util.onContinuousClick
import com.kotlin.report.PageReportData2
import app.search.adapter.HotWordsAdapter

/**
 * 搜索历史界面
 */
class WaitSearchOrderFragment : BaseVmFragment<WaitSearchOrderViewModel>() {
    /**
     * The first visible report carries the "my_order_search" source; later ones pass an empty
     * string.
     */
    private var isFirstReport = true

    companion object {
        fun newInstance(): WaitSearchOrderFragment {
            return WaitSearchOrderFragment()
        }
    }

    fun refreshSearchHistory() {
        viewModel.loadSearchHistory()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wait_search_order
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivClearSearchWordHistory).onContinuousClick {
            viewModel.clearSearchHistory()
        }
    }

    override fun initView() {
        requireView().findViewById<BazirimTextView>(R.id.tvSearchWordHistory).applyBold()
    }

    override fun initData() {
        viewModel.loadSearchHistory()
    }

    override fun initObserver() {
        // Each emission replaces the adapter and click listener, so taps index into the list from
        // that same emission.
        viewModel.getSearchHistoryLiveData().observe(this, Observer { historyWordList ->
            requireView().findViewById<ConstraintLayout>(R.id.clSearchWordHistory).let {
                it.visibility =
                    if (historyWordList.isNotEmpty()) View.VISIBLE else View.GONE
            }
            requireView().findViewById<TagFlowLayout>(R.id.tflSearchWordHistory).setAdapter(
                context?.let { it1 ->
                    HotWordsAdapter(
                        it1,
                        historyWordList
                    )
                }
            )
            requireView().findViewById<TagFlowLayout>(R.id.tflSearchWordHistory)
                .setOnTagClickListener { _, position, _ ->
                    (context as? SearchOrderActivity)?.searchFor(
                        historyWordList.getOrNull(position) ?: ""
                    )
                }
        })
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        // Closes the report opened in onUserVisible.
        BigDataReporter.endPageReport("order_search_input")
    }

    override fun onUserVisible() {
        super.onUserVisible()
        BigDataReporter.startPageReport(
            PageReportData2(
                "order_search_input","订单搜索输入页","user_center",
                ReportHelper.getPageReportDataMap(
                    "order_search_input",
                    if (isFirstReport){
                        "my_order_search"
                    } else {
                        ""
                    }
                )
            )
        )
        // Cleared after the first report, so only the first visible report carries the source.
        isFirstReport = false
    }

    override fun getViewModelClass(): Class<WaitSearchOrderViewModel> {
        return WaitSearchOrderViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
