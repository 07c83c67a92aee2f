/*
 * A row with no fields; only its view type carries meaning.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class NoMoreEnity(
) : MultiItemEntity {
    /**
     * The multi-item adapter picks this row's layout by 1000050.
     */
    override fun getItemType(): Int
        = 1000050
}
