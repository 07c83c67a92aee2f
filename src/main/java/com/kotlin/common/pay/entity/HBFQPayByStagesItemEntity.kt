/*
 * Wraps the installment periods shown as one list row. Its fixed type code 1000055 keeps it apart
 * from ordinary payment rows.
 */
package com.kotlin.common.pay.entity

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.pay.info.HBFQPeriod

@Keep
data class HBFQPayByStagesItemEntity(
    val periodList: List<HBFQPeriod>
) : MultiItemEntity {

    override fun getItemType(): Int = 1000055
}
