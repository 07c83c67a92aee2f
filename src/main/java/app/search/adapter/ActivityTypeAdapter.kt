/*
 * Shows each activity-type filter as a titled chip whose background and text color follow its
 * ischeck flag. A full bind sets the title, the style and the rlBase child click. A bind carrying
 * any payload only restyles the chip, so a selection change can be redrawn without resetting the
 * text or listeners.
 */
package app.search.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.search.ActivityTypeFliter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ActivityTypeAdapter(datas: MutableList<ActivityTypeFliter>) :
    BaseQuickAdapter<ActivityTypeFliter, BaseViewHolder>(
        R.layout.item_search_pup_class, datas
    ) {

    override fun convert(helper: BaseViewHolder, item: ActivityTypeFliter) {
        helper.itemView.findViewById<BazirimTextView>(R.id.tvTitle).run {
            text = item.name

            if (item.ischeck) {
                background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_select_class_bg)
                setTextColor(ContextCompat.getColor(context, R.color.red_eb1818))
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_class_bg)
                setTextColor(ContextCompat.getColor(context, R.color.black_1b1b1b))
            }
        }

        // Taps on rlBase reach the adapter's item-child click listener with this row's position.
        helper.addOnClickListener(R.id.rlBase)
    }

    /**
     * The payload contents are never inspected: any non-empty payload list takes the style-only
     * path. That path reads the item straight from data at the given position and leaves the title
     * as it was.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = data[position]
            holder.itemView.findViewById<BazirimTextView>(R.id.tvTitle).run {
                if (item.ischeck) {
                    background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_select_class_bg)
                    setTextColor(ContextCompat.getColor(context, R.color.red_eb1818))
                } else {
                    background = ContextCompat.getDrawable(context, R.drawable.shape_search_pup_class_bg)
                    setTextColor(ContextCompat.getColor(context, R.color.black_1b1b1b))
                }
            }
        }
    }
}
