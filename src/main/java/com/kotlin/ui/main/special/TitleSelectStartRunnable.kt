/*
 * Deferred repaint of the navigation title at the refresh position's lastPosition. It passes
 * CHANGE_TITLE_SELECT_STATUS_PAYLOAD as a partial update, and TitleSelectEndRunnable handles
 * currentPosition the same way.
 */
package com.kotlin.ui.main.special

import com.kotlin.template.navigation.NavigationTitleAdapter
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateNavigationTitleRefreshPosition
import kotlin.jvm.internal.Ref

class TitleSelectStartRunnable(
    val position: TemplateNavigationTitleRefreshPosition,
    val adapter: NavigationTitleAdapter,
    val fragment: SpecialFragment,
    val ref: Ref.ObjectRef<TemplateNavigationTitleRefreshPosition>,
    val title: TemplateNavigationTitleEntity,
): Runnable {

    override fun run() {
        // The index is read from the captured refresh-position object when the task runs, not when
        // it is posted.
        adapter.notifyItemChanged(position.lastPosition, NavigationTitleAdapter.CHANGE_TITLE_SELECT_STATUS_PAYLOAD)
    }
}
