/*
 * Binds one gift-goods row of a multi-type list: the adapter picks this provider for the view type
 * in its tag, inflates the tagged layout and calls convert with each entity. Convert looks up the
 * image and three text views, then fills them from the entity's image URL, name, spec text and
 * count.
 */
package app.order.item

import android.annotation.SuppressLint
import android.widget.ImageView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.order.orderdetail.bean.GiftGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.view_type_order_gift_goods, viewType = 1000089)
class GiftGoodsProvider: BaseProvider<GiftGoodsItemEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder,
        data: GiftGoodsItemEntity,
        position: Int
    ) {
        val itemView = helper.itemView

        // 赠品图片
        val ivGiftGoodsImage = itemView.findViewById<ImageView>(R.id.ivGiftGoodsImage)
        val giftGoodsImageUrl = data.giftGoodsImageUrl
        // Corners are rounded by 5dp converted to pixels, with toInt dropping any fraction, and
        // the holder drawable is set as the placeholder.
        var options = ImageLoadOptions().apply {
            radius = 5f.dpToPx().toInt()
            placeholder = R.drawable.holder
        }
        ivGiftGoodsImage.loadImage(giftGoodsImageUrl, options)

        // 赠品名称
        val tvGiftGoodsName = itemView.findViewById<BazirimTextView>(R.id.tvGiftGoodsName)
        tvGiftGoodsName.text = data.giftGoodsName

        // 赠品规格
        val tvGiftGoodsSpec = itemView.findViewById<BazirimTextView>(R.id.tvGiftGoodsSpec)
        tvGiftGoodsSpec.text = data.giftGoodsSpecInfo

        // 赠品数量
        val tvGiftGoodsNum = itemView.findViewById<BazirimTextView>(R.id.tvGiftGoodsNum)
        // The count is shown with an X prefix, so 3 becomes X3.
        tvGiftGoodsNum.text = "X${data.giftGoodsNum}"
    }
}
