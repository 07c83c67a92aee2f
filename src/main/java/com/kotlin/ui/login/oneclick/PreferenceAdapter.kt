/*
 * Binds user preference items to list cells. Each cell shows a rounded image, a title, and a
 * selected or unselected border and check icon taken from isCheck. A click on a cell is only
 * forwarded to the optional listener with the cell's position and item. The adapter never changes
 * isCheck itself, so the caller must update the data and refresh the list.
 */
package com.kotlin.ui.login.oneclick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.login.UserPreferenceData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.item_user_like.view.*

class PreferenceAdapter(datas: MutableList<UserPreferenceData>) : BaseQuickAdapter<UserPreferenceData, BaseViewHolder>(R.layout.item_user_like, datas) {
    private var itemClickListener : ((position : Int, data : UserPreferenceData) -> Unit)? = null

    /**
     * 获取回调
     */
    fun getItemClickListener() : ((position : Int, data : UserPreferenceData) -> Unit)?{
        return this.itemClickListener
    }

    /**
     * 设置回调
     */
    fun setItemClickListener(listener : ((position : Int, data : UserPreferenceData) -> Unit)?){
        this.itemClickListener = listener
    }


    override fun convert(holder: BaseViewHolder, item: UserPreferenceData) {
        holder.itemView.ivLike.let {
            DisplayUtils.setCornerRadii(it, 5, 5, 5, 5)
            FrescoImageHelper.loadImageWithRounding(item.image, it, -1, true)
        }

        holder.itemView.tvDescription.let {
            it.text = item.title
        }

        // Both branches set the border and the icon, so a recycled cell never keeps the previous
        // item's selection look.
        if (item.isCheck) {
            holder.itemView.ivLike.setBackgroundResource(R.drawable.bg_portrait_border_sel)
            holder.itemView.ivCheck.setImageResource(R.drawable.portrait_sel_ico)
        } else {
            holder.itemView.ivLike.setBackgroundResource(R.drawable.bg_portrait_border_unsel)
            holder.itemView.ivCheck.setImageResource(R.drawable.portrait_nor_ico)
        }

        holder.itemView.setOnClickListener {
            // layoutPosition is read when the click happens, not when the cell was bound, so the
            // listener receives the cell's current position.
            getItemClickListener()?.invoke(holder.layoutPosition, item)
        }
    }
}
