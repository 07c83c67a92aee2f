/*
 * Shows filter options as chips whose look follows each ParamsInfo's paramsIsCheck flag: red text
 * on the selected background when checked, black text on the plain background otherwise. A tap on
 * a chip hands its item to an optional callback. A notify with a payload restyles only the
 * selection and does not rebind the text or the listener. Callers toggle paramsIsCheck and then
 * notify the row to refresh it.
 */
package app.search.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.search.ParamsInfo
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class SearchPupClassAdapter(datas: MutableList<ParamsInfo>) :
    BaseQuickAdapter<ParamsInfo, BaseViewHolder>(
        R.layout.item_search_pup_class, datas
    ) {

    /**
     * Read at tap time, so it can be set after rows are bound.
     */
    var clickListener: ((item: ParamsInfo) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ParamsInfo) {
        helper.run {
            itemView.apply {
                val tv = findViewById<BazirimTextView>(R.id.tvTitle)
                tv.text = item.paramsName
                if (item.paramsIsCheck) {
                    tv.background = ContextCompat.getDrawable(tv.context, R.drawable.shape_search_pup_select_class_bg)
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.red_eb1818))
                } else {
                    tv.background = ContextCompat.getDrawable(tv.context, R.drawable.shape_search_pup_class_bg)
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.black_1b1b1b))
                }
                // The listener sits on the whole item view, not only the title.
                setOnClickListener {
                    clickListener?.invoke(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without a payload, the row is fully bound through convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position,payloads)
        } else {
            // 进行局部刷新
            holder.itemView.run {
                // This path reads the item at the bound position and relies on an earlier full
                // bind having set the text and listener. It repeats the styling rules in convert,
                // so a styling change must be made in both places.
                val item = data[position]
                val tv = findViewById<BazirimTextView>(R.id.tvTitle)
                if (item.paramsIsCheck) {
                    tv.background = ContextCompat.getDrawable(tv.context, R.drawable.shape_search_pup_select_class_bg)
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.red_eb1818))
                } else {
                    tv.background = ContextCompat.getDrawable(tv.context, R.drawable.shape_search_pup_class_bg)
                    tv.setTextColor(ContextCompat.getColor(tv.context, R.color.black_1b1b1b))
                }
            }
        }

    }


}
