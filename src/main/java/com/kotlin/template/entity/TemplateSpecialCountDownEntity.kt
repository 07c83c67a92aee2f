/*
 * Bundles countdown config, countdown data and an item id into a list item that also implements
 * TemplateCallback.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback

data class TemplateSpecialCountDownEntity(
        val config: CountDownProviderConfig,
        val data: CountDownProviderData,
        val itemId: String,
        var isNavigationItem: Boolean = false
) : MultiItemEntity, TemplateCallback {

    /**
     * Constant id selects this item's view type.
     */
    override fun getItemType(): Int {
        return 9000001
    }
}
