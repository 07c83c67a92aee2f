/*
 * Binds each TagInfo to an item_year_tag view. Placeholder items only have their text view hidden.
 * Real tags get a red background with white text when ischeck is set, and grey with dark text
 * otherwise. Their label comes from the tag_00_year template with the year inserted, and only real
 * tags register a child click, which YearTagClickListener handles.
 */
package com.kotlin.ui.userportrait.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.userportrait.TagInfo
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 年份标签Adapter
 */
class YearTagAdapter(tagInfos: MutableList<TagInfo>) :
        BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_year_tag,tagInfos)  {

    override fun convert(helper: BaseViewHolder, item: TagInfo) {
        val root = helper.itemView

        // isempty and ischeck are force-unwrapped, so every item must have both set. INVISIBLE
        // keeps the placeholder's space, so the grid layout is unchanged.
        if(item.isempty!!) {   //填补满4个
            root.findViewById<BazirimTextView>(R.id.tv_year_tag).visibility = View.INVISIBLE

        }else{
            if(item.ischeck!!){
                root.findViewById<BazirimTextView>(R.id.tv_year_tag).run {
                    setBackgroundResource(R.drawable.btn_red_round)
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            }else{
                root.findViewById<BazirimTextView>(R.id.tv_year_tag).run {
                    setBackgroundResource(R.drawable.round_solid_gary_f7f7f7_20)
                    setTextColor(ContextCompat.getColor(context, R.color.black_181818))
                }
            }
            root.findViewById<BazirimTextView>(R.id.tv_year_tag).run {
                val tagText = context.resources.getString(R.string.tag_00_year)
                 // Replaces each "00" in the template with the year, e.g. year "2021" puts "2021"
                 // where "00" was.
                 text = tagText.replace("00",item.year!!)
            }

            // Only real tags reach this line, so taps on placeholders never fire the child-click
            // listener.
            helper.addOnClickListener(R.id.layout)
        }
    }
}
