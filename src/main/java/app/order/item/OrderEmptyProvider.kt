/*
 * Fills the empty-order row: convert resolves the entity's orderEmptyDesResId through
 * getViewString and sets it as the only text; no taps are handled.
 */
package app.order.item

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import app.util.getViewString
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.OrderEmptyItemEntity
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.view_type_order_empty.view.*

/**
 * 描述：订单为空
 */
@ItemProviderTag(layout = R.layout.view_type_order_empty, viewType = 1000045)
@SuppressLint("NonConstantResourceId")
class OrderEmptyProvider : BaseProvider<OrderEmptyItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: OrderEmptyItemEntity, position: Int) {
        with(helper.itemView) {
            // The entity holds a resource id, not text, so the string is looked up at bind time.
            tvOrderEmptyDes.text = getViewString(data.orderEmptyDesResId)
        }
    }
}
