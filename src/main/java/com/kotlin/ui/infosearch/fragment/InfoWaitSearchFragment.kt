/*
 * Shows the saved search-word history for the search type passed in its arguments. Users can clear
 * the history or tap a word to search in the host activity. The fragment reads the type back from
 * its arguments and asks the view model to load or clear the history. The view model's wordHistory
 * LiveData then sets the block's visibility, the tag list and the tap handler. Each time the page
 * becomes visible or invisible, a page report is started or ended, and only the first visit
 * carries a seat value.
 */
package com.kotlin.ui.infosearch.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.search.adapter.HotWordsAdapter
import app.util.onContinuousClick
import app.util.applyBold
import com.kotlin.base.BaseVmFragment
import com.kotlin.report.PageReportData2
import com.kotlin.ui.infosearch.InfoSearchActivity
import com.kotlin.ui.search.view.TagFlowLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class InfoWaitSearchFragment : BaseVmFragment<InfoWaitSearchViewModel>() {

    /**
     * Stays true until the first onUserVisible finishes, and decides whether the page report
     * carries the seat value.
     */
    private var firstVisit = true

    companion object {
        private const val SEARCH_TYPE_KEY = "search_type_key"

        /**
         * The type goes into arguments so that it survives fragment recreation, and every load and
         * clear reads it back from there.
         */
        fun newInstance(type: Int): InfoWaitSearchFragment {
            val bundle = Bundle()
            bundle.putInt(SEARCH_TYPE_KEY, type)
            return InfoWaitSearchFragment().also { it.arguments = bundle }
        }
    }

    /**
     * 刷新历史搜索记录
     */
    fun refreshHistory() {
        // Does nothing when the fragment has no arguments; if the key is missing, getInt yields 0
        // and history for type 0 is loaded.
        arguments?.let { viewModel.loadHistory(it.getInt(SEARCH_TYPE_KEY)) }
    }

    override fun initView() {
        requireView().findViewById<BazirimTextView>(R.id.tvSearchWordHistory).applyBold()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivClearSearchWordHistory).onContinuousClick {
            // clearHistory reloads after deleting, so the observer below receives the emptied list
            // and hides the history block.
            arguments?.let { viewModel.clearHistory(it.getInt(SEARCH_TYPE_KEY)) }
        }
    }

    override fun initData() {
        arguments?.let { viewModel.loadHistory(it.getInt(SEARCH_TYPE_KEY)) }
    }

    override fun observeViewModel() {
        // Each emission rebuilds the adapter and the tap listener from the new list, so a tapped
        // position always indexes the list being shown.
        viewModel.wordHistory.observe(this) { words ->
            requireView().findViewById<ConstraintLayout>(R.id.clSearchWordHistory).visibility =
                if (words.isNotEmpty()) View.VISIBLE else View.GONE

            requireView().findViewById<TagFlowLayout>(R.id.tflSearchWordHistory).adapter =
                context?.let { HotWordsAdapter(it, words) }

            requireView().findViewById<TagFlowLayout>(R.id.tflSearchWordHistory).setOnTagClickListener { _, position, _ ->
                val word = words.getOrNull(position).orEmpty()
                (context as? InfoSearchActivity)?.doSearch(word)
            }
        }
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // The seat is "my_order_search" the first time the page becomes visible, and empty on
        // every later return.
        val params = ReportHelper.buildPageParamsWithSeat(
            "order_search_input",
            if (firstVisit) {
                "my_order_search"
            } else {
                ""
            }
        )
        BigDataReporter.startPageReport(
            PageReportData2(
                "order_search_input",
                "\u8ba2\u5355\u641c\u7d22\u8f93\u5165\u9875",
                "user_center",
                params
            )
        )
        // Cleared after the report so that later visibility events send an empty seat.
        firstVisit = false
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        // Ends the report that onUserVisible started under the same page id.
        BigDataReporter.endPageReport("order_search_input")
    }

    override fun getLayoutId() = R.layout.fragment_info_wait_search

    override fun getViewModelClass() = InfoWaitSearchViewModel::class.java
}
