/*
 * Shows the offered payment methods as rows in a RecyclerView and keeps the checked row, the
 * listener and an optional instalment row in step. setupEnablePaymentList turns the Payment list
 * into rows, keeps the old checked pay type if it is still offered, and sends the checked row
 * through onPaymentItemChecked, the same path a row click takes. That method reports the matching
 * Payment with false, resets the checked flags by pay type, and adds or removes the instalment row
 * of item type 1000055. A click on the instalment row reports the HBFQ Payment with true.
 */
package com.kotlin.common.pay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.pay.adapter.PayClientAdapter
import com.kotlin.common.pay.entity.HBFQPayByStagesItemEntity
import com.kotlin.common.pay.entity.NormalPayClientItemEntity
import com.kotlin.common.pay.info.Payment
import com.veldadex.mobimarketsim.R

class PayClientComponentView constructor(
        context: Context, attr: AttributeSet
) : FrameLayout(context, attr) {

    private val adapter = PayClientAdapter()
    /**
     * Set only by setupEnablePaymentList; until then every Payment lookup in this class yields
     * null, so no listener call is made.
     */
    private var enablePaymentList: List<Payment>? = null
    /** 支付客户端切换，返回当前选中的支付客户端和是否是分期项目点击事件 */
    var onChoosePayTypeChangeListener: ((Payment, Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_client_component, this)
        findCachedView(R.id.rvPayClientList).let {
            (it as RecyclerView).adapter = adapter
        }
        adapter.payClientClickListener = {
            onPaymentItemChecked(it)
        }
        // The clicked period is not used here; the first HBFQ Payment is reported, and nothing
        // happens if the list has none.
        adapter.periodClickListener = {
            enablePaymentList?.firstOrNull {
                it.type == PayType.HBFQ_PAY
            }?.let { payment ->
                onChoosePayTypeChangeListener?.invoke(payment, true)
            }
        }
        adapter.finishInitialize()
    }

    /** 获取选择的支付方式 */
    fun getChoosePaymentMethod(): Payment? {
        // Returns null when no list is set or no offered Payment matches the checked row's pay
        // type.
        val checkedItem = adapter.data.firstOrNull {
            it is NormalPayClientItemEntity && it.checked
        }
        return (checkedItem as? NormalPayClientItemEntity).let {
            enablePaymentList?.firstOrNull { ep ->
                it?.payType == ep.type
            }
        }
    }

    /** 设置可用的支付方式 */
    fun setupEnablePaymentList(enablePaymentList: List<Payment>) {
        this.enablePaymentList = enablePaymentList
        val adapterItems = buildAdapterItems(enablePaymentList)
        // 从之前checked状态恢复
        val checkedItem = adapter.data.firstOrNull {
            it is NormalPayClientItemEntity && it.checked
        } as? NormalPayClientItemEntity
        // buildAdapterItems checks row 0, so this moves the check to the old pay type if it is
        // still offered; e.g. old ALI, new [WE_CHAT, ALI] gives WE_CHAT unchecked and ALI checked.
        adapterItems.firstOrNull {
            it is NormalPayClientItemEntity && it.payType == checkedItem?.payType
        }?.let {
            it as NormalPayClientItemEntity
            adapterItems.filterIsInstance<NormalPayClientItemEntity>().forEach { cs ->
                cs.checked = cs.payType == it.payType
            }
        }
        // The new rows drop any instalment row, so the HBFQ check below can add it again.
        adapter.setNewData(adapterItems)
        // 触发默认成员被点击
        val preCheckIndex = adapterItems.indexOfFirst {
            it is NormalPayClientItemEntity && it.checked
        }
        onPaymentItemChecked(
            if (preCheckIndex == -1) {
                null
            } else {
                adapterItems[preCheckIndex] as? NormalPayClientItemEntity
            }
        )
    }

    /** 构建列表子项 */
    private fun buildAdapterItems(paymentList: List<Payment>): List<MultiItemEntity> {
        val items = ArrayList<MultiItemEntity>()
        // The second argument checks only the first row, and the last argument shows a divider on
        // every row but the last; for three methods, rows 0 and 1 get one and row 2 does not.
        paymentList.forEachIndexed { index, it ->
            items.add(
                when (it.type) {
                    PayType.WE_CHAT_PAY_TYPE -> {
                        NormalPayClientItemEntity(
                            it.type, index == 0, 0,
                            R.string.weixin_pay,
                            R.drawable.chilepay_weixinpayment,
                            it.isRecommendPayType, it.payClientTip, index != paymentList.size - 1
                        )
                    }
                    PayType.ALI_PAY_TYPE -> {
                        NormalPayClientItemEntity(
                            it.type, index == 0, 0,
                            R.string.alipay_pay,
                            R.drawable.alipay_icon,
                            it.isRecommendPayType, it.payClientTip, index != paymentList.size - 1
                        )
                    }
                    // Only the union row passes a drawable in the third slot; the others pass 0.
                    PayType.UNION_PAY_TYPE -> {
                        NormalPayClientItemEntity(
                            it.type, index == 0, R.drawable.pay_yinlian,
                            R.string.union_pay,
                            R.drawable.pay_yunshanfu,
                            it.isRecommendPayType, it.payClientTip, index != paymentList.size - 1
                        )
                    }
                    PayType.FRIENDS_PAY_TYPE -> {
                        NormalPayClientItemEntity(
                            it.type, index == 0, 0,
                            R.string.pay_friends_df,
                            R.drawable.icon_friends,
                            it.isRecommendPayType, it.payClientTip, index != paymentList.size - 1
                        )
                    }
                    PayType.HBFQ_PAY -> {
                        NormalPayClientItemEntity(
                            it.type, index == 0, 0,
                            R.string.pay_by_stages_of_hb_text,
                            R.drawable.ic_hbfq,
                            it.isRecommendPayType, it.payClientTip, index != paymentList.size - 1
                        )
                    }
                }
            )
        }
        return items
    }

    /**
     * 支付项点击回调
     * @param clickItem 点击项，如果为空则等于支付项全不选
     */
    private fun onPaymentItemChecked(clickItem: NormalPayClientItemEntity?) {
        // 目前只有不选支付客户端的时候选中为空
        if (clickItem == null) return
        // 获取选中的支付项
        val payment = enablePaymentList?.firstOrNull {
            it.type == clickItem.payType
        }
        // If no Payment matches, the listener is skipped but the checked flags are still updated
        // below.
        payment?.let { p ->
            onChoosePayTypeChangeListener?.invoke(p, false)
        }
        // 选中指定项目
        adapter.data.filterIsInstance<NormalPayClientItemEntity>().forEach {
            it.checked = it.payType == clickItem.payType
        }
        // 如果选中的是分期支付，需要添加分期选项
        if (clickItem.payType == PayType.HBFQ_PAY) {
            // 添加分期选项并且隐藏当前项的分割线
            enablePaymentList?.firstOrNull {
                it.type == PayType.HBFQ_PAY
            }?.let {
                it.extend?.periodList
            }?.takeIf {
                // Stops a second instalment row when HBFQ is clicked again; a null period list
                // adds nothing.
                adapter.data.none { item -> item.itemType == 1000055 }
            }?.apply {
                // Inserted right after the HBFQ row, which must already be in adapter.data.
                adapter.data.add(
                    adapter.data.indexOf(clickItem) + 1,
                    HBFQPayByStagesItemEntity(this)
                )
                // The instalment row sits under the HBFQ row, so that row's divider is hidden.
                clickItem.needShowDivider = false
            }
        } else {
            // 移除分期选项
            adapter.data
                .firstOrNull { it.itemType == 1000055 }
                ?.let {
                    // After removal the HBFQ row gets its divider back unless it is now the last
                    // row.
                    adapter.data.remove(it)
                    (adapter.data.firstOrNull {
                        it is NormalPayClientItemEntity && it.payType == PayType.HBFQ_PAY
                    } as? NormalPayClientItemEntity)?.let {
                        // 恢复分割线状态
                        it.needShowDivider = adapter.data.indexOf(it) != adapter.data.size - 1
                    }
                }
        }
        // A full refresh is used because checked flags may change on every row and a row may be
        // added or removed.
        adapter.notifyDataSetChanged()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks in the map first, then findViewById; the map is created on the first found view, and a
     * null result is not stored, so a missing id is looked up each time.
     */
    fun findCachedView(@IdRes id: Int): View? {
        viewCache.let { map ->
            return map?.get(id) ?: findViewById<View>(id)?.also {
                if (map == null) {
                    viewCache = HashMap()
                }
                viewCache?.put(id, it)
            }
        }
    }

    fun clearViewCache() {
        // Empties the map but keeps it, so later lookups refill it.
        viewCache?.clear()
    }
}
