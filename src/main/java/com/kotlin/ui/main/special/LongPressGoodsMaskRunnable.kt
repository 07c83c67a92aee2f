/*
 * Posted by LongPressSelectHandler while the list is mid-layout, it repaints one goods row with
 * the mask payload and finds the row's index only when it runs.
 */
package com.kotlin.ui.main.special

import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.main.special.template.TemplateAdapter

class LongPressGoodsMaskRunnable(val entity: TemplateGoodsItemEntity, val handler: LongPressSelectHandler): Runnable {

    override fun run() {
        handler.fragment.adapter.notifyItemChanged(
            handler.fragment.adapter.data.indexOf(
                entity
            ), TemplateAdapter.templateGoodsMaskPayload)
    }
}
