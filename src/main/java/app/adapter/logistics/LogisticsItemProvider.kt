/*
 * Binds one shipment row: it fills the carrier, tracking number, location and state texts,
 * rebuilds a strip of 50dp goods thumbnails, and shows the summed goods count. convert runs on
 * every bind of a possibly recycled row, so each view is reset from the entity rather than from
 * what it showed before. Taps are passed unchanged to the optional clickListener from the
 * constructor.
 */
package app.adapter.logistics

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.kotlin.api.domain.logistics.LogisticsItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.view_type_logistics_item, viewType = 1000006)
class LogisticsItemProvider(
    private val clickListener: ((LogisticsItemEntity) -> Unit)?,
) : BaseProvider<LogisticsItemEntity>() {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: LogisticsItemEntity, position: Int) {
        helper.itemView.apply {
            // The carrier label always gets a full-width colon prefix, and a null name becomes an
            // empty string after it.
            this.findViewById<BazirimTextView>(R.id.tvLogisticsCompanyName)
                .text = "："+ data.logisticsCompanyName.orEmpty()
            this.findViewById<BazirimTextView>(R.id.tvLogisticsNumber)
                .text = data.logisticsNumber.orEmpty()

            // The carrier label is hidden when the name is null or empty, so the lone colon set
            // above is never shown.
            this.findViewById<BazirimTextView>(R.id.tvLogisticsCompanyName)
                .visibility = if (!TextUtils.isEmpty(data.logisticsCompanyName)) View.VISIBLE else View.GONE

            // Only the exact string "0" hides the number, so a null number stays visible with
            // empty text.
            this.findViewById<BazirimTextView>(R.id.tvLogisticsNumber)
                .visibility = if ("0" == data.logisticsNumber) View.GONE else View.VISIBLE

            // The fallback applies when either logisticsLocationInfo or the field itself is null.
            this.findViewById<BazirimTextView>(R.id.tvLogisticsCurrentLocation)
                .text = data.logisticsLocationInfo?.currentLocation ?: context.resources.getString(R.string.unknown_text)
            this.findViewById<BazirimTextView>(R.id.tvLogisticsState)
                .text = data.logisticsLocationInfo?.logisticsState ?: context.resources.getString(R.string.unknown_text)
            // add goods to goods image container linear layout
            this.findViewById<LinearLayout>(R.id.llGoodsImageContainer).removeAllViews()
            // Runs after the container is cleared, so a recycled row shows only this entity's
            // images; a null goodsList leaves the strip empty.
            data.goodsList?.forEach {
                this.findViewById<LinearLayout>(R.id.llGoodsImageContainer).addView(createGoodsImageView(helper,it.goodsImage))
            }
            // Sums goodsNum across items, e.g. counts 2 and 3 give 5; a null list gives 0.
            var totalGoodsCount = 0
            data.goodsList?.forEach {
                totalGoodsCount += it.goodsNum
            }
            // Every "3" character in the total_goods_count text is replaced by the total, so a
            // total of 5 turns each 3 into 5.
            this.findViewById<BazirimTextView>(R.id.tvGoodsCount)
                .text = this.context.resources.getString(R.string.total_goods_count)
                .replace("3", totalGoodsCount.toString())
        }
    }

    override fun onClick(helper: BaseViewHolder, data: LogisticsItemEntity, position: Int) {
        clickListener?.invoke(data)
    }

    /**
     * Builds one 50dp by 50dp thumbnail with a 10dp left margin, stretching the image with FIT_XY
     * on both the Fresco hierarchy and the ImageView.
     */
    private fun createGoodsImageView(helper: BaseViewHolder,imageUrl:String) : AttachDraweeView{
        return AttachDraweeView(helper.itemView.context).also {
            it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.layoutParams = ViewGroup.MarginLayoutParams(50f.dpToPx().toInt(), 50f.dpToPx().toInt()).also {
                it.leftMargin = 10f.dpToPx().toInt()
            }
            FrescoImageHelper.loadImage(imageUrl,it,-1)
        }
    }
}
