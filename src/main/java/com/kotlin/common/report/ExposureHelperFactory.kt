/*
 * Builds exposure-tracking helpers, either for a given set of views or for a RecyclerView. Both
 * read the visible-area threshold from SpPrefsUtils under "exposure_area_ratio". Each wraps the
 * optional callback in an IExposureStateChangeListener that passes on the item, adapter position
 * and visibility.
 */
package com.kotlin.common.report

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.kotlin.utils.SpPrefsUtils
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import com.wp.exposure.IExposureStateChangeListener

object ExposureHelperFactory {

@JvmStatic
fun <T> createViewExposureHelper(
    viewList: List<View>,
    owner: LifecycleOwner?,
    list: List<View>? = null,
    block: ((T, Int, Boolean) -> Unit)?
): ViewExposureHelper<T> {
    // configured as a fraction, the helper takes a percentage
    val ratio = SpPrefsUtils.getValue("exposure_area_ratio", "0.01").toDoubleOrNull() ?: 0.01
    // A stored "0.01" gives 1 and "0.5" gives 50, while text that does not parse falls back to
    // 0.01. toInt truncates, so "0.005" gives 0.
    return ViewExposureHelper(viewList, (ratio * 100).toInt(), object : IExposureStateChangeListener<T> {

        override fun onExposureStateChange(t: T, adapterPosition: Int, visible: Boolean) {
            // When block is null, state changes are left unhandled.
            block?.invoke(t, adapterPosition, visible)
        }

    }, owner, list)
}

@JvmStatic
fun <T> createRecyclerViewExposureHelper(
    recyclerView: RecyclerView,
    owner: LifecycleOwner?,
    block: ((T, Int, Boolean) -> Unit)?
): RecyclerViewExposureHelper<T> {
    // configured as a fraction, the helper takes a percentage
    val ratio = SpPrefsUtils.getValue("exposure_area_ratio", "0.01").toDoubleOrNull() ?: 0.01
    // Uses the same threshold conversion as the view helper, but no extra view list is passed
    // here.
    return RecyclerViewExposureHelper(recyclerView, (ratio * 100).toInt(), object : IExposureStateChangeListener<T> {

        override fun onExposureStateChange(t: T, adapterPosition: Int, visible: Boolean) {
            block?.invoke(t, adapterPosition, visible)
        }

    }, owner)
}
}
