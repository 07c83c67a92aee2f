/*
 * Posted by LongPressSelectHandler while the list is mid-layout, it repaints the long-pressed
 * goods row with the mask payload and finds its index when it runs.
 */
package com.kotlin.ui.main.special

import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.main.special.template.TemplateAdapter

class LongPressSelectRunnable(val handler: LongPressSelectHandler, val entity: TemplateGoodsItemEntity): Runnable {

    override fun run() {
        handler.fragment.adapter.notifyItemChanged(handler.fragment.adapter.data.indexOf(
            entity
        ), TemplateAdapter.templateGoodsMaskPayload)
    }
}
