/*
 * Binds each after-sale notice row. The notice text goes into the content view, and one of two dot
 * markers is shown depending on the result of isValidText on that text. Rows keep no state of
 * their own, so rebinding a recycled row resets all three views.
 */
package com.kotlin.ui.order.aftersale.returngoods.adapter

import android.view.View
import app.util.isValidText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleDesc
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
/**
 *  售后注意事项
 */
class AfterSaleDescAdapter(data : MutableList<AfterSaleDesc> = arrayListOf())
    : BaseQuickAdapter<AfterSaleDesc, BaseViewHolder>(R.layout.item_after_sale_desc, data) {
    override fun convert(helper: BaseViewHolder, item: AfterSaleDesc) {
        helper.itemView.apply {
            val contentTv = findViewById<BazirimTextView>(R.id.tvContent)
            contentTv.text = item.content
            // The flag is the negation of isValidText. When it is true the left dot shows and the
            // right dot is gone, and the reverse holds otherwise, so exactly one dot is visible
            // per row.
            val hasContent = !item.content.isValidText()
            val dotLeft = findViewById<View>(R.id.viewDotLeft)
            dotLeft.visibility = if (hasContent) View.VISIBLE else View.GONE
            val dotRight = findViewById<View>(R.id.viewDotRight)
            dotRight.visibility = if (hasContent) View.GONE else View.VISIBLE
        }
    }
}
