/*
 * A store header row for a multi-type list, holding a name, an id and optional order info.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class StoreHeadItemEntity(val storeName: String, val storeId: String, val orderCommonInfo: OrderCommonInfoItemEntity? = null) : MultiItemEntity {
    override fun getItemType(): Int {
        // A fixed type code that differs from the codes of the other list entities.
        return 1000000
    }
}
