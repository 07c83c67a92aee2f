/*
 * Fills a category cell with the category name in the current language and a preview of at most
 * its first two goods. Both preview slots are first reset to the placeholder image and an empty
 * name, then filled from the item list. A recycled cell therefore shows no leftover goods when
 * this category has fewer items. Tapping anywhere in the cell passes the category id to
 * onCategoryClick.
 */
package app.sydevo.adapter

import android.widget.LinearLayout
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.providers.entity.QualityInfoItem
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    layout = R.layout.item_fine_goods_category,
    viewType = 1000096
)
class SydeVoCategoryProvider(
    private val onCategoryClick: ((String) -> Unit)?
) : BaseProvider<QualityInfoItem>() {

    override fun convert(helper: BaseViewHolder, data: QualityInfoItem, position: Int) {

        // The listener captures this bind's data, so a recycled cell reports the id of the
        // category it now shows.
        helper.itemView.findViewById<LinearLayout>(R.id.llAllView).setOnClickListener {
            onCategoryClick?.invoke(data.qualityInfo.id)
        }

        // When languageType is 1 the Han fields are shown, otherwise the plain names. The same switch
        // is used for each goods name below.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCategoryName)
            .text = if (MultiLanguageUtil.getInstance().languageType == 1) {
            data.qualityInfo.nameHan
        } else {
            data.qualityInfo.name
        }
        val items = data.items
        // These resets run before the empty check, so the early return below still leaves both
        // slots blank.
        helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage1).setImageResource(R.drawable.holder)
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName1).text = ""
        helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage2).setImageResource(R.drawable.holder)
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName2).text = ""

        // A null or empty list stops here with both slots in their reset state.
        if (items.isNullOrEmpty()) return
        // A null first element skips slot one and leaves it reset.
        items.getOrNull(0)?.let {
            helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage1).loadImage(it.goodsImage, ImageLoadOptions().apply {
                // The 5dp radius is converted to pixels and truncated to Int, because this option
                // takes a whole number.
                radius = dpToPx(5f).toInt()
                placeholder = R.drawable.holder
            })
            helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName1)
                .text = if (MultiLanguageUtil.getInstance().languageType == 1) {
                it.goodsNameHan
            } else {
                it.goodsName
            }
        }
        // Slot two is filled only when a second element exists. A one-item list leaves it as the
        // placeholder with no name.
        if (items.size >= 2) {
            items.getOrNull(1)?.let {
                helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage2).loadImage(it.goodsImage, ImageLoadOptions().apply {
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                })
                helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName2)
                    .text = if (MultiLanguageUtil.getInstance().languageType == 1) {
                    it.goodsNameHan
                } else {
                    it.goodsName
                }
            }
        }
    }

}
