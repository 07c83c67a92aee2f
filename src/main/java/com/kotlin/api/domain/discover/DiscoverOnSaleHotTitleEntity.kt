/*
 * Adapter row for the hot-goods title, holding only a mutable background colour string. Its fixed
 * item type selects the row's layout.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class DiscoverOnSaleHotTitleEntity(
    var backgroundColor: String?,
) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1000044
    }
}
