/*
 * Draws each SpecItem as a freshly inflated TextView whose background and text colour show one of
 * three states: unselectable, selected or unselected.
 */
package com.kotlin.common.dialog.spec.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.kotlin.common.dialog.spec.model.SpecItem
import com.kotlin.ui.search.view.FlowLayout
import com.kotlin.ui.search.view.FlowLayoutAdapter
import com.veldadex.mobimarketsim.R

class SpecTagAdapter(
    private val context: Context,
    specList: List<SpecItem>
) : FlowLayoutAdapter<SpecItem>(specList) {
    override fun getView(parent: FlowLayout?, position: Int, singleSpec: SpecItem): View {
        // The inflated layout's root must be a TextView for this cast to succeed, and a new view
        // is inflated on every call.
        return (View.inflate(context, R.layout.item_spec_text_new, null) as TextView).apply {
            text = singleSpec.specName
            // Unselectable takes priority over isSelected: such a tag gets the white background
            // and grey text even when it is marked selected.
            if (!singleSpec.isSelectable) {
                setBackgroundResource(R.drawable.round_white_bg)
                setTextColor(Color.parseColor("#cdcdcd"))
            } else {
                if (singleSpec.isSelected) {
                    setBackgroundResource(R.drawable.round_red_f43e37_bg)
                    setTextColor(Color.parseColor("#ffffff"))
                } else {
                    setBackgroundResource(R.drawable.round_white_bg)
                    setTextColor(Color.parseColor("#4a4a4a"))
                }
            }
        }
    }

}
