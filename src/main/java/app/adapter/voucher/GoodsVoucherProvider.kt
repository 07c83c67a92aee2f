/*
 * Binds a voucher that applies to a single product: it shows one goods image next to the title,
 * limit, validity and discount texts, plus a rule line that is hidden when the rule is empty. A
 * click is forwarded to clickListener and a long press to longClickListener, and both listeners
 * may be null.
 */
package app.adapter.voucher

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.GoodsVoucherItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.view_type_goods_voucher, viewType = 1000019)
@SuppressLint("NonConstantResourceId")
class GoodsVoucherProvider(
    private val clickListener: ((GoodsVoucherItemEntity) -> Unit)?,
    private val longClickListener: ((GoodsVoucherItemEntity) -> Unit)?
): BaseProvider<GoodsVoucherItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: GoodsVoucherItemEntity, position: Int) {
        helper.itemView.apply {
            // The safe call yields a null URL when voucherGoods is null. The image gets rounded
            // 5dp corners and uses the holder drawable as a placeholder.
            this.findViewById<ImageView>(R.id.ivGoodsVoucherGoodsImage).loadImage(data.voucherGoods?.goodsImageUrl, ImageLoadOptions().apply {
                radius = 5f.dpToPx().toInt()
                placeholder = R.drawable.holder
            })

            this.findViewById<BazirimTextView>(R.id.tvGoodsVoucherTitle).text = data.voucherTitle
            this.findViewById<BazirimTextView>(R.id.tvGoodsVoucherUseLimitDesc).text = data.voucherUseLimitDesc
            this.findViewById<BazirimTextView>(R.id.tvGoodsVoucherTimeliness).text = data.voucherTimeliness
            this.findViewById<TextView>(R.id.tvGoodsVoucherCutDownPrice).text = data.voucherCutDownPrice
            // An empty voucherUseRule sets GONE, so the rule line takes no space in the card.
            with(this.findViewById<BazirimTextView>(R.id.tvUseVoucherRule)){
                this.visibility = if (data.voucherUseRule.isEmpty()) View.GONE else View.VISIBLE
                this.text = data.voucherUseRule
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, data: GoodsVoucherItemEntity, position: Int) {
        clickListener?.invoke(data)
    }

    /**
     * Returns true even when longClickListener is null, so the long press never reaches other
     * handlers.
     */
    override fun onLongClick(helper: BaseViewHolder, data: GoodsVoucherItemEntity, position: Int): Boolean {
        longClickListener?.invoke(data)
        return true
    }
}
