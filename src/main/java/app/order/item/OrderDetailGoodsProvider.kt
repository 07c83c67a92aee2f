/*
 * Binds one goods row on the order detail page. convert fills the image, name, spec, price and
 * quantity from an OrderGoodsItemEntity, then shows or hides each after-sale button by the
 * entity's own flags. Each button's tap goes through onContinuousClick to the matching constructor
 * callback with the bound entity, and a null callback turns that tap into a no-op. onClick sends
 * whole-row taps to onItemClick.
 */
package app.order.item

import android.annotation.SuppressLint
import android.view.View
import app.adapter.base.BaseProvider
import app.util.onContinuousClick
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.order.orderdetail.bean.OrderGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.view_type_order_detail_goods.view.*

/**
 * 描述：订单详情，商品
 */
@ItemProviderTag(layout = R.layout.view_type_order_detail_goods, viewType = 1000088)
@SuppressLint("NonConstantResourceId")
class OrderDetailGoodsProvider(private val onItemClick: ((OrderGoodsItemEntity) -> Unit)?, private val onRefundDetailClick: ((OrderGoodsItemEntity) -> Unit)?,
                               private val onCommentClick: ((OrderGoodsItemEntity) -> Unit)?, private val onInputLogisticsClick: ((OrderGoodsItemEntity) -> Unit)?,
                               private val onMoneyTrackClick: ((OrderGoodsItemEntity) -> Unit)?, private val onRefundClick: ((OrderGoodsItemEntity) -> Unit)?,
                               private val onReturnGoodsClick: ((OrderGoodsItemEntity) -> Unit)?, private val onCancelRefundClick: ((OrderGoodsItemEntity) -> Unit)?,
                               private val onCancelReturnGoodsClick: ((OrderGoodsItemEntity) -> Unit)?) : BaseProvider<OrderGoodsItemEntity>() {
    // Whole-row tap passes the entity to onItemClick; the safe call skips it when no callback was
    // given.
    override fun onClick(helper: BaseViewHolder, data: OrderGoodsItemEntity, position: Int) {
        onItemClick?.invoke(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: OrderGoodsItemEntity, position: Int) {
        with(helper.itemView) {
            tvGoodsStateDesc.run {
                // Only null hides the status text; an empty string leaves the view visible but
                // blank.
                visibility = if (data.orderGoodsStateDesc != null) View.VISIBLE else View.GONE
                text = data.orderGoodsStateDesc
            }
            // Corners use 5 dp run through dpToPx and truncated to an Int, with R.drawable.holder
            // as placeholder.
            ivGoodsImage.loadImage(data.orderGoodsImageUrl, ImageLoadOptions().apply {
                radius = 5f.dpToPx().toInt()
                placeholder = R.drawable.holder
            })
            tvGoodsName.text = data.orderGoodsName
            tvGoodsSpec.text = data.orderGoodsSpecInfo
            tvGoodsPrice.text = data.orderGoodsPrice
            // Quantity gets an X prefix, so an orderGoodsNum of 3 shows as X3.
            tvGoodsNum.text = "X${data.orderGoodsNum}"
            tvCheckAfterSaleDetail.run {
                // One view serves both detail links: it shows if either flag is set, and refund
                // text wins when both are true; refund false with return true gives the
                // return-goods text.
                visibility = if (data.needShowLookRefundDetailBtn || data.needShowLookReturnGoodsDetailBtn) View.VISIBLE else View.GONE
                setText(if (data.needShowLookRefundDetailBtn) R.string.check_refund_detail_text else R.string.check_return_goods_detail_text)
            }
            // The container follows hadCanOperateBtnShow(), while each button inside is still
            // toggled by its own flag below.
            llBtnContainer.visibility = if (data.hadCanOperateBtnShow()) View.VISIBLE else View.GONE
            tvCommentOrder.visibility = if (data.needShowCommentBtn) View.VISIBLE else View.GONE
            tvInputLogisticsNum.visibility = if (data.needShowInputLogisticsBtn) View.VISIBLE else View.GONE
            tvMoneyTrack.visibility = if (data.needShowMoneyTrackBtn) View.VISIBLE else View.GONE
            tvRefund.visibility = if (data.needShowRefundBtn) View.VISIBLE else View.GONE
            tvReturnGoods.visibility = if (data.needShowReturnGoodsBtn) View.VISIBLE else View.GONE
            tvCancelRefund.visibility = if (data.needShowCancelRefundBtn) View.VISIBLE else View.GONE
            tvCancelReturnGoods.visibility = if (data.needShowCancelReturnGoodsBtn) View.VISIBLE else View.GONE
            // Listeners are attached on every convert, hidden buttons included, so each lambda
            // holds the entity of the latest bind.
            tvCheckAfterSaleDetail.onContinuousClick { onRefundDetailClick?.invoke(data) }
            tvCommentOrder.onContinuousClick { onCommentClick?.invoke(data) }
            tvInputLogisticsNum.onContinuousClick { onInputLogisticsClick?.invoke(data) }
            tvMoneyTrack.onContinuousClick { onMoneyTrackClick?.invoke(data) }
            tvRefund.onContinuousClick { onRefundClick?.invoke(data) }
            tvReturnGoods.onContinuousClick { onReturnGoodsClick?.invoke(data) }
            tvCancelRefund.onContinuousClick { onCancelRefundClick?.invoke(data) }
            tvCancelReturnGoods.onContinuousClick { onCancelReturnGoodsClick?.invoke(data) }
        }
    }
}
