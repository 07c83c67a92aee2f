/*
 * Shows a year-tag grid built from the year strings passed in through newInstance, padded with
 * empty placeholder tags up to four items. The fragment owns the TagInfo list and hands it to
 * YearTagAdapter. Taps go from the adapter to YearTagClickListener, which posts the tapped year on
 * the "year_tag_num" LiveEventBus key. The observer here then rewrites every item's ischeck from
 * that year and redraws the list.
 */
package com.kotlin.ui.userportrait

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.userportrait.TagInfo
import com.kotlin.base.BaseFragment
import com.kotlin.ui.userportrait.adapter.YearTagAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.GridSpacingItemDecoration

class UserPortraitFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment was not made through newInstance; then no real tags are added and
        // all four slots are placeholders.
        val yearTagIds = arguments?.getStringArrayList(YEAR_TAG_KEY)
        val yearTagList = mutableListOf<TagInfo>()
        yearTagIds?.forEach {
            yearTagList.add(TagInfo(year = it, ischeck = false))
        }
        // Pads to four items: for ["2019","2020"] supArr is 2, so two placeholders follow the two
        // real tags; with more than four ids supArr is negative, the range is empty and nothing is
        // added.
        var supArr = 4
        if(yearTagIds != null){
            supArr = 4-yearTagIds.size
        }
        (0 until supArr).forEach { _ ->
            yearTagList.add(TagInfo(isempty = true))
        }

        val yearTagAdapter = YearTagAdapter(yearTagList)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_tag)
        // The listener reads items through this same adapter, so it must be the one set on the
        // RecyclerView.
        yearTagAdapter.setOnItemChildClickListener(YearTagClickListener(yearTagAdapter))
        rv.adapter = yearTagAdapter
        rv.addItemDecoration(GridSpacingItemDecoration(2, 60, false))

        // Taps on a tag arrive through this event key. The observer is bound to this fragment's
        // view lifecycle.
        LiveEventBus.get("year_tag_num", String::class.java).observe(viewLifecycleOwner, Observer { yearTag ->
            (0 until yearTagList.size).forEach{
                // Each item is checked exactly when its year equals the posted year, so a
                // previously checked tag is cleared in the same pass.
                yearTagList[it].ischeck = yearTag == yearTagList[it].year
            }
            // Changes the TagInfo objects in place, so the whole list is redrawn to show them.
            requireView().findViewById<RecyclerView>(R.id.rv_tag).adapter?.notifyDataSetChanged()
        })
    }

    override fun getLayoutId() = R.layout.fragment_user_portrait

    /**
     * 伴生对象
     */
    companion object {

        private const val YEAR_TAG_KEY = "year_tag"

        /**
         * 创建UserPortraitFragment
         */
        fun newInstance(yearTag: ArrayList<String>): UserPortraitFragment {
            val userPortraitFragment = UserPortraitFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(YEAR_TAG_KEY, yearTag)
            userPortraitFragment.arguments = bundle
            return userPortraitFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
