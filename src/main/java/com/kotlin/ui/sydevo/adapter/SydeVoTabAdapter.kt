/*
 * Binds each SydeVoTabBean to a tab cell with an image, a title and a checked look. The adapter
 * only reads isChecked and never changes it, so the caller must update the beans and refresh the
 * adapter to move the selection. Clicks on the cell pass the bound bean to itemClickListener.
 */
package com.kotlin.ui.sydevo.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.sydevo.bean.SydeVoTabBean
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils

class SydeVoTabAdapter(
    data: MutableList<SydeVoTabBean>,
    var itemClickListener: ((SydeVoTabBean) -> Unit)? = null
) : BaseQuickAdapter<SydeVoTabBean, BaseViewHolder>(R.layout.item_fine_goods_top_tab, data) {
    override fun convert(helper: BaseViewHolder, item: SydeVoTabBean) {
        helper.itemView.apply {
            // An empty categoryImage falls back to the bundled recommend icon instead of loading a
            // URL.
            if (TextUtils.isEmpty(item.categoryImage)) {
                findViewById<ImageView>(R.id.ivTabImage).setImageResource(R.drawable.fine_goods_icon_recommend)
            } else {
                findViewById<ImageView>(R.id.ivTabImage).loadImage(
                    "${item.categoryImage}",
                    ImageLoadOptions().apply {
                        radius = 10
                        centerCrop = false
                    }
                )
            }
            findViewById<BazirimTextView>(R.id.tvTitleNormal).text = item.categoryName
            findViewById<BazirimTextView>(R.id.tvTitleChecked).text = item.categoryName
            // A null isChecked is styled as unchecked. Both branches set visibility, padding and
            // scale, because cells are recycled and would otherwise keep an earlier tab's styling.
            if (item.isChecked == true) {
                findViewById<BazirimTextView>(R.id.tvTitleChecked).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvTitleNormal).visibility = View.GONE
                // The checked cell gets 6dp of top padding, converted to pixels for the current
                // screen, and is scaled to 1.125 times its size.
                findViewById<LinearLayout>(R.id.llAllView).setPadding(
                    0,
                    DisplayUtils.dip_to_px(
                        this@SydeVoTabAdapter.mContext,
                        6f
                    ), 0, 0
                )
                findViewById<LinearLayout>(R.id.llAllView).scaleX = 1.125f
                findViewById<LinearLayout>(R.id.llAllView).scaleY = 1.125f
            } else {
                findViewById<BazirimTextView>(R.id.tvTitleChecked).visibility = View.GONE
                findViewById<BazirimTextView>(R.id.tvTitleNormal).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAllView).setPadding(0, 0, 0, 0)
                findViewById<LinearLayout>(R.id.llAllView).scaleX = 1f
                findViewById<LinearLayout>(R.id.llAllView).scaleY = 1f
            }
            // The property is read when the click happens, so a later assignment to
            // itemClickListener still takes effect for cells that are already bound.
            findViewById<LinearLayout>(R.id.llAllView).setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }
}
