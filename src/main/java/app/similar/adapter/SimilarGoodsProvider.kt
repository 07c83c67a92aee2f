/*
 * Binds a grid cell for one SimilarRecommendGoodsEntity under view type 1000063. Each bind
 * rebuilds the exposure data on the cell root, fills in the image, name, promotion label and
 * prices, and sets the voucher icon and corner tag from flags that count as on only when their
 * string form is "1". A tap on the cell reaches onItemClick through onClick, while the add-to-cart
 * icon sends the entity and the goods image view to onImageClick. applyMarkStyle places and loads
 * the corner tag.
 */
package app.similar.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.base.BaseProvider
import app.util.applyStrikeThrough
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.similargoodslist.entity.SimilarRecommendGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    viewType = 1000063,
    layout = R.layout.view_type_grid_goods_with_tag
)
@SuppressLint("NonConstantResourceId")
class SimilarGoodsProvider(
    private val onItemClick: ((SimilarRecommendGoodsEntity) -> Unit)?,
    private val onImageClick: ((SimilarRecommendGoodsEntity, ImageView) -> Unit)?,
) : BaseProvider<SimilarRecommendGoodsEntity>() {

    /**
     * Overrides the provider's item click, so a tap anywhere on the cell hands the bound entity to
     * onItemClick; a null callback ignores it.
     */
    override fun onClick(helper: BaseViewHolder, data: SimilarRecommendGoodsEntity, position: Int) {
        onItemClick?.invoke(data)
    }

    override fun convert(helper: BaseViewHolder, data: SimilarRecommendGoodsEntity, position: Int) = with(helper.itemView) {

        // The exposure data is built fresh on each bind, so a recycled cell carries the data of
        // the goods it now shows. The event id is fixed and the target type is empty.
        val exposureData = TemplateExposureReportData(
            eventId = "exposure", // 固定的曝光 ID
            targetId = data.seatId,
            targetName = data.goodsNameHan,
            targetType = "",
            dataMap = mapOf(
                "goods_id" to data.goodsId,
                "goods_commonid" to data.goodsCommonId,
                "model_version" to data.modelVersion,
                "scene_id" to data.sceneId,
                "service_flow" to data.modelVersion,
                "recall_method" to data.modelVersion,
                "rank_method" to data.modelVersion,
                "abID" to data.modelVersion,
                "abVersion" to data.modelVersion,
                "abWhitelist" to data.modelVersion,
                "abValue" to data.modelVersion,
                "model_version" to data.modelVersion,
            )
        )
        helper.itemView.findViewById<ExposureConstraintLayout>(R.id.exposureViewRoot).setExposureBindData(exposureData)

        helper.itemView.findViewById<ImageView>(R.id.ivGoodsImage).loadImage(data.goodsImage, ImageLoadOptions().apply {
            radius = dpToPx(5f).toInt()
            placeholder = R.drawable.holder
        })

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName

        val tvActivityName = helper.itemView.findViewById<BazirimTextView>(R.id.tvActivityName)
        // INVISIBLE rather than GONE keeps the label's space when promotionName is empty.
        tvActivityName.visibility = if (data.promotionName.isEmpty()) View.INVISIBLE else View.VISIBLE
        tvActivityName.text = data.promotionName


        val tvGoodsPrice = helper.itemView.findViewById<TextView>(R.id.tvGoodsPrice)
        // The promotion price goes through priceSpanned. The market price below is plain text with
        // a ¥ prefix and a strike-through.
        val priceSpanned = data.goodsPromotionPrice.priceSpanned()
        tvGoodsPrice.text = priceSpanned

        val tvGoodsMarkingPrice = helper.itemView.findViewById<TextView>(R.id.tvGoodsMarkingPrice)
        tvGoodsMarkingPrice.applyStrikeThrough()
        tvGoodsMarkingPrice.text = "¥" + data.goodsMarketPrice

        helper.itemView.findViewById<ExposureImageView>(R.id.ivAddShoppingCart).setOnClickListener {
            onImageClick?.invoke(data, helper.itemView.findViewById(R.id.ivGoodsImage))
        }

        // Comparing the toString() form against "1" works whatever type voucherNow has. Any other
        // value, such as 0, hides the icon with GONE.
        if (TextUtils.equals("1", data.voucherNow.toString()))
            helper.itemView.findViewById<ImageView>(R.id.ivVoucherIcon).visibility = View.VISIBLE
        else
            helper.itemView.findViewById<ImageView>(R.id.ivVoucherIcon).visibility = View.GONE

        // The tag shows only when markIfOpen reads "1". markType goes through toInt(), and the
        // radius is the same 5dp used for the goods image corners.
        if (TextUtils.equals("1", data.markIfOpen.toString())) {
            val goodsImage = helper.itemView.findViewById<ImageView>(R.id.ivGoodsImage)
            val tagView = helper.itemView.findViewById<ImageView>(R.id.ivGoodsActivityTag)
            applyMarkStyle(goodsImage, tagView, data.markType.toInt(), data.markCover, dpToPx(5f))
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivGoodsActivityTag).visibility = View.GONE
        }
    }

    // 根据角标类型设置角标位置并加载角标图片
    private fun applyMarkStyle(goodsImage: ImageView, tagView: ImageView, type: Int, cover: String?, radius: Float) {
        // Types 1 to 6 with a non-empty cover show the tag. Anything else, such as type 7 or a
        // null cover, hides it and returns before the layout params or image are touched.
        val types = intArrayOf(1, 2, 3, 4, 5, 6)
        tagView.visibility = if (types.contains(type) && !cover.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (tagView.visibility != View.VISIBLE) return

        // Type 1 spans the width at the image bottom, and 2 spans the width at the top. Type 3
        // matches the goods image on all sides. Types 4 and 6 sit at the top right and top left,
        // and 5 sits at the right edge on the image bottom, each with a fixed dp size.
        val layoutParams = when (type) {
            1 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // Height 0 lets dimensionRatio derive the height from the width, so with 2:1 a
                // 300px wide tag is 150px high.
                height = 0
                dimensionRatio = "2:1"
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = goodsImage.id
            }

            2 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                // With 37:8 the height is 8/37 of the width, for example 80px for a 370px wide
                // tag.
                dimensionRatio = "37:8"
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }

            3 -> ConstraintLayout.LayoutParams(0, 0).apply {
                // Height 0, with top and bottom tied to the goods image, makes the tag as tall as
                // that image.
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = 0
                topToTop = goodsImage.id
                bottomToBottom = goodsImage.id
                leftToLeft = goodsImage.id
                rightToRight = goodsImage.id
            }

            4 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(50f).toInt()
                height = dpToPx(25f).toInt()
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }

            5 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(50f).toInt()
                height = dpToPx(28f).toInt()
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = goodsImage.id
            }

            6 -> ConstraintLayout.LayoutParams(0, 0).apply {
                width = dpToPx(40f).toInt()
                height = dpToPx(24f).toInt()
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }

            else -> null
        }

        tagView.layoutParams = layoutParams

        tagView.loadImage(cover, ImageLoadOptions().apply {
            centerCrop = false
            // Corner rounding follows the placement: types 2 and 3 round both top corners, 4 only
            // the top right, 6 only the top left, and 1 and 5 none.
            topRightRadius = if (intArrayOf(2, 3, 4).contains(type)) radius else 0f
            topLeftRadius = if (intArrayOf(2, 3, 6).contains(type)) radius else 0f
        })
    }
}
