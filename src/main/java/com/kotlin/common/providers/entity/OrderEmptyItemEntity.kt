/*
 * A placeholder row whose only data is a string resource id.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class OrderEmptyItemEntity(
    @StringRes val orderEmptyDesResId: Int
) : MultiItemEntity {
    /**
     * Type 1000045 picks its layout; orderEmptyDesResId must name a string resource.
     */
    override fun getItemType(): Int
        = 1000045
}
