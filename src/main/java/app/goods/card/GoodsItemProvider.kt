/*
 * Binds one goods entity into the goods card layout for a provider-based list adapter, registered
 * under view type 1000009. convert runs on every bind of a possibly recycled view, so it sets most
 * view properties in both directions (visibility, rounding, line spacing, listeners) so that
 * nothing carries over from the previous item. It passes tag image placement to applyTagStyle and
 * the tag row to bindTags. Exposure visibility changes and card clicks go to the optional
 * constructor callbacks. The look-similar link opens SimilarityGoodsActivity and sends its own
 * click report.
 */
package app.goods.card

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.common.providers.entity.GoodsItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import app.util.applyBold
import kotlinx.android.synthetic.main.view_type_goods.view.*

/**
 * 通用商品卡片 Provider
 *
 * 样式说明（对应 view_type_goods.xml）：
 * - 商品主图：ivGoodsImage（根据 config.isCircle 设置圆角）
 * - 商品标签图：ivGoodsTag（6种样式，根据 goodsTagType 动态适配）
 * - 视频图标：ivVideoIcon（根据 hadVideo 显示/隐藏）
 * - 商品名称：tvGoodsName（运费为 0 时带包邮标签）
 * - 商品价格：tvGoodsPrice
 * - 划线价：tvMarketPrice
 * - 销量：tvSaleCount
 * - 找同款：tvLooSimilar（needLookSimilar=true 时显示）
 * - 标签容器：llTagContainer（绿/红/黄标签），优惠券图标 ivVoucherIcon
 *
 * @param exposureCallback 商品曝光变化回调，传入（是否可见, 当前 [GoodsItemEntity]）
 * @param clickCallback 商品卡片点击回调，传入当前 [GoodsItemEntity]
 */
@ItemProviderTag(
    viewType = 1000009,
    layout = R.layout.view_type_goods
)
class GoodsItemProvider(
    private val exposureCallback: ((Boolean, GoodsItemEntity) -> Unit)?,
    private val clickCallback: ((GoodsItemEntity) -> Unit)?
) : BaseProvider<GoodsItemEntity>() {

    // Forwards the bound entity to clickCallback; when no callback was given, a click does
    // nothing.
    override fun onClick(helper: BaseViewHolder, data: GoodsItemEntity, position: Int) {
        clickCallback?.invoke(data)
    }

    override fun convert(helper: BaseViewHolder, data: GoodsItemEntity, position: Int) {
        with(helper.itemView) {

            // ========== 曝光监听 ==========
            exposureViewRoot.inExposure = false
            // The exposure flag is cleared and the listener replaced on every bind, so a recycled
            // view reports visibility for the item it now shows.
            exposureViewRoot.onVisibleChanged = { visible ->
                exposureCallback?.invoke(visible, data)
            }

            // ========== 曝光上报数据 ==========
            clGoodsLayoutRoot.exposureBindData = TemplateExposureReportData(
                eventId = "exposure",
                targetId = data.seatId,
                targetName = data.goodsName,
                targetType = "",
                dataMap = mapOf(
                    "goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonId
                )
            )

            // ========== 圆角：仅处理默认圆角 ==========
            if (data.config.isCircle) {
                //整体带圆角
                if ((ivGoodsImage.hierarchy as GenericDraweeHierarchy).roundingParams == null) {
                    // Rounding is applied only when the hierarchy has none yet, which avoids
                    // resetting it on every rebind; only the first two of the four radii are
                    // non-zero.
                    DisplayUtils.setCornerRadii(ivGoodsImage, 5, 5, 0, 0)
                }
            } else {
                //整体不带圆角，主图已有圆角则去掉
                if ((ivGoodsImage.hierarchy as GenericDraweeHierarchy).roundingParams != null) {
                    // Clears rounding that a previous isCircle item left on this recycled image.
                    DisplayUtils.setCornerRadii(ivGoodsImage, 0, 0, 0, 0)
                }
            }

            // ========== 控件属性赋值 ==========
            clGoodsLayoutRoot.tag = data.config.isCircle
            // Horizontal padding is always forced to 0; only top and bottom come from config.
            exposureViewRoot.setBackgroundColor(data.config.backgroundColorInt)
            exposureViewRoot.setPadding(0, data.config.topPadding, 0, data.config.bottomPadding)

            // ========== 商品主图 ==========
            FrescoImageHelper.loadImage(data.goodsImageUrl, ivGoodsImage, -1)

            // ========== 商品标签图片（根据类型动态适配） ==========
            applyTagStyle(ivGoodsImage, ivGoodsTag, data.goodsTagType, data.goodsTagImageUrl,data.config.isCircle)

            // ========== 视频图标 ==========
            ivVideoIcon.visibility = if (data.hadVideo) View.VISIBLE else View.GONE

            // ========== 商品名称（含包邮标签） ==========
            tvGoodsName.applyBold()
            // The free-shipping prefix shows only when the freight equals 0.0 after conversion;
            // an empty or non-numeric freight counts as 0.0. Any other amount falls back to the
            // plain name.
            if ((data.goodsFreightPrice.toDoubleOrNull() ?: 0.0) == 0.0) {
                // The free-shipping text is passed to setTagText together with the name, and the
                // taller line spacing applies only to this form.
                val freeShippingText = tvGoodsName.context.resources.getString(R.string.goods_shipping)
                tvGoodsName.setTagText(freeShippingText, data.goodsName)
                tvGoodsName.setLineSpacing(8f, 1f)
            } else {
                // Line spacing is reset to 0 here so a recycled view does not keep the 8f spacing
                // from a free-shipping item.
                tvGoodsName.text = data.goodsName
                tvGoodsName.setLineSpacing(0f, 1f)
            }

            // ========== 商品价格（根据 MiniProgramType 选择） ==========
            tvGoodsPrice.text = when (MyApplication.miniProgramType) {
                "0" -> DisplayUtils.formatPrice(data.goodsPrice)
                "1" -> DisplayUtils.formatPrice(data.goodsNewUserPrice)
                else -> {
                    // Only for miniProgramType values other than "0" and "1" does the per-item
                    // isNewUser flag decide; for example, "1" always shows goodsNewUserPrice even
                    // when isNewUser is false.
                    if (data.isNewUser) DisplayUtils.formatPrice(data.goodsNewUserPrice)
                    else DisplayUtils.formatPrice(data.goodsPrice)
                }
            }

            // ========== 划线价（原价） ==========
            tvMarketPrice.paint.flags = tvMarketPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // The market price is shown raw with a ¥ prefix and does not go through formatPrice
            // like the sale price.
            tvMarketPrice.text = "¥${data.goodsMarketPrice}"

            // ========== 销量 ==========
            tvSaleCount.visibility = if (data.saleCount == 0 || data.needLookSimilar == true) View.GONE else View.VISIBLE
            // Passes "0" and the count with a leading space to replaceResourceString for the sale
            // count resource.
            tvSaleCount.text = ContextUtils.replaceResourceString(
                tvSaleCount.context,
                R.string.sale_count_with_num_text,
                "0",
                " ${data.saleCount}"
            )

            // ========== 找同款 ==========
            tvLooSimilar.visibility = if (data.needLookSimilar == true) View.VISIBLE else View.GONE
            // The listener is replaced on each bind so that it captures the current entity, not
            // the one previously shown in this view.
            tvLooSimilar.setOnClickListener {
                // The seat id gets the "_similar" suffix, and the same value is used as the target
                // in the click report below.
                val page = FromPageInfo(fromPageId = "", fromPageValue = "", fromSeatId = "${data.seatId}_similar")
                SimilarityGoodsActivity.start(
                    tvLooSimilar.context,
                    data.goodsId,
                    data.goodsCommonId,
                    page
                )
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        ReportHelper.getPageId(),
                        "click",
                        "",
                        "${data.seatId}_similar",
                        data.goodsName,
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            // These goods ids are put into the map returned by
                            // getCurrentPageParams before it is sent.
                            put("goods_id", data.goodsId)
                            put("goods_commonid", data.goodsCommonId)
                        }
                    )
                )
            }

            // ========== 标签栏（绿/红/黄标签 + 优惠券图标） ==========
            bindTags(helper, data)
        }
    }

    /**
     * 根据 goodsTagType 动态设置标签图片尺寸与约束，并加载图片
     *
     * 样式类型说明：
     *  "1" - 宽度撑满，2:1比例，左侧对齐父布局，底部与主图对齐
     *  "2" - 宽度撑满，37:8比例，左上角对齐父布局
     *  "3" - 四边与主图对齐，覆盖整个主图
     *  "4" - 宽 50dp，高 25dp，右上角对齐父布局
     *  "5" - 宽 50dp，高 28dp，右侧对齐父布局，底部与主图对齐
     *  "6" - 宽 40dp，高 24dp，左上角对齐父布局
     */
    private fun applyTagStyle(anchor:SimpleDraweeView, tagView: SimpleDraweeView, tagType: String?, tagImageUrl: String?,isCircle: Boolean) {
        // Hidden first, so a null type or URL leaves the tag hidden even if this recycled view
        // showed one before.
        tagView.visibility = View.GONE
        if (tagType == null || tagImageUrl == null) return

        tagView.visibility = View.VISIBLE
        (tagView.hierarchy as GenericDraweeHierarchy).roundingParams = null
        // A new LayoutParams is built on every call, so constraints from a tag type set earlier on
        // this view do not pile up.
        val params = ConstraintLayout.LayoutParams(0, 0)

        when (tagType) {
            "1" -> {
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.height = 0
                // With height 0 and a ratio, ConstraintLayout derives the height from the width: a
                // 300px wide tag becomes 150px tall.
                params.dimensionRatio = "2:1"
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = anchor.id
                tagView.layoutParams = params
            }
            "2" -> {
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.height = 0
                // Same ratio approach: a 370px wide tag becomes 80px tall.
                params.dimensionRatio = "37:8"
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                tagView.layoutParams = params
                if (isCircle) {
                    DisplayUtils.setCornerRadii(tagView, 5, 5, 0, 0)
                }
            }
            "3" -> {
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.height = 0
                // Top and bottom are tied to the main image, so the 0 height spans the image's
                // full height.
                params.topToTop = anchor.id
                params.bottomToBottom = anchor.id
                params.leftToLeft = anchor.id
                params.rightToRight = anchor.id
                tagView.layoutParams = params
                if (isCircle) {
                    DisplayUtils.setCornerRadii(tagView, 5, 5, 0, 0)
                }
            }
            "4" -> {
                // Fixed sizes are converted from dp to pixels and truncated to Int.
                params.width = 50f.dpToPx().toInt()
                params.height = 25f.dpToPx().toInt()
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                tagView.layoutParams = params
                if (isCircle) {
                    // Only the second radius is set here, unlike the two-radius form used by types
                    // "2" and "3".
                    DisplayUtils.setCornerRadii(tagView, 0, 5, 0, 0)
                }
            }
            "5" -> {
                params.width = 50f.dpToPx().toInt()
                params.height = 28f.dpToPx().toInt()
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = anchor.id
                tagView.layoutParams = params
            }
            "6" -> {
                params.width = 40f.dpToPx().toInt()
                params.height = 24f.dpToPx().toInt()
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                tagView.layoutParams = params
                if (isCircle) {
                    DisplayUtils.setCornerRadii(tagView, 5, 0, 0, 0)
                }
            }
            else -> {
                // An unknown type hides the tag and returns before any image is loaded.
                tagView.visibility = View.GONE
                return
            }
        }

        if (tagView.visibility == View.VISIBLE) {
            FrescoImageHelper.loadImage(tagImageUrl, tagView, -1)
        }
    }

    /**
     * 统一设置标签栏：绿/红/黄标签、优惠券图标
     */
    private fun bindTags(helper: BaseViewHolder, data: GoodsItemEntity) {
        // Visibility is set from isNullOrEmpty, while the text is assigned either way, so an empty
        // or null name clears the old text.
        with(helper.itemView) {
            // 优惠券图标
            ivVoucherIcon.visibility = if (data.hadVoucher) View.VISIBLE else View.GONE

            // 标签容器（只统计可见的标签项）
            val visibleTags = mutableListOf<TextView>()

            tvGreenTag.visibility = if (data.greenTagName.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvGreenTag.text = data.greenTagName

            tvRedTag.visibility = if (data.redTagName.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvRedTag.text = data.redTagName

            tvYellowTag.visibility = if (data.yellowTagName.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvYellowTag.text = data.yellowTagName

            // 收集可见标签
            listOf(tvGreenTag, tvRedTag, tvYellowTag).forEach {
                if (it.visibility == View.VISIBLE) visibleTags.add(it)
            }

            // 标签容器可见性
            llTagContainer.visibility = if (visibleTags.isNotEmpty()) View.VISIBLE else View.GONE

            // 标签总宽超出容器时，均分最大宽度
            if (llTagContainer.visibility == View.VISIBLE) {
                // Posted so it runs after layout, when llTagContainer.width is measured; at bind
                // time the width may still be 0.
                llTagContainer.post {
                    // Reserves 30dp of the container width before sharing space among the tags.
                    val availableWidth = llTagContainer.width - 30f.dpToPx()
                    var totalTextWidth = 0f
                    visibleTags.forEach {
                        // Each tag counts as its measured text width plus 12dp.
                        totalTextWidth += it.paint.measureText(it.text.toString()) +
                                DisplayUtils.dip2px(MyApplication.getAppContext(), 12.0f)
                    }
                    // When the total exceeds the space, every visible tag gets an equal share; for
                    // example, 270px available and tags of 120, 100 and 90px (310 total) give each
                    // a max width of 90px.
                    val maxWidthPerTag = if (totalTextWidth > availableWidth) {
                        (availableWidth / visibleTags.size).toInt()
                    } else {
                        // Int.MAX_VALUE lifts a limit that an earlier bind of this view may have
                        // set.
                        Int.MAX_VALUE
                    }
                    visibleTags.forEach { it.maxWidth = maxWidthPerTag }
                }
            }
        }
    }
}
