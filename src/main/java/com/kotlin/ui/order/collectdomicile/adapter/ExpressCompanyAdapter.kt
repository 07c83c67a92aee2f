/*
 * Lists express companies by name, red when isSelect is set and gray otherwise, with no other mark
 * of the selection. A tap passes the entry to itemClickListener, which must update isSelect and
 * refresh the list itself, since this adapter never changes it.
 */
package com.kotlin.ui.order.collectdomicile.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.collectdomicile.bean.ExpressCompanyEntity
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_collect_domicile_company.view.*

/**
 *
 * @Description:     快递公司
 */
class ExpressCompanyAdapter(datas: MutableList<ExpressCompanyEntity> = mutableListOf()) :
    BaseQuickAdapter<ExpressCompanyEntity, BaseViewHolder>(R.layout.item_collect_domicile_company, datas) {

    var itemClickListener: ((ExpressCompanyEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ExpressCompanyEntity) {
        helper.itemView.tvCompanyName.text = item.companyName
        helper.itemView.tvCompanyName.setTextColor(
            ContextCompat.getColor(
                helper.itemView.context,
                if (item.isSelect) R.color.red_eb1818 else R.color.gray_787878
            )
        )
        // With no listener set, the tap is ignored.
        helper.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }
}
