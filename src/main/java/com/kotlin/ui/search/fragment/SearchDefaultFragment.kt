/*
 * Builds the default search screen with three sections: search history tags, hot search words and
 * a "top/like" list, and reports clicks and exposure to analytics. initData starts the hot-word
 * and top-list loads, and observeData binds the view model's LiveData to the flow layouts and the
 * RecyclerView. Each emission rebuilds the adapters, and the hot-word and top-list observers also
 * replace the exposure helpers. Scrolling clRoot and expanding the hot words call onScroll on
 * those helpers, and pauseExposure/resumeExposure switch them off and on from outside. Tag and
 * item clicks go to the SearchActivity search methods, but only when the host activity is a
 * SearchActivity.
 */
package com.kotlin.ui.search.fragment

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.search.adapter.HotWordsAdapter
import app.search.adapter.SearchTopAdapter
import app.search.viewmodel.SearchViewModel
import app.util.ContextUtils
import app.util.logTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.search.HotSearchData
import com.kotlin.api.domain.search.SearchTopAndLikeData
import com.kotlin.api.domain.search.SearchTopListData
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.SearchHistoryEntity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.search.view.FlowLayout
import com.kotlin.utils.AppLog
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.recyclerview.GridOffsetDecoration
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.fragment_search_default.*

class SearchDefaultFragment : BaseVmFragment<SearchViewModel>() {

    // Exposure tracker for rcTop, replaced on every top-list emission; it is null until the first
    // one, so earlier scroll or pause/resume calls do nothing.
    private var recyclerExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? =
        null
    // Exposure tracker for flHot, set only by HotSearchObserver; it stays null if the hot list
    // arrives null or empty.
    private var viewExposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    override fun getViewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_search_default

    // Results come back through the LiveData observed in observeData, not as return values.
    override fun initData() {
        viewModel.loadHotSearch()
        viewModel.loadTopList()
    }

    override fun initListener() {
        // a max line of -1 means the tag list is fully expanded
        ivHistoryMore.setOnClickListener {
            // Toggles history between 2 rows and -1: tapping at 2 gives -1, and tapping again
            // gives 2.
            flHistory.maxLine = if (flHistory.maxLine == -1) {
                2
            } else {
                -1
            }
            ivHistoryMore.setImageResource(if (flHistory.maxLine == -1) R.drawable.ic_search_up else R.drawable.ic_search_down)
            // The flow layout applies the new maxLine only once the adapter signals a change.
            flHistory.adapter?.notifyDataChanged()
        }
        ivHotMore.setOnClickListener {
            // Hot words collapse to 4 rows, not the 2 used for history.
            flHot.maxLine = if (flHot.maxLine == -1) {
                4
            } else {
                -1
            }
            ivHotMore.setImageResource(if (flHot.maxLine == -1) R.drawable.ic_search_up else R.drawable.ic_search_down)
            flHot.adapter?.notifyDataChanged()
            // Expanding reveals more tags inside flHot without any scroll, so exposure is checked
            // again here.
            viewExposureHelper?.onScroll()
        }
        // Collapses history before clearing; only the database is touched here, so the history
        // views change only if searchHistory emits again.
        ivClearSearchRecord.setOnClickListener {
            flHistory.maxLine = 2
            ivHistoryMore.setImageResource(R.drawable.ic_search_down)
            BazirimDatabase.getInstance().searchHistoryDao.clearAll()
        }

        // Scrolling moves both tracked areas in and out of view, so both helpers recompute
        // exposure.
        clRoot.setOnVerticalScrollChangeListener { _, _, _, _ ->
            recyclerExposureHelper?.onScroll()
            viewExposureHelper?.onScroll()
        }
    }

    override fun initView() {
        listOf(tvSearchHistory, tvSearchHot).forEach {
            // Fake bold is set when the language type is 1 and cleared for any other value.
            it.paint.isFakeBoldText = MultiLanguageUtil.getInstance().languageType == 1
        }
    }

    override fun observeData() {
        viewModel.hotSearchData.observe(this, HotSearchObserver(this))
        viewModel.topListData.observe(this, object : Observer<SearchTopListData> {
            override fun onChanged(t: SearchTopListData) {
                // Builds at most two sections: like data as type 2 first, then top data as type 1;
                // a null or empty list adds nothing.
                val list = mutableListOf<SearchTopAndLikeData>()
                t.likeData?.let {
                    if (it.isNotEmpty()) {
                        list.add(SearchTopAndLikeData(2, it))
                    }
                }
                t.topData?.let {
                    if (it.isNotEmpty()) {
                        list.add(SearchTopAndLikeData(1, it))
                    }
                }
                // The whole top block is hidden when both sources were null or empty.
                clTop.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
                // The observer can run many times, so old decorations are removed first; otherwise
                // the offsets would stack. The decoration also receives the section count.
                while (rcTop.itemDecorationCount > 0) rcTop.removeItemDecorationAt(0)
                rcTop.addItemDecoration(
                    GridOffsetDecoration(
                        hashMapOf("left_decoration" to (-10f).dpToPx().toInt()),
                        list.size
                    )
                )
                rcTop.adapter = SearchTopAdapter(list)
                    .apply {
                        setOnItemClickListener {
                            // The click report uses the seat id as module id (empty when null) and
                            // the Han name as both key and search_word.
                            val moduleId = it.seatId.orEmpty()
                            val searchKey = it.gcNameHan
                            val searchWord = it.gcNameHan
                            val params = ReportHelper.getCurrentPageParams()
                            params["search_word"] = "$searchWord"
                            BigDataReporter.reportClickEvent(
                                "search_input",
                                "click",
                                "",
                                moduleId,
                                searchKey,
                                "",
                                params
                            )
                            // Category entries search by category with a name picked by language
                            // type; other entries search by their title.
                            val isCategory = it.dataType == "category"
                            if (isCategory) {
                                val keyword = if (MultiLanguageUtil.getInstance().languageType == 1) {
                                    it.gcNameHan
                                } else {
                                    it.gcName
                                }
                                (activity as? SearchActivity)?.searchByCategory(
                                    keyword,
                                    it.gcId,
                                    it.seatId.orEmpty()
                                )
                            } else {
                                // The history click path sets "2" here; this path clears it.
                                ReportHelper.reportExtra = ""
                                (activity as? SearchActivity)?.searchByKeyword(it.title)
                            }
                        }
                    }

                // A new helper is created for each emission and overwrites the field. Its callback
                // logs and reports the start or end of each item's exposure under "search_input".
                recyclerExposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
                    rcTop,
                    this@SearchDefaultFragment
                ) { bindExposureData, position, isStart ->
                    AppLog.instance.info(
                        this@SearchDefaultFragment.logTag(),
                        "$bindExposureData ${if (isStart) "开始曝光" else "结束曝光"}"
                    )
                    BigDataReporter.reportTemplateExposure(
                        isStart,
                        "search_input",
                        bindExposureData
                    )
                }
            }
        })
        // Only a true value acts: it hides the hot section and shows a timeout toast; false is
        // ignored.
        viewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    clHot.visibility = View.GONE
                    context?.let { ContextUtils.showToastById(it, R.string.get_out_time) }
                }
            }
        })
        viewModel.searchHistory.observe(this, HistorySearchObserver(this))
    }

    // Holds the fragment so that it can reach the fragment's views and exposure field.
    private class HotSearchObserver constructor(private val fragment: SearchDefaultFragment) :
        Observer<List<HotSearchData>> {
        override fun onChanged(list: List<HotSearchData>?) {
            // On null or empty data the hot section is hidden, and any earlier adapter and
            // exposure helper are kept.
            if (list.isNullOrEmpty()) {
                fragment.clHot.visibility = View.GONE
                return
            }
            // words and seatIds are parallel lists indexed by the tag position passed to the click
            // listener.
            val words = list!!.map { it.name }
            val seatIds = list.map { it.seatId }

            fragment.flHot.let { tagFlow ->
                tagFlow.adapter = HotWordsAdapter(tagFlow.context, words, seatIds)
                // A click starts a keyword search with the word and its seat id, then reports the
                // click and records the seat id as the special page seat.
                tagFlow.setOnTagClickListener { view: View, position: Int, parent: FlowLayout ->
                    ReportHelper.reportExtra = ""
                    (fragment.activity as? SearchActivity)?.searchByKeyword(
                        words[position],
                        seatIds[position]
                    )
                    val moduleId = list[position].seatId
                    val searchKey = list[position].name
                    val params = ReportHelper.getCurrentPageParams()
                    params["search_word"] = "${list[position].name}"
                    BigDataReporter.reportClickEvent(
                        "search_input",
                        "click",
                        "",
                        moduleId,
                        searchKey,
                        "",
                        params
                    )
                    ReportHelper.setSpecialPageSeatId("${list[position].seatId}")
                }
                // Posting waits for layout, so isExceedingMaxLimit reflects the current maxLine.
                tagFlow.post {
                    fragment.ivHotMore.visibility =
                        if (tagFlow.isExceedingMaxLimit) View.VISIBLE else View.GONE
                }
                // flHot is tracked as one view, and a new helper replaces the old one on each
                // non-empty emission.
                fragment.viewExposureHelper =
                    ExposureHelperFactory.createViewExposureHelper(
                        arrayListOf<View>(fragment.flHot),
                        fragment,
                        null
                    ) { bindExposureData, view, isStart ->
                        AppLog.instance.info(
                            fragment.logTag(),
                            "$bindExposureData ${if (isStart) "开始曝光" else "结束曝光"}"
                        )
                        BigDataReporter.reportTemplateExposure(
                            isStart,
                            "search_input",
                            bindExposureData
                        )
                    }
            }
        }
    }

    private class HistorySearchObserver constructor(private val fragment: SearchDefaultFragment) :
        Observer<List<SearchHistoryEntity>> {

        /**
         * An empty list hides the section, but the adapter below is still rebuilt with no tags.
         */
        override fun onChanged(list: List<SearchHistoryEntity>) {
            fragment.clHistory.visibility = if (list.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            fragment.flHistory.let { tagFlow ->
                tagFlow.adapter =
                    HotWordsAdapter(tagFlow.context, list.map { it.searchWord })
                // "2" marks the search as coming from history; the word is looked up by tag
                // position in the current list.
                tagFlow.setOnTagClickListener { view: View, position: Int, parent: FlowLayout ->
                    ReportHelper.reportExtra = "2"
                    (fragment.activity as? SearchActivity)?.searchByKeyword(list.map { it.searchWord }[position])
                }
                tagFlow.post {
                    // The arrow shows when tags overflow the limit or when the list is already
                    // expanded (-1), so the user can collapse it.
                    fragment.ivHistoryMore?.isVisible = tagFlow.isExceedingMaxLimit || (tagFlow.maxLine == -1)
                    // If everything fits in exactly two rows, the expanded state is reset.
                    // Example: maxLine -1 and history shrinks to two rows gives no overflow and
                    // totalLine 2, so maxLine becomes 2 and the arrow is hidden.
                    if (!tagFlow.isExceedingMaxLimit && tagFlow.totalLine == 2) {
                        fragment.ivHistoryMore?.isVisible = false
                        tagFlow.maxLine = 2
                        fragment.ivHistoryMore?.setImageResource(R.drawable.ic_search_down)
                    }
                }
            }
        }
    }

    // Helpers that were not created yet are skipped; resumeExposure mirrors this with onVisible.
    fun pauseExposure() {
        recyclerExposureHelper?.onInvisible()
        viewExposureHelper?.onInvisible()
    }

    fun resumeExposure() {
        recyclerExposureHelper?.onVisible()
        viewExposureHelper?.onVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
