/*
 * Binds one search result row from a SearchLineItemEntity: the name, the struck-through market
 * price, the current or after-coupon price, the sales count, the image, the activity tag and the
 * exposure report data. A tap on the row and a tap on the see-similarity view both go to the
 * onTemplateClick callback given to the constructor, with a jump type, a jump value, a title,
 * extra image and name fields, and click report data. When the callback is null, taps do nothing.
 * convert runs on every bind of a reused holder, so each view's state is set on each call.
 */
package app.search.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import app.adapter.base.BaseProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.api.domain.search.SearchLineItemEntity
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
import com.veldadex.mobimarketsim.utils.DisplayUtils
import org.json.JSONObject

/**
 * The adapter sends items whose itemType is 8000017 to this provider.
 */
@ItemProviderTag(
    layout = R.layout.item_search_goods_new,
    viewType = 8000017
)
@SuppressLint("NonConstantResourceId")
class SearchGoodsItemProvider(
    private val onTemplateClick: ((
        jumpType: String,
        jumpUrl: String,
        title: String,
        extra: Map<String, String>,
        report: TemplateClickReportData
    ) -> Unit)?
) : BaseProvider<SearchLineItemEntity>() {

    /**
     * A row tap jumps by goods id. The title is gcId, or the search word when gcId is empty, and
     * the same goods fields go into the click report.
     */
    override fun onClick(helper: BaseViewHolder, data: SearchLineItemEntity, position: Int) {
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

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: SearchLineItemEntity, position: Int) {
        val itemView = helper.itemView
        itemView.findViewById<BazirimTextView>(R.id.tvName).run {
            // The name is aligned to the end when DisplayUtils.isRightAligned is true for it,
            // otherwise to the start. markLook switches the text to the first of the two colors.
            this.gravity =
                if (DisplayUtils.isRightAligned(data.goods_name)) Gravity.END else Gravity.START
            text = data.goods_name
            setTextColor(
                (if (data.markLook) "#9B9B9B" else "#4A4A4A").parseColorOr()
            )
        }
        itemView.findViewById<TextView>(R.id.tvOriginalPrice).run {
            text = "¥" + data.goods_marketprice
            // OR-ing keeps the existing paint flags and adds strike-through, so setting it again
            // on a rebound view changes nothing.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        itemView.findViewById<TextView>(R.id.tvPrice).run {
            // With showCoupon the after-coupon price is shown and tvAfterPriceTag is made visible.
            // Without it the plain goods price is shown and the tag is hidden.
            val priceText = if (data.showCoupon) {
                data.goodsPriceAfterSale
            } else {
                data.goods_price
            }
            text = DisplayUtils.formatPriceText(priceText)
        }
        itemView.findViewById<BazirimTextView>(R.id.tvAfterPriceTag).visibility =
            if (data.showCoupon) {
                VISIBLE
            } else {
                GONE
            }
        itemView.findViewById<BazirimTextView>(R.id.search_goods_salenum).run {
            // The count is hidden only when goods_salenum is exactly "0"; values such as "" or
            // "00" still show.
            this.visibility =
                if (data.goods_salenum != "0") {
                    VISIBLE
                } else {
                    GONE
                }
            text =
                mContext.resources.getString(R.string.sale_count_with_num_text).replace("0", data.goods_salenum)
        }

        itemView.findViewById<ExposureImageView>(R.id.ivGoods).run {
            this@run.loadImage(
                data.goods_image,
                ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    error = R.drawable.holder
                    // All four corners are rounded by 5dp converted to pixels. The holder drawable
                    // is used both while loading and on failure.
                    radius = dpToPx(5F).toInt()
                }
            )
        }
        // text_new_user_tag
        val tag = data.goods_activity
        // goods_activity "0" hides the tag, and codes "1" to "8" show a matching label. Any other
        // code re-hides the view in the else branch and leaves empty text. Both paths set
        // visibility because a reused view may still be visible from an earlier row.
        if (TextUtils.equals("0", tag)) {
            itemView.findViewById<BazirimTextView>(R.id.text_new_user_tag).visibility = View.GONE
        } else {
            itemView.findViewById<BazirimTextView>(R.id.text_new_user_tag).run {
                this.visibility = View.VISIBLE
                text = when (tag) {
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
                        itemView.findViewById<BazirimTextView>(R.id.text_new_user_tag).visibility =
                            GONE
                        ""
                    }
                }
            }
        }
        // A markType that does not parse as an integer is passed as -1.
        GoodsActivityTagHelper.applyActivityTag(
            ivGoodsImage = itemView.findViewById(R.id.ivGoods),
            ivGoodsActivityTag = itemView.findViewById(R.id.ivGoodsTag),
            activityIconStyle = data.markType.toIntOrNull() ?: -1,
            activityIconUrl = data.markCover
        )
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

        itemView.findViewById<BazirimTextView>(R.id.see_similarity).run {
            // A new listener is set on each bind, replacing the previous row's listener, so it
            // captures this row's data.
            setOnClickListener {
                // The jump value for a similarity tap is the goods fields serialized as a JSON
                // string rather than a plain id, with jump type "similarity_goods".
                val jsonObject = JSONObject().apply {
                    put("goodsImg", data.goods_image)
                    put("goodsPrice", data.goods_price)
                    put("goodsId", data.goods_id)
                    put("goodsName", data.goods_name)
                    put("goodsCommonId", data.goods_commonid)
                }
                onTemplateClick?.invoke(
                    "similarity_goods",
                    jsonObject.toString(),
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
        }
    }

    /**
     * String codes compared against goods_activity when choosing the tag label.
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
