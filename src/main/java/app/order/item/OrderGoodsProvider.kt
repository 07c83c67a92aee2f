/*
 * Binds one goods row of an order list from an OrderGoodsItemEntity: image, name, spec, quantity
 * and a bold price, plus status text from applyOrderStatus and an optional tip line. Row taps go
 * to onItemClick. One after-sale link picks the refund-detail or return-goods callback by
 * afterSaleType, and a logistics button calls onInputLogisticsClick. Null callbacks make the
 * matching tap a no-op.
 */
package app.order.item

import android.annotation.SuppressLint
import android.view.View
import app.adapter.base.BaseProvider
import app.util.applyBold
import app.util.applyOrderStatus
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.OrderGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.view_type_order_goods.view.*

/**
 * 描述：订单商品
 */
@ItemProviderTag(layout = R.layout.view_type_order_goods, viewType = 1000002)
@SuppressLint("NonConstantResourceId")
class OrderGoodsProvider(private val onItemClick: ((OrderGoodsItemEntity) -> Unit)?,
                         private val onInputLogisticsClick: ((OrderGoodsItemEntity) -> Unit)?,
                         private val onRefundDetailClick: ((OrderGoodsItemEntity) -> Unit)?,
                         private val onReturnGoodsClick: ((OrderGoodsItemEntity) -> Unit)?) : BaseProvider<OrderGoodsItemEntity>() {
    override fun onClick(helper: BaseViewHolder, data: OrderGoodsItemEntity, position: Int) {
        onItemClick?.invoke(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: OrderGoodsItemEntity, position: Int) {
        with(helper.itemView) {
            ivGoodsImage.loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                placeholder = R.drawable.holder
                radius = 5f.dpToPx().toInt()
            })
            tvGoodsName.text = data.goodsName
            tvGoodsSpecInfo.text = data.goodsSpecInfo
            tvGoodsNum.text = "X" + data.goodsNum
            // A ¥ prefix is added, so a goodsPrice of 12.50 reads ¥12.50; applyBold then acts on
            // this same view.
            tvGoodsPrice.text = "¥" + data.goodsPrice

            tvGoodsPrice.applyBold()
            // Status text depends on both afterSaleState and goodsState, passed in that order.
            tvOrderGoodsStatus.applyOrderStatus(data.afterSaleState, data.goodsState)
            tvOrderGoodsTips.run {
                // An empty tip hides the line, so no blank gap is left in the row.
                visibility = if (data.orderGoodsTips.isNotEmpty()) View.VISIBLE else View.GONE
                text = data.orderGoodsTips
            }
            tvCheckAfterSaleDetail.run {
                visibility =
                    if (data.needDisplayCheckAfterSaleDetailText) View.VISIBLE else View.GONE
                // Only afterSaleType exactly "1" picks the refund text and onRefundDetailClick;
                // any other value, such as "2", falls to the return-goods text and
                // onReturnGoodsClick.
                if (data.afterSaleType == "1") {
                    text = resources.getString(R.string.check_refund_detail_text)
                    // setOnClickListener replaces the view's earlier listener, so a reused row
                    // calls back with the entity of its latest bind.
                    setOnClickListener { onRefundDetailClick?.invoke(data) }
                } else {
                    text = resources.getString(R.string.check_return_goods_detail_text)
                    setOnClickListener { onReturnGoodsClick?.invoke(data) }
                }
            }
            tvInputLogisticsNumber.run {
                visibility =
                    if (data.needDisplayInputLogisticsNumberButton) View.VISIBLE else View.GONE
                // The listener is set even when the button is hidden; a GONE view gets no taps.
                setOnClickListener { onInputLogisticsClick?.invoke(data) }
            }
        }
    }
}
