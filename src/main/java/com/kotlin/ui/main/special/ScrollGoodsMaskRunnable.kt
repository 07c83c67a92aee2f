/*
 * Posted by ScrollListener while the list is mid-layout, it repaints one guess-you-like goods row
 * with the mask payload after that row's overlay flag has been cleared.
 */
package com.kotlin.ui.main.special

import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.main.special.template.TemplateAdapter

class ScrollGoodsMaskRunnable(val entity: TemplateGoodsItemEntity, val listener: ScrollListener): Runnable {

    override fun run() {
        listener.fragment.adapter.notifyItemChanged(
            listener.fragment.adapter.data.indexOf(
                entity
            ), TemplateAdapter.templateGoodsMaskPayload)
    }
}
