/*
 * Income-detail row holding one string, typed for a multi-type list.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class IncomeDetailEntity(
    val testStr: String
) : MultiItemEntity {
    override fun getItemType(): Int = 1000051
}
