package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 自动曝光模块 增加手动触发
 */
class ExposureBySemiAutoRootView(
    context: Context,
    attrs: AttributeSet?
) : ExposureByAutoRootView(context, attrs) {
    /**
     * Shares inExposure with the inherited automatic triggers, so a repeat report of the current
     * state is dropped. The callback runs before inExposure changes.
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

    /**
     * Both overrides use this map, so the parent's private cache is never filled.
     */
    private var viewCache : HashMap<Int, View?>? =null
    /**
     * @param id The id of the view to find
     * @return The cached or newly found view with this id, or `null` if no child matches
     * @see View.findViewById
     */
    @Suppress("UNCHECKED_CAST")
    override fun <V : View> findCachedView(id: Int): V? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById(id) } as? V
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }
}
