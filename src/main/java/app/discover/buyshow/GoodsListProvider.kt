/*
 * Binds one goods-list row to a DiscoverGcGoodsListEntity. It shows a name chosen by the current
 * language type, a formatted price, an image with rounded top corners, a people count filled into
 * a string template, a struck-through market price and a state badge. The provider keeps no state
 * of its own. Exposure and click handling go to the two optional constructor callbacks, and when a
 * callback is null that behavior does nothing.
 */
package app.discover.buyshow

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import app.adapter.base.BaseProvider
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.DiscoverGcGoodsListEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.wp.exposure.view.ExposureFrameLayout
import kotlinx.android.synthetic.main.view_type_discover_new_goods_list.view.*

@ItemProviderTag(layout = R.layout.view_type_discover_new_goods_list, viewType = 1000040)
@SuppressLint("NonConstantResourceId")
class GoodsListProvider(
    private val onExposed: ((ExposureFrameLayout, DiscoverGcGoodsListEntity) -> Unit)?,
    private val onItemClick: ((DiscoverGcGoodsListEntity) -> Unit)?
) : BaseProvider<DiscoverGcGoodsListEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: DiscoverGcGoodsListEntity, position: Int) {
        val item = helper.itemView
        item.apply {
            // The exposure callback runs on every bind, including rebinds of a recycled view, so
            // the receiver gets this row's exposure root each time it is shown.
            onExposed?.invoke(exposureViewRoot, data)
            if (MultiLanguageUtil.getInstance().languageType == 0) {
                tvGoodsName.text = data.goodsName
            } else {
                tvGoodsName.text = data.goodsNameHan
            }
            tvGoodsPrice.text = data.goodsPrice.priceSpanned()
            ivGoodsImage.loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                topLeftRadius = dpToPx(5f)
                topRightRadius = dpToPx(5f)
                placeholder = R.drawable.holder
            })
            // The literal "xx" in the string resource is replaced by rushNumber; for example, with
            // rushNumber 12, every "xx" in the template becomes "12".
            tvScanPeople.text = resources.getString(R.string.buy_now_peoples_text).replace("xx", "${data.rushNumber}")
            tvMarketPrice.apply {
                // Adds strike-through while keeping the existing paint flags.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                text = "¥${data.goodsMarkingPrice}"
            }
            clGoodsLayoutRoot.setOnClickListener {
                onItemClick?.invoke(data)
            }

            // Only goodsState "0" and "2" show the badge, each with its own string. Any other
            // value hides it with GONE, which also clears a badge left on a recycled row.
            when (data.goodsState) {
                "0" -> {
                    tvGoodsState.visibility = View.VISIBLE
                    tvGoodsState.text = item.resources.getString(R.string.been_offline)
                }
                "2" -> {
                    tvGoodsState.visibility = View.VISIBLE
                    tvGoodsState.text = item.resources.getString(R.string.buy_over)
                }
                else -> {
                    tvGoodsState.visibility = View.GONE
                }
            }
        }
    }
}
