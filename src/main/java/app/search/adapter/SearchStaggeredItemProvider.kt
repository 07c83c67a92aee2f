/*
 * Binds one goods card of the staggered search result layout from a SearchStaggeredItemEntity. It
 * sets the image with only its top corners rounded, the name with an optional label, the
 * green-promotion and voucher markers, the activity tag, the prices, the sales count and the
 * exposure data. Row taps go to the onTemplateClick callback as a goods_id jump with click report
 * data, and a null callback makes taps do nothing. Holders are reused, so every view's visibility
 * and spacing is set on each call.
 */
package app.search.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.base.BaseProvider
import app.util.getViewString
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.search.SearchStaggeredItemEntity
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.GoodsActivityTagHelper
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.TagTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * SearchTemplateAdapter leaves view type 8000018 at single-column span; every other type is made
 * full width.
 */
@ItemProviderTag(
    layout = R.layout.item_search_result_stagger,
    viewType = 8000018
)
@SuppressLint("NonConstantResourceId")
class SearchStaggeredItemProvider(
    private val onTemplateClick: ((
        jumpType: String,
        jumpUrl: String,
        title: String,
        extra: Map<String, String>,
        report: TemplateClickReportData
    ) -> Unit)?
) : BaseProvider<SearchStaggeredItemEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: SearchStaggeredItemEntity, position: Int) {
        val itemView = helper.itemView
        // Exposure data takes the current page parameters and adds the goods id, common id, search
        // word and category.
        itemView.findViewById<ExposureImageView>(R.id.ivGoods).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                data.seat_id,
                data.goods_name,
                "",
                ReportHelper.getCurrentPageParams().apply {
                    put("goods_id", data.goods_id)
                    put("goods_commonid", data.goods_commonid)
                    put("search_word", data.searchWord)
                    put("category_v3_id", data.gcId)
                }
            )
        )
        itemView.findViewById<ExposureImageView>(R.id.ivGoods).run {
            loadImage(
                data.goods_image,
                ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    error = R.drawable.holder
                    this.topLeftRadius = dpToPx(5F)
                    this.topRightRadius = dpToPx(5F)
                    // Only the two top corners are rounded and centerCrop is off, unlike the row
                    // image in SearchGoodsItemProvider.
                    this.centerCrop = false
                }
            )
        }

        itemView.findViewById<TagTextView>(R.id.tvGoodsName).run {
            // When goodsFreight is exactly 0f, the name is drawn after goodsLabel as a tag with
            // 8px of extra line spacing. Otherwise plain text is set and the extra spacing is
            // reset to 0, so a reused view does not keep it.
            if (data.goodsFreight == 0f) {
                setTagText(data.goodsLabel, data.goods_name)
                setLineSpacing(8F, 1F)
            } else {
                text = data.goods_name
                setLineSpacing(0F, 1F)
            }
            setTextColor(
                (if (data.markLook) "#9B9B9B" else "#4A4A4A").parseColorOr()
            )
        }

        itemView.findViewById<BazirimTextView>(R.id.tvGreenPromotionTag).run {
            // The tag is shown only when goodsGreenPromotionText is exactly "1"; the text is
            // always the fixed new_goods_text string.
            visibility = if (data.goodsGreenPromotionText == "1") VISIBLE else GONE
            text = this.getViewString(R.string.new_goods_text)
        }

        itemView.findViewById<ImageView>(R.id.ivVoucherIcon).visibility =
            if (data.goodsNeedShowVoucherIcon) {
                VISIBLE
            } else {
                GONE
            }

        itemView.findViewById<BazirimTextView>(R.id.tvGoodsActivityTag).run {
            // Visibility is first set from the "0" code alone. The else branch below re-hides
            // unknown codes, so only "1" to "8" end up visible.
            visibility = when (data.goods_activity) {
                ACTIVITY_NONE -> GONE
                else -> VISIBLE
            }
            text = when (data.goods_activity) {
                ACTIVITY_NEW_USER -> {
                    itemView.resources.getString(R.string.new_user_price)
                }
                ACTIVITY_SHORT_BUY -> {
                    itemView.resources.getString(R.string.shortbuy)
                }
                ACTIVITY_DISCOUNT -> {
                    itemView.resources.getString(R.string.activity_discount)
                }
                ACTIVITY_FULL_GIFT -> {
                    itemView.resources.getString(R.string.full_gift_promotion)
                }
                ACTIVITY_DISCOUNT_PURCHASE -> {
                    itemView.resources.getString(R.string.discount_purchase_text)
                }
                ACTIVITY_FULL_REDUCTION -> {
                    itemView.resources.getString(R.string.manjianjian)
                }
                ACTIVITY_MULTI_CHOOSE -> {
                    itemView.resources.getString(R.string.multi_choose)
                }
                ACTIVITY_ASSEMBLE -> {
                    itemView.resources.getString(R.string.assemble)
                }
                else -> {
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsActivityTag).visibility = GONE
                    ""
                }
            }
        }

        itemView.findViewById<TextView>(R.id.tvPrice).run {
            // showCoupon chooses the after-coupon price over goods_price; both pass through the
            // same formatter.
            text = if (data.showCoupon) {
                DisplayUtils.formatPriceText(data.goodsPriceAfterSale)
            } else {
                DisplayUtils.formatPriceText(data.goods_price)
            }
        }

        itemView.findViewById<TextView>(R.id.tvMarketPrice).run {
            text = "¥" + data.goods_marketprice
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        itemView.findViewById<BazirimTextView>(R.id.tvGoodsSaleCount).run {
            // Every "0" in the resource text is replaced by goods_salenum, for example "X 0" with
            // "25" becomes "X 25". The count is hidden only when goods_salenum is exactly "0".
            text = this.getViewString(R.string.sale_count_with_num_text)
                .replace("0", data.goods_salenum)
            visibility = if (data.goods_salenum != "0") View.VISIBLE else View.GONE
        }
        itemView.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).run {
            tag = true
        }
        // Unlike SearchGoodsItemProvider, this call passes an extra false as the fifth argument. A
        // markType that is not an integer becomes -1.
        GoodsActivityTagHelper.applyActivityTag(
            ivGoodsImage = itemView.findViewById(R.id.ivGoods),
            ivGoodsActivityTag = itemView.findViewById(R.id.ivGoodsTag),
            activityIconStyle = data.markType.toIntOrNull() ?: -1,
            activityIconUrl = data.markCover,
            false
        )
    }

    /**
     * A row tap jumps by goods id. The title is gcId, or the search word when gcId is empty, and
     * the goods fields go into the click report.
     */
    override fun onClick(
        helper: BaseViewHolder,
        data: SearchStaggeredItemEntity,
        position: Int
    ) {
        onTemplateClick?.invoke(
            "goods_id",
            data.goods_id,
            data.gcId.ifEmpty { data.searchWord },
            mapOf(
                "goodsImageUrl" to data.goods_image,
                "goodsName" to data.goods_name
            ),
            TemplateClickReportData(
                "click",
                "",
                data.seat_id,
                data.goods_name,
                "",
                mapOf(
                    "goods_id" to data.goods_id,
                    "goods_commonid" to data.goods_commonid,
                    "search_word" to data.searchWord,
                    "category_v3_id" to data.gcId
                )
            )
        )
    }

    /**
     * String codes compared against goods_activity; the else branch handles any code outside "1"
     * to "8".
     */
    companion object {
        private const val ACTIVITY_NONE = "0"
        private const val ACTIVITY_NEW_USER = "1"
        private const val ACTIVITY_SHORT_BUY = "2"
        private const val ACTIVITY_DISCOUNT = "3"
        private const val ACTIVITY_FULL_GIFT = "4"
        private const val ACTIVITY_DISCOUNT_PURCHASE = "5"
        private const val ACTIVITY_FULL_REDUCTION = "6"
        private const val ACTIVITY_MULTI_CHOOSE = "7"
        private const val ACTIVITY_ASSEMBLE = "8"
    }
}
