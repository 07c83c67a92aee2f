/*
 * Fills a goods cell with exposure data, the name in the current language, the image, the
 * formatted price, the collection count and collect icon state, and two click callbacks. When the
 * item's status is 1, convert calls renderActivityTag. That method asks createTagLayoutOptions to
 * replace the tag view's layout params according to maxBuyNum and return matching image options,
 * then loads the tag image with them. A collect tap hands the whole item to onCollectClick. A cell
 * tap builds a JumpToSydeVoDetailBean from the ids, seat id and Han name for onGoodsClick.
 */
package app.sydevo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.base.BaseProvider
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.providers.entity.GoodsDetailItem
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.sydevo.bean.JumpToSydeVoDetailBean
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureFrameLayout

@ItemProviderTag(
    layout = R.layout.fine_goods_list_goods_item,
    viewType = 1000097
)
class SydeVoProvider(
    private val onGoodsClick: ((JumpToSydeVoDetailBean) -> Unit)?,
    private val onCollectClick: ((GoodsDetailItem) -> Unit)?
) : BaseProvider<GoodsDetailItem>() {

    override fun convert(helper: BaseViewHolder, data: GoodsDetailItem, position: Int) {
        // 商品曝光数据绑定
        helper.itemView.findViewById<ExposureFrameLayout>(R.id.eflAllView)
            .setExposureBindData(TemplateExposureReportData(
                "exposure",
                data.goodsSeatId, data.goodsNameHan, "", mapOf(
                    "goods_id" to "${data.goodsId}",
                    "goods_commonid" to "${data.goodsCommonId}"
                )))

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName)
            .text = if (MultiLanguageUtil.getInstance().languageType == 1) {
            data.goodsNameHan
        } else {
            data.goodsName
        }
        helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage).loadImage(data.goodsImage, ImageLoadOptions().apply {
            radius = dpToPx(5f).toInt()
            placeholder = R.drawable.holder
        })
        // The price is given to priceSpanned, and its styled result is set directly as the text.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = data.goodsPrice.priceSpanned()
        helper.itemView.findViewById<BazirimTextView>(R.id.tvCollectionNum)
            .text = mContext.getString(R.string.collection_num).replace("200", "${data.quantity}")
        val ivImageCollection = helper.itemView.findViewById<ImageView>(R.id.IvImageCollection)
        // Only a sortIndex of 1 shows the selected icon, and any other value shows the normal one.
        if (data.sortIndex == 1){
            ivImageCollection.setImageResource(R.drawable.sc_sel_ico)
        } else {
            ivImageCollection.setImageResource(R.drawable.sc_nor_ico)
        }
        ivImageCollection.setOnClickListener {
            onCollectClick?.invoke(data)
        }
        helper.itemView.findViewById<LinearLayout>(R.id.linerAll).setOnClickListener {
            // The detail bean always carries goodsNameHan as its name, regardless of the display
            // language.
            onGoodsClick?.invoke(JumpToSydeVoDetailBean(data.goodsId, data.goodsSeatId, data.goodsCommonId, data.goodsNameHan))
        }
        // The activity tag is handled only for status 1. Any other status hides it without
        // touching its layout params.
        if (data.status == 1) {
            val goodsImageView = helper.itemView.findViewById<ExposureImageView>(R.id.ivGoodsImage)
            val activityTag = helper.itemView.findViewById<ImageView>(R.id.ivGoodsActivityTag)
            renderActivityTag(data, goodsImageView, activityTag)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivGoodsActivityTag).visibility = View.GONE
        }
    }

    private fun renderActivityTag(
        item: GoodsDetailItem,
        superSaleImage: ImageView,
        ivGoodsActivityTag: ImageView
    ) {
        // The same radius is used for the tag corners, so they follow the goods image's 5dp
        // rounded corners.
        val cornerRadius = dpToPx(5f)
        // An empty tag URL hides the view, but the layout params are still set and the load is
        // still issued below.
        ivGoodsActivityTag.visibility = if (item.tagImageUrl.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The layout params must be replaced before the load so the image is fitted into the new
        // bounds.
        val options = createTagLayoutOptions(
            radius = cornerRadius,
            item = item,
            anchorView = superSaleImage,
            tagView = ivGoodsActivityTag
        )
        ivGoodsActivityTag.loadImage(item.tagImageUrl, options)
    }

    private fun createTagLayoutOptions(
        radius: Float,
        item: GoodsDetailItem,
        anchorView: ImageView,
        tagView: ImageView
    ): ImageLoadOptions {
        // Every branch of the when, including else, assigns options, so it is always set before
        // the return.
        lateinit var options: ImageLoadOptions
        when (item.maxBuyNum) {
            1 -> {
                // Each numbered case builds fresh LayoutParams, so constraints set by a different
                // case on a recycled view do not carry over.
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    bottomToBottom = anchorView.id
                    leftToLeft = anchorView.id
                    rightToRight = anchorView.id
                    // Case 1 gives a full-width banner pinned to the image bottom, with its height
                    // taken from a 4:1 ratio. For example, a 400px-wide image gets a 100px-tall
                    // tag with no rounded corners.
                    dimensionRatio = "4:1"
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                }
            }

            2 -> {
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    topToTop = anchorView.id
                    leftToLeft = anchorView.id
                    rightToRight = anchorView.id
                    // Case 2 gives a full-width strip on the image top at a 37:8 ratio. For
                    // example, 370px wide makes it 80px tall, and its top corners follow the
                    // image.
                    dimensionRatio = "37:8"
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                    topLeftRadius = radius
                    topRightRadius = radius
                }
            }

            3 -> {
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    // Case 3 is bound on all four sides, so with MATCH_CONSTRAINT the tag covers
                    // the whole image and only its top corners are rounded.
                    topToTop = anchorView.id
                    bottomToBottom = anchorView.id
                    leftToLeft = anchorView.id
                    rightToRight = anchorView.id
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                    topLeftRadius = radius
                    topRightRadius = radius
                }
            }

            4 -> {
                // Case 4 is a fixed 50×25dp badge in the top-right corner, with only that corner
                // rounded.
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    dpToPx(50f).toInt(),
                    dpToPx(25f).toInt()
                ).apply {
                    topToTop = anchorView.id
                    rightToRight = anchorView.id
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                    topRightRadius = radius
                }
            }

            5 -> {
                // Case 5 is a fixed 50×28dp badge in the bottom-right corner, with no rounding.
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    dpToPx(50f).toInt(),
                    dpToPx(28f).toInt()
                ).apply {
                    bottomToBottom = anchorView.id
                    rightToRight = anchorView.id
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                }
            }

            6 -> {
                // Case 6 is a fixed 44×22dp badge in the top-left corner, with only that corner
                // rounded.
                tagView.layoutParams = ConstraintLayout.LayoutParams(
                    dpToPx(44f).toInt(),
                    dpToPx(22f).toInt()
                ).apply {
                    topToTop = anchorView.id
                    leftToLeft = anchorView.id
                }
                options = ImageLoadOptions().apply {
                    centerCrop = false
                    topLeftRadius = radius
                }
            }

            else -> {
                // Any other maxBuyNum, including 0 or a negative value, leaves the tag view's
                // current layout params as they are and only turns off centerCrop.
                options = ImageLoadOptions().apply {
                    centerCrop = false
                }
            }
        }
        return options
    }
}
