/*
 * Self-pickup address row for a multi-type list; both fields have defaults.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 自提入口 地址
 */
@Keep
data class SelfMentionItemEntity(val address:String?=null ,
                                 val isTop:Boolean? = false)
    :MultiItemEntity{
    /**
     * This constant type lets the adapter pick this row's layout.
     */
    override fun getItemType(): Int =1000102
}
