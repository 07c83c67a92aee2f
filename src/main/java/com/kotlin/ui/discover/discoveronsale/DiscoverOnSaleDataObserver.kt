/*
 * Reacts to each on-sale payload by filling three areas of the goods fragment's view in turn: a
 * daily-pick goods list, a spike list with an optional countdown, and a tabbed pager of shopping
 * categories. A fallback hot-goods list is shown and loaded when there are no categories. Every
 * area is reached through fragment.requireView(), so the observer must only receive values while
 * the fragment's view exists. Lists, adapters, the exposure helper and the view model all belong
 * to the fragment; the observer mutates them and does not keep any state of its own.
 */
package com.kotlin.ui.discover.discoveronsale

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.android.material.tabs.TabLayout
import com.kotlin.api.domain.discover.DiscoverOnSaleApiData
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.discover.discoveronsale.fragment.DiscoverOnSaleActivityFragment
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.FragmentAdapter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem

/**
 * Hold the owning fragment so the countdown and tab listeners created below can be given this
 * observer.
 */
internal class DiscoverOnSaleDataObserver constructor(val fragment: DiscoverOnSaleGoodsFragment) : Observer<DiscoverOnSaleApiData> {
    override fun onChanged(t: DiscoverOnSaleApiData) {
        // A null pick and a pick with a null or empty goods list are treated the same way: the
        // whole special-price block is hidden.
        if (t.pick == null || t.pick.pickGoodsList.isNullOrEmpty()) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).visibility = View.GONE
        } else {
            // Seat id and title for the exposure report are read from the view model's current
            // value rather than from t, and are interpolated into strings, so a missing value
            // becomes the text "null".
            fragment.requireView().findViewById<ExposureBazirimTextView>(R.id.tvMoreOnSale).setExposureBindData(TemplateExposureReportData("exposure", "${fragment.viewModel.onSaleData.value?.pick?.seatId}", "${fragment.viewModel.onSaleData.value?.pick?.title}","", linkedMapOf()))
            fragment.exposureHelper?.addViewToRecordExposure(fragment.requireView().findViewById<ExposureBazirimTextView>(R.id.tvMoreOnSale))
            fragment.exposureHelper?.addViewToRecordExposure(fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList))
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).visibility = View.VISIBLE
            fragment.requireView().findViewById<BazirimTextView>(R.id.tvDiscountEveryday).text = t.pick.title
            fragment.requireView().findViewById<BazirimTextView>(R.id.tvDiscountPerDay).text = t.pick.subtitle
            // Every pick item takes the pick-level isSubscript flag before the list is handed to
            // the adapter.
            fragment.goodsAdapter.apply {
                t.pick.pickGoodsList?.forEach { item ->
                    item.subscript = t.pick.isSubscript
                }
            }.a(t.pick.pickGoodsList)
        }


        // The spike rows and their "look more" link are shown or hidden together, only when the
        // spike has at least one goods entry.
        if (t.spike != null && !t.spike.pickGoodsList.isNullOrEmpty()) {
            fragment.requireView().findViewById<ExposureBazirimTextView>(R.id.tvLookMore).setExposureBindData(TemplateExposureReportData("exposure", "${fragment.viewModel.onSaleData.value?.spike?.seatId}", "${fragment.viewModel.onSaleData.value?.spike?.title}","", linkedMapOf()))
            fragment.exposureHelper?.addViewToRecordExposure(fragment.requireView().findViewById<ExposureBazirimTextView>(R.id.tvLookMore))
            fragment.exposureHelper?.addViewToRecordExposure(fragment.requireView().findViewById<RecyclerView>(R.id.rvSpikeList))
            fragment.requireView().findViewById<LinearLayout>(R.id.llToSecondSkill).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.llLookMore).visibility = View.VISIBLE
            t.spike.pickGoodsList?.let {spikeList ->
                if (spikeList.isNullOrEmpty().not()) {
                    // The shared spike list is cleared before rebuilding, so a repeated emission
                    // replaces the rows instead of appending to them; the adapter is then told
                    // that the whole data set changed.
                    fragment.spikeList.clear()
                    spikeList.forEach {
                        fragment.spikeList.add(HomeItem(41, fragment.toSkillJson(it), null))
                    }
                    fragment.spikeAdapter.notifyDataSetChanged()
                    // Seconds left until the countdown end time
                    val time = (t.spike.countdown ?: 0) - (System.currentTimeMillis() / 1000)
                    // countdown is compared with the current time in seconds, so a countdown of
                    // now + 90 gives 90 and starts a task, while a null countdown gives a negative
                    // value and no task is started.
                    if (time > 0) {
                        val countDown by lazy {
                            CountdownTickTask(time, this)
                        }
                        PerSecondExecuteHelper.execute(fragment.requireContext(), countDown)
                    }
                }
            }
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.llToSecondSkill).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.llLookMore).visibility = View.GONE
        }


        // Default left gradient colour passed to every category page unless the category
        // background qualifies as a plain colour.
        var gradientLeft = "#f3f3f3"
        // Once the tab layout has any tabs, onChanged returns at that point. This keeps later
        // emissions from adding a second copy of every page and title to the fragment's lists,
        // which are only appended to and never cleared here.
        if (t.shopping != null && t.shopping.titleList.isNullOrEmpty().not()) {
            // Tabs have already been built
            if (fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount > 0) return
            fragment.requireView().findViewById<RelativeLayout>(R.id.rlOnSaleTitle).visibility = View.VISIBLE
            fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
            fragment.requireView().findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).visibility = View.VISIBLE
            t.shopping.title.let {
                fragment.requireView().findViewById<BazirimTextView>(R.id.tvShoppingOnSale).text = it ?: fragment.resources.getString(R.string.discover_hang_out_on_sale)
            }
            // With three or more titles the tabs scroll; with one or two they are fixed. Both
            // language branches choose the same way.
            if (MultiLanguageUtil.getInstance().languageType == 1) {
                if (t.shopping.titleList.size > 2) {
                    fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
                } else {
                    fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
                }
            } else {
                if (t.shopping.titleList.size > 2) {
                    fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
                } else {
                    fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
                }
            }
            // The category background replaces the gradient only when getTypeOfBg reports it as
            // typeColor; image-type backgrounds keep the default.
            val categoryBg = fragment.categoryConfig?.categoryBg
            if (categoryBg != null && fragment.getTypeOfBg(categoryBg) == fragment.typeColor) {
                gradientLeft = fragment.categoryConfig?.categoryBg ?: "#f3f3f3"
            }
            // Pages and titles are added in the same order, so page i matches title i in the
            // adapter. Missing ids, box types and seat ids become empty strings.
            t.shopping.titleList.forEach {
                fragment.fragments.add(
                    DiscoverOnSaleActivityFragment.newInstance(
                        it.id ?: "",
                        "discover",
                        it.boxType ?: "",
                        fragment.categoryConfig?.categoryId ?: "",
                        it.seatId
                            ?: "",
                        gradientLeft
                    )
                )
                fragment.tabTitles.add(it.proTitle ?: "")
            }
            val adapter = FragmentAdapter(fragment.childFragmentManager, fragment.fragments, fragment.tabTitles.toTypedArray())
            fragment.requireView().findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).adapter = adapter
            // setupWithViewPager builds the tabs from the adapter's titles, so buildTabsOf runs
            // after it, when those tabs exist.
            fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(fragment.requireView().findViewById(R.id.vpOnSaleBottom))
            fragment.buildTabsOf(t.shopping.titleList)
            fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).a(TabChangeListener(this))
        } else {
            // With no shopping categories, the tab header and pager are hidden and the plain goods
            // list is shown instead.
            fragment.requireView().findViewById<RelativeLayout>(R.id.rlOnSaleTitle).visibility = View.GONE
            fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            fragment.requireView().findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).visibility = View.GONE

            fragment.requireView().findViewById<RecyclerView>(R.id.rvGoodsList).visibility = View.VISIBLE
            // Hot goods are requested only when none are held yet; class_id defaults to an empty
            // string and the background to #f7f7f7.
            if (fragment.viewModel.hotGoods.value.isNullOrEmpty()) {
                fragment.viewModel.loadHotGoods(
                        reLoad = false, fragment.arguments?.getString("class_id") ?: "",
                        bgColor = fragment.bgColor ?: "#f7f7f7"
                )
            }
        }
    }
}
