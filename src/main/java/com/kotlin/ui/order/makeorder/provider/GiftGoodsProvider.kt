/*
 * Draws a gift row on the order confirmation screen: image, name, spec, a quantity shown as "X"
 * plus the count, and an optional self-pickup area. The self-pickup area is shown or hidden by
 * isShowSelfMention. Its view is also given exposure-report data carrying the pickup seat id and
 * the gift's goods ids. Tapping it passes area, seat and gift ids to the callback given at
 * construction, and only does so when an address exists.
 */
package com.kotlin.ui.order.makeorder.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.order.makeorder.entity.MakeOrderGiftGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.util.onContinuousClick

/**
 * 提交订单赠品条目Provider
 */
@ItemProviderTag(viewType = 1000057, layout = R.layout.view_type_make_gift_order_goods)
@SuppressLint("NonConstantResourceId")
class GiftGoodsProvider(private val selfMentionListener: ((areaId: String, selfSeatId: String, goodsId: String, goodsCommonId: String) -> Unit)?) : BaseProvider<MakeOrderGiftGoodsItemEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: MakeOrderGiftGoodsItemEntity, position: Int) {
        // When the pickup area shows, bottom padding is 0 so the area follows the goods directly;
        // otherwise it is 10dp. dpToPx returns a float, and toInt truncates it, so at density 2.75
        // the 27.5px becomes 27.
        helper.itemView.run {

            // 条目样式
            findViewById<ConstraintLayout>(R.id.clRoot).setPadding(0, dpToPx(10f).toInt(), 0, if (data.isShowSelfMention) 0 else dpToPx(10f).toInt())

            // 自提点曝光数据
            findViewById<ExposureBazirimTextView>(R.id.tvNeedSelfMention).setExposureBindData(TemplateExposureReportData("exposure", data.selfSeatId, "自提点", "",
                    hashMapOf("goods_id" to data.giftGoodsId, "goods_commonid" to data.giftGoodsCommonId)))

            // 商品图片
            findViewById<ImageView>(R.id.ivGiftGoodsImage).loadImage(data.giftGoodsImageUrl, ImageLoadOptions().apply {
                // 5dp is converted to whole pixels for the corner radius, with the holder drawable
                // shown while the image loads.
                setRadius(dpToPx(5f).toInt())
                setPlaceholder(R.drawable.holder)
            })

            // 商品名称
            findViewById<BazirimTextView>(R.id.tvGiftGoodsName).text = data.giftGoodsName

            // 商品规格
            findViewById<BazirimTextView>(R.id.tvGiftGoodsSpec).text = data.giftGoodsSpecInfo

            // 商品数量
            findViewById<BazirimTextView>(R.id.tvGiftGoodsCount).text = "X" + data.giftGoodsNum

            // 自提点信息显隐
            listOf<View>(findViewById<View>(R.id.viewSelfMentionHolder), findViewById<ExposureBazirimTextView>(R.id.tvNeedSelfMention)).forEach {
                // The pickup holder and its tag are toggled together so that neither is left
                // showing without the other.
                it.visibility = if (data.isShowSelfMention) View.VISIBLE else View.GONE
            }

            // 查看自提点信息
            findViewById<BazirimTextView>(R.id.tvLookSelfMentionAddress).apply {
                // The address link needs both the flag and a non-empty address. A flagged row with
                // an empty address still shows the holder, but not this link.
                visibility =  if (data.isShowSelfMention && data.selfMentionAddress.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // 选择自提点
            findViewById<View>(R.id.viewSelfMentionHolder).onContinuousClick {
                // The same two conditions are checked again, so tapping a shown holder with no
                // address does nothing.
                if (data.isShowSelfMention && data.selfMentionAddress.isNotEmpty()) {
                    // The gift's ids are sent, not ordinary goods ids. A null listener makes the
                    // tap a no-op.
                    selfMentionListener?.invoke(data.areaId, data.selfSeatId, data.giftGoodsId, data.giftGoodsCommonId)
                }
            }
        }
    }
}
