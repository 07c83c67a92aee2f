/*
 * Tracks whether this frame is in exposure and reports each change of inExposure through
 * onVisibleChanged. Visibility changes start or end exposure based on isShown, window hiding can
 * only end it, and setItemVisibility forces either state. Child lookups share a lazily created
 * id-to-view map that lasts until clearCachedViews.
 */
package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 模块（楼层）可见曝光时机 自动触发
 * * 可见性改变
 * * Window可见性改变
 */
open class ExposureByAutoRootView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var onVisibleChanged: ((Boolean) -> Unit)? = null
    var inExposure: Boolean = false
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The callback fires only on a real flip: an exposed view sends false once it is no longer
        // shown, and an unexposed one sends true once shown.
        when {
            inExposure -> {
                if (!isShown) {
                    inExposure = false
                    onVisibleChanged?.invoke(inExposure)
                }
            }
            isShown -> {
                inExposure = true
                onVisibleChanged?.invoke(inExposure)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // This only ends exposure; a window turning VISIBLE leaves inExposure as it is.
        if (visibility != View.VISIBLE) {
            if (inExposure) {
                inExposure = false
                onVisibleChanged?.invoke(inExposure)
            }
        }
    }

    fun setItemVisibility(visibility: Boolean) {
        if (inExposure != visibility){
            inExposure = visibility
            onVisibleChanged?.invoke(inExposure)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * @param id The id of the view to find
     * @return The cached or newly found view with this id, or `null` if no child matches
     * @see View.findViewById
     */
    @Suppress("UNCHECKED_CAST")
    open fun <V : View> findCachedView(id: Int): V? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // getOrPut calls findViewById again while the stored value is null, and as? yields null if
        // the cached view is not a V.
        return viewCache!!.getOrPut(id) { findViewById(id) } as? V
    }

    open fun clearCachedViews() {
        viewCache?.clear()
    }
}
