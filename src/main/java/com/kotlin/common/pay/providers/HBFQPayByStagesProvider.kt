/*
 * Binds an HBFQPayByStagesItemEntity row by filling its nested RecyclerView with a new
 * PeriodAdapter over the entity's periodList. When PeriodAdapter reports a tap, the provider marks
 * that period as the only selected one, redraws the list and passes the period to its own optional
 * listener. Selection is stored in the selected flags of the HBFQPeriod objects.
 */
package com.kotlin.common.pay.providers

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.pay.entity.HBFQPayByStagesItemEntity
import com.kotlin.common.pay.info.HBFQPeriod
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.view_type_hbfq_pay_by_stages, viewType = 1000055)
@SuppressLint("NonConstantResourceId")
class HBFQPayByStagesProvider(val listener: ((HBFQPeriod) -> Unit)?) :
    BaseProvider<HBFQPayByStagesItemEntity>() {

    override fun convert(
        holder: BaseViewHolder,
        data: HBFQPayByStagesItemEntity,
        position: Int
    ) {
        holder.itemView.apply {

            val rvHbfqFeeList = findViewById<RecyclerView>(R.id.rvHbfqFeeList)
            // A new adapter is built on every bind, so the highlight survives rebinding only
            // through the selected flags on the shared period objects.
            val adapter = PeriodAdapter(data.periodList).apply {
                listener = { period ->
                    // Only the chosen period stays selected
                    this.data.forEach {
                        it.selected = it == period
                    }
                    notifyDataSetChanged()
                    this@HBFQPayByStagesProvider.listener?.invoke(period)
                }
            }
            rvHbfqFeeList.adapter = adapter
        }
    }
}
