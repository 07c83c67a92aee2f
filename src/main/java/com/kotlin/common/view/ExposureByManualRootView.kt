package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 模块（楼层）可见曝光时机 手动触发
 */
class ExposureByManualRootView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var onVisibleChanged: ((Boolean)->Unit)? = null
    var inExposure : Boolean = false
    /**
     * Fires only when the state flips. The callback runs before inExposure is updated, so it still
     * reads the old value.
     */
    fun updateExposure(visible : Boolean){
        when{
            inExposure -> {
                if (!visible){
                    onVisibleChanged?.invoke(visible)
                    inExposure = false
                }
            }
            visible -> {
                onVisibleChanged?.invoke(visible)
                inExposure = true
            }
        }
    }

    private var viewCache : HashMap<Int, View?>? =null
    /**
     * @param id The id of the view to find
     * @return The cached or newly found view with this id, or `null` if no child matches
     * @see View.findViewById
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(id: Int): V? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null is searched again; found views stay until clearCachedViews.
        return viewCache!!.getOrPut(id) { findViewById(id) } as? V
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }
}
