/*
 * Renders each filter parameter group as a header with an open/close toggle above a nested grid of
 * options. A full bind builds a new SearchPupClassAdapter for the group's option list. It sends
 * option taps to onParamSelected and header taps to onOpenToggle. The adapter never changes isOpen
 * or selection itself. Callers update the data and then notify with a PayLoad, which
 * onBindViewHolder uses to refresh only the toggle state or a single nested option.
 */
package app.search.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.search.ParamsInfo
import com.kotlin.api.domain.search.SearchGoodsParams
import com.kotlin.ui.search.adapter.entity.PayLoad
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.recyclerview.GridOffsetDecoration
import com.veldadex.mobimarketsim.utils.DisplayUtils

class SearchParamsAdapter(datas: MutableList<SearchGoodsParams>) :
    BaseQuickAdapter<SearchGoodsParams, BaseViewHolder>(
        R.layout.item_search_params, datas
    ) {

    /**
     * Called with the group and the option tapped in that group's nested grid.
     */
    var onParamSelected: ((SearchGoodsParams, ParamsInfo) -> Unit)? = null

    /**
     * Called with the group when viewOpen is tapped. isOpen is not changed here, so the row looks
     * the same until the caller updates the item and notifies.
     */
    var onOpenToggle: ((SearchGoodsParams) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: SearchGoodsParams) {

        helper.itemView.apply {
            findViewById<ImageView>(R.id.ivOpenOrClose).setImageResource(
                if (item.isOpen) R.drawable.search_filter_up else R.drawable.search_filter_down
            )

            findViewById<BazirimTextView>(R.id.tvOpen).apply {
                visibility = if(item.isOpen) View.GONE else View.VISIBLE
            }

            findViewById<BazirimTextView>(R.id.tvParamsName).apply {
                text = item.paramsTitle
            }

            findViewById<RecyclerView>(R.id.rvParams).run {
                visibility = if(item.isOpen) View.VISIBLE else View.GONE
            }

            (if (MultiLanguageUtil.getInstance().languageType == 1)
                item.paramsInfoHan else item.paramsInfo)?.run {
                // The option list is paramsInfoHan when the language type is 1 and paramsInfo
                // otherwise. If that list is null, this block is skipped and the nested
                // RecyclerView keeps whatever adapter an earlier bind gave it.
                val mPopupParamsAdapter = SearchPupClassAdapter(this)

                findViewById<RecyclerView>(R.id.rvParams).run {
                    adapter = mPopupParamsAdapter

                    // Decorations stay on a recycled RecyclerView, so adding one on every bind
                    // would stack the 10dp top and left offsets; the count check adds it once.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(
                            GridOffsetDecoration(
                                hashMapOf<String, Int>().run {
                                    put(
                                        "top_decoration",
                                        DisplayUtils.dpToPx(context, 10f)
                                    )

                                    put(
                                        "left_decoration",
                                        DisplayUtils.dpToPx(context, 10f)
                                    )
                                    this
                                },
                                3
                            )
                        )
                    }
                }

                // The callback captures this bind's item, so it reports the group the row is
                // showing now.
                mPopupParamsAdapter.clickListener = {
                    onParamSelected?.invoke(item, it)
                }
            }

            findViewById<View>(R.id.viewOpen).setOnClickListener {
                onOpenToggle?.invoke(item)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            (payloads[0] as? PayLoad)?.apply {
                if (payLoadName == "notify_search_open") {
                    holder.itemView.apply {
                        val item = data[position]
                        findViewById<ImageView>(R.id.ivOpenOrClose).setImageResource(
                            if (item.isOpen) R.drawable.search_filter_up else R.drawable.search_filter_down
                        )

                        findViewById<BazirimTextView>(R.id.tvOpen).apply {
                            visibility = if(item.isOpen) View.GONE else View.VISIBLE
                        }

                        findViewById<RecyclerView>(R.id.rvParams).run {
                            visibility = if(item.isOpen) View.VISIBLE else View.GONE
                        }

                    }
                } else if (payLoadName == "notify_search_params") {
                    // payLoadPosition is a position in the nested option list. Only that option
                    // rebinds, and the nested adapter is not rebuilt.
                    holder.itemView.findViewById<RecyclerView>(R.id.rvParams).run {
                        adapter?.run {
                            notifyItemChanged(payLoadPosition, "search params select change")
                        }
                    }
                }
            }

        }
    }
}
