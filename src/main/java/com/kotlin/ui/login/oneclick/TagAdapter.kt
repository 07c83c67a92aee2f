/*
 * Binds year tags to list cells. Placeholder entries are hidden, checked tags get a red background
 * with white text, and others get a gray background with dark text. The label comes from a
 * template string, and clicks are registered on the child with id layout, to be handled through
 * the library's child-click listener.
 */
package com.kotlin.ui.login.oneclick

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.userportrait.TagInfo
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_year_tag.view.*

internal class TagAdapter(tagInfos: MutableList<TagInfo>) : BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_year_tag, tagInfos) {
    override fun convert(holder: BaseViewHolder, item: TagInfo) {
        item.let {
            if (it.isempty) {
                holder.itemView.tv_year_tag.visibility = View.INVISIBLE
                // INVISIBLE keeps the cell's space in the layout. Because let is inline, this
                // return exits convert, so empty cells also skip setting text and registering the
                // click.
                return
            }
            holder.itemView.tv_year_tag.visibility = View.VISIBLE
            if (it.ischeck) {
                holder.itemView.tv_year_tag.setBackgroundResource(R.drawable.btn_red_round)
                holder.itemView.tv_year_tag.setTextColor(ContextCompat.getColor(holder.itemView.tv_year_tag.context, R.color.white))
            } else {
                holder.itemView.tv_year_tag.setBackgroundResource(R.drawable.round_solid_gary_f7f7f7_20)
                holder.itemView.tv_year_tag.setTextColor(ContextCompat.getColor(holder.itemView.tv_year_tag.context, R.color.black_181818))
            }
        }
        // Every case-sensitive "00" in the template is replaced by item.year. For example, a year
        // of "90" turns each "00" into "90".
        holder.itemView.tv_year_tag.text = holder.itemView.tv_year_tag.context.resources.getString(R.string.tag_00_year).replace("00", item.year, false)
        holder.addOnClickListener(R.id.layout)
    }

}
