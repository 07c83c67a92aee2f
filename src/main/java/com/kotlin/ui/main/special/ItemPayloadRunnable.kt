/*
 * Deferred task that repaints one row of the fragment's list adapter, found by looking up the
 * navigation entity when it runs, passing the title refresh position as a partial-update payload.
 */
package com.kotlin.ui.main.special

import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleRefreshPosition
import kotlin.jvm.internal.Ref

class ItemPayloadRunnable(
    val payload: TemplateNavigationTitleRefreshPosition,
    val navigation: TemplateNavigationEntity,
    val fragment: SpecialFragment,
    val ref: Ref.ObjectRef<TemplateNavigationTitleRefreshPosition>):
    Runnable {

    override fun run() {
        // The index is resolved at run time, so rows inserted or removed between posting and
        // running are accounted for.
        fragment.adapter.notifyItemChanged(fragment.adapter.data.indexOf(navigation), payload)
    }
}
