/*
 * Binds the summary card of an order in a multi-type list. The host passes one optional callback
 * per action when building the provider. Convert then sets the total price, the logistics block
 * and the visibility of each action button from the entity's flags, and wires every clickable view
 * to hand the bound entity back to its callback. It also forwards visibility changes of the
 * exposure root, together with the entity, to the exposure callback.
 */
package app.order.item

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.base.BaseProvider
import app.util.applyBold
import app.util.onContinuousClick
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.OrderCommonInfoItemEntity
import com.kotlin.common.view.ExposureByAutoRootView
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.view_type_order_common_info, viewType = 1000004)
class OrderCommonInfoProvider(
    private val lookDetailListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val payListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val logisticsListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val rushListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val deliverRushListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val signListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val deleteListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val cancelListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val commentListener: ((item: OrderCommonInfoItemEntity) -> Unit)?,
    private val exposureListener: ((inExposure: Boolean, item: OrderCommonInfoItemEntity) -> Unit)? = null
) : BaseProvider<OrderCommonInfoItemEntity>() {

    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder,
        data: OrderCommonInfoItemEntity,
        position: Int
    ) {
        val itemView = helper.itemView

        // The root view is rebound on every convert, so the exposure flag is cleared and the
        // handler replaced to report the entity now shown rather than the one bound before.
        val exposureViewRoot = itemView.findViewById<ExposureByAutoRootView>(R.id.exposureViewRoot)
        exposureViewRoot.inExposure = false
        exposureViewRoot.onVisibleChanged = { inExposure ->
            exposureListener?.invoke(inExposure, data)
        }

        val tvOrderTotalPrice = itemView.findViewById<BazirimTextView>(R.id.tvOrderTotalPrice)
        // The total is prefixed with the yuan sign, so an orderTotalPrice of 59.9 reads ¥59.9.
        tvOrderTotalPrice.text = "¥${data.orderTotalPrice}"
        tvOrderTotalPrice.applyBold()

        // 物流
        val clLogisticsInfoContainer = itemView.findViewById<ConstraintLayout>(R.id.clLogisticsInfoContainer)
        // The whole logistics block is hidden when logisticsState is an empty string. Its texts
        // below are still set, and while the block is gone its click listener cannot fire.
        clLogisticsInfoContainer.setVisibility(if (data.logisticsState.isEmpty()) View.GONE else View.VISIBLE)
        // 物流状态
        itemView.findViewById<BazirimTextView>(R.id.tvLogisticsState).text = data.logisticsState
        // 物流时间
        itemView.findViewById<TextView>(R.id.tvLogisticsTimeDes).text = data.logisticsTimeDesc
        // 物流描述
        itemView.findViewById<BazirimTextView>(R.id.tvLogisticsContent).text = data.logisticsContent

        // 是否需要展示“去支付”按钮
        val tvOrderPay = itemView.findViewById<BazirimTextView>(R.id.tvOrderPay)
        // Each button's visibility follows only its own flag, so any mix of buttons can appear.
        // The comment flag below is tested negated, but it gives the same mapping.
        tvOrderPay.visibility = if (data.needShowPayBtn) View.VISIBLE else View.GONE
        val tvLogisticsRush = itemView.findViewById<BazirimTextView>(R.id.tvLogisticsRush)
        tvLogisticsRush.visibility = if (data.needShowLogisticsRushBtn) View.VISIBLE else View.GONE
        val tvDeliverRush = itemView.findViewById<BazirimTextView>(R.id.tvDeliverRush)
        tvDeliverRush.visibility = if (data.needShowDeliverRushBtn) View.VISIBLE else View.GONE
        val tvSignGoods = itemView.findViewById<BazirimTextView>(R.id.tvSignGoods)
        tvSignGoods.visibility = if (data.needShowSignBtn) View.VISIBLE else View.GONE
        val tvDeleteOrder = itemView.findViewById<BazirimTextView>(R.id.tvDeleteOrder)
        tvDeleteOrder.visibility = if (data.needShowDeleteBtn) View.VISIBLE else View.GONE
        val tvCancelOrder = itemView.findViewById<BazirimTextView>(R.id.tvCancelOrder)
        tvCancelOrder.visibility = if (data.needShowCancelBtn) View.VISIBLE else View.GONE
        val tvCommentOrder = itemView.findViewById<BazirimTextView>(R.id.tvCommentOrder)
        tvCommentOrder.visibility = if (!data.needShowCommentBtn) View.GONE else View.VISIBLE

        // 查看订单详情
        val tvLookOrderDetail = itemView.findViewById<BazirimTextView>(R.id.tvLookOrderDetail)

        // Listeners are set again on each bind so every lambda captures the current data. The
        // detail view's visibility is never changed here, so it keeps the layout's setting.
        tvLookOrderDetail.onContinuousClick {
            lookDetailListener?.invoke(data)
        }
        tvOrderPay.onContinuousClick {
            payListener?.invoke(data)
        }
        // Tapping the logistics block itself, not a separate button, reports the logistics action.
        clLogisticsInfoContainer.onContinuousClick {
            logisticsListener?.invoke(data)
        }
        tvLogisticsRush.onContinuousClick {
            rushListener?.invoke(data)
        }
        tvDeliverRush.onContinuousClick {
            deliverRushListener?.invoke(data)
        }
        tvSignGoods.onContinuousClick {
            signListener?.invoke(data)
        }
        tvDeleteOrder.onContinuousClick {
            deleteListener?.invoke(data)
        }
        tvCancelOrder.onContinuousClick {
            cancelListener?.invoke(data)
        }
        tvCommentOrder.onContinuousClick {
            commentListener?.invoke(data)
        }
    }
}
