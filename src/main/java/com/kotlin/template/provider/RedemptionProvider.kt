/*
 * Renders one redeemable goods item, view type 8000016, and passes the whole entity to onItemClick
 * on tap. bindData sets exposure data with the goods ids, then the image, name, tag, sale count,
 * price and struck-through market price. It then chooses the redeem button drawable from two
 * availability flags. The button state is only visual, because onClick does not look at those
 * flags.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base2.ItemProvider
import app.util.ContextUtils
import app.util.applyStrikeThrough
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateRedemptionEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 兑换提供器
 * 负责渲染兑换商品列表
 */
@ItemProviderTag(viewType = 8000016, layout = R.layout.template_activity_redemption)
@SuppressLint("NonConstantResourceId")
class RedemptionProvider(
    private val onItemClick: ((redemptionEntity: TemplateRedemptionEntity) -> Unit)?
) : ItemProvider<TemplateRedemptionEntity>() {

    override fun onClick(
        helper: BaseViewHolder,
        data: TemplateRedemptionEntity,
        position: Int
    ) {
        // This runs for every tap whatever the redemption flags say. A null callback ignores the
        // tap.
        onItemClick?.invoke(data)
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(helper: BaseViewHolder, data: TemplateRedemptionEntity, position: Int) {
        helper.itemView.run {

            // The goods id and common id travel in the extra map of the exposure report on the
            // root view.
            findViewById<ExposureConstraintLayout>(R.id.clRoot).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.seatId,
                    data.goodsName,
                    "",
                    mapOf(
                        "goods_id" to data.goodsId,
                        "goods_commonid" to data.goodsCommonId
                    )
                )
            )

            // 加载并显示商品图片
            findViewById<ImageView>(R.id.ivGoods).loadImage(
                data.goodsImageUrl,
                ImageLoadOptions().apply {
                    setPlaceholder(R.drawable.holder)
                    // The holder drawable covers both the loading state and a failed load.
                    setError(R.drawable.holder)
                    setRadius(5f.dpToPx().toInt())
                }
            )

            // 设置商品名称
            findViewById<TextView>(R.id.tvGoodsName).text = data.goodsName

            // 设置兑换描述标签
            findViewById<TextView>(R.id.tvRedemptionDesc).text = data.goodsTag

            // 设置销量信息
            findViewById<BazirimTextView>(R.id.tvSaleCount).apply {
                // INVISIBLE rather than GONE, so a zero count still keeps its space in the layout.
                visibility = if (data.goodsSaleNumber != 0) View.VISIBLE else View.INVISIBLE
                // The text is filled in even while the view is hidden. The string resource is
                // passed with "0" and the count as the other two arguments.
                text = ContextUtils.replaceResourceString(context,
                    R.string.sale_count_with_num_text,
                    "0",
                    data.goodsSaleNumber.toString()
                )
            }

            // 设置商品价格
            findViewById<TextView>(R.id.tvPrice).text = data.goodsPrice

            // 设置商品市场价格（带删除线）
            findViewById<TextView>(R.id.tvMarketPrice).apply {
                // Only the market price gets a ¥ prefix here. goodsPrice is shown exactly as
                // received.
                text = "¥${data.goodsMarketPrice}"
                applyStrikeThrough()
            }

            // 设置兑换按钮状态
            findViewById<TextView>(R.id.tvRedemption).background = if (data.allCanRedemption && data.canRedemption) {
                // The red drawable appears only when allCanRedemption and canRedemption are both
                // true. For example, true with false gives the gray drawable below.
                ContextCompat.getDrawable(context, R.drawable.btn_red_round_39)
            } else {
                ContextCompat.getDrawable(context, R.drawable.btn_gray_red_round_39)
            }
        }
    }

}
