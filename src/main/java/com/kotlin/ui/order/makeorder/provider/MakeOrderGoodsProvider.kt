/*
 * Draws an orderable goods row on the order confirmation screen: image, name, spec, formatted
 * price and a quantity stepper. The stepper is bound with the upper limit, lower limit and current
 * count, and reports each change together with the row's entity through the quantity callback. The
 * self-pickup area follows the same rules as the gift row, but carries the goods' own ids. Both
 * callbacks come from the constructor and may be null.
 */
package com.kotlin.ui.order.makeorder.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.ModifyCountView
import com.kotlin.ui.order.makeorder.entity.MakeOrderGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.util.onContinuousClick
import app.util.priceSpanned

/**
 * 提交订单商品条目Provider
 */
@ItemProviderTag(viewType = 1000056, layout = R.layout.view_type_make_order_goods)
@SuppressLint("NonConstantResourceId")
class MakeOrderGoodsProvider(private val countChangeListener: ((item: MakeOrderGoodsItemEntity, goodsNum: Int) -> Unit)?,
                             private val selfMentionListener: ((areaId: String, selfSeatId: String, goodsId: String, goodsCommonId: String) -> Unit)?) : BaseProvider<MakeOrderGoodsItemEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: MakeOrderGoodsItemEntity, position: Int) {
        // Top padding is always 10dp; bottom padding drops to 0 when the pickup area below is
        // visible, so that the two read as one block.
        helper.itemView.run {

            // 条目样式
            findViewById<ConstraintLayout>(R.id.clRoot).setPadding(0, dpToPx(10f).toInt(), 0, if (data.isShowSelfMention) 0 else dpToPx(10f).toInt())

            // 自提点曝光数据
            findViewById<ExposureBazirimTextView>(R.id.tvNeedSelfMention).setExposureBindData(TemplateExposureReportData("exposure", data.selfSeatId, "自提点", "",
                    hashMapOf("goods_id" to data.goodsId, "goods_commonid" to data.goodsCommonId)))

            // 商品图片
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                // The radius is truncated to whole pixels, and the holder drawable covers the time
                // before the image loads.
                setRadius(dpToPx(5f).toInt())
                setPlaceholder(R.drawable.holder)
            })

            // 商品名称
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName

            // 商品规格
            findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = data.goodsSpecInfo

            // 商品价格
            findViewById<TextView>(R.id.tvGoodsPrice).text = data.goodsPrice.priceSpanned()

            // 修改商品数量
            findViewById<ModifyCountView>(R.id.mcvGoodsCount).bindCount(data.upperLimit, data.lowerLimit, data.goodsNum)

            // 自提点信息显隐
            listOf<View>(findViewById<View>(R.id.viewSelfMentionHolder), findViewById<ExposureBazirimTextView>(R.id.tvNeedSelfMention)).forEach {
                // Both views are set on every bind, because a recycled row may still carry the
                // visibility of the previous item.
                it.visibility = if (data.isShowSelfMention) View.VISIBLE else View.GONE
            }

            // 查看自提点信息
            findViewById<BazirimTextView>(R.id.tvLookSelfMentionAddress).apply {
                // A flagged row with an empty address shows the pickup holder and tag, but no
                // address link.
                visibility =  if (data.isShowSelfMention && data.selfMentionAddress.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // 商品数量改变
            findViewById<ModifyCountView>(R.id.mcvGoodsCount).onCountModifyListener = {
                countChangeListener?.invoke(data, it)
            }

            // 选择自提点
            findViewById<View>(R.id.viewSelfMentionHolder).onContinuousClick {
                // Like the stepper listener assigned just above, this handler is replaced on every
                // bind, so a recycled row reports the entity it now shows. The repeated check
                // means a tap does nothing when no address exists.
                if (data.isShowSelfMention && data.selfMentionAddress.isNotEmpty()) {
                    // The area, seat, goods and common ids go to the adapter's self-pickup
                    // callback, which is skipped when it is null.
                    selfMentionListener?.invoke(data.areaId, data.selfSeatId, data.goodsId, data.goodsCommonId)
                }
            }
        }
    }
}
