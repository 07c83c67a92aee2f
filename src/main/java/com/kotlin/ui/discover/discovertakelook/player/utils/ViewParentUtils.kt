package com.kotlin.ui.discover.discovertakelook.player.utils

import android.view.View
import android.view.ViewGroup

/**
 * Helpers for moving one view (the shared video player) between parents.
 */
object ViewParentUtils {

    /** Detaches the view from its parent, if it has one, so it can be added to another. */
    @JvmStatic
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
