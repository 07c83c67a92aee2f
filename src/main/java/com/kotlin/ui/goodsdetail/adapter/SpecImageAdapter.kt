/*
 * Adapter for spec-image thumbnails. The item's selected flag drives the container's selected
 * state. imageType 1 shows a divider and removes the left margin, and other types get a 10dp
 * margin. Tapping an unselected image calls onItemClick. A non-empty canNotBuyReason shows both
 * the mask and its text. Every view property is set on every bind, so recycled rows keep no state
 * from earlier items.
 */
package com.kotlin.ui.goodsdetail.adapter

import android.view.View
import android.view.ViewGroup
import app.util.onContinuousClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.goods.goodsdetail.GoodsMainPic
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.item_spec_image_preview.view.*

/**
 * 商品规格图片预览的适配器
 */
class SpecImageAdapter(data: MutableList<GoodsMainPic> = mutableListOf()): BaseQuickAdapter<GoodsMainPic, BaseViewHolder>(R.layout.item_spec_image_preview, data) {

    /** 图片点击 */
    var onItemClick: ((GoodsMainPic) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: GoodsMainPic) {
        with(helper.itemView) {
            //@formatter:off
            //根布局的选中状态
            flSpecInfoContainer.isSelected = item.isSelected
            //图片
            ivSpecImage.loadImage(item.imageUrl, ImageLoadOptions().apply { centerCrop = true; radius = dpToPx(4f).toInt(); placeholder = R.drawable.holder })
            //颜色分割线控制显示
            viewDivider.visibility = if (item.imageType == 1) View.VISIBLE else View.GONE
            //左边distance
            var layoutParams = flSpecInfoContainer.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is set for both cases because a recycled container may still carry the
            // other type's margin.
            layoutParams.leftMargin = if (item.imageType == 1) 0 else dpToPx(10f).toInt()
            // Assigning the params back to the view is what makes the new margin take effect.
            flSpecInfoContainer.layoutParams = layoutParams
            //图片点击
            ivSpecImage.onContinuousClick {
                //已选中则不处理
                if (item.isSelected) return@onContinuousClick
                // Tapping the image that is already selected does nothing, so the callback fires
                // only when the selection changes.
                onItemClick?.invoke(item)
            }
            //遮罩
            arrayOf(viewCanNotBuyMast, tvCanNotBuyReason).forEach { it.visibility = if (item.canNotBuyReason.isNullOrEmpty()) View.GONE else View.VISIBLE }
            //不可购买原因
            tvCanNotBuyReason.text = item.canNotBuyReason
            //@formatter:on
        }
    }
}
