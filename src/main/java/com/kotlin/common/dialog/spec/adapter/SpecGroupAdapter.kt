/*
 * Binds each spec group row to its name and a TagFlowLayout of tags drawn by SpecTagAdapter, and
 * sends tag taps through a listener made for that row. Taps on selectable tags go to onSpecClick,
 * while taps on unselectable ones show a sold-out toast instead.
 */
package com.kotlin.common.dialog.spec.adapter

import android.view.View
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.dialog.spec.model.SpecGroup2
import com.kotlin.common.dialog.spec.model.SpecItem
import com.kotlin.ui.search.view.FlowLayout
import com.kotlin.ui.search.view.TagFlowLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
class SpecGroupAdapter(data: List<SpecGroup2>) :
        BaseQuickAdapter<SpecGroup2, BaseViewHolder>(R.layout.item_goods_spec, data) {

    /**
     * Receives the tapped selectable SpecItem; while it is null, taps on selectable tags do
     * nothing.
     */
    var onSpecClick:((SpecItem) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, specGroup: SpecGroup2) {

        helper.itemView.apply {
            findViewById<BazirimTextView>(R.id.tvSpecGroupName).text = specGroup.specGroupName
            findViewById<TagFlowLayout>(R.id.tflSpecItemContainer).adapter =
                    SpecTagAdapter(mContext, specGroup.specList)
            // A new listener tied to this specGroup is set on every convert call, so a tap's
            // position indexes the same specList the tag adapter was just built from.
            findViewById<TagFlowLayout>(R.id.tflSpecItemContainer).setOnTagClickListener(TagClickListener(this, this@SpecGroupAdapter, specGroup))
        }
    }

    private class TagClickListener(
            private val holder: View,
            private val adapter: SpecGroupAdapter,
            private val specGroup: SpecGroup2) : TagFlowLayout.OnTagClickListener {

        override fun onTagClick(view: View, position: Int, parent: FlowLayout) {
            val spec = specGroup.specList[position]
            if (spec.isSelectable) {
                adapter.onSpecClick?.invoke(spec)
            } else {
                // holder is used only here, to supply the Context for the toast.
                ContextUtils.showToastById(holder.context, R.string.sell_out_text)
            }
        }
    }
}
