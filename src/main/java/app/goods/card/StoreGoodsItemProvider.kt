/*
 * Fills one store goods card from a StoreGoodsListEntity, with exposure reporting, price,
 * promotion name, add-to-cart button, voucher icon and an optional corner mark. convert builds the
 * exposure parameter map, binds each view, and then calls applyMarkTag only when markIfOpen is
 * "1". applyMarkTag picks the mark's size and position from markType 1–6 and loads markCover into
 * it. Each branch sets visibility explicitly, so a mark or icon from an earlier item does not stay
 * on a recycled card.
 */
package app.goods.card

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import app.util.applyStrikeThrough
import app.util.priceSpanned

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.store.StoreGoodsListEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

import app.adapter.base.BaseProvider
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(viewType = 1000062, layout = R.layout.view_type_grid_goods_with_tag)
class StoreGoodsItemProvider(
    private val onItemClick: ((item: StoreGoodsListEntity) -> Unit)?,
    private val onCartClick: ((item: StoreGoodsListEntity, ivGoodsImage: ImageView) -> Unit)?,
) : BaseProvider<StoreGoodsListEntity>() {


    /**
     * With a null onItemClick the tap does nothing.
     */
    override fun onClick(helper: BaseViewHolder, data: StoreGoodsListEntity, position: Int) {
        onItemClick?.invoke(data)
    }

    override fun convert(helper: BaseViewHolder, data: StoreGoodsListEntity, position: Int) {
        helper.itemView.apply {
            // The map starts with the two ids. When sceneId is empty it keeps just those 2
            // entries. When sceneId is set, the four recommendation fields are added, giving 6.
            val paramsMap = mutableMapOf("goods_id" to data.goodsId, "goods_commonid" to data.goodsCommonId)
            if (data.sceneId.isNotEmpty()) {
                paramsMap["scene_id"] = data.sceneId
                paramsMap["service_flow"] = data.serviceFlow
                paramsMap["recall_method"] = data.recallMethod
                paramsMap["rank_method"] = data.rankMethod
            }
            findViewById<ExposureConstraintLayout>(R.id.exposureViewRoot).setExposureBindData(
                TemplateExposureReportData(
                    "exposure", data.seatId, data.goodsName, "", paramsMap
                )
            )
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(
                data.goodsImage,
                ImageLoadOptions().apply {
                    // The radius option rounds the image corners by 5dp.
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                }
            )
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName
            findViewById<BazirimTextView>(R.id.tvActivityName).apply {
                // INVISIBLE keeps the row's height when there is no promotion name.
                visibility = if (data.promotionName.isEmpty()) View.INVISIBLE else View.VISIBLE
                text = data.promotionName
            }
            findViewById<TextView>(R.id.tvGoodsPrice).text = data.goodsPromotionPrice.priceSpanned()
            findViewById<TextView>(R.id.tvGoodsMarkingPrice).apply {
                this.applyStrikeThrough()
                text = "¥${data.goodsMarketPrice}"
            }
            // The listener is set again on every bind, so it always captures the current data. It
            // passes the product image view so the caller can use it together with the item.
            findViewById<ExposureImageView>(R.id.ivAddShoppingCart).setOnClickListener {
                onCartClick?.invoke(data, findViewById<ImageView>(R.id.ivGoodsImage))
            }
            // Comparing the string form to "1" shows the icon for a value whose text is "1". Any
            // other text hides it.
            if (TextUtils.equals("1", data.voucherNow.toString())) {
                findViewById<ImageView>(R.id.ivVoucherIcon).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivVoucherIcon).visibility = View.GONE
            }

            if (TextUtils.equals("1", data.markIfOpen.toString())) {
                val ivGoodsImage = findViewById<ImageView>(R.id.ivGoodsImage)
                val ivGoodsActivityTag = findViewById<ImageView>(R.id.ivGoodsActivityTag)
                // markType is turned into an Int before the dispatch, and the corner radius is
                // passed in pixels.
                applyMarkTag(ivGoodsImage, ivGoodsActivityTag, data.markType.toInt(), data.markCover, dpToPx(5f))
            } else {
                // Hiding the mark here clears a mark left over from a previously bound item.
                findViewById<ImageView>(R.id.ivGoodsActivityTag).visibility = View.GONE
            }
        }
    }

    /**
     * 打标签
     * @param ivGoodsImage 商品图片
     * @param ivGoodsActivityTag 角标
     * @param markType 错位角标类型
     * @param markCover 角标图片
     * @param radius 角标圆角
     */
    private fun applyMarkTag(ivGoodsImage: ImageView, ivGoodsActivityTag: ImageView, markType: Int, markCover: String?, radius: Float) {
        // The mark is shown only when markType is 1 to 6 and markCover is neither null nor empty.
        // Otherwise it is set to GONE.
        val markTypes = arrayOf(1, 2, 3, 4, 5, 6)
        ivGoodsActivityTag.visibility = if (!markTypes.contains(markType) || markCover.isNullOrEmpty())
            View.GONE else View.VISIBLE
        // This early return leaves the old layout params and image unchanged on a hidden mark.
        if (ivGoodsActivityTag.visibility != View.VISIBLE) return

        // 根据不同类型设置不同的布局样式
        val layoutParams = when (markType) {
            // Type 1 is a full-width strip whose height follows a 2:1 ratio. It is pinned to the
            // parent's left and to the image's bottom, so a 300px width gives 150px.
            1 -> {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    dimensionRatio = "2:1"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ivGoodsImage.id
                }
            }
            // Type 2 is a full-width strip at the parent's top-left with a 37:8 ratio, so a 370px
            // width gives 80px.
            2 -> {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    dimensionRatio = "37:8"
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            // Type 3 is constrained on all four sides to the product image, so it stretches over
            // the whole image.
            3 -> {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    topToTop = ivGoodsImage.id
                    bottomToBottom = ivGoodsImage.id
                    leftToLeft = ivGoodsImage.id
                    rightToRight = ivGoodsImage.id
                }
            }
            // Type 4 is a fixed 50×25dp badge in the parent's top-right corner.
            4 -> {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(25f).toInt()
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            // Type 5 is a 50×28dp badge at the right edge, with its bottom lined up with the
            // image's bottom.
            5 -> {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = dpToPx(50f).toInt()
                    height = dpToPx(28f).toInt()
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ivGoodsImage.id
                }
            }
            // Type 6 is a 40×24dp badge in the parent's top-left corner.
            6 ->  {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(24f).toInt()
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            else -> null
        }
        // The early return lets through only types 1–6, so one of the built params is always
        // assigned here. They take effect only because the mark view sits in a ConstraintLayout.
        ivGoodsActivityTag.layoutParams = layoutParams
        // centerCrop is turned off so the mark image is not cropped.
        ivGoodsActivityTag.loadImage(markCover, ImageLoadOptions().apply {
            centerCrop = false
            // Only the corners at the top of the card are rounded. Top-left is rounded for types
            // 2, 3 and 6, and top-right for 2, 3 and 4. Type 4, for example, gets only its
            // top-right corner rounded by the passed radius.
            topLeftRadius = if (arrayOf(2, 3, 6).contains(markType)) radius else 0f
            topRightRadius = if (arrayOf(2, 3, 4).contains(markType)) radius else 0f
        })
    }
}
