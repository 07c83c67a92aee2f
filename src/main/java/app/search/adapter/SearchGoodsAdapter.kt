/*
 * Binds each SearchBean from the search results to one goods card: its name, prices, sales count,
 * picture, promotion label and a mark image laid over the picture. convert fills every view from
 * the item and resets anything a recycled row might still show. It also attaches exposure report
 * data to the picture and sets two click handlers. Both handlers hand their data to the optional
 * clickListener rather than navigating themselves. bindMarkTag places and rounds the overlay image
 * according to markType.
 */
package app.search.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.api.domain.search.SearchBean
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import org.json.JSONObject

/**
 * clickListener receives, in order: an action key, a payload, a context string, a map of display
 * extras and click report data. When it is null, taps on the card do nothing.
 */
class SearchGoodsAdapter(
    list: List<SearchBean>?,
    private val clickListener: ((String, String, String, Map<String, String>, TemplateClickReportData) -> Unit)? = null
) :
    BaseQuickAdapter<SearchBean, BaseViewHolder>(
        R.layout.item_search_goods_new, list) {

    /**
     * These codes are compared with goods_activity to choose the promotion label text; any other
     * value hides the label.
     */
    companion object{
        private const val TYPE_NEW_USER = "1"//新人价
        private const val TYPE_SHORT_BUY = "2"
        private const val TYPE_DISCOUNT = "3"
        private const val TYPE_NONE = "0"//默认
        private const val TYPE_FULL_GIFT = "4"//满赠
        private const val TYPE_DISCOUNT_PURCHASE = "5"
        private const val TYPE_MANJIANJIAN = "6"//满减满折
        private const val TYPE_MULTI_CHOOSE = "7"//多选一
        private const val TYPE_ASSEMBLE = "8"//拼团
    }

    /**
     * Every view is set on every bind, in both branches, so that a reused holder never keeps a
     * previous item's text, visibility or listeners.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SearchBean) {
        helper.itemView.apply {

            // The name is aligned to END when DisplayUtils.isRtlText reports right-to-left text,
            // so that text reads from the proper edge; otherwise it is aligned to START.
            findViewById<BazirimTextView>(R.id.tvName).let {
                if (DisplayUtils.isRtlText(
                        item.goods_name
                    )
                ) {
                    it.gravity = Gravity.END
                } else {
                    it.gravity = Gravity.START
                }
                it.text = item.goods_name
                it.setTextColor("#4A4A4A".parseColorOr())
            }

            findViewById<TextView>(R.id.tvOriginalPrice).let {
                it.text = "¥" + item.goods_marketprice
                // OR-ing the flag keeps the paint's existing flags while adding the
                // strike-through.
                it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //添加中划线
            }
            //商品现价
            findViewById<TextView>(R.id.tvPrice).let {
                // A showCoupon of null counts as false, so the plain goods_price is shown. When
                // the coupon is shown but goodsPriceAfterSale is null, "0" is formatted instead.
                it.text = if (item.showCoupon == true) {
                    DisplayUtils.formatPrice(item.goodsPriceAfterSale ?: "0")
                } else {
                    DisplayUtils.formatPrice(item.goods_price)
                }
            }

            // The after-price tag and the struck-through market price appear only together with
            // the coupon price, so all three views follow the same showCoupon test.
            findViewById<BazirimTextView>(R.id.tvAfterPriceTag).visibility =
                if (item.showCoupon ==true) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.tvOriginalPrice).visibility =
                if (item.showCoupon == true) View.VISIBLE else View.GONE
            /*商品销售量*/
            findViewById<BazirimTextView>(R.id.search_goods_salenum).visibility =
                if (item.goods_salenum == "0") View.GONE else View.VISIBLE
            // Every "0" in the localized template is replaced by goods_salenum, and a null count
            // becomes an empty string. The view is hidden only when the count is exactly "0"; a
            // null count leaves it visible.
            findViewById<BazirimTextView>(R.id.search_goods_salenum).text = mContext.resources.getString(
                R.string.sale_count_with_num_text
            ).replace(
                "0",
                item.goods_salenum ?: "",
                false
            )
            /*商品图片*/
            findViewById<ExposureImageView>(R.id.ivGoods).apply {
                loadImage(url = item.goods_image, options = ImageLoadOptions().apply {
                    setPlaceholder(R.drawable.holder)
                    setError(R.drawable.holder)
                    // The 5 dp corner radius matches the radius that bindMarkTag gives the overlay
                    // corners.
                    setRadius(5f.dpToPx().toInt())
                })
            }
            // A null goods_activity is treated as "" and falls through to the else branch below,
            // which also hides the label.
            if (TextUtils.equals("0", item.goods_activity ?: "")) {
                findViewById<BazirimTextView>(R.id.text_new_user_tag).visibility = View.GONE
            } else {
                findViewById<BazirimTextView>(R.id.text_new_user_tag).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.text_new_user_tag).text =
                    when (item.goods_activity ?: "") {
                        TYPE_NEW_USER -> {
                            resources.getString(R.string.new_user_price)
                        }
                        TYPE_SHORT_BUY -> {
                            resources.getString(R.string.shortbuy)
                        }
                        TYPE_DISCOUNT -> {
                            resources.getString(R.string.activity_discount)
                        }
                        TYPE_FULL_GIFT->{
                            resources.getString(R.string.full_gift_promotion)
                        }
                        TYPE_DISCOUNT_PURCHASE->{
                            resources.getString(R.string.discount_purchase_text)
                        }
                        TYPE_MANJIANJIAN->{
                            resources.getString(R.string.manjianjian)
                        }
                        TYPE_MULTI_CHOOSE ->{
                            resources.getString(R.string.multi_choose)
                        }
                        TYPE_ASSEMBLE ->{
                            resources.getString(R.string.assemble)
                        }
                        else -> {
                            // The visibility is changed inside the when, and its "" result then
                            // clears any label text left from an earlier bind.
                            findViewById<BazirimTextView>(R.id.text_new_user_tag).visibility =
                                View.GONE
                            ""
                        }
                    }
            }

            val image = findViewById<ExposureImageView>(R.id.ivGoods)
            val tag = findViewById<SimpleDraweeView>(R.id.ivGoodsTag)
            // The picture view is passed in so that the overlay can be constrained to that view's
            // id.
            bindMarkTag(image, tag, item.markType, item.markCover)

            // The exposure record carries seat_id and goods_name, falling back to "" when either
            // is null, plus the four goods fields merged into the map from ReportHelper.
            findViewById<ExposureImageView>(R.id.ivGoods).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    item.seat_id ?: "",
                    item.goods_name ?: "",
                    "",
                    ReportHelper.getClickOrExposureParams().apply {
                        put("goods_id", item.goods_id)
                        put("goods_commonid", item.goods_commonid)
                        put("search_word", item.searchWord)
                        put("category_v3_id", item.gcId)
                    })
            )

            // The whole card opens the goods: the action key is "goods_id" and the payload is the
            // bare goods_id.
            findViewById<ConstraintLayout>(R.id.ll).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The third argument is gcId unless it is null or empty, then searchWord, then
                    // "". Example: gcId "" with searchWord "shoes" gives "shoes".
                    clickListener?.invoke(
                        "goods_id",
                        item.goods_id ?: "",
                        if (item.gcId.isNullOrEmpty()) item.searchWord ?: "" else item.gcId ?: "",
                        mapOf(
                            "goodsImageUrl" to (item.goods_image ?: ""),
                            "goodsName" to (item.goods_name ?: "")
                        ),
                        TemplateClickReportData(
                            "click",
                            "",
                            item.seat_id ?: "",
                            item.goods_name ?: "",
                            "",
                            mapOf(
                                "goods_id" to item.goods_id.orEmpty(),
                                "goods_commonid" to item.goods_commonid.orEmpty(),
                                "search_word" to item.searchWord.orEmpty(),
                                "category_v3_id" to item.gcId.orEmpty()
                            )
                        )
                    )
                }
            })

            // The similarity button sends "similarity_goods" with a JSON payload instead of the
            // bare id. The context, the extras map and the report data are built exactly as for
            // the card click.
            findViewById<BazirimTextView>(R.id.see_similarity).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The image, price, id and name go into the JSON as they are, and only
                    // goodsCommonId is replaced by "" when null.
                    val goodsJson = JSONObject()
                    goodsJson.put("goodsImg", item.goods_image)
                    goodsJson.put("goodsPrice", item.goods_price)
                    goodsJson.put("goodsId", item.goods_id)
                    goodsJson.put("goodsName", item.goods_name)
                    goodsJson.put("goodsCommonId", item.goods_commonid ?: "")
                    clickListener?.invoke(
                        "similarity_goods",
                        goodsJson.toString(),
                        if (item.gcId.isNullOrEmpty()) item.searchWord ?: "" else item.gcId ?: "",
                        mapOf(
                            "goodsImageUrl" to (item.goods_image ?: ""),
                            "goodsName" to (item.goods_name ?: "")
                        ),
                        TemplateClickReportData(
                            "click",
                            "",
                            item.seat_id ?: "",
                            item.goods_name ?: "",
                            "",
                            mapOf(
                                "goods_id" to item.goods_id.orEmpty(),
                                "goods_commonid" to item.goods_commonid.orEmpty(),
                                "search_word" to item.searchWord.orEmpty(),
                                "category_v3_id" to item.gcId.orEmpty()
                            )
                        )
                    )
                }

            })

        }
    }

    /**
     * The tag view must share a ConstraintLayout parent with ivGoods, because every branch
     * replaces its layout params with ConstraintLayout.LayoutParams that point at ivGoods.id.
     */
    private fun bindMarkTag(
        ivGoods: ExposureImageView,
        ivGoodsTag: SimpleDraweeView,
        type: String?,
        cover: String?,
    ) {
        // 1.需要两个参数都有效才展示欧
        ivGoodsTag.visibility = View.GONE
        // The tag is hidden before this check, so a missing type or cover leaves it hidden even
        // when the holder showed a tag for an earlier item.
        if (type.isNullOrEmpty() || cover.isNullOrEmpty()) {
            return
        }

        // 2.业务线：获取不同类型的标识
        ivGoodsTag.visibility = View.VISIBLE
        // In ConstraintLayout a size of 0 means match constraints. So types 1 to 3 stretch between
        // the picture's edges, while types 4 to 6 are fixed 40×20 dp badges in one corner.
        when (type) {
            "1" -> {
                // Type 1 is a strip across the picture's bottom edge. With a 200 px wide picture,
                // the 2:1 ratio gives a strip 200 px wide and 100 px tall.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 0
                params.height = 0
                params.dimensionRatio = "2:1"
                params.leftToLeft = ivGoods.id
                params.rightToRight = ivGoods.id
                params.bottomToBottom = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            "2" -> {
                // Type 2 is a strip across the top edge. At 37:8, a 370 px wide picture gives a
                // strip 80 px tall.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 0
                params.height = 0
                params.dimensionRatio = "37:8"
                params.leftToLeft = ivGoods.id
                params.rightToRight = ivGoods.id
                params.topToTop = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            "3" -> {
                // Type 3 is constrained on all four sides with no ratio, so it covers the whole
                // picture.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 0
                params.height = 0
                params.topToTop = ivGoods.id
                params.bottomToBottom = ivGoods.id
                params.leftToLeft = ivGoods.id
                params.rightToRight = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            "4" -> {
                // Type 4 sits in the top-right corner.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 40f.dpToPx().toInt()
                params.height = 20f.dpToPx().toInt()
                params.topToTop = ivGoods.id
                params.rightToRight = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            "5" -> {
                // Type 5 sits in the bottom-right corner.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 40f.dpToPx().toInt()
                params.height = 20f.dpToPx().toInt()
                params.rightToRight = ivGoods.id
                params.bottomToBottom = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            "6" -> {
                // Type 6 sits in the top-left corner.
                val params = ConstraintLayout.LayoutParams(0, 0)
                params.width = 40f.dpToPx().toInt()
                params.height = 20f.dpToPx().toInt()

                params.leftToLeft = ivGoods.id
                params.topToTop = ivGoods.id
                ivGoodsTag.layoutParams = params
            }

            else -> {
                // The cover image is still loaded below, but the view stays hidden for unknown
                // types.
                ivGoodsTag.visibility = View.GONE
            }
        }


        // The tag corners that line up with the picture's rounded 5 dp corners get the same
        // radius. For example, type 4 rounds only its top-right corner, type 1 rounds both bottom
        // corners, and type 3 rounds all four.
        ivGoodsTag.loadImage(cover, options = ImageLoadOptions().apply {
            setPlaceholder(R.drawable.holder)
            setError(R.drawable.holder)
            setTopLeftRadius(if (type == "2" || type == "3" || type == "6") 5f.dpToPx() else 0f)
            setTopRightRadius(if (type == "2" || type == "3" || type == "4") 5f.dpToPx() else 0f)
            setBottomLeftRadius(if (type == "1" || type == "3") 5f.dpToPx() else 0f)
            setBottomRightRadius(if (type == "1" || type == "3" || type == "5") 5f.dpToPx() else 0f)
        })
    }

}
