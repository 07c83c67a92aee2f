/*
 * Binds a category voucher card: it shows the title, limit, validity and discount texts, an
 * optional rule line, and up to three goods previews with image and price. A click goes to
 * clickListener and a long press goes to longClickListener. Because rows are recycled, every
 * preview slot is either filled or cleared on each bind.
 */
package app.adapter.voucher

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.priceSpanned
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.CategoryVoucherItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
@ItemProviderTag(layout = R.layout.view_type_category_voucher, viewType = 1000018)
@SuppressLint("NonConstantResourceId")
class CategoryVoucherProvider(
    private val clickListener: ((CategoryVoucherItemEntity) -> Unit)?,
    private val longClickListener: ((CategoryVoucherItemEntity) -> Unit)?
): BaseProvider<CategoryVoucherItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: CategoryVoucherItemEntity, position: Int) {
        helper.itemView.apply {
            this.findViewById<BazirimTextView>(R.id.tvCategoryVoucherTitle).text = data.voucherTitle
            this.findViewById<BazirimTextView>(R.id.tvCategoryVoucherUseLimitDesc).text = data.voucherUseLimitDesc
            this.findViewById<BazirimTextView>(R.id.tvCategoryVoucherTimeliness).text = data.voucherTimeliness
            this.findViewById<TextView>(R.id.tvCategoryVoucherCutDownPrice).text = data.voucherCutDownPrice
            // The rule line collapses with GONE when voucherUseRule is an empty string, so it
            // takes no space in the card.
            with(this.findViewById<BazirimTextView>(R.id.tvUseVoucherRule)){
                this.visibility = if (data.voucherUseRule.isEmpty()) View.GONE else View.VISIBLE
                this.text = data.voucherUseRule
            }

            // The layout has exactly three fixed preview slots, and the image and price arrays
            // share indexes 0 to 2.
            var goodsImageViews = arrayOf(this.findViewById<ImageView>(R.id.ivFirstGoodsImage), this.findViewById<ImageView>(R.id.ivSecondGoodsImage), this.findViewById<ImageView>(R.id.ivThirdGoodsImage))
            var goodsPriceViews = arrayOf(this.findViewById<TextView>(R.id.tvFirstGoodsPrice), this.findViewById<TextView>(R.id.tvSecondGoodsPrice), this.findViewById<TextView>(R.id.tvThirdGoodsPrice))
            // Goods past the third are skipped by the index check; with 5 goods, slots 0 to 2 are
            // filled and items 3 and 4 are ignored.
            for (index in 0 until data.voucherGoods.size){
                if (index < goodsImageViews.size){
                    val goods = data.voucherGoods[index]
                    val goodsImageView = goodsImageViews[index]
                    // Loads the image with rounded 5dp corners and shows the holder drawable until
                    // it arrives.
                    goodsImageView.loadImage(goods.goodsImageUrl, ImageLoadOptions().apply {
                        placeholder = R.drawable.holder
                        radius = 5f.dpToPx().toInt()
                    })
                    goodsPriceViews[index].text = goods.goodsPrice.priceSpanned()
                }
            }
            // Blanks the slots the goods did not reach; with 1 item, slots 1 and 2 lose their
            // image and price. This stops a recycled card from keeping old previews, and when
            // there are 3 or more goods the range is empty.
            for (index in data.voucherGoods.size until goodsImageViews.size){
                goodsImageViews[index].setImageDrawable(null)
                goodsPriceViews[index].text = ""
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, data: CategoryVoucherItemEntity, position: Int) {
        clickListener?.invoke(data)
    }

    /**
     * Returning true consumes the long press even when no listener is set.
     */
    override fun onLongClick(helper: BaseViewHolder, data: CategoryVoucherItemEntity, position: Int): Boolean {
        longClickListener?.invoke(data)
        return true
    }
}
