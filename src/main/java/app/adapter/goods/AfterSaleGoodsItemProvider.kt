/*
 * Binds one after-sale goods row: image, name, spec, quantity, price, status and a detail link
 * whose text depends on the after-sale type. It also shows three optional action buttons whose
 * visibility comes from the entity's flags, and the bottom bar appears exactly when at least one
 * of them is visible. The row click and each action pass the entity to a nullable callback given
 * in the constructor, so a null callback makes that tap do nothing.
 */
package app.adapter.goods

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.AfterSaleGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.adapter.base2.ViewTypeIds
import app.util.getViewString
import app.util.applyBold
import app.util.applyOrderStatus

/**
 * 售后订单商品列表
 * 按钮:"取消退货"、"取消退款/退货"、"填写退货物流单号",任意一个显示时展示底部按钮栏
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
    viewType = ViewTypeIds.VIEW_TYPE_1000001,
    layout = R.layout.view_type_after_sale_goods
)
/**
 * Any callback may be null, but a button's visibility depends only on the data, so the button can
 * still show while its tap does nothing.
 */
class AfterSaleGoodsItemProvider(
    private val onItemClickListener: ((data: AfterSaleGoodsItemEntity) -> Unit)?,
    private val onCancelReturnGoodsClick: ((data: AfterSaleGoodsItemEntity) -> Unit)?,
    private val onCancelRefundClick: ((data: AfterSaleGoodsItemEntity) -> Unit)?,
    private val onInputLogisticsClick: ((data: AfterSaleGoodsItemEntity) -> Unit)?,
) : BaseProvider<AfterSaleGoodsItemEntity>() {

    /**
     * Row taps reach this method through the base provider's click handling and pass only the
     * entity, not the position.
     */
    override fun onClick(helper: BaseViewHolder, data: AfterSaleGoodsItemEntity, position: Int) {
        onItemClickListener?.invoke(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: AfterSaleGoodsItemEntity, position: Int) {
        helper.itemView.apply {
            // The placeholder shows until the image loads, and the corners are rounded by 5dp
            // converted to pixels for the screen density.
            findViewById<ImageView>(R.id.ivGoodsImage).loadImage(
                data.goodsImageUrl,
                ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    radius = dpToPx(5f).toInt()
                }
            )
            findViewById<BazirimTextView>(R.id.tvGoodsName).text = data.goodsName
            findViewById<BazirimTextView>(R.id.tvGoodsSpecInfo).text = data.goodsSpecInfo
            // The quantity gets an X prefix, so a goodsNum of 3 shows as X3.
            findViewById<BazirimTextView>(R.id.tvGoodsNum).text = "X${data.goodsNum}"
            findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = data.goodsPrice
            findViewById<BazirimTextView>(R.id.tvGoodsPrice).applyBold()
            // The status text and its styling come from the shared helper and depend only on
            // goodsState.
            findViewById<BazirimTextView>(R.id.tvGoodsStatus).applyOrderStatus(
                refundStatus = data.goodsState
            )
            // An afterSaleType of 1 shows the refund-detail text; any other value shows the
            // return-goods text.
            findViewById<BazirimTextView>(R.id.tvAfterSaleDetail).text =
                if (data.afterSaleType == 1) {
                    this.getViewString(R.string.check_refund_detail_text)
                } else {
                    this.getViewString(R.string.check_return_goods_detail_text)
                }

            val tvCancelReturnGoods: BazirimTextView = findViewById(R.id.tvCancelReturnGoods)
            val tvCancelRefund: BazirimTextView = findViewById(R.id.tvCancelRefund)
            val tvInputLogisticsNum: BazirimTextView = findViewById(R.id.tvInputLogisticsNum)
            val llBtnContainer: LinearLayout = findViewById(R.id.llBtnContainer)

            /**
             * 是否显示"取消退货"按钮
             */
            tvCancelReturnGoods.visibility = if (data.needShowCancelReturnGoods) {
                // Both branches are set on every bind because a recycled row keeps whatever
                // visibility the previous item left on it.
                View.VISIBLE
            } else {
                View.GONE
            }
            /**
             * 是否显示"取消退款/退货"按钮
             */
            tvCancelRefund.visibility = if (data.needShowCancelRefund) {
                View.VISIBLE
            } else {
                View.GONE
            }
            /**
             * 是否显示"填写退货物流单号"按钮
             */
            tvInputLogisticsNum.visibility = if (data.needShowInputLogisticsNum) {
                View.VISIBLE
            } else {
                View.GONE
            }
            /**
             * 只要有任意一个按钮需要展示,底部按钮layout即需要展示
             */
            llBtnContainer.visibility = if (
                tvInputLogisticsNum.visibility == View.VISIBLE
                || tvCancelRefund.visibility == View.VISIBLE
                || tvCancelReturnGoods.visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The listeners are replaced on every bind, so each lambda captures the entity now
            // shown and a recycled row never reports its old item.
            tvCancelReturnGoods.setOnClickListener {
                onCancelReturnGoodsClick?.invoke(data)
            }
            tvCancelRefund.setOnClickListener {
                onCancelRefundClick?.invoke(data)
            }
            tvInputLogisticsNum.setOnClickListener {
                onInputLogisticsClick?.invoke(data)
            }
        }
    }
}
